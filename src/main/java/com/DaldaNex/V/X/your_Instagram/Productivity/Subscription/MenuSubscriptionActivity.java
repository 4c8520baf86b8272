/*
 * Shows a screen of ways to add to a coin balance stored in preferences under "MiniRewardsLeft": a
 * once-a-day free claim, a one-time rate prompt that opens the store, a rewarded ad, four
 * consumable coin packs bought through BillingManager, and a link to SubscriptionActivity.
 * onCreate builds the helpers, then binds and themes the views, wires the clicks and starts
 * billing. The helpers and views must exist before the later steps read them. Billing callbacks
 * set the static billingReady flag and fill the price labels. Purchases are consumed, credited
 * through addRewardsAmount and announced with showRewardDialog, which also refreshes the toolbar
 * counter bound in onPrepareOptionsMenu. A stored balance of -1 is treated as zero when it is
 * shown or added to.
 */
package com.DaldaNex.V.X.your_Instagram.Productivity.Subscription;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base.BaseActivityLanguage;
import com.airbnb.lottie.LottieAnimationView;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.daimajia.androidanimations.library.Techniques;
import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.enums.Display;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.rewards.RewardedAdCallbackImpl;
import app.rewards.RewardedAdLoader;
import app.reveal.RevealViewManager;
import app.helpers.Base64XorDecoder;
import app.helpers.AppHelper;
import app.helpers.ActivityLauncher;
import app.helpers.PreferenceStore;
import core.billing.iab.client.processor.BillingManager;

import static com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity.accentColor;
import static com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity.pirateDetected;
import static com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity.mainColor;
import static com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity.textColor;
import static com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity.secondaryColor;

public class MenuSubscriptionActivity extends BaseActivityLanguage{
    /**
     * Runs the delayed UI work: showing dialogs, loading ads, opening the store and launching the
     * subscription screen. It is created in initHelpers.
     */
    public Handler handler;
    public AppHelper uiHelper;
    public ActivityLauncher launcher;
    public PreferenceStore prefsHelper;
    public RevealViewManager animationHelper;

    /**
     * Created in initBilling and released in onDestroy. The callbacks and onActivityResult check
     * it for null before using it.
     */
    public BillingManager billingProcessor;

    /**
     * All of these are bound in bindViews except rewardsCounter, which lives in the menu item's
     * action view and is bound in setupToolbarCounter.
     */
    public TextView sectionTitle1, sectionTitle2, sectionTitle3, watchAdSubtitle, rateSubtitle,
            dailyFreeSubtitle, card30Subtitle, card60Subtitle, card150Subtitle, card300Subtitle, subscribeSubtitle,
            watchAdLabel, rateLabel, dailyFreeLabel, price30Label, price60Label, price150Label, price300Label,
            rewardsCounter, subscribeTitle;

    public Toolbar toolbar;
    public CardView rateCard, watchAdCard, dailyFreeCard, card30, card60, card150, card300, subscribeCard;

    public ScrollView scrollView;
    public LinearLayout contentLayout;
    public LinearLayout footerLayout;

    public RewardedAd rewardedAd;
    public FrameLayout actionLayout;

    public ImageView rewardsIcon;

    public MenuItem rewardsMenuItem;

    /**
     * One slot shared by the reward dialog and the loading dialog. Each new dialog dismisses
     * whichever one is still showing, so at most one of them is open through this field.
     */
    public AlertDialog dialog;
    public AlertDialog.Builder dialogBuilder;
    /**
     * resumeRewardPending is set when the rate prompt sends the user to the store. onResume
     * consumes it to grant 10 coins once.
     */
    public boolean rewardPending = false, resumeRewardPending = false;
    /**
     * These stay empty until onBillingInitialized reads each product's priceText.
     */
    public String price30 = "", price60 = "", price150 = "", price300 = "";

    /**
     * Static, so its value is shared by every instance and outlives this one. The coin-pack clicks
     * check it before starting a purchase.
     */
    public static boolean billingReady;

