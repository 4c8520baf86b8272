package com.DaldaNex.V.X.your_Instagram.Utility.Helper.inAppBrowser;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.AutoLoginPackage.AutoLogin;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.MainCore.WebViewHelpers.WebViewCore;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base.BaseActivityLanguage;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.InternetProblem.NoInternetConnectionActivity;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.Permissions.PermissionController;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.helpers.ActivityLauncher;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.helpers.callbacks.InternetCheckCallback;
import app.imagepicker.FileChooser;
import app.reveal.RevealViewManager;

import java.net.URISyntaxException;
import java.util.Objects;

/**
 * In-app browser for external links.
 * Loads the URL passed in the "ExternalLink" intent extra in a WebView.
 * Play Store, intent, market and tel links are handed to other apps.
 */
public class ExternalLinks extends BaseActivityLanguage {
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the activity. refreshContent uses it to start the internet check.
     */
    public final Handler handler = new Handler();
    public CoordinatorLayout coordinatorLayout;
    /**
     * Starts true and is cleared by the first hideLoadingIndicator call. Nothing shown sets it
     * back, so the progress bar is hidden and the content revealed only once per activity
     * instance.
     */
    public boolean isRefreshPending = true;
    /**
     * Set to "ExternalLink" when that extra is present. exitPage compares it to choose where Back
     * and Up lead.
     */
    public String source = "";
    public String comingUrl = "";
    /**
     * Counts resources loaded since the last onPageStarted. Once it reaches 3, each further
     * resource calls hideLoadingIndicator.
     */
    public int redirectCount = 0;
    public String pageTitle = "";
    /**
     * Updated by onPageStarted and doUpdateVisitedHistory. It stays "" until the first page
     * starts, so a menu action chosen earlier passes an empty string.
     */
    public String currentUrl = "";
    public PreferenceStore settings;
    public RevealViewManager animationHelper;
    public AppHelper uiHelper;
    public ActivityLauncher navigator;
    public SwipeRefreshLayout swipeRefreshLayout;
    public WebViewCore webView;

    public ContentLoadingProgressBar progressBar;
    public FileChooser fileChooser;
    public Toolbar toolbar;

    /**
     * Initialize all required variables.
     * Get the coming intent extras.
     */
    public final void initVariables() {
        //Helpers
        uiHelper = new AppHelper(this);
        // These helpers must exist before applyTheme and the WebView callbacks run, because those
        // methods call them without null checks.
        navigator = new ActivityLauncher(this);
        animationHelper = new RevealViewManager(this);
        settings = new PreferenceStore(this);

        //Get basic information's from coming intent.
        Intent ifIntent = getIntent();

        // getExtras() is checked so a launch with no extras leaves source and comingUrl at "".
        if (ifIntent != null && ifIntent.getExtras() != null) {
            //Coming from external links Activity
            if (ifIntent.hasExtra("ExternalLink")) {
                source = "ExternalLink";
                try {
                    // If the extra is present but holds no String, getString returns null and
                    // comingUrl becomes null.
                    comingUrl = ifIntent.getExtras().getString("ExternalLink");
                }
                catch (NullPointerException err) {
                }
            }
        }
    }

    public final void hideLoadingIndicator() {
        // Posting defers the work until swipeRefreshLayout has been laid out. The flag is checked
        // inside the posted runnable, so several callbacks posted in a row still pass the check
        // once.
        swipeRefreshLayout.post(() -> {
            if (isRefreshPending) {
                isRefreshPending = false;

                swipeRefreshLayout.setRefreshing(false);

                // The 300 ms delay lets the spinner finish collapsing before the progress bar is
                // hidden and the layout is revealed with a 400 ms circular animation.
                swipeRefreshLayout.postDelayed(() -> {
                    if (webView != null) {
                        //Hide progress bar
                        progressBar.setVisibility(View.GONE);

                        //Fade in SwipeRefreshLayout
                        animationHelper.revealCircularIn(swipeRefreshLayout, swipeRefreshLayout, 400, 2.0, 2.0);
                    }
                }, 300);
            }
        });
    }

