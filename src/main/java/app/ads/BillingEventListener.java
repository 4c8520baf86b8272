/*
 * Reacts to billing-library callbacks by reconciling the premium flag with the month and year
 * subscriptions that the shared PremiumBillingManager reports. The flag is a "true"/"false" string
 * kept in PreferenceStore under the EmailContact resource string. Every piece of state it touches
 * comes from that manager: processor, preferences, handler, subscription ids and dialogs. After
 * initialization the check runs one second later on the manager's handler. A change that grants or
 * revokes premium is announced through showDialog with the relaunch option set.
 */
package app.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.DaldaNex.V.X.your_Instagram.R;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import core.billing.iab.client.processor.BillingManager;

import java.util.Objects;

// Billing callbacks that keep the stored premium flag in sync with the owned subscriptions
public class BillingEventListener implements BillingManager.BillingCallback {

    /**
     * The processor on this manager can still be null when a callback arrives, which is why each
     * callback checks it first.
     */
    public final PremiumBillingManager manager;

    public BillingEventListener(PremiumBillingManager manager) {
        this.manager = manager;
    }

    /**
     * Only walks the owned product and subscription lists to build labelled strings; neither the
     * premium flag nor any dialog changes here.
     */
    @Override
    public void onPurchasesRestored() {
        String imGs = "Owned Managed Product: ";
        if (manager.billingProcessor != null) {
            for (String purchase : manager.billingProcessor.listOwnedProducts()) {
                String line = imGs + purchase;
            }
            String imS = "Owned Subscription: ";
            for (String purchase : manager.billingProcessor.listOwnedSubscriptions()) {
                String line = imS + purchase;
            }
        }
    }

    @Override
    public void onBillingInitialized() {
        // Nothing happens until the manager has a processor; the flag read here reflects the
        // stored state from before owned purchases are reloaded.
        if (manager.billingProcessor != null) {
            String isPremium = manager.prefs.getString2(manager.context.getString(R.string.EmailContact));
            String status = "isPremium - " + isPremium;
            manager.billingProcessor.loadOwnedPurchases();
            try {
                manager.billingProcessor.isInitialized();
            } catch (NullPointerException ignore) {
            }
            try {
                // Reconciliation runs only when subscription updates are reported as supported. A
                // NullPointerException from this query or the post is recorded to Crashlytics
                // instead of propagating.
                if (manager.billingProcessor.isSubscriptionUpdateSupported()) {
                    // The one-second delay runs the check on the handler's thread after
                    // loadOwnedPurchases. The month subscription is tested first, so when both
                    // month and year details exist the year branch is never reached.
                    manager.handler.postDelayed(() -> {
                        // A known subscription decides the premium flag; without one, premium is revoked
                        if (manager.billingProcessor.getSubscriptionTransactionDetails(manager.monthSubscriptionId) != null) {
                            try {
                                TransactionDetails detail = manager.billingProcessor.getSubscriptionTransactionDetails(manager.monthSubscriptionId);
                                // A non-renewing month subscription revokes premium only while
                                // FirstSetupClass is "false", and the cancel dialog appears only
                                // if the flag was "true". Example: flag "true" and FirstSetupClass
                                // "false" give the PaymentDoneCancel dialog, and the flag becomes
                                // "false". With any other FirstSetupClass value nothing changes.
                                if (!Objects.requireNonNull(detail).purchaseInfo.purchaseData.autoRenewing) {
                                    if (manager.prefs.getString2("FirstSetupClass").equals("false")) {
                                        if (manager.prefs.getString2(manager.context.getString(R.string.EmailContact)).equals("true")) {
                                            manager.showDialog(manager.context.getString(R.string.PaymentDoneCancel), true);
                                        }
                                        manager.prefs.putString(manager.context.getString(R.string.EmailContact), "false");
                                    }
                                } else {
                                    // With an auto-renewing month subscription, the grant and the
                                    // restart dialog happen only on the change from "false", so
                                    // later launches stay silent.
                                    if (manager.prefs.getString2(manager.context.getString(R.string.EmailContact)).equals("false")) {
                                        manager.prefs.putString(manager.context.getString(R.string.EmailContact), "true");
                                        manager.showDialog(manager.context.getString(R.string.PaymentDoneRestart), true);
                                    }
                                }
                            } catch (NullPointerException e) {
                                // If the second lookup returns null, requireNonNull throws; the
                                // exception is recorded and the flag is left as it was.
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        } else if (manager.billingProcessor.getSubscriptionTransactionDetails(manager.yearSubscriptionId) != null) {
                            try {
                                TransactionDetails detail = manager.billingProcessor.getSubscriptionTransactionDetails(manager.yearSubscriptionId);
                                if (!Objects.requireNonNull(detail).purchaseInfo.purchaseData.autoRenewing) {
                                    if (manager.prefs.getString2("FirstSetupClass").equals("false")) {
                                        if (manager.prefs.getString2(manager.context.getString(R.string.EmailContact)).equals("true")) {
                                            manager.showDialog(manager.context.getString(R.string.PaymentDoneCancel), true);
                                        }
                                        manager.prefs.putString(manager.context.getString(R.string.EmailContact), "false");
                                    }
                                } else {
                                    // Unlike the month branch, an auto-renewing year subscription
                                    // sets the flag to "true" with no dialog, even when it was
                                    // "false".
                                    manager.prefs.putString(manager.context.getString(R.string.EmailContact), "true");
                                }
                            } catch (NullPointerException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        } else if (manager.prefs.getString2(manager.context.getString(R.string.EmailContact)).equals("true")) {
                            if (manager.prefs.getString2("FirstSetupClass").equals("false")) {
                                manager.showDialog(manager.context.getString(R.string.PaymentDoneExpired), true);
                                manager.prefs.putString(manager.context.getString(R.string.EmailContact), "false");
                            }
                        }
                    }, 1000);
                }
            } catch (NullPointerException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        String message = "onProductPurchased: " + productId + "\n" + details;
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        String message;
        if (error != null)
            message = "onBillingError: " + errorCode + " Throwable: ";
        else
            message = "onBillingError: " + errorCode + " Throwable: is Null Alone";

        // Only error code 7 is acted on. If a month or year subscription is known while the flag
        // is "false", premium is granted and the restart dialog shown, just as on the month
        // auto-renew path.
        if (errorCode == 7) {
            if (hasOwnedSubscription() && manager.prefs.getString2(manager.context.getString(R.string.EmailContact)).equals("false")) {
                manager.prefs.putString(manager.context.getString(R.string.EmailContact), "true");
                manager.showDialog(manager.context.getString(R.string.PaymentDoneRestart), true);
            }
        }
    }

    /**
     * Returns false when the processor is not yet created, or when a lookup throws
     * NullPointerException (recorded first). Otherwise it returns true if either subscription id
     * has transaction details.
     */
    private boolean hasOwnedSubscription() {
        if (manager.billingProcessor == null) {
            return false;
        }
        try {
            return manager.billingProcessor.getSubscriptionTransactionDetails(manager.monthSubscriptionId) != null
                    || manager.billingProcessor.getSubscriptionTransactionDetails(manager.yearSubscriptionId) != null;
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
}