    /**
     * The order matters: applyTheme and setupClickListeners read prefsHelper, uiHelper and the
     * bound views, so initHelpers and bindViews must run first. Billing starts last, once the
     * labels it writes prices into exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_subscription);
        initHelpers();
        bindViews();
        applyTheme();
        setupClickListeners();
        initBilling();
    }

    /**
     * refreshRewardState runs first, so an already-claimed daily card is disabled and an
     * already-rated card is hidden before any listener can fire.
     */
    public final void setupClickListeners() {
        refreshRewardState();

        dailyFreeCard.setOnClickListener(clickedView -> {
            long lastClaimTime = prefsHelper.getLongValue("mDailyFreeSharedPref");
            long currentTime = System.currentTimeMillis();
            // A claim is allowed only when the last claim is more than 86,400,000 ms (24 hours)
            // old. For example, a claim at time T followed by a click at T+25h passes, while a
            // click at T+23h goes to the else branch.
            if (lastClaimTime < currentTime - 24 * 60 * 60 * 1000) {
                // Coins are added before the claim time is stored. updateDailyFreeButton then sees
                // the fresh timestamp and disables the card.
                addTemporaryRewards();
                prefsHelper.putLongValue("mDailyFreeSharedPref", System.currentTimeMillis());
                updateDailyFreeButton();

                String rewardMessage = getString(R.string.RewardedTextOnComplete) + "\n\n"
                        + getString(R.string.WonMiniCoin) + " "
                        + prefsHelper.getIntValue("MiniRewardsLeft") + " " + getString(R.string.MiniCoin);

                showRewardDialog(rewardMessage);
            } else {
                // Remaining wait = last claim + 86,400,000 − now. For example, a claim made 23
                // hours ago leaves 3,600,000 ms, which is one hour.
                long timeRemaining = prefsHelper.getLongValue("mDailyFreeSharedPref") - (System.currentTimeMillis() - 86400000);
                String retryTime = "mDailyFreeSharedPref: " + AppHelper.formatDuration(timeRemaining);

            }
        });

        // Passing true makes the click record the rating and open the store, while
        // refreshRewardState passes false only to hide an already-rated card.
        rateCard.setOnClickListener(view -> showRatePrompt(true));

        watchAdCard.setOnClickListener(view -> loadRewardedAd());

        // Each pack card follows the same order: the piracy dialog takes precedence, then a
        // purchase if billing is ready, otherwise a wait toast. The product IDs here must match
        // the cases in onProductPurchased or the purchase is never credited.
        card30.setOnClickListener(v -> {
            if (pirateDetected) {
                PiracyChecker checker = new PiracyChecker(this);
                checker.display(Display.DIALOG);
                checker.withActivityColors(R.color.piracy_primary, R.color.piracy_primary_dark, false);
                checker.enableUnauthorizedAppsCheck();
                checker.start();
            } else if (billingReady) {
                if (billingProcessor != null) {
                    billingProcessor.purchase(this, "minicoins_30_id");
                }
            } else {
                uiHelper.showToast(getString(R.string.please_wait));
            }
        });
        card60.setOnClickListener(v -> {
            if (pirateDetected) {
                PiracyChecker checker = new PiracyChecker(this);
                checker.display(Display.DIALOG);
                checker.withActivityColors(R.color.piracy_primary, R.color.piracy_primary_dark, false);
                checker.enableUnauthorizedAppsCheck();
                checker.start();
            } else if (billingReady) {
                if (billingProcessor != null) {
                    billingProcessor.purchase(this, "minicoins_60_id");
                }
            } else {
                uiHelper.showToast(getString(R.string.please_wait));
            }
        });
        card150.setOnClickListener(v -> {
            if (pirateDetected) {
                PiracyChecker checker = new PiracyChecker(this);
                checker.display(Display.DIALOG);
                checker.withActivityColors(R.color.piracy_primary, R.color.piracy_primary_dark, false);
                checker.enableUnauthorizedAppsCheck();
                checker.start();
            } else if (billingReady) {
                if (billingProcessor != null) {
                    billingProcessor.purchase(this, "minicoins_150_id");
                }
            } else {
                uiHelper.showToast(getString(R.string.please_wait));
            }
        });
        card300.setOnClickListener(v -> {
            if (pirateDetected) {
                PiracyChecker checker = new PiracyChecker(this);
                checker.display(Display.DIALOG);
                checker.withActivityColors(R.color.piracy_primary, R.color.piracy_primary_dark, false);
                checker.enableUnauthorizedAppsCheck();
                checker.start();
            } else if (billingReady) {
                if (billingProcessor != null) {
                    billingProcessor.purchase(this, "minicoins_300_id");
                }
            } else {
                uiHelper.showToast(getString(R.string.please_wait));
            }
        });

        // The subscription screen opens 250 ms after the tap, with a slide-in from the right.
        subscribeCard.setOnClickListener(v -> handler.postDelayed(
                () -> {
                    launcher.startActivityWithExtra(SubscriptionActivity.class, "", "", R.anim.pull_in_right, R.anim.push_out_left);
                }, 250
        ));
    }

