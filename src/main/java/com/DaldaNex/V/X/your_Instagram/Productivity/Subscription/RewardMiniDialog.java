/*
 * Dialog-style activity that gates a feature behind a counter of free uses or a subscription,
 * chosen by which request extra launched it. onCreate must run in order: readRequestType picks
 * requestType, bindViews creates the helpers and finds the views, applyTheme sets colors including
 * secondaryColor, populateViews (which reads secondaryColor) fills the title, message, animation
 * and button labels for the request, and startEntranceAnimation zooms the card in. The primary
 * button, depending on the request, spends one free use from the MiniRewardsLeft preference, turns
 * off AMOLED theming, or navigates away; the secondary button opens a subscription screen. The
 * static flags isRewardActive and isRewardUnlocked, along with flags on MiniPhotoViewer,
 * MiniVideoPlayer and CustomizationSettings, are set here as the outcome.
 */
package com.DaldaNex.V.X.your_Instagram.Productivity.Subscription;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.DaldaNex.V.X.your_Instagram.Extras.MiniVideoPlayer.MiniVideoPlayer;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.ActivityHandler;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.ActivitySettings.CustomizationSettings;
import com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base.BaseActivityLanguage;
import com.DaldaNex.V.X.your_Instagram.Utility.Personalization.ImageHelper.MiniPhotoViewer;
import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.DaldaNex.V.X.your_Instagram.R;

import app.client.android.main.core.ui.listeners.RewardEntranceListener;
import app.reveal.RevealViewManager;
import app.helpers.AppHelper;
import app.helpers.ActivityLauncher;
import app.helpers.PreferenceStore;

public class RewardMiniDialog extends BaseActivityLanguage {
    /**
     * True from onStart until onDestroy; onStop does not clear it, so it stays true while the
     * activity is stopped but not yet destroyed.
     */
    public static boolean isRewardActive = false;
    /**
     * Set true when a media request's primary button is pressed, and set back to false by
     * consumeReward when no free uses remain.
     */
    public static boolean isRewardUnlocked;
    public AppHelper uiHelper;
    public PreferenceStore preferences;
    public Handler handler;
    public RevealViewManager animationHelper;
    public ActivityLauncher navigator;
    // UI References
    public Toolbar toolbar;
    public LinearLayout overlayLayout;
    public LinearLayout rewardCard;
    public LinearLayout buttonBar;
    public LinearLayout messageContainer;
    public ScrollView scrollView;
    public LottieAnimationView animationView;
    public ImageView iconView;
    public TextView titleText;
    public TextView primaryButtonText;
    public TextView secondaryButtonText;
    /**
     * Filled by applyTheme as the card background and message text color: black and white in
     * AMOLED mode, white and grey otherwise.
     */
    public String primaryColor = "";
    public String secondaryColor = "";
    /**
     * Name of the extra that launched the activity, set by readRequestType; it stays empty when no
     * known extra is present, which sends populateViews to its default case and matches no case in
     * the button handlers.
     */
    public String requestType = "";

    /**
     * Guards every animated close: the default path of handleDismiss and dismissAndNavigate do
     * nothing while it is false, and both clear it first, so a second tap during the exit
     * animation cannot start another one.
     */
    public boolean isAnimating = false;

    /**
     * Sets {@link #isAnimating} on the given dialog and returns the new value.
     */
    public static boolean setAnimating(RewardMiniDialog dialog, boolean animating) {
        dialog.isAnimating = animating;
        return animating;
    }

