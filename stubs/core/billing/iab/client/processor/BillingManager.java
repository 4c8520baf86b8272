// Stand-in for the anjlab in-app billing BillingProcessor (no billing service): initialises, owns nothing, every purchase fails.
package core.billing.iab.client.processor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.Collections;
import java.util.List;

public class BillingManager {
    /** The error a purchase reports when there is no billing service to take it. */
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /** Events of the billing processor, delivered on the main thread. */
    public interface BillingCallback {
        void onPurchasesRestored();

        void onBillingInitialized();

        void onProductPurchased(String productId, TransactionDetails details);

        void onBillingError(int errorCode, Throwable error);
    }

    protected final BillingCallback callback;
    private boolean initialized;

    protected BillingManager(Context context, BillingCallback callback) {
        this.callback = callback;
    }

    /** The licence key is not used: there is no store to verify purchases against. */
    public static BillingManager create(Context context, String licenseKey, BillingCallback callback) {
        return new BillingManager(context, callback);
    }

    public void initialize() {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (callback != null) {
                callback.onBillingInitialized();
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean purchase(Activity activity, String productId) {
        return fail(productId);
    }

    public boolean subscribe(Activity activity, String productId) {
        return fail(productId);
    }

    private boolean fail(String productId) {
        if (callback != null) {
            callback.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    new IllegalStateException("Billing unavailable: cannot buy " + productId));
        }
        return false;
    }

    public boolean consumePurchase(String productId) {
        return false;
    }

    public List<String> listOwnedProducts() {
        return Collections.emptyList();
    }

    public List<String> listOwnedSubscriptions() {
        return Collections.emptyList();
    }

    /** Nothing is owned, so there is nothing to load. */
    public boolean loadOwnedPurchases() {
        return true;
    }

    public boolean isSubscriptionUpdateSupported() {
        return true;
    }

    public TransactionDetails getSubscriptionTransactionDetails(String subscriptionId) {
        return null;
    }

    /** No store listing: null, as for a product the store does not know. */
    public SkuDetails getSubscriptionDetails(String subscriptionId) {
        return null;
    }

    public SkuDetails getProductDetails(String productId) {
        return null;
    }

    /** No purchase flow is ever started, so no result is this processor's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        initialized = false;
    }
}
