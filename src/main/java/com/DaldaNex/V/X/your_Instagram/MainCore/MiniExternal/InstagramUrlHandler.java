package com.DaldaNex.V.X.your_Instagram.MainCore.MiniExternal;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.DaldaNex.V.X.your_Instagram.Extras.MiniVideoPlayer.MiniVideoPlayer;
import com.DaldaNex.V.X.your_Instagram.Extras.OreoMenuButton.OreoMenu;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.MainCore.WebViewHelpers.WebViewCore;
import com.DaldaNex.V.X.your_Instagram.Productivity.Subscription.RewardMiniDialog;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base.BaseActivityLanguage;
import com.DaldaNex.V.X.your_Instagram.Utility.Personalization.ImageHelper.MiniPhotoViewer;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.InternetProblem.NoInternetConnectionActivity;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.Permissions.PermissionController;
import app.ads.AdManager;
import app.reveal.RevealViewManager;
import app.helpers.ActivityLauncher;
import app.helpers.AppHelper;
import app.helpers.FabVisibilityController;
import app.helpers.PreferenceStore;
import app.download.MediaDownloader;
import app.imagepicker.FileChooser;
import app.preference.dialog.PreferenceDialog;
import app.theme.InstagramScripts;
import app.theme.WebThemeInjector;
import app.share.ShareManager;
import app.ui.menu.ActionListener;
import app.handler.DeferredUrlTask;
import app.handler.ErrorReportingSubscriber;
import app.webview.WebViewSettingsApplier;
import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.URISyntaxException;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity whose state is mostly plain fields shared between WebView callbacks, posted Handler
 * tasks and menu listeners, all of which run on the main thread except the background tasks
 * started by scheduleRetries.
 */
public class InstagramUrlHandler extends BaseActivityLanguage {

    /**
     * Static, so every instance shares it: onStart sets it true and onStop sets it false, so it is
     * true only while some instance is between those two calls.
     */
    public static boolean isInForeground = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so every delayed UI step in this class is posted here.
     */
    private final Handler mMainHandler = new Handler();
    /**
     * Indexed by the position of the matched prefix in the main onJsAlert strings array; the
     * dialog WebView's alert handler reuses slots 0 and 1 for its photo and video values, so the
     * two handlers overwrite each other's entries.
     */
    private final String[] alertValues = new String[]{"", "", "", "", "", "", "", ""};
    private Toolbar toolbar;
    private MenuItem menuItem;
    public WebViewCore webView;
    private PreferenceDialog photoDialog;
    private AppHelper uiHelper;
    private PreferenceStore preferenceStore;
    private RevealViewManager animationHelper;
    private CoordinatorLayout coordinatorLayout;
    private FrameLayout rootLayout;
    private FrameLayout dimLayout;
    private OreoMenu oreoMenu;
    private FloatingActionButton fab;
    private LinearLayout contentLayout;
    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;
    private WebThemeInjector webHelper;
    public InstagramScripts scriptHelper;
    private FileChooser fileChooserHandler;
    private MediaDownloader mediaDownloader;

    /**
     * Set true whenever a load starts under the spinner; finishRefresh acts only while it is true
     * and clears it, so the closing animation plays once per load even though onLoadResource and
     * onPageFinished both call finishRefresh.
     */
    private boolean pendingRefresh = false;
    private LottieAnimationView loadingAnimation;
    /**
     * Holds the menu action last requested through performDownloadAction, with -1 meaning none;
     * onResume looks only for 0, resets it to -1 and injects a click script.
     */
    private int pendingAction = -1;
    /**
     * Starts as an empty string rather than null because scheduleRetries and onBackPressed call
     * startsWith on it without checking; the WebViewClient callbacks overwrite it on every
     * navigation.
     */
    public String currentUrl = "";
    private SwipeRefreshLayout swipeRefresh;
    private ActivityLauncher activityNavigator;
    private AdManager adManager;
    /**
     * Names the intent extra that started the activity; it stays empty when none of the known
     * extras is present, and the value "ReUploadPost" changes behaviour throughout the class.
     */
    private String launchSource = "";
    /**
     * The string value of that extra, which setupWebView loads as the page URL.
     */
    private String launchExtra = "";
    private FrameLayout actionViewContainer;
    private LottieAnimationView menuAnimation;
    /**
     * Counts resources loaded since the last refresh: calls one to five raise it from 0 to 5, and
     * the sixth call finds 5 and runs finishRefresh; refreshOnConnection resets it to 0.
     */
    private int loadCount = 0;
    /**
     * Lets only the first "KitKatUpload:" alert open RewardMiniDialog; onResume sets it back to
     * true on SDK 19.
     */
    private boolean uploadAllowed = true;
    private boolean titleUpdatesEnabled = true;
    /**
     * Stored by onCreateOptionsMenu; doUpdateVisitedHistory reads a non-null value as the sign
     * that the options menu, and so menuItem, already exists.
     */
    private Menu Menue;
    /**
     * "" means not reported since the last resetMediaSources, "Empty" means the page reported a
     * value that was rejected, and "UrlStartWithBlob" means the page reported a blob: URL, which
     * sends the action through showMediaDialog.
     */
    private String photoSrc = "", videoSrc = "";
    // last value reported by the page through a "ProfileUserSrc:" alert
    private String isButton = "";
    // last value reported by the page through an "AlertPositionOfView:" alert
    private String CheckState = "0";
    /**
     * Set by whichever photo or video alert came last; performDownloadAction and the dialog's
     * dismiss listener use it to choose between videoSrc and photoSrc.
     */
    private boolean isVideo = false;

    /**
     * Set when the geolocation prompt sends the user to PermissionController, so that onResume
     * reloads the page once after they return.
     */
    private boolean reloadOnResume = false;
    /**
     * Under full coloring, setupFab sets this to white on a dark accent or black on a light one,
     * and uses it to tint the button icon, the ripple and the menu icons.
     */
    private String accentColor = "#ffffff";
    /**
     * In ReUploadPost mode the probe script is injected on every Instagram resource until the page
     * answers "ReUpload: Upload"; then this turns false so the upload button is clicked only once.
     */
    private boolean isUploadReady = true;
    // set by a media poll retry so the next performDownloadAction call keeps the requested sources
    private boolean mediaRetry = false;
    // set after the single reload that follows a connection failure
    private boolean connectRetried = false;