    /**
     * Both branches fade the WebView out over 150 ms and then open the no-internet screen. With
     * isDelayed true the spinner is stopped first and the fade starts after 300 ms.
     */
    public void fadeOutView(boolean isDelayed) {
        if (isDelayed) {
            swipeRefreshLayout.setRefreshing(false);

            // The listener is needed only for onAnimationEnd, so the screen opens after the fade
            // has finished and not in the middle of it.
            YoYo.with(Techniques.FadeOut)
                    .delay(300)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            openNoInternetScreen();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                    }).duration(150).playOn(webView);
        }
        else {
            // Same as the delayed branch but starts at once and leaves the spinner as it is.
            YoYo.with(Techniques.FadeOut).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    openNoInternetScreen();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            }).duration(150).playOn(webView);
        }
    }

    /**
     * Applies the WebView settings before loadUrl so the first request already uses them. The
     * refresh listener set at the end is replaced when setupWebViewClients runs right after this
     * in loadInitialUrl.
     */
    public final void loadWebPage(String url) {
        //Enable JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MiB application cache limit.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setGeolocationEnabled(true);
        // API 21 and above render the WebView with a hardware layer. Older versions use a software
        // layer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);
        webView.setHapticFeedbackEnabled(true);
        webView.setLongClickable(true);

        // Together with setUseWideViewPort, pages that declare a wide viewport are zoomed out to
        // fit the screen width when first shown.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        //Load the requested URL
        webView.loadUrl(url);

        // Lets a pull reload the current page. It is active only between this call and the
        // listener set in setupWebViewClients.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(true);
            webView.reload();
        });
    }

    public final void openNoInternetScreen() {
        // The two empty strings mean no extra key or value is passed. fadein and no_change are the
        // enter and exit animations.
        navigator.startActivityWithExtra(NoInternetConnectionActivity.class, "", "", R.anim.fadein, R.anim.no_change);
    }

    public final void exitPage() {
        // A "LoginActivity" source opens AutoLogin instead of finishing. Any other source finishes
        // this activity with the go_left transition.
        if (source.equals("LoginActivity")) {
            navigator.startActivityWithExtra(AutoLogin.class, "", "", R.anim.go_left, R.anim.stay);
        }
        else {
            finish();
            overridePendingTransition(R.anim.go_left, R.anim.stay);
        }
    }

    public final void applyTheme() {
        //Set status and nav bar color
        uiHelper.setStatusAndNavBarColor(this, 0, Color.parseColor(SimpleUiActivity.secondaryColor), false, 0);

        // This fixed light gray is used whatever the FullColoringKey setting is.
        coordinatorLayout.setBackgroundColor(Color.parseColor("#eeeeee"));

        //Set toolbar style
        toolbar.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
        // The action bar exists only after setSupportActionBar in initViews, so applyTheme must
        // run after initViews.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(uiHelper.getTintedIcon(SimpleUiActivity.textColor));
            toolbar.setTitleTextColor(Color.parseColor(SimpleUiActivity.textColor));
            toolbar.setSubtitleTextColor(Color.parseColor(SimpleUiActivity.textColor));
        }
        if (toolbar.getOverflowIcon() != null) {
            // mutate() gives this toolbar its own copy of the drawable state, so the tint does not
            // reach other users of the same overflow icon.
            Drawable selectedOverflowIcon = toolbar.getOverflowIcon().mutate();
            selectedOverflowIcon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor(SimpleUiActivity.textColor), BlendModeCompat.SRC_ATOP));
            toolbar.setOverflowIcon(selectedOverflowIcon);
        }

        // With FullColoringKey set to "true" the indeterminate progress bar is tinted with the
        // accent color. Otherwise it uses the main color.
        String color = settings.getString2("FullColoringKey").equals("true") ? SimpleUiActivity.accentColor : SimpleUiActivity.mainColor;
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        // The progress bar fades in over 300 ms and stays until hideLoadingIndicator hides it.
        animationHelper.showAndPlayTechnique(progressBar, Techniques.FadeIn, 300);
    }

    public final void initViews() {
        // The layout must be inflated before the findViewById calls below. Every later step uses
        // the views found here.
        setContentView(R.layout.activity_external_links);

        toolbar = findViewById(R.id.ApplicationToolbar);
        // The URL is shown as the title until onPageFinished replaces it with the page title.
        toolbar.setTitle(comingUrl);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        coordinatorLayout = findViewById(R.id.cl_ExternalLinksLayout);

        webView = findViewById(R.id.wv_ExternalLinksWebView);
        swipeRefreshLayout = findViewById(R.id.SwipeRefreshLayout);
        progressBar = findViewById(R.id.LoadingProgressBar);
    }

    public void refreshContent() {
        // The check runs on the handler's thread. Its result goes to InternetCheckCallback with
        // this activity.
        handler.post(() -> uiHelper.checkInternetAsync().subscribe(new InternetCheckCallback(this)));
    }

    public final void loadInitialUrl() {
        // A 100 ms delay followed by a post on the WebView's queue. Loading the page and
        // installing the clients happen in the same runnable, so the clients are in place before
        // the first callback can run.
        webView.postDelayed(() -> webView.post(() -> {
            loadWebPage(comingUrl);
            setupWebViewClients();
        }), 100);
    }

    /**
     * Tints the spinner to match FullColoringKey, shows it at once and swaps the pull handler to
     * refreshContent. Then it installs the file chooser, the Chrome client and the WebViewClient.
     */
    public final void setupWebViewClients() {
        //Initiate swipe to refresh
        if (settings.getString2("FullColoringKey").equals("true")) {
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor(SimpleUiActivity.accentColor));
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor(SimpleUiActivity.accentTextColor));
        }
        else {
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor(SimpleUiActivity.mainColor));
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor(SimpleUiActivity.textColor));
        }
        // The spinner shows while the first page loads. onPageFinished or a handled URL turns it
        // off.
        swipeRefreshLayout.setRefreshing(true);
        // This replaces the reload listener from loadWebPage. From now on a pull runs the internet
        // check instead of calling webView.reload().
        swipeRefreshLayout.setOnRefreshListener(ExternalLinks.this::refreshContent);

        //Initiate FileChooser
        fileChooser = new FileChooser(ExternalLinks.this);

        // Handles file inputs and geolocation prompts for the page.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String mimeType = "";
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                    if (!TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0])) {
                        mimeType = fileChooserParams.getAcceptTypes()[0];
                    }
                    else {
                        mimeType = "*/*";
                    }
                }

                // Camera is checked before storage, so at most one permission screen opens per
                // request. Returning false means the upload callback is never invoked for this
                // request.
                if (ContextCompat.checkSelfPermission(ExternalLinks.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    navigator.startActivityWithExtra(PermissionController.class, "CAMERA", "CAMERA", R.anim.fade_in, R.anim.fade_out);
                    return false;
                }
                else if (ContextCompat.checkSelfPermission(ExternalLinks.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    navigator.startActivityWithExtra(PermissionController.class, "READ_EXTERNAL_STORAGE", "READ_EXTERNAL_STORAGE", R.anim.fade_in, R.anim.fade_out);
                    return false;
                }

                // Both permissions are granted here. Returning true promises the WebView that
                // FileChooser will invoke filePathCallback.
                fileChooser.openFileChooser(mimeType, filePathCallback, false);
                return true;
            }

            // Without fine-location permission the permission screen opens and the origin is
            // denied at once without retention. Otherwise the location dialog is shown and
            // askGeolocationPermission asks the user.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                if (ContextCompat.checkSelfPermission(ExternalLinks.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    navigator.startActivityWithExtra(PermissionController.class, "ACCESS_FINE_LOCATION", "ACCESS_FINE_LOCATION", R.anim.fade_in, R.anim.fade_out);
                    callback.invoke(origin, false, false);
                }
                else {
                    uiHelper.showLocationDialog();
                    askGeolocationPermission(origin, callback);
                }
            }

            // These single-Uri forms carry no @Override and send the upload to
            // fileChooser.openCamera. The capture argument is ignored, and the one-argument form
            // passes an empty accept type.
            public void openChooser(ValueCallback<Uri> uploadMessage, String acceptType) {
                fileChooser.openCamera(uploadMessage, acceptType, false);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMessage) {
                openChooser(uploadMessage, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType, String capture) {
                openChooser(uploadMessage, acceptType);
            }
        };
        webView.setWebChromeClient(webChromeClient);

        WebViewClient webViewClient = new WebViewClient() {

            // Example: for a new page, the first three resources raise redirectCount from 0 to 3.
            // The fourth resource and every one after it calls hideLoadingIndicator.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                if (redirectCount >= 3) {
                    hideLoadingIndicator();
                }
                else {
                    redirectCount++;
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean b) {
                super.doUpdateVisitedHistory(view, url, b);

                // From KitKat on, the url argument is stored. Older versions read view.getUrl()
                // and skip it when null.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    currentUrl = url;
                }
                else if (view != null && view.getUrl() != null) {
                    currentUrl = view.getUrl();
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The title fades in again only when it differs from the last one, so reloading
                // the same page does not replay the animation.
                if (view.getTitle() != null) {
                    toolbar.setTitle(view.getTitle());

                    if (!pageTitle.equals(view.getTitle())) {
                        animationHelper.playTechnique(uiHelper.findToolbarTitle(toolbar), Techniques.FadeIn, 300);
                    }

                    pageTitle = view.getTitle();
                }
                // Runs even when the title is null. This is one of the two places that can reveal
                // the page.
                hideLoadingIndicator();

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Resetting redirectCount here restarts the 3-resource threshold for each
                // navigation.
                currentUrl = url;
                redirectCount = 0;
                // Undoes the INVISIBLE set by onReceivedError, so a later successful load shows
                // the WebView again.
                view.setVisibility(View.VISIBLE);

                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int status, String description, String toURL) {
                // Hides the failed page and fades out its title. The spinner is stopped, but the
                // no-internet screen is not opened from here.
                webView.setVisibility(View.INVISIBLE);

                animationHelper.playTechnique(uiHelper.findToolbarTitle(toolbar), Techniques.FadeOut, 300);

                //Refresh layout
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            /**
             * Hands Play Store, intent, market and tel links to other apps.
             * All other URLs are loaded in the WebView.
             *
             * @param view Coming URL view
             * @param url  Coming URL
             * @return True if the URL was handled here, false to load it in the WebView
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The spinner is shown before routing. Each handled branch reaches the
                // setRefreshing(false) below, but the WebView-loaded branch returns with it still
                // on until onPageFinished.
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }

                if (url.startsWith("https://play.google.com")) {
                    Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(openIntent);
                }
                else {
                    if (url.startsWith("intent://")) {
                        try {
                            // URI_INTENT_SCHEME rebuilds the intent from the URL's #Intent
                            // fragment.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                            if (intent != null) {
                                // Adding CATEGORY_BROWSABLE and clearing the component and
                                // selector means the page cannot pick a specific component. Only
                                // activities whose filters match a browsable VIEW intent can
                                // receive it.
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);

                                Context context = view.getContext();
                                context.startActivity(intent);
                            }
                        }
                        catch (URISyntaxException | ActivityNotFoundException e) {
                            uiHelper.showToast(getString(R.string.basic_common_err_toast));
                        }

                    }
                    else if (Objects.requireNonNull(Uri.parse(url).getScheme()).equals("market")) {

                        try {
                            //Open market links in the Play Store app.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            // The cast assumes the WebView was created with this Activity as its
                            // context.
                            Activity host = (Activity) view.getContext();
                            host.startActivity(intent);
                        }
                        catch (ActivityNotFoundException e) {
                            //No app can handle the link: load the Play Store web page instead
                            Uri uri = Uri.parse(url);
                            view.loadUrl("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
                        }
                    }
                    else if (url.startsWith("tel:")) {
                        // ACTION_DIAL opens the dialer with the number filled in. It does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                    else {
                        //Let the WebView load all other URLs
                        return false;
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Each of OK, Cancel and dismissing the dialog invokes the callback exactly once. OK allows
     * the origin and the final false stops the WebView from remembering the choice.
     */
    private void askGeolocationPermission(String origin, GeolocationPermissions.Callback callback) {
        new AlertDialog.Builder(ExternalLinks.this)
                .setMessage(origin + " would like to use your location.")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to fileChooser so it can deliver the picked file to the WebView's
        // pending callback. fileChooser is created in setupWebViewClients.
        fileChooser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first. exitPage runs only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            exitPage();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: views need no extras, but the toolbar title uses comingUrl,
        // applyTheme uses the views, and loadInitialUrl uses both.
        initVariables();
        initViews();
        applyTheme();
        loadInitialUrl();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the share, copy and open-externally items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_in_app_browser, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // All three actions use currentUrl, the latest URL reported by the WebView, and
                // not comingUrl.
                uiHelper.shareText(currentUrl);
                return true;
            case R.id.action_copy:
                uiHelper.copyInstagramLink(currentUrl);
                return true;
            case R.id.action_open_externally:
                uiHelper.openUrl(currentUrl);
                return true;
            // The toolbar Up arrow takes the same path as Back when no history is left.
            case android.R.id.home:
                exitPage();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
