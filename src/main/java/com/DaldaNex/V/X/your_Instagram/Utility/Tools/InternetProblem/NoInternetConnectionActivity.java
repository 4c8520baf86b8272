/*
 * Screen shown when the device is offline; it themes itself from stored preferences and lets the
 * user retry or open Wi-Fi settings. A retry fades the message content out and a spinner panel in,
 * runs helper.checkInternetAsync, and hands the Boolean result to ConnectionCheckAnimatorListener
 * during a final fade of that panel. The canRetry flag is shared with that listener to gate
 * retries. onDestroy releases connectionCheck and every runnable queued on the handler. Pressing
 * back goes to the home screen and ends the process.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.Tools.InternetProblem;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base.BaseActivityLanguage;
import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.DaldaNex.V.X.your_Instagram.R;

import app.reveal.RevealViewManager;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.core.base.common.support.helpers.ui.animation.ConnectionCheckAnimatorListener;
import io.reactivex.observers.DisposableObserver;

public class NoInternetConnectionActivity extends BaseActivityLanguage {

    /**
     * Created while the activity is constructed on the main thread, so it runs work on the main
     * looper. Every delayed step goes through it so onDestroy can cancel them all in one call.
     */
    public Handler handler = new Handler();

    public PreferenceStore preferences;
    public AppHelper helper;
    public RevealViewManager animator;

    public CoordinatorLayout rootLayout;
    public LinearLayout contentLayout, offlineLayout;
    public LottieAnimationView iconAnimation, spinnerAnimation;
    public TextView titleText, detailText, appNameText;
    public Button retryButton, wifiSettingsButton;
    /**
     * Gates the retry button. The initializer sets false, but the constructor body runs afterwards
     * and sets true, so a new instance accepts the first tap.
     */
    public boolean canRetry = false;
    /**
     * Holds the subscription from the latest retry so onDestroy can dispose it; each retry
     * overwrites it.
     */
    private DisposableObserver<Boolean> connectionCheck;

    /**
     * Static and shared by all instances. onStart of any instance sets it true and onStop sets it
     * false, so with two instances it reflects the last of those calls.
     */
    public static boolean visible;

    // =========================
    // Constructor
    // =========================
    public NoInternetConnectionActivity() {
        this.canRetry = true;
    }

    // =========================
    // Activity Lifecycle
    // =========================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.activity_no_internet);

        // Order matters here. applyTheme reads preferences and helper from initHelpers and colors
        // the views that bindViews looks up. setListeners also needs the bound buttons.
        initHelpers();
        bindViews();
        applyTheme();
        setListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        visible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        visible = false;
    }

    @Override
    public void onDestroy() {
        // Clears every pending runnable on the handler, including the 500 ms Lottie load and the
        // delayed fade-out. This keeps them from touching views after destruction. The connection
        // check is disposed for the same reason.
        handler.removeCallbacksAndMessages(null);
        if (connectionCheck != null) connectionCheck.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not return to an earlier screen. It goes through goHome, which ends the
        // process.
        goHome();
    }

    // =========================
    // Initialization
    // =========================
    public final void initHelpers() {
        preferences = new PreferenceStore(this);
        helper = new AppHelper(this);
        animator = new RevealViewManager(this);
    }

    public final void bindViews() {
        rootLayout = findViewById(R.id.id_0024);
        contentLayout = findViewById(R.id.id_0023);
        offlineLayout = findViewById(R.id.id_0016);
        iconAnimation = findViewById(R.id.id_019e);
        detailText = findViewById(R.id.id_01ce);
        titleText = findViewById(R.id.id_01f9);
        spinnerAnimation = findViewById(R.id.id_01b2);
        retryButton = findViewById(R.id.id_01f4);
        wifiSettingsButton = findViewById(R.id.id_01b4);
        appNameText = findViewById(R.id.id_01fa);

        // Hidden at bind time; applyTheme loads its animation only after a 500 ms delay.
        iconAnimation.setVisibility(View.INVISIBLE);
    }

    // =========================
    // Listeners
    // =========================
    public final void setListeners() {
        retryButton.setOnClickListener(v -> {
            // canRetry is cleared before the animation starts, so repeated taps cannot start
            // overlapping connection checks. ConnectionCheckAnimatorListener sets it back to true
            // when the check finds no connection.
            if (canRetry) {
                canRetry = false;
                animateToOffline();
            }
        });

        wifiSettingsButton.setOnClickListener(v -> {
            // Opens the system Wi-Fi settings. No code here re-checks the connection on return, so
            // the user still has to tap retry.
            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        });
    }

    // =========================
    // Animations & Navigation
    // =========================
    public final void animateToOffline() {
        // Runs three steps, each started from the previous animation's onAnimationEnd. First
        // contentLayout fades out over 300 ms. Then the layouts swap, the spinner starts and
        // offlineLayout fades in over 300 ms. Last, the connection check starts.
        YoYo.with(Techniques.FadeOut)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The swap waits until the fade-out ends, so the content is removed only
                        // once it is fully faded.
                        contentLayout.setVisibility(View.GONE);
                        offlineLayout.setVisibility(View.VISIBLE);
                        spinnerAnimation.playAnimation();

                        YoYo.with(Techniques.FadeIn)
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // onNext acts on the result and an error is treated as
                                        // no connection; completion is ignored.
                                        connectionCheck = helper.checkInternetAsync()
                                                .subscribeWith(new DisposableObserver<Boolean>() {
                                                    @Override
                                                    public void onComplete() {
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        onNext(false);
                                                    }

                                                    @Override
                                                    public void onNext(Boolean isConnected) {
                                                        // Posting through the handler runs the animation on
                                                        // the main looper, whatever thread delivers the
                                                        // result. It then waits a further 300 ms before a
                                                        // 300 ms fade-out of offlineLayout, whose
                                                        // ConnectionCheckAnimatorListener receives
                                                        // isConnected and decides what follows.
                                                        handler.post(() -> handler.postDelayed(() ->
                                                                        YoYo.with(Techniques.FadeOut)
                                                                                .withListener(new ConnectionCheckAnimatorListener(NoInternetConnectionActivity.this, isConnected))
                                                                                .duration(300)
                                                                                .playOn(offlineLayout),
                                                                300
                                                        ));
                                                    }

                                                });
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }).duration(300).playOn(offlineLayout);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).duration(300).playOn(contentLayout);
    }

    /**
     * Opens the launcher through CATEGORY_HOME, then finishes this activity and those below it in
     * the task with finishAffinity. Finally it exits the VM with status 0, so the whole app
     * process ends, not just this screen.
     */
    public final void goHome() {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_HOME);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchIntent);
        finishAffinity();
        Runtime.getRuntime().exit(0);
    }

    // =========================
    // Theme
    // =========================
    public final void applyTheme() {

        // When FullColoringKey is "true", mainColor fills the background and secondaryColor tints
        // the buttons. Otherwise the background is a fixed light gray and the buttons are tinted
        // with mainColor.
        if (preferences.getString2("FullColoringKey").equals("true")) {

            // 🔹 تلوين الشريط العلوي والسفلي
            helper.setStatusAndNavBarColor(
                    this,
                    Color.parseColor(SimpleUiActivity.secondaryColor),
                    Color.parseColor(SimpleUiActivity.mainColor),
                    false,
                    0
            );

            // 🔹 تلوين الخلفية الأساسية
            rootLayout.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));

            // 🔹 تطبيق شكل الأزرار الخاصة بك (Tinted Selector)
            retryButton.setBackground(helper.createTintedSelector(SimpleUiActivity.secondaryColor));
            wifiSettingsButton.setBackground(helper.createTintedSelector(SimpleUiActivity.secondaryColor));
            // 2. تحديد ألوان النصوص بناءً على الأرضيات
            boolean isPrimaryLight = helper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor));
            boolean isSecondaryLight = helper.isDarkColor(Color.parseColor(SimpleUiActivity.secondaryColor));

            if (isPrimaryLight) {
                titleText.setTextColor(Color.WHITE);
                appNameText.setTextColor(Color.WHITE);
                detailText.setTextColor(Color.WHITE);
            } else {
                titleText.setTextColor(Color.BLACK);
                appNameText.setTextColor(Color.BLACK);
                detailText.setTextColor(Color.BLACK);
            }

            // 3. تلوين نصوص الأزرار بناءً على لون الزر الجديد
            if (isSecondaryLight) {
                retryButton.setTextColor(Color.WHITE);
                wifiSettingsButton.setTextColor(Color.WHITE);
            } else {
                retryButton.setTextColor(Color.BLACK);
                wifiSettingsButton.setTextColor(Color.BLACK);
            }


            // Tints the icon with secondaryColor, the same color as the buttons.
            iconAnimation.setColorFilter(Color.parseColor(SimpleUiActivity.secondaryColor));
        } else {
            helper.setStatusAndNavBarColor(this, Color.parseColor(SimpleUiActivity.secondaryColor), Color.parseColor("#FFE2E2E2"),
                    false, 0);
            rootLayout.setBackgroundColor(Color.parseColor("#FFE2E2E2"));
            retryButton.setBackground(helper.createTintedSelector(SimpleUiActivity.mainColor));
            wifiSettingsButton.setBackground(helper.createTintedSelector(SimpleUiActivity.mainColor));
            // On the fixed gray background the page texts use fixed grays. Only the button texts
            // depend on mainColor: white when isDarkColor reports it dark, black otherwise.
            appNameText.setTextColor(Color.DKGRAY);
            titleText.setTextColor(Color.GRAY);
            detailText.setTextColor(Color.GRAY);
            if (helper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor))) {
                retryButton.setTextColor(Color.WHITE);
                wifiSettingsButton.setTextColor(Color.WHITE);
            } else {
                retryButton.setTextColor(Color.BLACK);
                wifiSettingsButton.setTextColor(Color.BLACK);
            }
            iconAnimation.setColorFilter(Color.parseColor(SimpleUiActivity.mainColor));
        }

        // Both Lottie views load 500 ms after theming, through the handler so onDestroy can cancel
        // the load. The icon is passed accentColor and the spinner mainColor.
        handler.postDelayed(() -> {
            helper.loadLottieAnimation(iconAnimation, true, "", R.raw.no_internet_anim,
                    R.drawable.ic_0134, false, SimpleUiActivity.accentColor, true,
                    true, Techniques.FadeIn, true,
                    (int) getResources().getDimension(R.dimen.no_internet_lottie_size), 500);

            helper.loadLottieAnimation(spinnerAnimation, true, "", R.raw.loader_anim,
                    R.drawable.ic_0123, true, SimpleUiActivity.mainColor, true,
                    true, Techniques.FadeIn, true,
                    (int) getResources().getDimension(R.dimen.no_internet_lottie_size), 250);
            // Set after loadLottieAnimation returns, so the 1.3 speed applies on top of whatever
            // that call configures.
            spinnerAnimation.setSpeed(1.3f);
        }, 500);
        // The texts are set at once, before the delayed animations. The app name line joins
        // app_name and credits_down_footer with a newline.
        titleText.setText(getString(R.string.NoInternetMessage));
        appNameText.setText(getString(R.string.app_name) + "\n" + getString(R.string.credits_down_footer));
        detailText.setText(getString(R.string.NoInternetConnecting));
    }

}
