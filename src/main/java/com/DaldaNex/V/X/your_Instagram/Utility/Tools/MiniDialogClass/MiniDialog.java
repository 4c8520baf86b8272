/*
 * Shows a full-screen activity styled as a small card dialog, whose content depends on which of
 * four Intent extra keys started it: a rating request, a data-collection consent prompt, a
 * changelog or a support page. onCreate runs a fixed sequence. readIntentExtras sets dialogType,
 * extraValue and dismissible; bindViews creates the helpers and looks up the views; applyTheme
 * colors them; setupButtons wires the actions for each type; populateContent fills either a text
 * message or a WebView; animateContentIn zooms the card in. Each later step reads dialogType and
 * the views bound earlier, so this order must stay. Button handlers write the user's choices to
 * preferences, and dismiss or restartApp animate the card out before finishing.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.Tools.MiniDialogClass;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.ActivityHandler;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base.BaseActivityLanguage;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.model.KeyPath;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.DaldaNex.V.X.your_Instagram.R;

import app.ads.AdManager;
import app.reveal.RevealViewManager;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.core.base.common.shared.utility.tools.listeners.ZoomInListener;

/**
 * All state fields are public and set during onCreate; click lambdas, delayed handler posts and
 * WebView callbacks read them later on the thread that created the Handler.
 */
public class MiniDialog extends BaseActivityLanguage {

    /**
     * dialogType holds the key of the first matching Intent extra, or stays "" when none matches.
     * extraValue holds that extra's string: it is message text for RateView, the target of
     * substring checks for mCollectInfo, and the HTML body appended to htmlContent for the other
     * two types.
     */
    public String dialogType = "", extraValue = "", htmlContent;
    /**
     * Set to false on the WebView's first onPageFinished so the scroll-to-top runs only once per
     * activity instance; recreate builds a new instance and resets it.
     */
    public Boolean firstLoad = true;
    /**
     * True for RateView and mCollectInfo, and false for the other two types and by default.
     * onCreate passes it to populateContent as isMessage, so it chooses the text layout or the
     * WebView rather than deciding whether the dialog can be dismissed.
     */
    public boolean dismissible;
    public AppHelper helper;
    public RevealViewManager animator;
    public Handler handler;
    public PreferenceStore prefs, adPrefs;
    public String backgroundColor = "", textColor = "";
    /**
     * dismiss and restartApp clear this flag. dismiss runs its exit animation only while the flag
     * is true, so repeated taps cannot queue several finish calls.
     */
    public boolean isOpen = false;
    /**
     * Static, so other classes can read it without an instance; it is true between onStart and
     * onStop.
     */
    public static boolean isStarted;

    //ConsentInformation instance
    public ConsentInformation consentInfo;

    //UI
    public LinearLayout rootLayout, contentLayout, bottomLayout, messageLayout;
    public ScrollView scrollView;
    public LottieAnimationView animationView;
    public ImageView iconView;
    public TextView titleView, subtitleView, headerView;
    public Button leftButton, middleButton, rightButton;
    public WebView htmlView;


    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the orientation is fixed without the sensor from the
        // first frame.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR); // Ignore the orientation sensor

        super.onCreate(savedInstanceState);

        // Set the main content layout
        setContentView(R.layout.fragment_layout);

        // Read the Intent extras to determine the dialog type and its content
        readIntentExtras();

        // Initialize and bind UI elements
        bindViews();

        // Apply theme colors and styles based on user preferences
        applyTheme();

        // Set up button click actions and logic
        setupButtons();

        // Populate dialog content based on the type (html, animation, etc.)
        populateContent(dismissible);