    public final void startEntranceAnimation() {
        // The card appears after a 250 ms delay and then zooms in over 250 ms, with this dialog
        // handed to the listener.
        handler.postDelayed(() -> {
            rewardCard.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.ZoomIn)
                    .withListener(new RewardEntranceListener(this))
                    .duration(250)
                    .playOn(rewardCard);
        }, 250);
    }

    public final void handleDismiss() {
        // AMOLED and intermediate requests cannot be dismissed: back, the toolbar home button and
        // overlay taps only shake the card and show a toast, so the user has to pick a button.
        switch (requestType) {
            case "mAmoledMode":
                animationHelper.showAndPlayTechnique(rewardCard, Techniques.Shake, 500);
                uiHelper.showToast(getString(R.string.PremiumAmoledToast));
                break;

            case "mIntermediateMessage":
                animationHelper.showAndPlayTechnique(rewardCard, Techniques.Shake, 500);
                uiHelper.showToast(getString(R.string.IntermediateButton));
                break;

            default:
                // Exit sequence: the card zooms out over 400 ms; after 250 ms the bars and overlay
                // fade between the dim color and 0 (transparent) over 200 ms; 200 ms later the
                // activity finishes with no transition, about 450 ms after the tap.
                if (isAnimating) {
                    isAnimating = false;
                    animationHelper.playTechnique(rewardCard, Techniques.ZoomOut, 400);
                    handler.postDelayed(() -> {
                        uiHelper.setStatusAndNavBarColor(RewardMiniDialog.this,
                                Color.parseColor("#AA000000"), 0, true, 200);
                        uiHelper.fadeBackgroundColor(overlayLayout,
                                Color.parseColor("#AA000000"), 0, 200);

                        handler.postDelayed(() -> {
                            finish();
                            overridePendingTransition(0, 0);
                        }, 200);
                    }, 250);
                }
        }
    }

    public final void handleRequest(String type) {
        // Premium and AMOLED requests both open SubscriptionActivity, and the intermediate request
        // opens the store page for a package name read from preferences; any other type does
        // nothing.
        switch (type) {
            case "mPremiumMode":
            case "mAmoledMode":
                navigator.startActivityWithExtra(SubscriptionActivity.class,
                        "", "", R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case "mIntermediateMessage":
                uiHelper.openPlayStore(preferences.getString2("CheckForHomeApp_Intermediate_package"));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the activity, so onCreate reruns the whole setup for the new configuration.
        recreate();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same dismiss rules as the overlay and the toolbar home button.
        handleDismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is set before super.onCreate, so the device sensor does not rotate the
        // dialog.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reward_mini_dialog);
        // Order matters: requestType must be known before populateViews, the views must be bound
        // before applyTheme, and applyTheme sets secondaryColor, which populateViews uses for the
        // message text.
        readRequestType();
        bindViews();
        applyTheme();
        setupClickListeners();
        populateViews();
        startEntranceAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only here, pairing with the set in onStart.
        isRewardActive = false;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar home arrow goes through handleDismiss instead of the default up navigation.
        if (item.getItemId() == android.R.id.home) {
            handleDismiss();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        isRewardActive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void bindViews() {
        // Every helper is created here, so no method that uses one may run before bindViews.
        uiHelper = new AppHelper(this);
        preferences = new PreferenceStore(this);
        // Created on the UI thread during onCreate, so every postDelayed runnable in this class
        // runs on the UI thread.
        handler = new Handler();
        animationHelper = new RevealViewManager(this);
        navigator = new ActivityLauncher(this);

        toolbar = findViewById(R.id.id_01f3);
        overlayLayout = findViewById(R.id.id_01a5);
        rewardCard = findViewById(R.id.id_015c);
        buttonBar = findViewById(R.id.id_018a);
        messageContainer = findViewById(R.id.id_0193);
        LinearLayout headerSection = findViewById(R.id.id_017e);
        scrollView = findViewById(R.id.id_01d5);
        animationView = findViewById(R.id.id_019e);
        iconView = findViewById(R.id.id_0183);
        titleText = findViewById(R.id.id_017f);
        primaryButtonText = findViewById(R.id.id_0180);
        secondaryButtonText = findViewById(R.id.id_01d4);

    }

    public final void setupClickListeners() {
        // Tapping the dim area around the card behaves like back.
        overlayLayout.setOnClickListener(view -> handleDismiss());

        // Tapping the title or the icon scrolls the content back to its top.
        titleText.setOnClickListener(view -> scrollView.fullScroll(ScrollView.FOCUS_UP));
        iconView.setOnClickListener(view -> scrollView.fullScroll(ScrollView.FOCUS_UP));

        primaryButtonText.setOnClickListener(view -> {
            // Media requests set the unlock flags first; consumeReward then either keeps them and
            // closes, or clears them when no free uses remain.
            switch (requestType) {
                case "mRewardOffline":
                case "mRepostButtonRequest":
                case "mShareButtonRequest":
                case "mMysteriousEyeButtonRequest":
                case "mSaveButtonRequest":
                    isRewardUnlocked = true;
                    MiniPhotoViewer.isActive = true;
                    MiniVideoPlayer.isActive = true;
                    consumeReward(0);
                    break;
                case "mPremiumColorMode":
                    // Same pattern for premium color: the flag is set now and cleared by
                    // consumeReward type 1 if no free uses are left.
                    CustomizationSettings.flag = true;
                    consumeReward(1);
                    break;
                case "mMagicPlay":
                    // Consumed after a 300 ms delay; type 2 has no flag to revert when nothing is
                    // left.
                    handler.postDelayed(() -> consumeReward(2), 300);
                    break;
                case "KitKatMode":
                    // This request only shows a snackbar and keeps the dialog open.
                    uiHelper.showSnackbar(getString(R.string.KitKatNotSupportUploadUpdate));
                    break;
                case "mIntermediateMessage":
                case "mPremiumMode":
                    dismissAndNavigate(requestType);
                    break;

                case "mAmoledMode":
                    // Turns AMOLED and full coloring off and restores the four theme colors from
                    // their backup keys. It then runs the exit animation without checking
                    // isAnimating, and 650 ms after the tap it restarts ActivityHandler as a new
                    // task that clears the existing one.
                    preferences.putString("FullColoringKey", "false");
                    preferences.putString("AmoledKey", "false");
                    preferences.putString("MainColorKey", preferences.getString2("MainColorKey-BackupThemeColorKey"));
                    preferences.putString("SecondaryColorKey", preferences.getString2("SecondaryColorKey-BackupThemeColorKey"));
                    preferences.putString("ColorAccentColorKey", preferences.getString2("ColorAccentColorKey-BackupThemeColorKey"));
                    preferences.putString("TextColorKey", preferences.getString2("TextColorKey-BackupThemeColorKey"));
                    isAnimating = false;
                    animationHelper.playTechnique(rewardCard, Techniques.ZoomOut, 400);
                    handler.postDelayed(() -> {
                        uiHelper.setStatusAndNavBarColor(RewardMiniDialog.this,
                                Color.parseColor("#AA000000"), 0, true, 200);
                        uiHelper.fadeBackgroundColor(overlayLayout,
                                Color.parseColor("#AA000000"), 0, 200);

                        handler.postDelayed(() -> {
                            Intent intent = new Intent(this, ActivityHandler.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            finish();
                        }, 400);
                    }, 250);
                    break;
            }
        });

        secondaryButtonText.setOnClickListener(view -> {
            // In AMOLED mode this button carries the premium-mode label and, through
            // handleRequest, opens SubscriptionActivity after the exit animation. For every other
            // request it opens MenuSubscriptionActivity at once and finishes this activity 250 ms
            // later.
            if ("mAmoledMode".equals(requestType)) {
                dismissAndNavigate(requestType);
            } else {
                navigator.startActivityWithExtra(MenuSubscriptionActivity.class,
                        "", "", R.anim.pull_in_right, R.anim.push_out_left);
                handler.postDelayed(() -> {
                    finish();
                    overridePendingTransition(0, 0);
                    Runtime.getRuntime().gc();
                }, 250);
            }
        });
    }

    public final void consumeReward(int type) {
        // A positive value is the number of free uses left; when spending one would make it 0, -1
        // is stored instead, which populateViews shows as 0. Example: with 1 left, -1 is stored
        // and the dialog closes; the next request reads -1, which is not above 0, so it takes the
        // else branch.
        int remaining = preferences.getIntValue("MiniRewardsLeft");
        if (remaining > 0) {
            int updatedValue = remaining - 1;
            if (updatedValue == 0) {
                updatedValue = -1;
            }
            preferences.putIntValue("MiniRewardsLeft", updatedValue);
            // Closes through the default path of handleDismiss, because none of this method's
            // callers use the two request types that cannot be dismissed.
            handleDismiss();
        } else {
            switch (type) {
                // Undoes the flags the primary button set just before the call, so the feature
                // stays locked.
                case 0: // Save, share, repost and similar media requests
                    isRewardUnlocked = false;
                    MiniPhotoViewer.isActive = false;
                    MiniVideoPlayer.isActive = false;

                    break;
                case 1: // Premium color mode
                    CustomizationSettings.flag = false;
                    break;
            }

            // Show animation and message
            animationHelper.showAndPlayTechnique(rewardCard, Techniques.Shake, 500);
            uiHelper.showToast(getString(R.string.RewardedNoMoreFree));
        }
    }

    public final void dismissAndNavigate(String navigationType) {
        // Same exit timing as handleDismiss, but handleRequest runs once the fades finish and the
        // activity finishes 300 ms after that, about 750 ms after the tap.
        if (isAnimating) {
            isAnimating = false;
            animationHelper.playTechnique(rewardCard, Techniques.ZoomOut, 400);
            handler.postDelayed(() -> {
                uiHelper.setStatusAndNavBarColor(RewardMiniDialog.this,
                        Color.parseColor("#AA000000"), 0, true, 200);
                uiHelper.fadeBackgroundColor(overlayLayout,
                        Color.parseColor("#AA000000"), 0, 200);

                handler.postDelayed(() -> {
                    handleRequest(navigationType);
                    handler.postDelayed(() -> {
                        finish();
                        overridePendingTransition(0, 0);
                    }, 300);
                }, 200);
            }, 250);
        }
    }

    public final void applyTheme() {
        // Set overlay background
        overlayLayout.setBackgroundColor(
                Color.parseColor("#AA000000")
        );

        // Set status and navigation bar colors
        uiHelper.setStatusAndNavBarColor(
                this,
                0,
                Color.parseColor("#AA000000"),
                false,
                0
        );

        // Configure toolbar
        toolbar.setTitle("");
        // The title is emptied before the toolbar becomes the action bar; populateViews sets the
        // request's title later. The up arrow is tinted with the shared text color.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(uiHelper.getTintedVector(R.drawable.ic_011f, SimpleUiActivity.textColor));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitleTextColor(
                Color.parseColor(SimpleUiActivity.textColor)
        );
        toolbar.setBackground(uiHelper.getDrawableWithFilter(R.drawable.ic_01b0,
                Color.parseColor(SimpleUiActivity.mainColor)));

        // Set card and button backgrounds

        // set text color and background from them

        if (preferences.getString2("AmoledKey").equals("true")) {
            // secondaryColor becomes the message text color in populateViews, so this method must
            // run before it.
            primaryColor = "#000000";
            secondaryColor = "#ffffff";
        } else {
            primaryColor = "#ffffff";
            secondaryColor = "#616161";
        }

        rewardCard.setBackground(uiHelper.getDrawableWithFilter(R.drawable.ic_01a1,
                Color.parseColor(primaryColor)));
        buttonBar.setBackground(uiHelper.getDrawableWithFilter(R.drawable.ic_00d3,
                Color.parseColor(SimpleUiActivity.mainColor)));

        // Remove click listener from reward card
        rewardCard.setOnClickListener(null);

        // AMOLED Mode specific colors
        if (preferences.getString2("AmoledKey").equals("true")) {
            // In AMOLED mode both buttons use the accent-tinted selector with white text.
            primaryButtonText.setBackground(uiHelper.createTintedSelector(SimpleUiActivity.accentColor));
            secondaryButtonText.setBackground(uiHelper.createTintedSelector(SimpleUiActivity.accentColor));
            primaryButtonText.setTextColor(Color.WHITE);
            secondaryButtonText.setTextColor(Color.WHITE);
        } else {
            // Regular mode theming
            if (uiHelper.isDarkColor(Color.parseColor(SimpleUiActivity.accentColor))) {
                // The secondary text contrasts with its accent background: white on dark accents,
                // black on light ones.
                secondaryButtonText.setTextColor(Color.WHITE);
            } else {
                secondaryButtonText.setTextColor(Color.BLACK);
            }

            primaryButtonText.setTextColor(Color.parseColor(SimpleUiActivity.textColor));

            primaryButtonText.setBackground(uiHelper.createTintedSelector(SimpleUiActivity.mainColor));
            secondaryButtonText.setBackground(uiHelper.createTintedSelector(SimpleUiActivity.accentColor));
        }
    }

    public final void populateViews() {
        // Initialize variables
        String mMessageString = "";
        String mActionBarTitle = "";
        String primaryButtonString = "";

        final int lottieStrokeAnimationDuration = 250;
        // getDimension returns pixels as a float; the cast drops the fraction.
        final int Size = (int) getResources().getDimension(R.dimen.reward_lottie_size);

        //Setup Icon
        iconView.setImageResource(R.drawable.ic_0122);
        iconView.setColorFilter(Color.parseColor(SimpleUiActivity.accentColor));

        // Setup title
        titleText.setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
        titleText.setText(getString(R.string.app_name) + " " + getString(R.string.MiniVersionNumber) + "\n" + getString(R.string.credits_down_footer));

        // Setup message container
        messageContainer.setVisibility(View.VISIBLE);
        // The message view is built in code and added to the container on each run; a recreate
        // inflates a fresh layout, so copies do not accumulate.
        TextView mMessageText = new TextView(this);
        mMessageText.setTextColor(Color.parseColor(secondaryColor));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mMessageText.setGravity(Gravity.CENTER);
        mMessageText.setLayoutParams(textParams);
        messageContainer.addView(mMessageText);
        mMessageText.setLineSpacing(1, 1.4f);

        // Handle different request types

        int mRewardsLeft = preferences.getIntValue("MiniRewardsLeft") == -1
                ? 0 : preferences.getIntValue("MiniRewardsLeft");
        primaryButtonString = mRewardsLeft + " - " + getString(R.string.RewardedFreeDialog);
        secondaryButtonText.setText(getString(R.string.RewardedVideoDialog));

        primaryButtonText.setVisibility(View.VISIBLE);
        secondaryButtonText.setVisibility(View.VISIBLE);

        // Maps the request to a case number; an unknown or empty request maps to -1 and leaves the
        // title, message and primary label empty.
        int mode = switch (requestType) {
            case "mSaveButtonRequest" -> 0;
            case "mRewardOffline" -> 1;
            case "mShareButtonRequest" -> 2;
            case "mRepostButtonRequest" -> 3;
            case "mMysteriousEyeButtonRequest" -> 4;
            case "mPremiumColorMode" -> 5;
            case "mPremiumMode" -> 6;
            case "mIntermediateMessage" -> 7;
            case "mMagicPlay" -> 8;
            case "mAmoledMode" -> 9;
            case "KitKatMode" -> 10;
            default -> -1;
        };

        switch (mode) {
            // Case 0 has no break, so save requests run case 1's body and get the same title,
            // message and image.
            case 0: {
            }
            case 1: {
                mActionBarTitle = getString(R.string.RewardedTitleDialog);
                mMessageString = getString(R.string.RewardedDescritpionDialog);
                animationView.setImageResource(R.drawable.ic_00fa);
                break;
            }
            case 2: {
                mActionBarTitle = getString(R.string.RewardedTitleDialog);
                mMessageString = getString(R.string.RewardedDescritpionDialog);
                animationView.setImageResource(R.drawable.ic_01a8);
                break;
            }
            case 3: {
                mActionBarTitle = getString(R.string.RewardedTitleDialog);
                mMessageString = getString(R.string.RewardedDescritpionDialog);
                animationView.setImageResource(R.drawable.ic_01b3);
                break;
            }
            case 4: {
                mActionBarTitle = getString(R.string.RewardedTitleDialog);
                mMessageString = getString(R.string.RewardedDescritpionDialog);
                uiHelper.loadLottieAnimation(
                        animationView,
                        true,
                        "",
                        R.raw.eye_anim,
                        R.drawable.ic_010a,
                        true,
                        SimpleUiActivity.textColor,
                        true,
                        false,
                        Techniques.FadeIn,
                        true, Size,
                        lottieStrokeAnimationDuration);
                break;
            }
            case 5: {
                mActionBarTitle = getString(R.string.PremiumFeature);
                mMessageString = getString(R.string.PremiumColorChoice);
                uiHelper.loadLottieAnimation(
                        animationView,
                        true,
                        "",
                        R.raw.reward_anim_a,
                        R.drawable.ic_0112,
                        false,
                        SimpleUiActivity.textColor,
                        true,
                        true,
                        Techniques.FadeIn,
                        true, Size,
                        lottieStrokeAnimationDuration);
                break;
            }
            case 6: {
                // Only the premium request stretches the card to full width.
                setupButtonLayout();
                mActionBarTitle = getString(R.string.PremiumFeature);
                mMessageString = getString(R.string.PremiumModeNeed);
                uiHelper.loadLottieAnimation(
                        animationView,
                        true,
                        "",
                        R.raw.reward_anim_b,
                        R.drawable.ic_0105,
                        true,
                        SimpleUiActivity.textColor,
                        true,
                        true,
                        Techniques.FadeIn,
                        true, Size,
                        lottieStrokeAnimationDuration);
                animationView.setSpeed(2);
                // Premium, intermediate and KitKat requests hide the secondary button and replace
                // the free-use count with a plain label.
                secondaryButtonText.setVisibility(View.GONE);
                primaryButtonString = getString(R.string.PremiumMode);
                break;
            }
            case 7: {
                mActionBarTitle = getString(R.string.IntermediateTitle);
                mMessageString = getString(R.string.IntermediateDescription);
                uiHelper.loadLottieAnimation(
                        animationView,
                        true,
                        "",
                        R.raw.reward_anim_c,
                        R.drawable.ic_0164,
                        true,
                        SimpleUiActivity.textColor,
                        true,
                        true,
                        Techniques.FadeIn,
                        true,
                        Size,
                        lottieStrokeAnimationDuration);
                secondaryButtonText.setVisibility(View.GONE);
                primaryButtonString = getString(R.string.IntermediateButton);
                break;
            }
            case 8: {
                mActionBarTitle = getString(R.string.PremiumFeature);
                mMessageString = getString(R.string.PremiumMagicPlay);
                animationView.setImageResource(R.drawable.ic_00ce);
                break;
            }
            case 9: {
                mActionBarTitle = getString(R.string.PremiumFeature);
                mMessageString = getString(R.string.PremiumAmoledTrailerEnd);
                uiHelper.loadLottieAnimation(
                        animationView,
                        true,
                        "",
                        R.raw.reward_anim_b,
                        R.drawable.ic_0105,
                        true,
                        SimpleUiActivity.textColor,
                        true,
                        true,
                        Techniques.FadeIn,
                        true, Size,
                        lottieStrokeAnimationDuration);
                animationView.setSpeed(2);
                primaryButtonString = getString(R.string.PremiumAmoledButtonDeactivate);
                // AMOLED swaps the labels: the primary button deactivates AMOLED and the secondary
                // one leads to premium mode, matching the two click handlers.
                secondaryButtonText.setText(getString(R.string.PremiumMode));
                break;
            }
            case 10: {
                mActionBarTitle = getString(R.string.KitKatNotSupportUploadTitle);
                mMessageString = getString(R.string.KitKatNotSupportUploadMessage);
                animationView.setImageResource(R.drawable.ic_0106);
                animationView.setColorFilter(Color.parseColor(SimpleUiActivity.textColor));
                primaryButtonString = getString(R.string.update_yes);
                secondaryButtonText.setVisibility(View.GONE);
                break;
            }
            default: {
            }
        }

        // Update UI with processed data
        toolbar.setTitle(mActionBarTitle);
        // The empty strings from the default case are applied as well.
        mMessageText.setText(mMessageString);
        primaryButtonText.setText(primaryButtonString);
    }

    public final void readRequestType() {
        final Intent intent = getIntent();
        // A missing intent or missing extras leave requestType empty.
        if (intent == null) {
            return;
        }
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // Extras are checked in a fixed order and the first one present wins, so an intent
        // carrying several request keys takes the earliest in this chain; only the key's presence
        // matters, not its value.
        if (intent.hasExtra("mSaveButtonRequest")) {
            requestType = "mSaveButtonRequest";
        } else if (intent.hasExtra("mShareButtonRequest")) {
            requestType = "mShareButtonRequest";
        } else if (intent.hasExtra("mRepostButtonRequest")) {
            requestType = "mRepostButtonRequest";
        } else if (intent.hasExtra("mMysteriousEyeButtonRequest")) {
            requestType = "mMysteriousEyeButtonRequest";
        } else if (intent.hasExtra("mRewardOffline")) {
            requestType = "mRewardOffline";
        } else if (intent.hasExtra("mPremiumColorMode")) {
            requestType = "mPremiumColorMode";
        } else if (intent.hasExtra("mPremiumMode")) {
            requestType = "mPremiumMode";
        } else if (intent.hasExtra("mIntermediateMessage")) {
            requestType = "mIntermediateMessage";
        } else if (intent.hasExtra("mMagicPlay")) {
            requestType = "mMagicPlay";
        } else if (intent.hasExtra("mAmoledMode")) {
            requestType = "mAmoledMode";
        } else if (intent.hasExtra("KitKatMode")) {
            requestType = "KitKatMode";
        }
    }

    /**
     * Makes the reward card fill its parent's width, wrap its content's height and sit centered.
     */
    public final void setupButtonLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParams.gravity = Gravity.CENTER;

        rewardCard.setLayoutParams(layoutParams);
    }
}