    /**
     * Builds the callback object, creates the manager with the decoded string and the contact
     * string, then calls initialize. Prices and readiness arrive later through
     * onBillingInitialized.
     */
    public final void initBilling() {
        BillingManager.BillingCallback billingCallbacks = new BillingManager.BillingCallback() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                if (billingProcessor == null) {
                    return;
                }
                String logMessage = "onProductPurchased: " + productId
                        + "\n" + details;
                switch (productId) {
                    case "minicoins_30_id":
                        billingProcessor.consumePurchase(productId);
                        addRewardsAmount(30);
                        // The message reads the balance after the credit, so it shows the new
                        // total, not the amount bought.
                        showRewardDialog(getString(R.string.PaymentDoneSayThanks)
                                + "\n\n" + getString(R.string.WonMiniCoin) + " "
                                + prefsHelper.getIntValue("MiniRewardsLeft") + " "
                                + getString(R.string.MiniCoin)
                        );
                        break;
                    case "minicoins_60_id":
                        billingProcessor.consumePurchase(productId);
                        addRewardsAmount(60);
                        showRewardDialog(getString(R.string.PaymentDoneSayThanks)
                                + "\n\n" + getString(R.string.WonMiniCoin) + " "
                                + prefsHelper.getIntValue("MiniRewardsLeft") + " "
                                + getString(R.string.MiniCoin)
                        );
                        break;
                    case "minicoins_150_id":
                        billingProcessor.consumePurchase(productId);
                        addRewardsAmount(150);
                        showRewardDialog(getString(R.string.PaymentDoneSayThanks)
                                + "\n\n" + getString(R.string.WonMiniCoin) + " "
                                + prefsHelper.getIntValue("MiniRewardsLeft") + " "
                                + getString(R.string.MiniCoin)
                        );
                        break;
                    case "minicoins_300_id":
                        billingProcessor.consumePurchase(productId);
                        addRewardsAmount(300);
                        showRewardDialog(getString(R.string.PaymentDoneSayThanks)
                                + "\n\n" + getString(R.string.WonMiniCoin) + " "
                                + prefsHelper.getIntValue("MiniRewardsLeft") + " "
                                + getString(R.string.MiniCoin)
                        );
                        break;
                }
            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
                if (error != null) {
                    String errorLog = "onBillingError: " + errorCode + " Throwable: ";
                } else {
                    String errorLog = "onBillingError: " + errorCode + " Throwable: is Null Alone";
                }
            }

            @Override
            public void onPurchasesRestored() {
                if (billingProcessor == null) return;
                for (String productId : billingProcessor.listOwnedProducts()) {
                    String ownedLog = "Owned Managed Product: " + productId;
                }
                for (String subscriptionId : billingProcessor.listOwnedSubscriptions()) {
                    String ownedLog = "Owned Subscription: " + subscriptionId;
                }
            }