        // Animate the dialog box entrance
        animateContentIn();
    }

    /**
     * Create the helpers and bind all the views to variables
     */
    public final void bindViews() {
        // These helpers must exist before applyTheme and setupButtons, which use helper, prefs and
        // animator. prefs and adPrefs are two separate PreferenceStore objects built from the same
        // context.
        helper = new AppHelper(this);
        this.prefs = new PreferenceStore(this);
        handler = new Handler();
        animator = new RevealViewManager(this);
        adPrefs = new PreferenceStore(this);
        rootLayout = findViewById(R.id.rootLayout);
        contentLayout = findViewById(R.id.contentLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        messageLayout = findViewById(R.id.messageLayout);
        LinearLayout textLayout = findViewById(R.id.textLayout);
        scrollView = findViewById(R.id.scrollView);
        animationView = findViewById(R.id.animationView);
        iconView = findViewById(R.id.iconView);
        titleView = findViewById(R.id.titleView);
        subtitleView = findViewById(R.id.subtitleView);
        headerView = findViewById(R.id.headerView);
        leftButton = findViewById(R.id.leftButton);
        middleButton = findViewById(R.id.middleButton);
        rightButton = findViewById(R.id.rightButton);
    }

    /**
     * Center the content lyout in the screen
     */
    public final void centerContent(){
        // Replaces contentLayout's params entirely with full width, wrapped height and centered
        // gravity; margins from the layout file are not carried over. Only the RateView type calls
        // this.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(linearLayoutParams);
    }

    /**
     * Restart the app
     */
    public final void restartApp() {
        isOpen = false;
        // Uses the same exit sequence as dismiss: a 400 ms zoom-out, then after 250 ms a 200 ms
        // fade of the bars and backdrop away from #AA000000, then after 500 ms more (750 ms in
        // total) the launch of ActivityHandler.
        animator.playTechnique(contentLayout, Techniques.ZoomOut, 400);
        handler.postDelayed(() -> {
            helper.setStatusAndNavBarColor(MiniDialog.this,
                    Color.parseColor("#AA000000"), 0, true, 200);
            helper.fadeBackgroundColor(rootLayout,
                    Color.parseColor("#AA000000"),
                    0, 200);

            handler.postDelayed(() -> {
                Intent i = new Intent(MiniDialog.this, ActivityHandler.class);
                // CLEAR_TASK together with NEW_TASK clears the existing task, so ActivityHandler
                // starts as its only activity; finish then closes this dialog.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.activity_animation_in_fade, R.anim.activity_animation_out_fade);
                finish();
            }, 500);
        }, 250);
    }

    /**
     * Apply themes to views
     */
    public final void applyTheme() {
        // Gives the backdrop and the system bars the same #AA000000 color that dismiss and
        // restartApp later fade from.
        rootLayout.setBackgroundColor(Color.parseColor("#AA000000"));
        this.helper.setStatusAndNavBarColor(MiniDialog.this,
                0,
                Color.parseColor("#AA000000"),
                false, 0);
        // An AmoledKey of "true" selects a black card with white text; any other stored value
        // gives a white card with #616161 text. populateContent reuses these field colors for the
        // message text.
        if (prefs.getString2("AmoledKey").equals("true")){
            backgroundColor = "#000000";
            textColor = "#ffffff";
        } else {
            backgroundColor = "#ffffff";
            textColor = "#616161";
        }
        leftButton.setTextColor(Color.parseColor(textColor));
        middleButton.setTextColor(Color.parseColor(textColor));
        contentLayout.setBackground(helper.getDrawableWithFilter(R.drawable.card_background,
                Color.parseColor(backgroundColor)));
        // Uses the static SimpleUiActivity.textColor, not this class's textColor field, so the
        // button strip follows the shared palette instead of the AMOLED switch.
        bottomLayout.setBackground(helper.getDrawableWithFilter(R.drawable.card_background,
                Color.parseColor(SimpleUiActivity.textColor)));
        // setOnClickListener makes a view clickable even when passed null. Taps on the card are
        // therefore consumed here and never reach rootLayout's dismissing listener.
        titleView.setOnClickListener(null);
        contentLayout.setOnClickListener(null);

        titleView.setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
        subtitleView.setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
        middleButton.setBackground(helper.createTintedSelector(backgroundColor));
        leftButton.setBackground(helper.createTintedSelector(backgroundColor));
        // The right button is the primary action. In AMOLED mode it gets an accent background with
        // white text; otherwise it gets the shared textColor background with mainColor text.
        if (prefs.getString2("AmoledKey").equals("true")){
            rightButton.setBackground(helper.createTintedSelector(SimpleUiActivity.accentColor));
            rightButton.setTextColor(Color.WHITE);
        }else {
            rightButton.setBackground(helper.createTintedSelector(SimpleUiActivity.textColor));
            rightButton.setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
        }
    }

    /**
     * Animate dialog box on first start
     */
    public final void animateContentIn() {
        // contentLayout is made visible only inside this delayed block, so the backdrop shows for
        // 250 ms before the card zooms in over another 250 ms; ZoomInListener receives this
        // activity and the animation's events.
        handler.postDelayed(() -> {
            // Show the dialog box and zoom it in
            contentLayout.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.ZoomIn).withListener(new ZoomInListener(MiniDialog.this)).duration(250).playOn(contentLayout);
        }, 250);
    }

    /**
     * Dismiss the dialog with animation
     */
    public final void dismiss() {
        // The guard turns repeated calls into no-ops. The timing is a 400 ms zoom-out, a 200 ms
        // fade starting at 250 ms, and finish at 450 ms with no window transition, because the
        // fade has already run.
        if (isOpen) {
            isOpen = false;
            animator.playTechnique(contentLayout, Techniques.ZoomOut, 400);
            handler.postDelayed(() -> {
                helper.setStatusAndNavBarColor(MiniDialog.this,
                        Color.parseColor("#AA000000"), 0, true, 200);
                helper.fadeBackgroundColor(rootLayout,
                        Color.parseColor("#AA000000"),
                        0, 200);
                handler.postDelayed(() -> {
                    finish();
                    overridePendingTransition(0, 0);
                }, 200);
            }, 250);
        }
    }

    public final void setupButtons() {

        // A tap outside the card closes only the changelog and support types. RateView and
        // mCollectInfo must be answered with a button, which matches onBackPressed and the home
        // button.
        rootLayout.setOnClickListener(view -> {
            if (!dialogType.equals("RateView") && !dialogType.equals("mCollectInfo"))
                dismiss();
        });
        // Tapping the header or the icon scrolls the dialog content back to the top.
        headerView.setOnClickListener(view -> scrollView.fullScroll(ScrollView.FOCUS_UP));
        iconView.setOnClickListener(view -> scrollView.fullScroll(ScrollView.FOCUS_UP));
        switch (dialogType) {
            case "RateView":
                leftButton.setOnClickListener(view -> {
                    // The left and middle buttons both postpone the rating prompt: left stores
                    // 1800000 under RateWaitTime and middle stores 3600000.
                    prefs.putLongValue("RateWaitTime", 1800000);
                    dismiss();
                });
                rightButton.setOnClickListener(view -> {
                    // Accepting sets RateDone, stores 7 under RateAppUsage and opens the store
                    // page for your_package_name 150 ms after the exit animation starts.
                    prefs.putString("RateDone", "true");
                    prefs.putLongValue("RateAppUsage", 7L);
                    dismiss();
                    handler.postDelayed(() -> {
                        helper.openPlayStore(getString(R.string.your_package_name));
                    }, 150);
                });
                middleButton.setOnClickListener(view -> {
                    prefs.putLongValue("RateWaitTime", 3600000);
                    dismiss();
                });
                break;

            case "mCollectInfo":
                rightButton.setOnClickListener(view -> {
                    // The allow path records consent and resets mCollectInfoShowed to 0. For
                    // "EuropeUser" it also switches ads to personalized in three places that must
                    // agree: the consent status, AdManager's static flag and the stored
                    // preference.
                    prefs.putString("ShowCollectDialogPref", "true");
                    prefs.putString("AllowCollecting", "true");
                    prefs.putIntValue("mCollectInfoShowed", 0);
                    if (extraValue.contains("EuropeUser")) {
                        consentInfo.setConsentStatus(ConsentStatus.PERSONALIZED);
                        AdManager.showNonPersonalizedAds = false;
                        adPrefs.putBooleanInt("mShowNonPersonalizedAdRequests", false);
                    }
                    initAmoledTrial();
                    // When extraValue contains "RestartApp", a snackbar is shown and restartApp
                    // replaces the plain dismiss.
                    if (extraValue.contains("RestartApp")) {
                        helper.showSnackbar(getString(R.string.restart_app));
                        restartApp();
                    } else {
                        dismiss();
                    }
                });
                middleButton.setOnClickListener(view -> {
                    // The deny path writes the opposite values to the same keys, but it leaves
                    // mCollectInfoShowed unchanged and never restarts the app.
                    prefs.putString("ShowCollectDialogPref", "true");
                    prefs.putString("AllowCollecting", "false");
                    if (extraValue.contains("EuropeUser")) {
                        consentInfo.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        AdManager.showNonPersonalizedAds = true;
                        adPrefs.putBooleanInt("mShowNonPersonalizedAdRequests", true);
                    }
                    initAmoledTrial();
                    dismiss();
                });
                break;
        }
    }

    public final void initAmoledTrial() {
        // Starts the AMOLED trial at most once. It runs only when AmoledKey is "true",
        // isTrailAmoled is still empty and no trial time is stored; writing the current time and
        // "false" makes every later call skip. Both consent buttons call this.
        if (adPrefs.getString2("AmoledKey").equals("true")
                && adPrefs.getString2("isTrailAmoled").equals("")
                && adPrefs.getLongValue("isTraiLAmoledTime") == 0) {
            adPrefs.putLongValue("isTraiLAmoledTime", System.currentTimeMillis());
            adPrefs.putString("isTrailAmoled", "false");
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "RtlHardcoded"})
    public final void populateContent(boolean isMessage) {
        // This switch picks the animation and title texts for each type; an unknown type leaves
        // them unchanged.
        switch (dialogType) {
            case "mChangeLogView":
                loadAnimation(animationView,
                        true,
                        "",
                        R.raw.updated,
                        R.drawable.ic_done,
                        true,
                        SimpleUiActivity.mainColor,
                        true,
                        false,
                        Techniques.FadeIn,
                        true,
                        (int) getResources().getDimension(R.dimen.dialog_animator_size));
                titleView.setText(getString(R.string.new_content));
                subtitleView.setText(getString(R.string.changes_text));
                break;
            case "RateView":
                centerContent();
                loadAnimation(animationView,
                        true,
                        "",
                        R.raw.hearts,
                        R.drawable.ic_love,
                        false,
                        SimpleUiActivity.textColor,
                        true,
                        true,
                        Techniques.FadeIn,
                        true,
                        (int) getResources().getDimension(R.dimen.dialog_animator_size));
                titleView.setText(getString(R.string.rate_us_on_play_store));
                subtitleView.setText(getString(R.string.rating_request));
                break;
            case "mSupportView":
                loadAnimation(animationView,
                        true,
                        "",
                        R.raw.love,
                        R.drawable.ic_coffeebox,
                        true,
                        SimpleUiActivity.mainColor,
                        true,
                        false,
                        Techniques.FadeIn,
                        true,
                        (int) getResources().getDimension(R.dimen.dialog_animator_size));
                titleView.setText(getString(R.string.challenge));
                subtitleView.setText(getString(R.string.challenge_description_long));
                break;
            case "mCollectInfo":
                // mCollectInfo sizes the animation view to collect_dialog_size before loading. If
                // loading fails, loadAnimation's fallback resets the size to dialog_animator_size.
                int padding = (int) getResources().getDimension(R.dimen.space_s);
                helper.setPaddings(animationView, padding, padding, padding, padding);
                helper.setPaddings(bottomLayout, padding, padding, padding, padding);
                helper.setLayoutParamsWithGravity(animationView,
                        true,
                        (int) getResources().getDimension(R.dimen.collect_dialog_size),
                        (int) getResources().getDimension(R.dimen.collect_dialog_size),
                        Gravity.CENTER);
                loadAnimation(animationView,
                        true,
                        "",
                        R.raw.chart_anim,
                        R.drawable.monitoring_ic,
                        true,
                        SimpleUiActivity.mainColor,
                        true,
                        false,
                        Techniques.FadeIn,
                        true,
                        (int) getResources().getDimension(R.dimen.dialog_animator_size));
                // Plays the chart animation at twice the normal speed.
                animationView.setSpeed(2);
                titleView.setText(getString(R.string.your_consent));
                subtitleView.setText(getString(R.string.mconsent_dialog));
                break;
        }
        iconView.setImageResource(R.drawable.ic_launcher_round);
        iconView.setColorFilter(Color.parseColor(SimpleUiActivity.accentColor));
        headerView.setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
        // The header joins app_name and twenny with a space and puts version on a second line.
        headerView.setText(getString(R.string.app_name) + " " + getString(R.string.twenny) + "\n" + getString(R.string.version));
        // isMessage is the dismissible flag, so RateView and mCollectInfo get a plain TextView
        // here, while the changelog and support types get the WebView below.
        if (isMessage) {
            messageLayout.setVisibility(View.VISIBLE);
            // Built in code and added to messageLayout before its text is set. Its color comes
            // from the textColor field chosen in applyTheme, so applyTheme must run first.
            TextView contentTextView = new TextView(MiniDialog.this);
            contentTextView.setTextColor(Color.parseColor(textColor));
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentTextView.setGravity(Gravity.CENTER);
            contentTextView.setLayoutParams(linearParams);
            messageLayout.addView(contentTextView);
            switch (dialogType) {
                case "mCollectInfo":
                    String consentText;
                    if (extraValue.contains("EuropeUser")) {
                        consentText = getString(R.string.rating_request_short_europe);
                    } else {
                        consentText = getString(R.string.rating_request_short);
                    }
                    // The consent text is chosen by whether extraValue contains "EuropeUser" and
                    // is parsed as HTML into spans; LinkMovementMethod makes its links tappable.
                    contentTextView.setLineSpacing(1, 1.2f);
                    Linkify.addLinks(contentTextView, Linkify.WEB_URLS);
                    contentTextView.setLinksClickable(true);
                    contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    contentTextView.setText(Html.fromHtml(consentText));
                    rightButton.setText(getString(R.string.rate));
                    middleButton.setText(getString(R.string.not_now));
                    rightButton.setVisibility(View.VISIBLE);
                    middleButton.setVisibility(View.VISIBLE);
                    break;
                case "RateView":
                    contentTextView.setLineSpacing(1, 1.4f);
                    int param = (int) getResources().getDimension(R.dimen.space_m);
                    // linearParams is the object already set on contentTextView, so setting
                    // margins here changes the attached params before the first layout.
                    linearParams.setMargins(param, param, param, param);
                    // For RateView, extraValue is shown as plain text, not parsed as HTML.
                    contentTextView.setText(extraValue);
                    leftButton.setText(getString(R.string.more_information));
                    rightButton.setText(getString(R.string.allow_and_restart));
                    middleButton.setText(getString(R.string.deny));
                    leftButton.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.VISIBLE);
                    middleButton.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            messageLayout.setVisibility(View.GONE);
            switch (dialogType) {
                case "mChangeLogView":
                    // Builds an HTML prefix of CSS rules; extraValue is appended at load time and
                    // supplies the page content. accentColor.substring(3) drops the first three
                    // characters, so "#FF2196F3" becomes "2196F3", which then follows the "#" in
                    // each CSS color.
                    htmlContent = "<html>         <style>  body {      font: 400 15px Lato, sans-serif;      line-height: 1.8;      color: #818181;  }   hr {       border: 0;    }ul {    list-style-type: none;}ul li:before {    content:\\'?\\'; /* Change this to unicode as needed*/    width: 1em !important;    margin-left: -1em;    display: inline-block;}  h2 {      font-size: 24px;      text-transform: uppercase;      color: #"
                            + SimpleUiActivity.accentColor.substring(3)
                            + ";      font-weight: 600;\n  }    h4 {      font-size: 16px;      line-height: 1.375em;      color: #"
                            + SimpleUiActivity.accentColor.substring(3) + ";      font-weight: 400;      margin-bottom: 15px;  }";
                    break;
                case "mSupportView":
                    // Follows the changelog approach, and also gives links the accent color.
                    htmlContent = "<!DOCTYPE html>" +
                            "<style>" +
                            "   body {" +
                            "   font: 400 15px Lato, sans-serif;" +
                            "   line-height: 1.8;" +
                            "   color: #818181;" +
                            "   }" +
                            "   a{" +
                            "   color: #" + SimpleUiActivity.accentColor.substring(3) + ";" +
                            "   }" +
                            "   ul {" +
                            "   list-style-type: none;" +
                            "   }" +
                            "   ul li:before {" +
                            "   content:\\'?\\'; /* Change this to unicode as needed*/" +
                            "   width: 1em !important;" +
                            "   margin-left: -1em;" +
                            "   display: inline-block;" +
                            "   }" +
                            "   h3 {" +
                            "   text-transform: uppercase;" +
                            "   color: #" + SimpleUiActivity.accentColor.substring(3) + ";" +
                            "   font-weight: 600;" +
                            "   }";
                    break;
            }
            // A new WebView is built for each dialog and added to messageLayout after its client
            // is set. The page is htmlContent followed by extraValue, loaded with a null base URL.
            htmlView = new WebView(this);
            htmlView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            htmlView.getSettings().setDefaultTextEncodingName("utf-8");
            htmlView.loadDataWithBaseURL(null, htmlContent + extraValue, "text/html", "utf-8", null);
            htmlView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Only the first finished load schedules the scroll to top, 610 ms later,
                    // which falls after animateContentIn's 250 ms wait and 250 ms zoom; later
                    // loads do not scroll.
                    if (firstLoad) {
                        firstLoad = false;
                        handler.postDelayed(() -> {
                            scrollView.fullScroll(ScrollView.FOCUS_UP);
                            scrollView.scrollTo(0, 0);
                        }, 610);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Any URL that does not start with "<!DOCTYPE html>" is passed to
                    // helper.openLink, and the WebView stays on its page; returning false lets the
                    // WebView load the URL itself.
                    if (!url.startsWith("<!DOCTYPE html>")) {
                        helper.openLink(url);
                        return true;
                    } else {
                        return false;
                    }

                }
                // Load errors are ignored, so the WebView keeps whatever it shows.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }
            });
            messageLayout.addView(htmlView);
            iconView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void readIntentExtras() {
        // Only the first key present is used, checked in this order: RateView, mChangeLogView,
        // mSupportView, mCollectInfo. With no match, dialogType stays "" and dismissible stays
        // false, so no type-specific texts or buttons are set.
        Intent extras = getIntent();
        if (extras != null) {
            if (extras.getExtras() != null) {
                if (extras.hasExtra("RateView")) {
                    dialogType = "RateView";
                    try {
                        extraValue = extras.getExtras().getString("RateView");
                        dismissible = true;
                    } catch (NullPointerException ignored) {
                    }
                } else if (extras.hasExtra("mChangeLogView")) {
                    dialogType = "mChangeLogView";
                    try {
                        extraValue = extras.getExtras().getString("mChangeLogView");
                        dismissible = false;
                    } catch (NullPointerException ignored) {
                    }
                } else if (extras.hasExtra("mSupportView")) {
                    dialogType = "mSupportView";
                    try {
                        extraValue = extras.getExtras().getString("mSupportView");
                        dismissible = false;
                    } catch (NullPointerException ignored) {
                    }
                } else if (extras.hasExtra("mCollectInfo")) {
                    dialogType = "mCollectInfo";

                    // Get the ConsentInformation instance for this activity
                    consentInfo = ConsentInformation.getInstance(MiniDialog.this);
                    try {
                        extraValue = extras.getExtras().getString("mCollectInfo");
                        dismissible = true;
                    } catch (NullPointerException ignored) {
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored for RateView and mCollectInfo, so those dialogs close only through a
        // button.
        if (!dialogType.equals("RateView") && !dialogType.equals("mCollectInfo"))
            dismiss();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // recreate rebuilds the activity, which reruns onCreate with a new WebView and entrance
        // animation and resets firstLoad.
        recreate();
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the Up/Home button
                if (!dialogType.equals("RateView") && !dialogType.equals("mCollectInfo"))
                    dismiss();
                // Home is always reported as handled, even when the type blocks dismissal.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads a Lottie composition from a raw resource, or from animationURL when rawAnimation is
     * false, and keeps the view invisible until loading ends. On success it applies the
     * composition, an optional infinite loop, an optional tint of every layer and playback; on
     * failure it shows placeholderImageResource instead. Both paths end by revealing the view with
     * techniques over 250 ms.
     */
    public void loadAnimation(LottieAnimationView imageView,
                              boolean rawAnimation,
                              String animationURL,
                              int animationRaw,
                              int placeholderImageResource,
                              boolean shouldTint,
                              String placeholderImageColor,
                              boolean playAnimation,
                              boolean loop, Techniques techniques, boolean shouldCenter, int dimensions) {
        int objectDuration = 250;

        // INVISIBLE, unlike GONE, keeps the view's space in the layout while loading.
        imageView.setVisibility(View.INVISIBLE);

        LottieListener<LottieComposition> lottieCompositionLottieListener = composition -> {
            imageView.setComposition(composition);
            if (loop)
                imageView.setRepeatCount(LottieDrawable.INFINITE);
            // KeyPath("**") matches every layer, so COLOR_FILTER tints each shape with
            // placeholderImageColor, parsed again on every frame.
            if (shouldTint)
                imageView.addValueCallback(
                        new KeyPath("**"),
                        LottieProperty.COLOR_FILTER,
                        frameInfo -> new PorterDuffColorFilter(Color.parseColor(placeholderImageColor), PorterDuff.Mode.SRC_ATOP));
            if (playAnimation)
                imageView.playAnimation();
            animator.showAndPlayTechnique(imageView, techniques, objectDuration);
        };
        LottieListener<Throwable> throwableLottieListener = throwable -> {
            // The fallback tint uses SimpleUiActivity.mainColor, not placeholderImageColor.
            if (shouldTint)
                imageView.setColorFilter(Color.parseColor(SimpleUiActivity.mainColor));
            imageView.setImageResource(placeholderImageResource);
            // Sizes the placeholder to dimensions in both directions. The padding goes to the
            // animationView field and to bottomLayout, the same views the mCollectInfo case pads.
            helper.setLayoutParamsWithGravity(imageView, shouldCenter, dimensions, dimensions, Gravity.CENTER);
            int paddingDp = (int) getResources().getDimension(R.dimen.space_s);
            helper.setPaddings(animationView, paddingDp, paddingDp, paddingDp, paddingDp);
            helper.setPaddings(bottomLayout, paddingDp, paddingDp, paddingDp, paddingDp);
            animator.showAndPlayTechnique(imageView, techniques, objectDuration);
        };
        LottieTask<LottieComposition> lottieTask;
        if (rawAnimation)
            lottieTask = LottieCompositionFactory.fromRawRes(this, animationRaw);
        else {
            lottieTask = LottieCompositionFactory.fromUrl(this, animationURL);
        }
        // The failure listener is registered before the success listener. The task calls whichever
        // matches its result, also when it has already finished.
        lottieTask.addFailureListener(throwableLottieListener).addListener(lottieCompositionLottieListener);
    }
}
