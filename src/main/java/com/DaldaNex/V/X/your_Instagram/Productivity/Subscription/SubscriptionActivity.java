/*
 * Shows the premium subscription screen, styles it for either the AMOLED or light theme, and
 * starts monthly or yearly subscription purchases through a billing manager. onCreate creates the
 * helpers, binds views, applies the theme and wires the buttons, then posts initBilling one second
 * later. Until the billing callback sets billingReady, taps on the buttons only show a wait toast.
 * A completed purchase, or billing error 7 while the paid flag reads "false", stores "true" in
 * preferences under the R.string.EmailContact key. The app is then restarted through a dialog that
 * clears the task.
 */
package com.DaldaNex.V.X.your_Instagram.Productivity.Subscription;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.ActivityHandler;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Languages.Base.BaseActivityLanguage;
import com.airbnb.lottie.LottieAnimationView;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.daimajia.androidanimations.library.Techniques;
import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.enums.Display;

import app.helpers.Base64XorDecoder;
import app.helpers.AppHelper;
import app.helpers.ActivityLauncher;
import app.helpers.PreferenceStore;
import core.billing.iab.client.processor.BillingManager;

public class SubscriptionActivity extends BaseActivityLanguage {
    /**
     * Static, so it stays true for later instances of this screen once billing has been
     * initialized; both button listeners read it before calling subscribe.
     */
    public static boolean billingReady = false;
    /**
     * Built in onBillingInitialized as the store price text plus a localized period suffix, then
     * shown on the month button.
     */
    public String monthPriceText = "";
    public String yearPriceText = "";
    /**
     * Holds the one dialog this screen may show; showMessageDialog dismisses any visible one
     * before replacing it, and onDestroy dismisses and clears it.
     */
    public AlertDialog dialog;
    public AlertDialog.Builder dialogBuilder;
    public AppHelper uiHelper;
    public PreferenceStore preferences;
    public Handler handler;
    public BillingManager billingProcessor;
    public LinearLayout contentLayout;
    public ScrollView scrollView;
    public LinearLayout bottomLayout;
    public LottieAnimationView animationView;
    public TextView headerText;
    public TextView subtitleText;
    public ImageView featureIcon1, featureIcon2, featureIcon3, featureIcon4;
    public TextView itemText1, itemText2, itemText3, itemText4, itemText5, itemText6, itemText7, itemText8;
    public Button monthButton;
    public Button yearButton;

    /**
     * Shows a non-cancelable message whose only exit is OK, which leaves this screen and
     * relaunches ActivityHandler as a new root task. Callers use it after a purchase so the app
     * starts over and reads the new paid flag.
     */
    public final void showMessageDialog(String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Build dialog based on theme
        if (preferences.getString2("AmoledKey").equals("true")) {
            dialogBuilder = new AlertDialog.Builder(this, R.style.myDialog2);
            dialogBuilder.setIcon(uiHelper.getTintedVector(R.drawable.ic_warning, SimpleUiActivity.accentColor));
        } else {
            if (uiHelper.isDarkColor(Color.parseColor(SimpleUiActivity.mainColor))) {
                dialogBuilder = new AlertDialog.Builder(this, R.style.myDialog4);
            } else {
                dialogBuilder = new AlertDialog.Builder(this, R.style.myDialog3);
            }
            dialogBuilder.setIcon(uiHelper.getTintedVector(R.drawable.ic_warning, SimpleUiActivity.mainColor));
        }
        // Set dialog content
        dialogBuilder.setTitle(getString(R.string.MiniWizard))
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                    dialog.dismiss();
                    // The 500 ms delay lets the dismiss finish before the restart; CLEAR_TASK with
                    // NEW_TASK drops every activity in the task, so back cannot return here.
                    handler.postDelayed(() -> {
                        Intent in = new Intent(SubscriptionActivity.this, ActivityHandler.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(in);
                        overridePendingTransition(R.anim.previous_enter, R.anim.left_exit);
                        finish();
                    }, 500);
                });

        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Tapping outside or pressing back cannot close the dialog, so the restart runs only from
        // the OK button.
        dialog.setCancelable(false);