            @Override
            public void onBillingInitialized() {
                if (billingProcessor == null) return;
                try {
                    if (!isFinishing()) {
                        if (billingProcessor.isInitialized()) {
                            try {
                                // Because the flag is set before the lookups, purchases stay
                                // enabled even if a price lookup below fails.
                                billingReady = true;
                                price30 = billingProcessor.getProductDetails("minicoins_30_id").priceText;
                                price60 = billingProcessor.getProductDetails("minicoins_60_id").priceText;
                                price150 = billingProcessor.getProductDetails("minicoins_150_id").priceText;
                                price300 = billingProcessor.getProductDetails("minicoins_300_id").priceText;

                                // The labels are written only after all four lookups succeed. If
                                // any product's details are null, the catch shows Error on all
                                // four labels.
                                price30Label.setText(price30);
                                price60Label.setText(price60);
                                price150Label.setText(price150);
                                price300Label.setText(price300);
                            } catch (NullPointerException ex) {
                                price30Label.setText(getString(R.string.Error));
                                price60Label.setText(getString(R.string.Error));
                                price150Label.setText(getString(R.string.Error));
                                price300Label.setText(getString(R.string.Error));
                            }
                        } else {
                            // An uninitialized manager clears the flag, so pack taps show the wait
                            // toast.
                            billingReady = false;
                        }
                    }
                } catch (NullPointerException ex) {
                    String errorLog = "NullPointerException - " + ex;
                }
            }
        };

        // The manager receives the string returned by Base64XorDecoder together with the callbacks
        // above.
        billingProcessor = BillingManager.create(
                this,
                Base64XorDecoder.decodeXorBase64("KiYlJi8DLyknFQgQBRspIFQWWS5vMiorJi4jJyc4ViYoOyojLhcLJCwwLC1eWiMhFhkEMikPIy9d    AShUNCUGCxgiJQhpJispFA4hTzUlOS8mISwkICALBF4oBDp+EBwXPTwIA1ILQSZcJAEsAigvI0II    CwIFBx8BFzpYNysFWgg0JxYRHBUKVitTBwdpFSwaDgs9DSkCChMKREhXKxh1UEYbECNCIkQJJB4U    LlEGI1AvKDIGCzgMMSBYB1tIEV88JDsrBzUYJQ0mBQs7BwUZMjQYLgIFECsgNjc7UhwaLREPKhtU    KDkWVi8WGCFBE1oFJBYdNlU8F1QVOywWFwYEM1w5EAtrMQYEMy4fMRE9WFZcRwkTNSYsPiE1KAht    UwUMHSUUKU0YVl8jJicCXAArLVkRL1pXGV5CVQMjEQcEDyJVBFI5GREuXwY4LCN9EwReIAEFUDAR    Vy8UFwQOWBc1X0YIWgFbVDcoPkQ1MA08Fy0mIho1GR1wD1hWBQhdVBYKKhglICc4LyU=", getString(R.string.EmailContact)),
                billingCallbacks
        );
        // Must follow create. Its results come back only through the callbacks.
        billingProcessor.initialize();
    }

    /**
     * Creates the shared helpers that nearly every other method uses, so it has to run before
     * bindViews, applyTheme and setupClickListeners.
     */
    public final void initHelpers() {
        uiHelper = new AppHelper(this);
        prefsHelper = new PreferenceStore(this);
        handler = new Handler();
        launcher = new ActivityLauncher(this);
        animationHelper = new RevealViewManager(this);
    }

    /**
     * Dismisses any open dialog, refreshes the toolbar counter from the stored balance, and builds
     * a themed dialog that is shown 300 ms later. Unlike setupToolbarCounter, it writes the raw
     * stored value, so -1 would appear as is.
     */
    public final void showRewardDialog(String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        rewardsCounter.setText(String.valueOf(
                prefsHelper.getIntValue("MiniRewardsLeft")
        ));

        Drawable icon;
        // The style depends on the theme: AMOLED uses myDialog2 with an accent-tinted icon, a dark
        // main color uses myDialog4, and any other main color uses myDialog3. The last two use a
        // main-color icon.
        if (prefsHelper.getString2("AmoledKey").equals("true")) {
            dialogBuilder = new AlertDialog.Builder(this, R.style.myDialog2);
            icon = uiHelper.getTintedVector(R.drawable.ic_00cf, accentColor);
        } else if (uiHelper.isDarkColor(Color.parseColor(mainColor))) {
            dialogBuilder = new AlertDialog.Builder(this, R.style.myDialog4);
            icon = uiHelper.getTintedVector(R.drawable.ic_00cf, mainColor);
        } else {
            dialogBuilder = new AlertDialog.Builder(this, R.style.myDialog3);
            icon = uiHelper.getTintedVector(R.drawable.ic_00cf, mainColor);
        }
        dialogBuilder
                .setTitle(getString(R.string.MiniWizard))
                .setMessage(message)
                .setIcon(icon)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.ok), (dlg, which) -> dialog.dismiss());

        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // The finishing check avoids showing a dialog on a closing activity. The button color is
        // set after show because AlertDialog buttons are not available before the dialog is shown.
        handler.postDelayed(() -> {
            if (!isFinishing()) {
                dialog.show();
                if (prefsHelper.getString2("AmoledKey").equals("true")) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(accentColor));
                } else {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(mainColor));
                }
            }
        }, 300);
    }

    /**
     * Passing false only hides the rate card if it was already rated. It never opens the store.
     */
    public final void refreshRewardState() {
        updateDailyFreeButton();
        showRatePrompt(false);
    }

    @Override
    public void onBackPressed() {
        exitScreen();
    }

    /**
     * Shared by Back and the toolbar Up button. The slide animation is applied right after finish
     * so the screen leaves to the right.
     */
    public final void exitScreen() {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            exitScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present
        getMenuInflater().inflate(R.menu.rewards_menu, menu);
        return true;
    }

    /**
     * Every color comes from the static strings on SimpleUiActivity and goes through
     * Color.parseColor, which throws IllegalArgumentException on a malformed string. The toolbar
     * is installed as the action bar before the Up indicator is set on it.
     */
    public final void applyTheme() {
        uiHelper.setStatusAndNavBarColor(this, 0, Color.parseColor(secondaryColor), false, 0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(uiHelper.getTintedVector(R.drawable.ic_011f, textColor));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitleTextColor(Color.parseColor(textColor));
        toolbar.setBackgroundColor(Color.parseColor(mainColor));
        // AMOLED mode puts the content on the main color with white section titles. Otherwise it
        // uses a light grey background with black titles.
        if (prefsHelper.getString2("AmoledKey").equals("true")) {
            contentLayout.setBackgroundColor(Color.parseColor(mainColor));
            sectionTitle1.setTextColor(Color.WHITE);
            sectionTitle2.setTextColor(Color.WHITE);
            sectionTitle3.setTextColor(Color.WHITE);
        } else {
            contentLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
            sectionTitle1.setTextColor(Color.BLACK);
            sectionTitle2.setTextColor(Color.BLACK);
            sectionTitle3.setTextColor(Color.BLACK);
        }

        subscribeCard.setCardBackgroundColor(Color.parseColor(mainColor));
        subscribeTitle.setTextColor(Color.parseColor(textColor));
        subscribeSubtitle.setTextColor(Color.parseColor(accentColor));

        dailyFreeCard.setCardBackgroundColor(Color.parseColor(mainColor));
        card30.setCardBackgroundColor(Color.parseColor(mainColor));
        card60.setCardBackgroundColor(Color.parseColor(mainColor));
        card150.setCardBackgroundColor(Color.parseColor(mainColor));
        card300.setCardBackgroundColor(Color.parseColor(mainColor));
        watchAdCard.setCardBackgroundColor(Color.parseColor(mainColor));
        rateCard.setCardBackgroundColor(Color.parseColor(mainColor));

        dailyFreeSubtitle.setTextColor(Color.parseColor(textColor));
        card30Subtitle.setTextColor(Color.parseColor(textColor));
        card60Subtitle.setTextColor(Color.parseColor(textColor));
        card150Subtitle.setTextColor(Color.parseColor(textColor));
        card300Subtitle.setTextColor(Color.parseColor(textColor));
        watchAdSubtitle.setTextColor(Color.parseColor(textColor));
        rateSubtitle.setTextColor(Color.parseColor(textColor));

        // Each action label gets a selector tinted with the accent color. The subscribe subtitle
        // is tinted with the text color instead.
        dailyFreeLabel.setBackground(uiHelper.createTintedSelector(accentColor));
        price30Label.setBackground(uiHelper.createTintedSelector(accentColor));
        price60Label.setBackground(uiHelper.createTintedSelector(accentColor));
        price150Label.setBackground(uiHelper.createTintedSelector(accentColor));
        price300Label.setBackground(uiHelper.createTintedSelector(accentColor));
        watchAdLabel.setBackground(uiHelper.createTintedSelector(accentColor));
        rateLabel.setBackground(uiHelper.createTintedSelector(accentColor));

        subscribeSubtitle.setBackground(uiHelper.createTintedSelector(textColor));

        // The label text is white on a dark accent and black otherwise, to keep it readable on the
        // accent background.
        if (uiHelper.isDarkColor(Color.parseColor(accentColor))) {
            dailyFreeLabel.setTextColor(Color.WHITE);
            price30Label.setTextColor(Color.WHITE);
            price60Label.setTextColor(Color.WHITE);
            price150Label.setTextColor(Color.WHITE);
            price300Label.setTextColor(Color.WHITE);
            watchAdLabel.setTextColor(Color.WHITE);
            rateLabel.setTextColor(Color.WHITE);
        } else {
            dailyFreeLabel.setTextColor(Color.BLACK);
            price30Label.setTextColor(Color.BLACK);
            price60Label.setTextColor(Color.BLACK);
            price150Label.setTextColor(Color.BLACK);
            price300Label.setTextColor(Color.BLACK);
            watchAdLabel.setTextColor(Color.BLACK);
            rateLabel.setTextColor(Color.BLACK);
        }
    }

    /**
     * Once "RateDone" is stored, every call hides the card. With proceed, it marks the rating
     * done, plays a 500 ms take-off animation, flags the resume reward, and opens the store at 510
     * ms so the animation finishes first. Without proceed on an unrated card, it does nothing.
     */
    public final void showRatePrompt(boolean proceed) {
        if (prefsHelper.getString2("RateDone").equals("true")) {
            rateCard.setVisibility(View.GONE);
        } else if (proceed) {
            prefsHelper.putString("RateDone", "true");
            animationHelper.playTechniqueThenHide(rateCard, Techniques.TakingOff, 500, View.GONE);
            // Set before leaving, so the onResume that follows the return from the store grants
            // the rate reward.
            resumeRewardPending = true;
            handler.postDelayed(
                    () -> uiHelper.openPlayStore(getString(R.string.AppPackageName)), 510
            );
        }
    }

    /**
     * Creates a new RewardedAd on every tap. 250 ms later it starts the load with a
     * RewardedAdLoader, which wraps a RewardedAdCallbackImpl bound to this activity, and shows the
     * loading dialog.
     */
    public final void loadRewardedAd() {
        rewardedAd = new RewardedAd(this, "ca-app-pub-0000000000000000/0000000000");
        handler.postDelayed(() -> {
            RewardedAdCallbackImpl adCallback = new RewardedAdCallbackImpl(this);
            RewardedAdLoader adLoader = new RewardedAdLoader(this, adCallback);
            AdRequest adRequest = new AdRequest.Builder().build();
            rewardedAd.loadAd(adRequest, adLoader);
            showLoadingDialog();
        }, 250);
    }

    @Override
    public void onDestroy() {
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Builds the loading dialog: a Lottie loader sized from loading_lottie_animation_size and
     * tinted with the theme color, played at 1.3x speed, with a status text. The dialog replaces
     * any dialog still showing.
     */
    public final void showLoadingDialog() {
        // AMOLED mode uses the accent color, so the loader stands out against the dark background.
        // Otherwise it uses the main color.
        String themeColor = prefsHelper.getString2("AmoledKey").equals("true") ? accentColor : mainColor;
        View progressView = LayoutInflater.from(this).inflate(R.layout.dialog_rewards, null);

        FrameLayout frameLayout = progressView.findViewById(R.id.frameLayout);
        TextView loadingText = progressView.findViewById(R.id.AccountThemeTextView);
        LottieAnimationView animationView = progressView.findViewById(R.id.lottieAnimation);

        uiHelper.setLayoutParamsWithGravity(
                animationView, true,
                (int) getResources().getDimension(R.dimen.loading_lottie_animation_size),
                (int) getResources().getDimension(R.dimen.loading_lottie_animation_size),
                Gravity.CENTER
        );

        uiHelper.loadLottieAnimation(animationView, true, "", R.raw.loader_anim, R.drawable.ic_0123, true, themeColor, true, true, Techniques.FadeIn, true, (int) getResources().getDimension(R.dimen.loading_lottie_animation_size), 250);

        animationView.setSpeed(1.3f);

        // The same three-way theme choice as showRewardDialog, with the frame background and text
        // color set to match.
        if (prefsHelper.getString2("AmoledKey").equals("true")) {
            dialogBuilder = new AlertDialog.Builder(this, R.style.myDialog2);
            loadingText.setTextColor(Color.WHITE);
            frameLayout.setBackgroundColor(Color.parseColor(accentColor));
        } else if (uiHelper.isDarkColor(Color.parseColor(mainColor))) {
            dialogBuilder = new AlertDialog.Builder(this, R.style.myDialog4);
            loadingText.setTextColor(Color.WHITE);
            frameLayout.setBackgroundColor(Color.parseColor(mainColor));
        } else {
            dialogBuilder = new AlertDialog.Builder(this, R.style.myDialog3);
            loadingText.setTextColor(Color.BLACK);
            frameLayout.setBackgroundColor(Color.parseColor(mainColor));
        }

        loadingText.setText(getString(R.string.RewardedTextOnRequested));

        dialogBuilder.setView(progressView).create();
        // Dismissing first keeps a single dialog on screen, since the field is about to point at
        // the new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = dialogBuilder.create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Only acts while the 24-hour cooldown runs. It greys the label with #616161, disables the
     * card and shows the time left. For example, a claim made 5 hours ago shows 19 hours. With no
     * else branch, a card disabled here stays disabled until the activity is rebuilt.
     */
    public final void updateDailyFreeButton() {
        long claimCooldown = 24 * 60 * 60 * 1000;
        long lastClaimTime = prefsHelper.getLongValue("mDailyFreeSharedPref");
        long currentTime = System.currentTimeMillis();
        if (lastClaimTime > currentTime - claimCooldown) {
            dailyFreeCard.setClickable(false);
            dailyFreeCard.setEnabled(false);
            dailyFreeLabel.setBackground(uiHelper.createTintedSelector("#616161"));
            long remainingTime = prefsHelper.getLongValue("mDailyFreeSharedPref") - (System.currentTimeMillis() - 86400000);
            String formattedTime = uiHelper.formatHours(remainingTime);
            dailyFreeLabel.setText(getString(R.string.mDailyFreeButtonDone));
            dailyFreeSubtitle.setText(getString(R.string.mDailyFreeTextView) + " after " + formattedTime);
        }
    }

    /**
     * Adds 5 when the stored balance is -1 and 3 otherwise. For example, -1 becomes 4 and 10
     * becomes 13.
     */
    public final void addTemporaryRewards() {
        int currentRewards = prefsHelper.getIntValue("MiniRewardsLeft");
        int rewardsToAdd = prefsHelper.getIntValue("MiniRewardsLeft") == -1 ? 5 : 3;
        int updatedRewards = currentRewards + rewardsToAdd;
        prefsHelper.putIntValue("MiniRewardsLeft", updatedRewards);
        String debugMessage = "mTemporaryRewards - " + updatedRewards;
    }

    /**
     * A stored -1 gets one extra coin, so it counts as zero. For example, -1 plus 30 gives 30, and
     * 10 plus 30 gives 40.
     */
    public final void addRewardsAmount(int rewardsToAdd) {
        int currentRewards = prefsHelper.getIntValue("MiniRewardsLeft");
        int updatedRewards = prefsHelper.getIntValue("MiniRewardsLeft") == -1 ?
                currentRewards + rewardsToAdd + 1 : currentRewards + rewardsToAdd;
        prefsHelper.putIntValue("MiniRewardsLeft", updatedRewards);
        String debugMessage = "mTemporaryRewards - " + updatedRewards;
    }

    /**
     * Binds every view the theme and listeners use, so it must run before applyTheme and
     * setupClickListeners. It also sets the toolbar title.
     */
    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.Premium));

        // Scroll and Content
        scrollView = findViewById(R.id.scrollView);
        contentLayout = findViewById(R.id.content_layout);
        footerLayout = findViewById(R.id.footer_layout);
        sectionTitle1 = findViewById(R.id.section_title_1);
        sectionTitle2 = findViewById(R.id.section_title_2);
        sectionTitle3 = findViewById(R.id.section_title_3);

        // Cards
        dailyFreeCard = findViewById(R.id.daily_free_card);
        card30 = findViewById(R.id.card_30);
        card60 = findViewById(R.id.card_60);
        card150 = findViewById(R.id.card_150);
        card300 = findViewById(R.id.card_300);
        watchAdCard = findViewById(R.id.watch_ad_card);
        rateCard = findViewById(R.id.rate_card);

        // Card Texts
        dailyFreeSubtitle = findViewById(R.id.daily_free_subtitle);
        card30Subtitle = findViewById(R.id.card_30_subtitle);
        card60Subtitle = findViewById(R.id.card_60_subtitle);
        card150Subtitle = findViewById(R.id.card_150_subtitle);
        card300Subtitle = findViewById(R.id.card_300_subtitle);
        watchAdSubtitle = findViewById(R.id.watch_ad_subtitle);
        rateSubtitle = findViewById(R.id.rate_subtitle);

        // Clickable Labels
        dailyFreeLabel = findViewById(R.id.daily_free_button_label);
        price30Label = findViewById(R.id.price_30_label);
        price60Label = findViewById(R.id.price_60_label);
        price150Label = findViewById(R.id.price_150_label);
        price300Label = findViewById(R.id.price_300_label);
        watchAdLabel = findViewById(R.id.watch_ad_label);
        rateLabel = findViewById(R.id.rate_label);

        // Subscribe Card
        subscribeCard = findViewById(R.id.subscribe_card);
        subscribeTitle = findViewById(R.id.subscribe_title);
        subscribeSubtitle = findViewById(R.id.subscribe_subtitle);
    }

    /**
     * Reads the counter and icon from the rewards menu item's action view, so it needs
     * rewardsMenuItem from onPrepareOptionsMenu. A stored -1 is shown as "0".
     */
    public final void setupToolbarCounter() {
        actionLayout = (FrameLayout) rewardsMenuItem.getActionView();
        rewardsCounter = actionLayout.findViewById(R.id.main_textview_title);
        rewardsIcon = actionLayout.findViewById(R.id.main_imageview_icon);

        rewardsIcon.setColorFilter(Color.parseColor(textColor));
        rewardsIcon.setImageResource(R.drawable.ic_00df);
        rewardsCounter.setTextColor(Color.parseColor(textColor));

        if (prefsHelper.getIntValue("MiniRewardsLeft") == -1) {
            rewardsCounter.setText("0");
        } else {
            rewardsCounter.setText(
                    String.valueOf(prefsHelper.getIntValue("MiniRewardsLeft"))
            );
        }

        actionLayout.setOnClickListener(v -> {
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeRewardPending) {
            resumeRewardPending = false;
            addRewardsAmount(10);
            showRewardDialog(getString(R.string.RewardedTextOnComplete) + "\n\n"
                    + getString(R.string.WonMiniCoin) + " "
                    + prefsHelper.getIntValue("MiniRewardsLeft") + " " + getString(R.string.MiniCoin));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing manager gets the result first. Only results it does not handle reach super,
        // and with no manager neither path runs.
        if (billingProcessor != null && !billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared. It rebinds the counter and refreshes its value from
        // preferences.
        rewardsMenuItem = menu.findItem(R.id.rewards_menu_item);
        setupToolbarCounter();
        return super.onPrepareOptionsMenu(menu);
    }
}