    /**
     * Asks uiHelper.checkInternetAsync for a Boolean and subscribes an anonymous handler; only a
     * false value has an effect, and it posts the error animation to the main thread without
     * stopping the refresh spinner.
     */
    private void checkConnection() {
        uiHelper.checkInternetAsync()
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(final Boolean isFine) {
                        if (!isFine) {
                            mMainHandler.post(() -> animateConnectionError(false));
                        }
                    }
                });
    }

    /**
     * Pull-to-refresh listener. When the check reports a connection, it hides the content with a
     * circular reveal, shows the spinner 300 ms later and reloads 500 ms after that, about 800 ms
     * in all; when it reports none, the spinner is stopped and the no-connection screen is opened.
     */
    public void refreshOnConnection() {
        uiHelper.checkInternetAsync()
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean isFine) {

                        if (isFine) {
                            mMainHandler.post(() -> {

                                adManager.callAdMobAtSpecificNumber(2);
                                animationHelper.revealCircularOut(swipeRefresh, swipeRefresh, 300, 2.0, 2.0);

                                mMainHandler.postDelayed(() -> {
                                    // The loading animation is shown only when the stored
                                    // "ds_user_id" value is not empty; the spinner is set either
                                    // way.
                                    if (!preferenceStore.getString2("ds_user_id").equals(""))
                                        animationHelper.showAndPlayTechnique(loadingAnimation, Techniques.FadeIn, 300);

                                    swipeRefresh.setRefreshing(true);

                                    // pendingRefresh and loadCount are set right after reload()
                                    // inside the same posted task; the WebView callbacks arrive
                                    // later on the main thread, so they still see the fresh
                                    // values.
                                    webView.postDelayed(() -> {
                                        if (webView != null)
                                            webView.reload();

                                        pendingRefresh = true;
                                        loadCount = 0;
                                        connectRetried = false;
                                    }, 500);
                                }, 300);
                            });
                        } else {
                            mMainHandler.post(() -> animateConnectionError(true));
                        }
                    }
                });
    }

    /**
     * finish only decides whether to stop the spinner here and whether showConnectionErrorState
     * delays its fade; both paths end on the same screen.
     */
    private void animateConnectionError(boolean finish) {

        if (finish)
            swipeRefresh.setRefreshing(false);

        showConnectionErrorState(finish);
    }


    /**
     * Both branches fade the WebView out over 150 ms and then open NoInternetConnectionActivity;
     * the finish branch first waits 300 ms.
     */
    private void showConnectionErrorState(boolean finish) {
        if (finish) {
            YoYo.with(Techniques.FadeOut)
                    .delay(300)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The static visible flag of NoInternetConnectionActivity stops a
                            // second copy from being opened when several errors arrive before the
                            // first screen appears.
                            if (!NoInternetConnectionActivity.visible)
                                activityNavigator.startActivityWithExtra(NoInternetConnectionActivity.class, "", "", R.anim.zoom_enter, R.anim.slide_down_out);

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .duration(150)
                    .playOn(webView);
        } else {
            YoYo.with(Techniques.FadeOut)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!NoInternetConnectionActivity.visible)
                                activityNavigator.startActivityWithExtra(NoInternetConnectionActivity.class, "", "", R.anim.zoom_enter, R.anim.slide_down_out);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .duration(150)
                    .playOn(webView);
        }
    }

    /**
     * Clears both sources to "" and asks scriptHelper to load the media of currentUrl; the page
     * answers later through "PhotoSrc:" or "VideoSrc:" alerts, so callers wait 250 to 300 ms
     * before reading the fields. Clearing first also matters because onJsAlert rejects a URL equal
     * to the current value, turning a repeated report into "Empty".
     */
    public void resetMediaSources() {
        photoSrc = "";
        videoSrc = "";
        scriptHelper.loadMediaDelayed(webView, currentUrl, true);
    }

    /**
     * Action 4 opens a store listing; actions 0 to 3 refresh the media sources, wait 250 ms and
     * act on whichever source isVideo picks. While that source is still blank it calls itself
     * 500 ms later without refreshing, so it keeps polling about every 750 ms until the page
     * reports a value or the activity finishes.
     */
    private void performDownloadAction(int action) {

        if (action == 4) {

            // App Rater
            if (preferenceStore.getString2("RateDone").equals("false")) {
                uiHelper.openPlayStore(getString(R.string.AppPackageName));
            } else if (!preferenceStore.getString2("CheckForHomeApp_PackageName").equals("")) {
                uiHelper.openPlayStore(preferenceStore.getString2("CheckForHomeApp_PackageName"));
            } else {
                uiHelper.openPlayStore(getString(R.string.AppPackageName));
            }

        } else {
            // Recorded so that onResume can react when the user comes back after action 0.
            pendingAction = action;
            if (mediaRetry)
                mediaRetry = false;
            else
                resetMediaSources();

            mMainHandler.postDelayed(() -> {
                if (isVideo) {
                    if (videoSrc != null && !videoSrc.equals("")) {

                        // A blob: URL cannot be handed to the viewer or the downloader, so the
                        // page is reloaded in showMediaDialog, whose alert handler collects a
                        // usable URL and whose dismiss listener then runs the same action.
                        if (videoSrc.equals("UrlStartWithBlob")) {
                            showMediaDialog(currentUrl, action);
                        } else if (!videoSrc.equals("Empty")) {
                            adManager.callAdMobAtSpecificNumberMedium(2);
                            // 0 opens MiniVideoPlayer with the "VideoUrl" extra, 1 and 2 call
                            // enqueueDownload with false and true, and 3 calls downloadOrReupload;
                            // the photo branch below maps the same numbers the same way, except
                            // that 0 opens MiniPhotoViewer.
                            switch (action) {
                                case 0:
                                    activityNavigator.startActivityWithExtra(MiniVideoPlayer.class, "VideoUrl", videoSrc, R.anim.zoom_enter, R.anim.slide_down_out);
                                    break;
                                case 1:
                                    mediaDownloader.enqueueDownload(videoSrc, false);
                                    break;
                                case 2:
                                    mediaDownloader.enqueueDownload(videoSrc, true);
                                    break;
                                case 3:
                                    mediaDownloader.downloadOrReupload(videoSrc);
                                    break;
                            }
                        }
                    } else if (!isFinishing()) {
                        mediaRetry = true;
                        mMainHandler.postDelayed(() -> performDownloadAction(action), 500);
                    }
                } else {
                    if (photoSrc != null && !photoSrc.equals("")) {

                        if (photoSrc.equals("UrlStartWithBlob")) {
                            showMediaDialog(currentUrl, action);
                        } else if (!photoSrc.equals("Empty")) {
                            adManager.callAdMobAtSpecificNumberMedium(2);
                            switch (action) {
                                case 0:
                                    activityNavigator.startActivityWithExtra(MiniPhotoViewer.class, "NormalPhoto", photoSrc, 0, 0);
                                    break;
                                case 1:
                                    mediaDownloader.enqueueDownload(photoSrc, false);
                                    break;
                                case 2:
                                    mediaDownloader.enqueueDownload(photoSrc, true);
                                    break;
                                case 3:
                                    mediaDownloader.downloadOrReupload(photoSrc);
                                    break;
                            }
                        }
                    } else if (!isFinishing()) {
                        mediaRetry = true;
                        mMainHandler.postDelayed(() -> performDownloadAction(action), 500);
                    }
                }
            }, 250);
        }
    }


    /**
     * Called last in onCreate, because it needs swipeRefresh, fab and the helpers created earlier.
     * It marks a refresh as pending before anything loads, so the first finishRefresh plays the
     * closing animation, then installs the clients and the scroll callback and loads launchExtra
     * after 250 ms.
     */
    private void setupWebView() {
        checkConnection();

        pendingRefresh = true;
        swipeRefresh.setRefreshing(true);

        WebViewSettingsApplier settingsApplier = new WebViewSettingsApplier(this, webView, swipeRefresh, false);
        settingsApplier.applySettings();

        swipeRefresh.setOnRefreshListener(this::refreshOnConnection);

        fileChooserHandler = new FileChooser(this);


        // Main WebViewClient: keeps currentUrl, the swipe gesture and the button in step with
        // navigation, and routes links that do not point at Instagram.
        webView.setWebViewClient(new WebViewClient() {

            // The sidebar is hidden on every stage of a load except in ReUploadPost mode, where
            // the page is left as it is.
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                if (!launchSource.equals("ReUploadPost"))
                    webHelper.hideSidebar(view);

                currentUrl = url;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);

                String message = "doUpdateVisitedHistory - " + url;

                if (!launchSource.equals("ReUploadPost")) {
                    webHelper.hideSidebar(view);
                }

                // On SDK 19 and later the callback's url is trusted; on older versions
                // view.getUrl() is used, and currentUrl is kept unchanged if that returns null.
                if (Build.VERSION.SDK_INT >= 19) {
                    currentUrl = url;
                } else {
                    if (view.getUrl() != null) {
                        currentUrl = view.getUrl();
                    }
                }

                if (currentUrl != null) {
                    // Direct-message and story or style creation pages turn on setDisableManual
                    // and turn off pull-to-refresh.
                    if (currentUrl.startsWith("https://www.instagram.com/direct/") || currentUrl.startsWith("https://www.instagram.com/create/style/") || currentUrl.startsWith("https://www.instagram.com/create/story/")) {
                        webView.setDisableManual(true);
                        swipeRefresh.setEnabled(false);
                    } else {
                        webView.setDisableManual(false);
                    }

                    if (isSupportedPostUrl(currentUrl)) {
                        fab.show();
                    } else {
                        fab.hide();
                    }

                    // This second test settles the gesture: pull-to-refresh ends up off for
                    // stories/, direct/ and every create/ page and on for all other pages.
                    if (currentUrl.startsWith("https://www.instagram.com/stories/") || currentUrl.startsWith("https://www.instagram.com/direct/") || currentUrl.startsWith("https://www.instagram.com/create/")) {
                        swipeRefresh.setEnabled(false);
                    } else {
                        swipeRefresh.setEnabled(true);
                    }

                    // Runs on every history update that has a URL; scheduleRetries itself skips
                    // post, direct, create and home pages.
                    scheduleRetries();
                }

                // On each navigation the eye item is hidden and isButton becomes "Clear", so a
                // value from the previous page cannot be opened; a later "ProfileUserSrc:" alert
                // shows the item again.
                if (Menue != null) {
                    if (menuItem.isEnabled()) {
                        menuItem.setEnabled(false).setVisible(false);
                        isButton = "Clear";
                    }
                }
                applyPageScripts();
            }
            // Ends the refresh after the sixth resource instead of waiting for onPageFinished;
            // pendingRefresh makes every later call do nothing until the next refresh.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                if (loadCount >= 5) {
                    finishRefresh();
                } else {
                    loadCount++;
                }


                if (url.contains("instagram.com")) {
                    // While isUploadReady is true, a probe script is injected on every Instagram
                    // resource; it alerts "ReUpload: Upload" when the selector finds its element
                    // and "ReUpload: NoExist" otherwise, and case 5 of onJsAlert handles the
                    // answer.
                    if (launchSource.equals("ReUploadPost")) {
                        if (isUploadReady) {
                            String KitKatButtonScripts = "" +
                                    "javascript: (function() {\n" +
                                    "\n" +
                                    "    if (document.querySelector(\"#react-root > section > nav.NXc7H.f11OC > div > div > div.KGiwt > div > div > div.q02Nz._0TPg\")) {\n" +
                                    "        alert('ReUpload: Upload')\n" +
                                    "    } else {\n" +
                                    "        alert('ReUpload: NoExist')\n" +
                                    "    }\n" +
                                    "\n" +
                                    "})()";

                            webView.loadUrl(KitKatButtonScripts);
                        }
                    } else {
                        webHelper.hideStoryHeader(view);
                        webHelper.hideSidebar(view);
                    }
                    // These two helpers run on every Instagram resource in both modes.
                    webHelper.appendStringToElements(view);
                    webHelper.injectColorCss(view);


                    // Only on SDK 19 exactly are click listeners added to the upload buttons,
                    // because openChooser ignores file requests on that version and the upload
                    // flow starts from the "KitKatUpload:" alert instead.
                    if (android.os.Build.VERSION.SDK_INT == 19)
                        injectUploadListeners();
                }
            }

            // Records the starting URL at once, so code that runs before the page commits already
            // sees the new address.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                currentUrl = url;

                if (!launchSource.equals("ReUploadPost"))
                    webHelper.hideSidebar(view);

                applyPageScripts();
            }

            // The toolbar title follows the page only outside ReUploadPost mode, where bindViews
            // set a fixed title.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (!launchSource.equals("ReUploadPost")) {
                    webHelper.hideSidebar(view);
                    applyPageTitle(webView);
                }

                currentUrl = url;
                finishRefresh();
            }

            // A first connection failure (ERROR_CONNECT) retries once with reload(); any other
            // error plays the no-connection animation without stopping the spinner.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (errorCode == WebViewClient.ERROR_CONNECT && !connectRetried) {
                    connectRetried = true;
                    webView.reload();
                }
                else
                    animateConnectionError(false);
            }

            // Returning false lets this WebView load the URL; returning true means the link was
            // handled here. Instagram and mobile Facebook pages stay inside the WebView, and every
            // other case ends by returning true, after the branch for it has run.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Opening a url in App's WebView

                if (url.startsWith("https://www.instagram.com/")) {
                    return false;
                } else {

                    // Making facebook.com links open in touch.facebook.com

                    if (url.startsWith("https://touch.facebook.com/") || url.startsWith("https://m.facebook.com/")) {
                        return false;
                    } else if (url.startsWith("https://www.facebook.com/")) {
                        String s = url.replaceAll("https://www.facebook.com/", "https://touch.facebook.com/");
                        view.loadUrl(s);
                        return true;
                    } else if (url.contains("fbcdn.net")) {
                        // Links containing "fbcdn.net" open in a PreferenceDialog instead of
                        // navigating away from the page.
                        photoDialog = new PreferenceDialog(InstagramUrlHandler.this, InstagramUrlHandler.this, null, "PhotoDialog", "null", url);
                        photoDialog.show();
                        return true;
                    }
                    // opening google play links in play app
                    else if (url.contains("https://play.google.com")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                        view.stopLoading();
                        return true;
                    } else if (url.startsWith("intent://")) {
                        try {
                            // Removing the component and the selector means the parsed intent is
                            // resolved only by its action, data and categories, so the link cannot
                            // name a component to start; a parse error or a missing handler shows
                            // a toast.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                            if (intent != null) {
                                // only let the link reach browsable activities
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                view.getContext().startActivity(intent);
                            }
                        } catch (URISyntaxException | ActivityNotFoundException e) {
                            uiHelper.showToast(getString(R.string.ErrorMessage));
                        }
                        return true;
                    } else if (Objects.equals(Uri.parse(url).getScheme(), "market")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            Activity host = (Activity) view.getContext();
                            host.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            Uri market_uri = Uri.parse(url);
                            String page = "http://play.google.com/store/apps/" + market_uri.getHost() + "?" + market_uri.getQuery();
                            view.loadUrl(page);
                        }
                    } else if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else if (url.startsWith("mailto:") && !url.startsWith("mailto:?subject")) {
                        return true;
                    } else if (url.contains("youtube.com")) {
                        // Tries the YouTube app first by setting its package, and falls back to
                        // uiHelper.openLink when that app is missing.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setPackage("com.google.android.youtube");
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            uiHelper.openLink(url);
                        }
                    } else if (url.endsWith(".gif")) {
                        activityNavigator.startActivityWithExtra(MiniPhotoViewer.class, "GifPhoto", url, 0, 0);
                    } else if (url.startsWith("fb-messenger://share/")) {
                        uiHelper.openUrl(url);
                    } else if (url.startsWith("whatsapp://send/")) {
                        uiHelper.openUrl(url);
                    }
                    else if (url.startsWith("mailto:?subject")){
                        uiHelper.openUrl(url);
                    }
                    else {
                        // Both branches call uiHelper.openLink, so any other link leaves the
                        // WebView whether or not the page has a title.
                        if (view.getTitle() != null) {
                            uiHelper.openLink(url);
                        } else {
                            uiHelper.openLink(url);
                        }
                    }
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // Returning true marks every console message as handled, so nothing from the page
            // reaches the default console output.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String message = consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            // Channel from the injected scripts to Java. The message is checked against each
            // prefix in array order, and the index of the first one it contains picks the case; a
            // message with none gives 6 and falls to default. A message such as
            // "AlertPositionOfViewBackground: x" does not contain "AlertPositionOfView:", because
            // "B" follows "View", so it is not taken as case 4.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                int state = 0;

                String AlertPositionOfView = "AlertPositionOfView:";

                String PhotoSrc = "PhotoSrc:";

                String VideoSrc = "VideoSrc:";

                String Profile_Use_Src = "ProfileUserSrc:";

                String ReUpload = "ReUpload:";

                String KitkatModeUpload = "KitKatUpload:";

                String[] strings = {KitkatModeUpload, PhotoSrc, VideoSrc, Profile_Use_Src, AlertPositionOfView, ReUpload};

                // state ends on the first matching prefix, so a message holding two prefixes is
                // handled by the earlier one in the array.
                while (state < strings.length && !message.contains(strings[state])) {
                    state++;
                }

                switch (state) {
                    case 0:
                        Pattern pattern0 = Pattern.compile(strings[0]);
                        Matcher matcher0 = pattern0.matcher(message);

                        if (matcher0.find()) {
                            alertValues[0] = message.substring(matcher0.end()).trim();
                        } else {
                            alertValues[0] = "Empty";
                        }

                        // Only the first upload click opens RewardMiniDialog, and only when that
                        // dialog's static isRewardActive flag is false; onResume allows the next
                        // one on SDK 19.
                        if (uploadAllowed) {
                            uploadAllowed = false;

                            if (!RewardMiniDialog.isRewardActive) {
                                activityNavigator.startActivityWithExtra(RewardMiniDialog.class, "KitKatMode", "KitKatMode", R.anim.grow_in, R.anim.shrink_out);
                            }
                        }

                        break;

                    case 1:
                        Pattern pattern1 = Pattern.compile(strings[1]);
                        Matcher matcher1 = pattern1.matcher(message);

                        if (matcher1.find()) {
                            alertValues[1] = message.substring(matcher1.end()).trim();
                        } else {
                            alertValues[1] = "Empty";
                        }

                        // A blob: URL is marked "UrlStartWithBlob"; a new URL containing
                        // "fbcdn.net/" or "cdninstagram" is stored; anything else, including the
                        // same URL reported twice, becomes "Empty".
                        if (alertValues[1].startsWith("blob:")) {
                            photoSrc = "UrlStartWithBlob";
                        } else {
                            if (!alertValues[1].equals(photoSrc) && (alertValues[1].contains("fbcdn.net/") || alertValues[1].contains("cdninstagram"))) {
                                photoSrc = alertValues[1];
                            } else {
                                photoSrc = "Empty";
                            }
                        }
                        isVideo = false;

                        break;

                    case 2:
                        Pattern pattern2 = Pattern.compile(strings[2]);
                        Matcher matcher2 = pattern2.matcher(message);

                        if (matcher2.find()) {
                            alertValues[2] = message.substring(matcher2.end()).trim();
                        } else {
                            alertValues[2] = "Empty";
                        }

                        if (alertValues[2].startsWith("blob:")) {
                            videoSrc = "UrlStartWithBlob";
                        } else {
                            if (!alertValues[2].equals(videoSrc) && (alertValues[2].contains("fbcdn.net/") || alertValues[2].contains("cdninstagram"))) {
                                videoSrc = alertValues[2];
                            } else {
                                videoSrc = "Empty";
                            }
                        }
                        isVideo = true;

                        break;

                    // Stores the reported value in isButton, then shows the eye item and plays its
                    // animation only when the value is not "ReloadAgain", "" or "Clear", the item
                    // is hidden, and currentUrl is not a post, direct, create or home page.
                    // menuItem must already be set by onPrepareOptionsMenu when this alert
                    // arrives.
                    case 3:

                        Pattern pattern3 = Pattern.compile(strings[3]);
                        Matcher matcher3 = pattern3.matcher(message);

                        if (matcher3.find()) {
                            alertValues[3] = message.substring(matcher3.end()).trim();
                        } else {
                            alertValues[3] = "Empty";
                        }

                        if (!alertValues[3].equals(isButton)) {
                            isButton = alertValues[3];
                        }


                        if (!isButton.equals("ReloadAgain")) {
                            if (currentUrl != null && !currentUrl.startsWith("https://www.instagram.com/p/") && !currentUrl.startsWith("https://www.instagram.com/direct/") && !currentUrl.startsWith("https://www.instagram.com/create/") && !currentUrl.equals("https://www.instagram.com/")) {
                                if (!menuItem.isEnabled() && !isButton.equals("") && !isButton.equals("Clear")) {
                                    menuItem.setEnabled(true).setVisible(true);
                                    menuAnimation.playAnimation();
                                }
                            }
                        }

                        break;

                    // CheckState keeps its previous value when nothing follows the prefix; the
                    // dialog reads it later.
                    case 4:
                        Pattern pattern4 = Pattern.compile(strings[4]);
                        Matcher matcher4 = pattern4.matcher(message);

                        if (matcher4.find()) {
                            CheckState = message.substring(matcher4.end()).trim();
                        }

                        break;

                    // The first "ReUpload:" answer that contains "Upload" clears isUploadReady and
                    // clicks the svg inside the probed element, so later probe answers are
                    // ignored; the case then falls into default, which only breaks.
                    case 5:

                        Pattern pattern5 = Pattern.compile(strings[5]);
                        Matcher matcher5 = pattern5.matcher(message);

                        if (matcher5.find()) {
                            alertValues[5] = message.substring(matcher5.end()).trim();
                        } else {
                            alertValues[5] = "Empty";
                        }

                        if (isUploadReady) {
                            if (alertValues[5].contains("Upload")) {

                                isUploadReady = false;
                                String NewKitKatButtonScripts = scriptHelper.clickElementScript("#react-root > section > nav.NXc7H.f11OC > div > div > div.KGiwt > div > div > div.q02Nz._0TPg > svg");
                                webView.loadUrl(NewKitKatButtonScripts);

                            }
                        }

                    default:
                        break;
                }

                // Confirming the JsResult and returning true means no native alert window is ever
                // shown, and the page script continues at once.
                result.confirm();
                return true;
            }

            // Permission is always granted to the page for this request and not retained (the
            // second and third arguments of invoke); a missing location permission opens
            // PermissionController and sets a reload for onResume, otherwise uiHelper checks
            // whether location is turned on.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                if (ContextCompat.checkSelfPermission(InstagramUrlHandler.this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    reloadOnResume = true;
                    activityNavigator.startActivityWithExtra(PermissionController.class, "ACCESS_FINE_LOCATION", "ACCESS_FINE_LOCATION", R.anim.pull_in_right, R.anim.push_out_left);
                } else {
                    uiHelper.showLocationDialog();
                }
                callback.invoke(origin, true, false);
            }

            // shared entry of the legacy openFileChooser callbacks; skipped on KitKat
            public void openChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                if (Build.VERSION.SDK_INT != 19) {
                    if (launchSource.equals("ReUploadPost"))
                        fileChooserHandler.openCamera(uploadMsg, acceptType, true);
                    else
                        fileChooserHandler.openCamera(uploadMsg, acceptType, false);
                }
            }

            // for Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String acceptType = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                    if (!TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0])) {
                        acceptType = fileChooserParams.getAcceptTypes()[0];
                    } else
                        acceptType = "*/*";
                }

                if (ContextCompat.checkSelfPermission(InstagramUrlHandler.this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    activityNavigator.startActivityWithExtra(PermissionController.class, "CAMERA", "CAMERA", R.anim.pull_in_right, R.anim.push_out_left);
                    return false;
                } else {
                    if (ContextCompat.checkSelfPermission(InstagramUrlHandler.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        activityNavigator.startActivityWithExtra(PermissionController.class, "READ_EXTERNAL_STORAGE", "READ_EXTERNAL_STORAGE", R.anim.pull_in_right, R.anim.push_out_left);
                        return false;
                    } else {
                        if (launchSource.equals("ReUploadPost"))
                            fileChooserHandler.openFileChooser(acceptType, filePathCallback, true);
                        else
                            fileChooserHandler.openFileChooser(acceptType, filePathCallback, false);
                    }
                }
                return true;
            }

            // The two openFileChooser overloads carry no @Override and only pass their arguments
            // on to openChooser; the capture argument is dropped.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openChooser(uploadMsg, acceptType);
            }
        });

        // On supported post pages, the button hides when scrolling down past 200 px and shows when
        // scrolling up above 200 px: t=350, oldt=300 hides it; t=150, oldt=180 shows it; t=300,
        // oldt=350 leaves it unchanged. On any other page it is hidden.
        webView.setOnScrollChangedCallback((view, l, t, oldl, oldt) -> {
            if (currentUrl != null) {
                if (isSupportedPostUrl(currentUrl)) {
                    if (t > oldt && t > 200) {
                        if (fab != null && fab.isShown()) {
                            fab.hide();
                        }
                    } else if (t < oldt && t < 200) {
                        if (fab != null && !fab.isShown()) {
                            fab.show();
                        }
                    }
                } else {
                    if (fab != null && fab.isShown())
                        fab.hide();
                }
            }
        });


        // The 250 ms delay places the first load after the clients and settings above are in
        // place; launchExtra is an empty string when the activity was started without a known
        // extra.
        mMainHandler.postDelayed(() -> {
            webView.loadUrl(launchExtra);
        }, 250);
    }

    /**
     * Runs after initHelpers, because the title depends on launchSource. The title starts empty
     * and applyPageTitle fills it from the page, except in ReUploadPost mode, where a fixed string
     * resource is used.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.container_activity_instagram_url_handler);
        toolbar = findViewById(R.id.main_toolbar_instagram_url_handler);
        toolbar.setVisibility(View.VISIBLE);

        if (!launchSource.equals("ReUploadPost"))
            toolbar.setTitle("");
        else
            toolbar.setTitle(getString(R.string.Repost));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.instagram_content_webview);

        oreoMenu = findViewById(R.id.oreo_menu_instagram_url_handler);
        fab = findViewById(R.id.mainFabButton_instagram_url_handler);
        // The button starts hidden; doUpdateVisitedHistory, the scroll callback and finishRefresh
        // decide when it appears.
        fab.hide(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onHidden(FloatingActionButton button) {
                super.onHidden(button);
                if (fab.getVisibility() == View.INVISIBLE) {
                    fab.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onShown(FloatingActionButton button) {
                super.onShown(button);
            }
        });

        dimLayout = findViewById(R.id.container_oreo_menu_instagram_url_handler);

        contentLayout = findViewById(R.id.content_activity_instagram_url_handler);

        loadingAnimation = findViewById(R.id.loading_animation_view_instagram_url_handler);

        coordinatorLayout = findViewById(R.id.coordinator_layout_instagram_url_handler);
    }


    /**
     * Must run first in onCreate: it creates every helper and reads swipeRefresh, which
     * setupWebView and the refresh path use. The extras are checked in a fixed order (NormalSize,
     * InstaOpener, BackgroundHelper, ReUploadPost) and the first one present sets launchSource and
     * launchExtra. A NotificationID extra, alone or beside them, cancels that notification; alone,
     * both fields stay empty.
     */
    private void initHelpers() {
        uiHelper = new AppHelper(this);
        preferenceStore = new PreferenceStore(this);
        animationHelper = new RevealViewManager(this);
        webHelper = new WebThemeInjector(this);
        scriptHelper = new InstagramScripts();
        swipeRefresh = findViewById(R.id.refresh_layout);
        activityNavigator = new ActivityLauncher(this);
        adManager = new AdManager(this);
        mediaDownloader = new MediaDownloader(this);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            if (intent.hasExtra("NormalSize")) {
                launchSource = "NormalSize";
                try {
                    launchExtra = intent.getExtras().getString("NormalSize");
                } catch (NullPointerException ignored) {
                }
            } else if (intent.hasExtra("InstaOpener")) {
                launchSource = "InstaOpener";
                try {
                    launchExtra = intent.getExtras().getString("InstaOpener");
                } catch (NullPointerException ignored) {

                }
            } else if (intent.hasExtra("BackgroundHelper")) {
                launchSource = "BackgroundHelper";
                try {
                    launchExtra = intent.getExtras().getString("BackgroundHelper");
                } catch (NullPointerException ignored) {
                }
            } else if (intent.hasExtra("ReUploadPost")) {
                launchSource = "ReUploadPost";
                try {
                    launchExtra = intent.getExtras().getString("ReUploadPost");
                } catch (NullPointerException ignored) {

                }
            }
            if (intent.hasExtra("NotificationID")) {
                NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nManager.cancel(intent.getExtras().getInt("NotificationID"));
            }
        }

    }

    /**
     * Colors come from SimpleUiActivity's static hex strings and are parsed with Color.parseColor,
     * so each must be a valid color string when this runs.
     */
    private void applyTheme() {
        uiHelper.setStatusAndNavBarColor(this, Color.TRANSPARENT, Color.parseColor(SimpleUiActivity.secondaryColor), false, 0);

        rootLayout.setBackgroundColor(Color.parseColor("#eeeeee"));

        toolbar.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(uiHelper.getTintedVector(R.drawable.ic_011f, SimpleUiActivity.textColor));
            toolbar.setTitleTextColor(Color.parseColor(SimpleUiActivity.textColor));
            toolbar.setSubtitleTextColor(Color.parseColor(SimpleUiActivity.textColor));
        }

        if (toolbar.getOverflowIcon() != null) {
            // mutate() gives the overflow icon its own drawable state, so the color filter is not
            // applied to other users of the same resource.
            Drawable new_drawable = toolbar.getOverflowIcon().mutate();
            new_drawable.setColorFilter(Color.parseColor(SimpleUiActivity.textColor), PorterDuff.Mode.MULTIPLY);
            toolbar.setOverflowIcon(new_drawable);
        }

        String AmoledAnimationColor;

        // The loading animation color follows the preferences: accent color in AMOLED mode,
        // otherwise text color under full coloring, otherwise the main color.
        if (preferenceStore.getString2("AmoledKey").equals("true")) {
            AmoledAnimationColor = SimpleUiActivity.accentColor;
        } else {
            if (preferenceStore.getString2("FullColoringKey").equals("true")) {
                AmoledAnimationColor = SimpleUiActivity.textColor;
            } else {
                AmoledAnimationColor = SimpleUiActivity.mainColor;
            }
        }


        uiHelper.loadLottieAnimation(loadingAnimation, true, "", R.raw.loader_anim, R.drawable.ic_0123, true, AmoledAnimationColor, true, true, Techniques.FadeIn, false, (int) getResources().getDimension(R.dimen.loading_lottie_animation_size), 250);
        loadingAnimation.setSpeed(1.3f);
    }

    /**
     * Keeps the menu so that doUpdateVisitedHistory can tell whether menuItem already exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.instagram_url_handler_menu, menu);
        Menue = menu;
        return true;
    }

    /**
     * Looks up the eye item and builds its action view again every time the menu is prepared, so
     * menuItem and menuAnimation always point at the current action view.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menuItem = menu.findItem(R.id.action_instagram_url_handler);
        setupEyeMenuItem();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * In photo mode a tap asks the page for the profile image and opens MiniPhotoViewer with
     * isButton one second later, by which time the "ProfileUserSrc:" alert has usually updated it;
     * otherwise RewardMiniDialog opens, and showPendingPhoto shows the photo once that reward is
     * unlocked.
     */
    private void setupEyeMenuItem() {
        actionViewContainer = (FrameLayout) menuItem.getActionView();
        menuAnimation = actionViewContainer.findViewById(R.id.menu_item_animation_view);
        uiHelper.setLayoutParamsWithGravity(menuAnimation, false, (int) getResources().getDimension(R.dimen.eye_size), (int) getResources().getDimension(R.dimen.eye_size), Gravity.CENTER);
        uiHelper.loadLottieAnimation(menuAnimation, true, "", R.raw.eye_anim, R.drawable.ic_010a, true, SimpleUiActivity.textColor, false, false, Techniques.FadeIn, false, (int) getResources().getDimension(R.dimen.eye_size), 250);

        actionViewContainer.setOnClickListener(view -> {
            if (SimpleUiActivity.isPremium) {
                scriptHelper.loadProfileImage(webView, currentUrl);
                mMainHandler.postDelayed(() -> activityNavigator.startActivityWithExtra(MiniPhotoViewer.class, "NormalPhoto", isButton, 0, 0), 1000);
            } else {
                if (!RewardMiniDialog.isRewardActive) {
                    activityNavigator.startActivityWithExtra(RewardMiniDialog.class, "mMysteriousEyeButtonRequest", "mMysteriousEyeButtonRequest", R.anim.grow_in, R.anim.shrink_out);
                }
            }
        });
    }

    /**
     * The three link actions all use currentUrl as it stands at the moment of the tap; home closes
     * the activity with the exit transition, and any other item returns false so the default
     * handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_copy_link_instagram_url_handler: {
                uiHelper.copyToClipboard(currentUrl);
                return true;
            }
            case R.id.action_open_in_browser_instagram_url_handler: {
                activityNavigator.openUrl(currentUrl);
                return true;
            }
            case R.id.action_share_link_instagram_url_handler: {
                new ShareManager(this).shareText(currentUrl);
                return true;
            }
            case android.R.id.home: {
                exitWithAnimation();
                return true;
            }
        }
        return false;
    }

    /**
     * Back goes first to the open Oreo menu, then to the WebView history, and only then closes the
     * activity; going back also runs scheduleRetries for the page that comes back.
     */
    @Override
    public void onBackPressed() {
        if (oreoMenu != null && oreoMenu.isExpanded()) {
            oreoMenu.collapse();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
                scheduleRetries();
            } else {
                // Leaving from a BackgroundHelper launch clears the stored "UserIDExistChat" value
                // before exit.
                if (launchSource.equals("BackgroundHelper") || launchSource.equals("MessageSection") || launchSource.equals("BuddyChatSection"))
                    preferenceStore.putString("UserIDExistChat", "");

                exitWithAnimation();
            }
        }
    }

    /**
     * Skips post, direct, create and home pages. Otherwise, after 500 ms it starts five background
     * tasks, each of which sleeps 500 ms and then schedules a DeferredUrlTask 500 ms later on the
     * main handler, so the task runs five times, each about 1.5 s after this call. An exception
     * goes to onError, and errors reach ErrorReportingSubscriber.
     */
    private void scheduleRetries() {
        if (!currentUrl.startsWith("https://www.instagram.com/p/") && !currentUrl.startsWith("https://www.instagram.com/direct/") && !currentUrl.startsWith("https://www.instagram.com/create/") && !currentUrl.equals("https://www.instagram.com/")) {
            mMainHandler.postDelayed(() -> {
                for (int i = 0; i < 5; i++) {
                    Observable.create(e -> {
                                Thread.sleep(500);
                                try {
                                    mMainHandler.postDelayed(() -> mMainHandler.post(new DeferredUrlTask(InstagramUrlHandler.this)), 500);

                                    e.onComplete();
                                } catch (Exception ex) {
                                    e.onError(ex);
                                }
                            }
                    ).subscribeOn(Schedulers.io()).subscribe(new ErrorReportingSubscriber(InstagramUrlHandler.this));
                }
            }, 500);
        }
    }

    /**
     * Called from onPageStarted and doUpdateVisitedHistory, so the page scripts are injected again
     * on every navigation, including navigations inside the page.
     */
    private void applyPageScripts() {
        webHelper.injectStyleLoop(webView);
    }

    /**
     * Does nothing while the page title is still null, leaving the previous toolbar title in
     * place.
     */
    private void applyPageTitle(WebView view) {
        if (view.getTitle() != null) {
            if (titleUpdatesEnabled) {
                toolbar.setTitle(view.getTitle());

                view.getTitle();
            }
        }
    }

    /**
     * overridePendingTransition must come right after finish() for the exit to use these
     * animations instead of the default ones.
     */
    private void exitWithAnimation() {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * The result goes to fileChooserHandler first, so the WebView's pending file callback gets its
     * answer. In ReUploadPost mode, request code 1 with no returned intent, meaning nothing was
     * picked, closes the activity after 500 ms.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        fileChooserHandler.onActivityResult(requestCode, resultCode, intent);
        if (launchSource.equals("ReUploadPost")) {
            if (requestCode == 1) {
                if (intent == null) {
                    mMainHandler.postDelayed(this::exitWithAnimation, 500);
                }
            }
        }

    }

    /**
     * Only an existing photo dialog is refreshed; the activity itself handles the configuration
     * change without being recreated here.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (photoDialog != null) {
            photoDialog.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        isInForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isInForeground = false;
    }

    /**
     * In order: reload once after the location permission screen, show a photo unlocked by the
     * reward dialog, allow the next upload alert on SDK 19, and, if action 0 was the last menu
     * action, clear it and inject a click on a button inside a page dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (reloadOnResume) {
            reloadOnResume = false;
            webView.reload();
        }
        showPendingPhoto();
        if (android.os.Build.VERSION.SDK_INT == 19){
            if (!uploadAllowed)
                uploadAllowed = true;
        }
        if (webView != null){
            if (pendingAction == 0){
                pendingAction = -1;
                String KitkatScripts = scriptHelper.clickScript("body > div.RnEpo.Yx5HN > div > div > div > button:nth-child(2)");
                webView.loadUrl(KitkatScripts);
            }
        }
    }

    /**
     * The media dialog is dismissed so its window does not outlive the activity, and any download
     * in progress is cancelled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }

        if (mediaDownloader != null) {
            mediaDownloader.cancelIfBusy();
        }
    }

    /**
     * The call order matters: initHelpers sets launchSource and the helpers that bindViews uses;
     * setupFab needs the bound views and preferenceStore; applyTheme needs loadingAnimation;
     * setupWebView goes last because it starts the load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instagram_url_handler);
        initHelpers();
        bindViews();
        setupFab();
        applyTheme();
        setupWebView();
    }

    /**
     * Runs once per refresh, guarded by pendingRefresh: the spinner stops, the loading animation
     * zooms out over 300 ms after a 100 ms delay, and 150 ms after that the content is revealed
     * again and the button is shown or hidden for currentUrl.
     */
    private void finishRefresh() {
        if (pendingRefresh) {
            pendingRefresh = false;
            swipeRefresh.setRefreshing(false);
            YoYo.with(Techniques.ZoomOut)
                    .delay(100)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mMainHandler.postDelayed(() -> {
                                if (webView != null) {
                                    animationHelper.revealCircularIn(swipeRefresh, swipeRefresh, 400, 2.0, 2.0);
                                    if (currentUrl != null) {
                                        if (isSupportedPostUrl(currentUrl)) {
                                            fab.show();
                                        } else {
                                            fab.hide();
                                        }
                                    }
                                }
                            }, 150);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .duration(300)
                    .playOn(loadingAnimation);
        }


    }

    /**
     * True for post and story pages, apart from comment, like and chaining views: ".../p/ABC/" is
     * true, ".../p/ABC/comments/" and ".../p/ABC/?chaining=true" are false, ".../stories/u/1/" is
     * true, and any URL ending in "/liked_by/" is false.
     */
    private boolean isSupportedPostUrl(String url) {
        return ((!url.startsWith("https://api.instagram.com") && (url.startsWith("https://www.instagram.com/p/") && !url.endsWith("?chaining=true"))) || url.startsWith("https://www.instagram.com/stories/")) && (!url.startsWith("https://www.instagram.com/direct/") && !url.endsWith("/comments/")) && !url.endsWith("/liked_by/");
    }

    /**
     * Every step sits inside one try, so a NullPointerException from a missing view or helper
     * silently skips the rest of the button and menu setup. The keyboard listener is attached 500
     * ms later through FabVisibilityController, which also controls the button.
     */
    private void setupFab() {
        try {
            // add keyboard listener
            mMainHandler.postDelayed(() -> {
                FabVisibilityController controller = new FabVisibilityController(InstagramUrlHandler.this, webView, fab);
                controller.attachKeyboardListener(webView, true);
            }, 500);

            dimLayout.setBackgroundColor(Color.parseColor("#AA000000"));

            switch (preferenceStore.getString2("LookFeelPreference")) {
                case "Top":
                    break;
                case "Bottom":
                    // With the "Bottom" layout the side margins are a third of the base margin and
                    // the top and bottom margins are the full base; for a base of 48 px that gives
                    // 16 px at the sides.
                    int swipeRefreshTop = uiHelper.getActionBarHeight();
                    int sevenPercent = swipeRefreshTop / 3;
                    uiHelper.setMargins(fab, sevenPercent, swipeRefreshTop, sevenPercent, swipeRefreshTop);
                    break;
            }

            fab.setOnClickListener(view -> {
                resetMediaSources();
                mMainHandler.postDelayed(this::showOreoMenu, 300);
            });

            dimLayout.setOnClickListener(view -> oreoMenu.collapse());

            if (preferenceStore.getString2("FullColoringKey").equals("true")) {
                if (uiHelper.isDarkColor(Color.parseColor(SimpleUiActivity.accentColor))) {
                    accentColor = "#ffffff";
                } else {
                    accentColor = "#000000";
                }
                fab.setImageResource(R.drawable.ic_0137);
                fab.setColorFilter(Color.parseColor(accentColor));
                // Integer.toHexString of an opaque ARGB value gives eight digits, for example
                // 0xFF336699 becomes "#ff336699", which parseColor accepts.
                int kWhiteColor = uiHelper.adjustBrightness(uiHelper.parseHexColor(SimpleUiActivity.accentColor), -0.25);
                String hexWhiteColor = "#" + Integer.toHexString(kWhiteColor);
                ColorStateList kFabBackgroundColorList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}}, new int[]{Color.parseColor(SimpleUiActivity.accentColor), Color.parseColor(hexWhiteColor)});
                fab.setSupportBackgroundTintList(kFabBackgroundColorList);
                // The ripple color prefixes the alpha byte "5A" to the hex digits, so "#000000"
                // becomes "#5A000000"; this needs a six-digit #RRGGBB value.
                String hexAccentColor = accentColor.substring(1);
                fab.setRippleColor(Color.parseColor("#5A" + hexAccentColor));
                oreoMenu.setMainButton(Color.parseColor(SimpleUiActivity.accentColor), uiHelper.getTintedVector(R.drawable.ic_0137, accentColor), uiHelper.getTintedVector(R.drawable.ic_0136, accentColor));
                // The five menu items are added in the order of the action ids 0 to 4 that the
                // click listener below passes to performDownloadAction.
                oreoMenu.addMenuItem(Color.parseColor(SimpleUiActivity.accentColor), uiHelper.getTintedVector(R.drawable.ic_013b, accentColor));
                oreoMenu.addMenuItem(Color.parseColor(SimpleUiActivity.accentColor), uiHelper.getTintedVector(R.drawable.ic_00fa, accentColor));
                oreoMenu.addMenuItem(Color.parseColor(SimpleUiActivity.accentColor), uiHelper.getTintedVector(R.drawable.ic_01a8, accentColor));
                oreoMenu.addMenuItem(Color.parseColor(SimpleUiActivity.accentColor), uiHelper.getTintedVector(R.drawable.ic_01b3, accentColor));
                oreoMenu.addMenuItem(Color.parseColor(SimpleUiActivity.accentColor), uiHelper.getTintedVector(R.drawable.ic_0118, accentColor));
            } else {
                fab.setImageResource(R.drawable.ic_0137);
                fab.setColorFilter(Color.parseColor(SimpleUiActivity.textColor));
                int getWhiteColor = uiHelper.adjustBrightness(uiHelper.parseHexColor(SimpleUiActivity.mainColor), -0.25);
                String hexWhiteColor = "#" + Integer.toHexString(getWhiteColor);
                ColorStateList kFabBackgroundColorList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}}, new int[]{Color.parseColor(SimpleUiActivity.mainColor), Color.parseColor(hexWhiteColor)});
                fab.setSupportBackgroundTintList(kFabBackgroundColorList);
                // Like the accent branch, this needs SimpleUiActivity.textColor in six-digit
                // #RRGGBB form, because "5A" is put in front of it as alpha.
                String hexWhiteTextColor = SimpleUiActivity.textColor.substring(1);
                fab.setRippleColor(Color.parseColor("#5A" + hexWhiteTextColor));

                oreoMenu.setMainButton(Color.parseColor(SimpleUiActivity.mainColor), uiHelper.getTintedVector(R.drawable.ic_0137, SimpleUiActivity.textColor), uiHelper.getTintedVector(R.drawable.ic_0136, SimpleUiActivity.textColor));
                oreoMenu.addMenuItem(Color.parseColor(SimpleUiActivity.mainColor), uiHelper.getTintedVector(R.drawable.ic_013b, SimpleUiActivity.textColor));
                oreoMenu.addMenuItem(Color.parseColor(SimpleUiActivity.mainColor), uiHelper.getTintedVector(R.drawable.ic_00fa, SimpleUiActivity.textColor));
                oreoMenu.addMenuItem(Color.parseColor(SimpleUiActivity.mainColor), uiHelper.getTintedVector(R.drawable.ic_01a8, SimpleUiActivity.textColor));
                oreoMenu.addMenuItem(Color.parseColor(SimpleUiActivity.mainColor), uiHelper.getTintedVector(R.drawable.ic_01b3, SimpleUiActivity.textColor));
                oreoMenu.addMenuItem(Color.parseColor(SimpleUiActivity.mainColor), uiHelper.getTintedVector(R.drawable.ic_0118, SimpleUiActivity.textColor));
            }

            // Each action id is passed unchanged to performDownloadAction, 900 ms after the tap;
            // ids outside 0 to 4 do nothing.
            oreoMenu.setOnItemClickListener(actionId -> mMainHandler.postDelayed(() -> {
                switch (actionId) {
                    case 0:
                        performDownloadAction(0);
                        break;
                    case 1:
                        performDownloadAction(1);
                        break;
                    case 2:
                        performDownloadAction(2);
                        break;
                    case 3:
                        performDownloadAction(3);
                        break;
                    case 4:
                        performDownloadAction(4);
                        break;
                }
            }, 900));

            oreoMenu.setOnMenuActionListener(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                }

                // When the menu closes, the menu and the dim layer animate out over 300 ms and end
                // as GONE, and the button shows again.
                @Override
                public void onSecondaryAction() {
                    animationHelper.playTechniqueThenHide(oreoMenu, Techniques.ZoomOutDown, 300, View.GONE);
                    animationHelper.playTechniqueThenHide(dimLayout, Techniques.TakingOff, 300, View.GONE);
                    fab.show();
                }
            });
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Opens the menu 300 ms later, once the 300 ms entrance animations of the dim layer and the
     * menu have had time to play.
     */
    private void showOreoMenu() {
        fab.hide();
        animationHelper.showAndPlayTechnique(dimLayout, Techniques.Landing, 300);
        animationHelper.showAndPlayTechnique(oreoMenu, Techniques.ZoomInUp, 300);

        mMainHandler.postDelayed(() -> oreoMenu.expand(), 300);
    }

    /**
     * Builds a dialog holding a second WebViewCore that loads clickUrl when the dialog is shown,
     * through configureWebView. Dismissing it, whether done by the user or by the video alert in
     * configureWebView, runs menuActionType on whatever photoSrc, videoSrc and isVideo hold at
     * that moment, unless that source is still blank or a marker. The dialog is kept in the field
     * so that onDestroy can dismiss it.
     */
    private void showMediaDialog(String clickUrl, int menuActionType) {
        String DialogAnimation;

        if (preferenceStore.getString2("AmoledKey").equals("true")) {
            DialogAnimation = SimpleUiActivity.accentColor;
        } else {
            DialogAnimation = SimpleUiActivity.mainColor;
        }

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_media_loading, null);
        final WebViewCore myWebView = v.findViewById(R.id.secure_frame_dialog_web_view_minimum);
        FrameLayout topContainer = v.findViewById(R.id.root_container_dialog_web_view_minimum);
        TextView title = v.findViewById(R.id.text_info_dialog_web_view_minimum);
        LottieAnimationView loadingAnimation = v.findViewById(R.id.loading_animation_view_dialog_web_view_minimum);

        uiHelper.loadLottieAnimation(loadingAnimation, true, "", R.raw.loader_anim, R.drawable.ic_0123, true, DialogAnimation, true, true, Techniques.FadeIn, true, (int) getResources().getDimension(R.dimen.loading_lottie_animation_size), 250);
        loadingAnimation.setSpeed(1.3f);

        // The dialog theme and title color follow the preferences: AMOLED uses the accent header
        // with white text; otherwise the main color is the background, with white text when it is
        // dark and black text when it is light.
        if (preferenceStore.getString2("AmoledKey").equals("true")) {
            dialogBuilder = new AlertDialog.Builder(this, R.style.myDialog2);
            title.setTextColor(Color.WHITE);
            topContainer.setBackgroundColor(Color.parseColor(SimpleUiActivity.accentColor));
        } else {
            if (uiHelper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor))) {
                dialogBuilder = new AlertDialog.Builder(this, R.style.myDialog4);
                title.setTextColor(Color.WHITE);
            } else {
                dialogBuilder = new AlertDialog.Builder(this, R.style.myDialog3);
                title.setTextColor(Color.BLACK);
            }
            topContainer.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
        }



        title.setText(getString(R.string.mMiniWaitLoading));

        dialogBuilder.setView(v)
                .create();

        dialog = dialogBuilder.create();

        final String finalUrl = clickUrl;

        dialog.setOnShowListener(dialogInterface -> {
            configureWebView(myWebView, finalUrl);
        });

        dialog.setOnDismissListener(dialogInterface -> {
            String chosenSrc = isVideo ? videoSrc : photoSrc;
            if (chosenSrc == null || chosenSrc.equals("") || chosenSrc.equals("Empty") || chosenSrc.equals("UrlStartWithBlob")) {
                return;
            }

            switch (menuActionType) {
                case 0:
                    if (isVideo) {
                        activityNavigator.startActivityWithExtra(MiniVideoPlayer.class, "VideoUrl", videoSrc, R.anim.zoom_enter, R.anim.slide_down_out);
                    } else {
                        activityNavigator.startActivityWithExtra(MiniPhotoViewer.class, "NormalPhoto", photoSrc, 0, 0);
                    }
                    break;
                case 1:
                    if (isVideo) {
                        mediaDownloader.enqueueDownload(videoSrc, false);
                    } else {
                        mediaDownloader.enqueueDownload(photoSrc, false);
                    }
                    break;
                case 2:
                    if (isVideo) {
                        mediaDownloader.enqueueDownload(videoSrc, true);
                    } else {
                        mediaDownloader.enqueueDownload(photoSrc, true);
                    }
                    break;
                case 3:
                    if (isVideo) {
                        mediaDownloader.downloadOrReupload(videoSrc);
                    } else {
                        mediaDownloader.downloadOrReupload(photoSrc);
                    }
                    break;
            }
        });

        // The dialog is not shown while the activity is finishing, since showing a window for an
        // ending activity can fail.
        if (!isFinishing())
            dialog.show();
    }


    /**
     * Adds a click listener to each of four upload buttons that the selectors find; each click
     * alerts "KitKatUpload: ..." naming the button, and case 0 of onJsAlert handles it. Buttons
     * the selectors do not find are skipped.
     */
    private void injectUploadListeners() {
        String BottomMainButton = "#react-root > section > nav.NXc7H.f11OC > div > div > div.KGiwt > div > div > div.q02Nz._0TPg";
        String TopLeftButton = "#react-root > section > nav.gW4DF > div > div > header > div > div.mXkkY.HOQT4 > button";
        String DirectMessageButton = "#react-root > section > div.IEL5I > div > div > div.Igw0E.IwRSH.eGOV_._4EzTm > div > div > button:nth-child(2)";
        String ProfileChangePhotoButton = "body > div.RnEpo.Yx5HN > div > div > div.mt3GC > button.aOOlW.bIiDR";

        String KitKatButtonScripts = "" +
                "javascript: (function() {" +
                "    var BottomMainUploadButton = document.querySelector('" + BottomMainButton + "');" +
                "    var TopLeftUploadButton = document.querySelector('" + TopLeftButton + "');" +
                "    var DirectMessageUploadButton = document.querySelector('" + DirectMessageButton + "');" +
                "    var ProfileChangePhotoUploadButton = document.querySelector('" + ProfileChangePhotoButton + "');" +
                "    if (BottomMainUploadButton !== null) {" +
                "        BottomMainUploadButton.addEventListener('click', function myAlertFunction(event) {" +
                "            alert('KitKatUpload: BottomMainUploadButton_Clicked');" +
                "        });" +
                "    }" +
                "    if (TopLeftUploadButton !== null) {" +
                "        TopLeftUploadButton.addEventListener('click', function myAlertFunction(event) {" +
                "            alert('KitKatUpload: TopLeftUploadButton_Clicked');" +
                "        });" +
                "    }" +
                "    if (DirectMessageUploadButton !== null) {" +
                "        DirectMessageUploadButton.addEventListener('click', function myAlertFunction(event) {" +
                "            alert('KitKatUpload: DirectMessageUploadButton_Clicked');" +
                "        });" +
                "    }" +
                "    if (ProfileChangePhotoUploadButton !== null) {" +
                "        ProfileChangePhotoUploadButton.addEventListener('click', function myAlertFunction(event) {" +
                "            alert('KitKatUpload: ProfileChangePhotoUploadButton_Clicked');" +
                "        });" +
                "    }" +
                "})()";
        webView.loadUrl(KitKatButtonScripts);
    }

    /**
     * Sets up the dialog WebView with a fixed desktop user agent, no automatic image loading, DOM
     * storage and JavaScript on. loadUrl comes before the clients are set, but both calls run in
     * the same main-thread turn, so the clients are in place before any callback arrives.
     */
    private void configureWebView(WebViewCore targetWebView, String targetUrl) {
        targetWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.97 Safari/537.36");
        targetWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        targetWebView.getSettings().setLoadsImagesAutomatically(false);
        targetWebView.getSettings().setDomStorageEnabled(true);
        targetWebView.getSettings().setJavaScriptEnabled(true);

        targetWebView.loadUrl(targetUrl);
        targetWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageCommitVisible(WebView view, String url) {

            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            // When the page is ready, both sources are cleared and loadAlbumMedia runs with the
            // CheckState reported by the main page, so the alerts that follow fill fresh values.
            @Override
            public void onPageFinished(WebView view, String url) {
                photoSrc = "";
                videoSrc = "";
                scriptHelper.loadAlbumMedia(targetWebView, CheckState);
            }
        });

        targetWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return true;
            }

            // Same prefix scheme as the main handler, with three prefixes. A photo URL is stored
            // or marked "Empty", but only a new video URL containing "fbcdn.net/" or
            // "cdninstagram" dismisses the dialog, which starts the pending action.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                int state = 0;

                String PhotoSrc = "PhotoSrc:";
                String VideoSrc = "VideoSrc:";
                String AlertPositionOfView = "AlertPositionOfViewBackground:";

                String[] strings = {PhotoSrc, VideoSrc, AlertPositionOfView};

                while (state < strings.length && !message.contains(strings[state])) {
                    state++;
                }

                switch (state) {
                    case 0:
                        Pattern pattern = Pattern.compile(strings[0]);
                        Matcher matcher1 = pattern.matcher(message);

                        if (matcher1.find()) {
                            alertValues[0] = message.substring(matcher1.end()).trim();
                        } else {
                            alertValues[0] = "Empty";
                        }

                        isVideo = false;

                        if (!alertValues[0].equals(photoSrc) && (alertValues[0].contains("fbcdn.net/") || alertValues[0].contains("cdninstagram"))) {
                            photoSrc = alertValues[0];
                        } else {
                            photoSrc = "Empty";
                        }

                        break;

                    case 1:
                        Pattern pattern2 = Pattern.compile(strings[1]);
                        Matcher matcher2 = pattern2.matcher(message);

                        if (matcher2.find()) {
                            alertValues[1] = message.substring(matcher2.end()).trim();
                        } else {
                            alertValues[1] = "Empty";
                        }

                        isVideo = true;

                        if (!alertValues[1].equals(videoSrc) && (alertValues[1].contains("fbcdn.net/") || alertValues[1].contains("cdninstagram"))) {
                            videoSrc = alertValues[1];
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } else {
                            // In this handler, a rejected video value becomes "UrlStartWithBlob"
                            // when it is a blob: URL, and "Empty" otherwise.
                            if (alertValues[1].startsWith("blob:")) {
                                videoSrc = "UrlStartWithBlob";
                            } else
                                videoSrc = "Empty";
                        }

                        break;

                    case 2:
                        Pattern pattern3 = Pattern.compile(strings[2]);
                        Matcher matcher3 = pattern3.matcher(message);

                        // When the script reports "MissionCompleted", the media is requested again
                        // from this WebView after 1.5 s, so a new alert can arrive; the case then
                        // falls into default.
                        if (matcher3.find()) {
                            String completed = message.substring(matcher3.end()).trim();
                            if (completed.equals("MissionCompleted")) {
                                mMainHandler.postDelayed(() -> scriptHelper.loadMediaDelayed(targetWebView, currentUrl, true), 1500);
                            }
                        }
                    default:
                        break;
                }

                result.confirm();
                return true;
            }
        });
    }

    /**
     * Uses RewardMiniDialog's static isRewardUnlocked flag once: it is cleared before
     * MiniPhotoViewer opens 250 ms later with isButton, so returning to the activity again does
     * not reopen the photo.
     */
    private void showPendingPhoto() {
        if (RewardMiniDialog.isRewardUnlocked) {
            RewardMiniDialog.isRewardUnlocked = false;
            mMainHandler.postDelayed(() -> activityNavigator.startActivityWithExtra(MiniPhotoViewer.class, "NormalPhoto", isButton, 0, 0), 250);
        }
    }
}