        // Skipped while the activity is finishing, because showing a window for a closing activity
        // would fail.
        if (!isFinishing()) {
            dialog.show();
            // AlertDialog creates its buttons only when shown, so the positive button color is set
            // after show(); it uses the same color choice as the icon.
            if (preferences.getString2("AmoledKey").equals("true")) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
            } else {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
            }
        }
    }

    /**
     * Plays the backward transition so leaving by back or the home arrow animates the same way.
     */
    public final void exitActivity() {
        finish();
        overridePendingTransition(R.anim.left_enter, R.anim.next_exit);
    }

    /**
     * Colors every bound view for the current theme and starts the premium badge animation, so
     * bindViews must run first. AMOLED uses mainColor as the background with accent highlights and
     * white text. The light theme uses a fixed light grey background with mainColor highlights and
     * black text.
     */
    public final void applyTheme() {
        boolean isAmoledEnabled = preferences.getString2("AmoledKey").equals("true");
        // Set icon for each feature
        featureIcon1.setImageResource(R.drawable.ic_check);
        featureIcon2.setImageResource(R.drawable.ic_check);
        featureIcon3.setImageResource(R.drawable.ic_check);
        featureIcon4.setImageResource(R.drawable.ic_check);
        String textColor;

        if (isAmoledEnabled) {

            uiHelper.setStatusAndNavBarColor(this, 0, Color.parseColor(SimpleUiActivity.mainColor), false, 0);
            contentLayout.setBackgroundColor(Color.parseColor(SimpleUiActivity.mainColor));
            subtitleText.setTextColor(Color.WHITE);
            headerText.setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
            // subscription status
            animationView.setColorFilter(Color.parseColor(SimpleUiActivity.accentColor));
            featureIcon1.setColorFilter(Color.parseColor(SimpleUiActivity.accentColor));
            featureIcon2.setColorFilter(Color.parseColor(SimpleUiActivity.accentColor));
            featureIcon3.setColorFilter(Color.parseColor(SimpleUiActivity.accentColor));
            featureIcon4.setColorFilter(Color.parseColor(SimpleUiActivity.accentColor));
            itemText1.setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
            itemText2.setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
            itemText3.setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
            itemText4.setTextColor(Color.parseColor(SimpleUiActivity.accentColor));
            // billing buttons
            monthButton.setBackground(uiHelper.createTintedSelector(SimpleUiActivity.accentColor));
            yearButton.setBackground(uiHelper.createTintedSelector(SimpleUiActivity.accentColor));
            monthButton.setTextColor(Color.WHITE);
            yearButton.setTextColor(Color.WHITE);
            subtitleText.setTextColor(Color.WHITE);
            itemText8.setTextColor(Color.WHITE);
            itemText7.setTextColor(Color.WHITE);
            itemText6.setTextColor(Color.WHITE);
            itemText5.setTextColor(Color.WHITE);
            // Passed to loadLottieAnimation below as its color argument; the light branch passes
            // mainColor instead.
            textColor = "##ffffff";
        } else {
            // The light theme gives the status bar, navigation bar and content area the same fixed
            // grey, independent of mainColor.
            uiHelper.setStatusAndNavBarColor(this, 0, Color.parseColor("#eeeeee"), false, 0);
            contentLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
            headerText.setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
            // subscription status
            animationView.setColorFilter(Color.parseColor(SimpleUiActivity.mainColor));
            featureIcon1.setColorFilter(Color.parseColor(SimpleUiActivity.mainColor));
            featureIcon2.setColorFilter(Color.parseColor(SimpleUiActivity.mainColor));
            featureIcon3.setColorFilter(Color.parseColor(SimpleUiActivity.mainColor));
            featureIcon4.setColorFilter(Color.parseColor(SimpleUiActivity.mainColor));
            itemText1.setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
            itemText2.setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
            itemText3.setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
            itemText4.setTextColor(Color.parseColor(SimpleUiActivity.mainColor));
            // billing buttons
            monthButton.setBackground(uiHelper.createTintedSelector(SimpleUiActivity.mainColor));
            yearButton.setBackground(uiHelper.createTintedSelector(SimpleUiActivity.mainColor));
            // Button labels follow the app-wide textColor here, while the AMOLED branch forces
            // white.
            monthButton.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
            yearButton.setTextColor(Color.parseColor(SimpleUiActivity.textColor));
            subtitleText.setTextColor(Color.BLACK);
            itemText8.setTextColor(Color.BLACK);
            itemText7.setTextColor(Color.BLACK);
            itemText6.setTextColor(Color.BLACK);
            itemText5.setTextColor(Color.BLACK);
            textColor = SimpleUiActivity.mainColor;
        }
        // Loads the premium badge animation with a ZoomIn effect, sized from chat_icon_size, with
        // 500 as the final argument; setSpeed(3f) then plays it at three times normal speed.
        uiHelper.loadLottieAnimation(animationView, true, "",
                R.raw.anim_premium_badge, R.drawable.ic_premium_color, false, textColor, true, false, Techniques.ZoomIn, true, (int) getResources().getDimension(R.dimen.chat_icon_size), 500);
        animationView.setSpeed(3f);
        // Premium users see the PremiumActive header and no purchase buttons, because the whole
        // bottom layout is hidden.
        if (SimpleUiActivity.isPremium) {
            bottomLayout.setVisibility(View.GONE);
            headerText.setText(getString(R.string.PremiumActive));
        }
    }

    /**
     * Adds rewards to the stored MiniRewardsLeft count. A stored -1 is treated as zero, so with
     * rewards 100 the value -1 becomes -1 + 100 + 1 = 100, while a stored 5 becomes 105.
     */
    public final void updateRewards(int rewards) {
        int temporaryRewards = preferences.getIntValue("MiniRewardsLeft");
        if (preferences.getIntValue("MiniRewardsLeft") == -1) {
            temporaryRewards = temporaryRewards + rewards + 1;
        } else {
            temporaryRewards = temporaryRewards + rewards;
        }
        preferences.putIntValue("MiniRewardsLeft", temporaryRewards);
        String message = "mTemporaryRewards - " + temporaryRewards;
    }

    /**
     * Looks up every view that applyTheme and setupClickListeners use; it must run after
     * setContentView, or the lookups return null.
     */
    public final void bindViews() {
        contentLayout = findViewById(R.id.content_layout);
        scrollView = findViewById(R.id.scrollView);
        bottomLayout = findViewById(R.id.bottom_layout);
        animationView = findViewById(R.id.animation_view);
        headerText = findViewById(R.id.header_text);
        subtitleText = findViewById(R.id.subtitle_text);
        // Feature access icons
        featureIcon1 = findViewById(R.id.feature_icon_1);
        featureIcon2 = findViewById(R.id.feature_icon_2);
        featureIcon3 = findViewById(R.id.feature_icon_3);
        featureIcon4 = findViewById(R.id.feature_icon_4);
        // Feature access list
        itemText1 = findViewById(R.id.feature_item_authentication);
        itemText2 = findViewById(R.id.feature_item_scanner);
        itemText3 = findViewById(R.id.feature_item_image_finder);
        itemText4 = findViewById(R.id.feature_item_network);
        itemText5 = findViewById(R.id.feature_item_profile_images);
        itemText6 = findViewById(R.id.feature_item_insights_pack);
        itemText7 = findViewById(R.id.feature_item_digital_ids);
        itemText8 = findViewById(R.id.feature_item_wallpapers);
        // Subscription buttons
        monthButton = findViewById(R.id.month_button);
        yearButton = findViewById(R.id.year_button);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the first chance at each result from its purchase flow; only
        // results it reports as not handled reach the superclass.
        if (billingProcessor != null && !billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        exitActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialize the activity
        setContentView(R.layout.activity_modern);
        initHelpers(); // Initialize helpers
        bindViews(); // Bind views to variables
        applyTheme(); // Apply theme
        setupClickListeners(); // Setup click listeners
        // Post a delayed task to initialize billing processor
        handler.postDelayed(this::initBilling, 1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    // Override onDestroy method
    @Override
    public void onDestroy() {
        // Destroy the billing processor if it exists
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
        // Dismiss the dialog if it exists
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle menu item selection
        if (item.getItemId() == android.R.id.home) {
            exitActivity();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Init Helpers
    public final void initHelpers() {
        // The no-argument Handler binds to the calling thread's looper; onCreate runs on the main
        // thread, so the delayed dialog and billing tasks run there too.
        uiHelper = new AppHelper(this);
        preferences = new PreferenceStore(this);
        handler = new Handler();
        ActivityLauncher activityLauncher = new ActivityLauncher(this);
    }

    /**
     * Each button follows the same three-way rule. If piracy was detected, a PiracyChecker dialog
     * with the unauthorized-apps check is shown instead of billing. If billing is not ready yet, a
     * wait toast appears. Otherwise a subscription is started for that button's product id.
     */
    public final void setupClickListeners() {
        // Set up click listeners for month and year buttons
        monthButton.setOnClickListener(v -> {
            if (!SimpleUiActivity.pirateDetected) {
                if (billingReady) {
                    if (billingProcessor != null) {
                        // This product id must match the one used to fetch the price in
                        // onBillingInitialized and the case in onProductPurchased.
                        billingProcessor.subscribe(SubscriptionActivity.this, "month_subscription_id");
                    }
                } else {
                    uiHelper.showToast(getString(R.string.please_wait));
                }
            } else {
                // PiracyChecker shows its result as a dialog colored with the piracy_primary
                // colors.
                new PiracyChecker(this)
                        .display(Display.DIALOG)
                        .withActivityColors(R.color.piracy_primary, R.color.piracy_primary_dark, false)
                        .enableUnauthorizedAppsCheck()
                        .start();
            }
        });
        yearButton.setOnClickListener(v -> {
            if (!SimpleUiActivity.pirateDetected) {
                if (billingReady) {
                    if (billingProcessor != null) {
                        // Yearly purchases go through the same path as monthly ones, using the
                        // yearly product id.
                        billingProcessor.subscribe(SubscriptionActivity.this, "year_subscription_id");
                    }
                } else {
                    uiHelper.showToast(getString(R.string.please_wait));
                }
            } else {
                new PiracyChecker(this)
                        .display(Display.DIALOG)
                        .withActivityColors(R.color.piracy_primary, R.color.piracy_primary_dark, false)
                        .enableUnauthorizedAppsCheck()
                        .start();
            }
        });
    }

    /**
     * Runs one second after onCreate, and only for users who are not premium. For premium users
     * billingProcessor stays null, so the null checks in the listeners, onActivityResult and
     * onDestroy skip billing entirely. The license key string is decoded with the
     * R.string.EmailContact text before it reaches the billing manager, and the callbacks below
     * drive the prices, purchases and error handling.
     */
    public final void initBilling() {
        // Check if the app is not already paid for
        if (!SimpleUiActivity.isPremium) {
            // Initialize the billing processor with a callback
            billingProcessor = BillingManager.create(this, Base64XorDecoder.decodeXorBase64("KiYlJi8DLyknFQgQBRspIFQWWS5vMiorJi4jJyc4ViYoOyojLhcLJCwwLC1eWiMhFhkEMikPIy9d    AShUNCUGCxgiJQhpJispFA4hTzUlOS8mISwkICALBF4oBDp+EBwXPTwIA1ILQSZcJAEsAigvI0II    CwIFBx8BFzpYNysFWgg0JxYRHBUKVitTBwdpFSwaDgs9DSkCChMKREhXKxh1UEYbECNCIkQJJB4U    LlEGI1AvKDIGCzgMMSBYB1tIEV88JDsrBzUYJQ0mBQs7BwUZMjQYLgIFECsgNjc7UhwaLREPKhtU    KDkWVi8WGCFBE1oFJBYdNlU8F1QVOywWFwYEM1w5EAtrMQYEMy4fMRE9WFZcRwkTNSYsPiE1KAht    UwUMHSUUKU0YVl8jJicCXAArLVkRL1pXGV5CVQMjEQcEDyJVBFI5GREuXwY4LCN9EwReIAEFUDAR    Vy8UFwQOWBc1X0YIWgFbVDcoPkQ1MA08Fy0mIho1GR1wD1hWBQhdVBYKKhglICc4LyU=",
                            getString(R.string.EmailContact)), new BillingManager.BillingCallback() {

                        @Override
                        public void onPurchasesRestored() {
                            // Goes through the owned product and subscription lists and builds a
                            // message string for each entry.
                            if (billingProcessor != null) {
                                for (String sku : billingProcessor.listOwnedProducts()) {
                                    String message = "Owned Managed Product: " + sku;
                                }
                                for (String sku : billingProcessor.listOwnedSubscriptions()) {
                                    String message = "Owned Subscription: " + sku;
                                }
                            }
                        }

                        // Called when billing is ready to be used
                        @Override
                        public void onBillingInitialized() {
                            if (billingProcessor != null) {
                                // Owned purchases are loaded first, so later checks see the
                                // current ownership state.
                                billingProcessor.loadOwnedPurchases();
                                try {
                                    // Executed when billing is ready
                                    if (!isFinishing()) {
                                        // billingReady is set before isInitialized is checked, so
                                        // the buttons start accepting taps even when prices cannot
                                        // be loaded.
                                        billingReady = true;
                                        if (billingProcessor.isInitialized()) {
                                            {
                                                try {
                                                    // getSubscriptionDetails can return null for an
                                                    // unknown product id; dereferencing priceText then
                                                    // throws, and the inner catch puts the Error text on
                                                    // both buttons.
                                                    monthPriceText = billingProcessor.getSubscriptionDetails("month_subscription_id").priceText + " " + getString(R.string.mMonthlyPaymentString);
                                                    yearPriceText = billingProcessor.getSubscriptionDetails("year_subscription_id").priceText + " " + getString(R.string.mYearlyPaymentString);
                                                    // Update UI with the fetched subscription prices
                                                    monthButton.setText(monthPriceText);
                                                    yearButton.setText(yearPriceText);
                                                } catch (NullPointerException e) {
                                                    monthButton.setText(getString(R.string.Error));
                                                    yearButton.setText(getString(R.string.Error));
                                                }
                                            }
                                        }

                                    }
                                } catch (NullPointerException e) {
                                    // The outer catch covers null dereferences in the rest of this
                                    // callback and records them only in a local message string.
                                    String message = "NullPointerException - " + e;
                                }
                            }
                        }

                        // Called when a product is purchased
                        @Override
                        public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                            if (billingProcessor != null) {
                                String message = "onProductPurchased: " + productId + "\n" + details;
                                // Both product ids, and any other id, lead to the same result
                                // below, so every purchase is treated the same way.
                                switch (productId) {
                                    case "month_subscription_id":
                                        break;
                                    case "year_subscription_id":
                                        break;
                                    default:
                                        break;
                                }
                                // Update preferences to mark app as paid
                                preferences.putString(getString(R.string.EmailContact), "true");
                                // Each purchase adds 100 to the rewards counter, with the -1 rule
                                // described in updateRewards.
                                updateRewards(100);
                                // Show success message to the user
                                showMessageDialog(getString(R.string.PaymentDoneSayThanks) + "\n\n" + getString(R.string.PaymentDoneRestart));
                            }
                        }

                        // Called when a billing error occurs
                        @Override
                        public void onBillingError(int errorCode, @Nullable Throwable throwable) {
                            // Both branches only build a message string; the error code alone
                            // decides what happens next.
                            if (throwable != null) {
                                String message = "onBillingError: " + errorCode + " Throwable: ";
                            } else {
                                String message = "onBillingError: " + errorCode + " Throwable: is Null Alone";
                            }
                            // If billing error occurs and user has not purchased the app, mark the app as paid
                            if (errorCode == 7 && preferences.getString2(getString(R.string.EmailContact)).equals("false")) {
                                preferences.putString(getString(R.string.EmailContact), "true");
                                showMessageDialog(getString(R.string.PaymentDoneRestart));
                            }
                        }
                    });
            // initialize is called only after create has received the callback, so
            // onBillingInitialized and onBillingError reach the handlers above.
            billingProcessor.initialize();
        }
    }

}
