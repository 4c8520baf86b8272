package core.billing.iab.client.processor;

import android.app.Activity;
import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;

/** Test-only billing that answers paid: purchases succeed, subscriptions are owned. */
public class PaidBillingManager extends BillingManager {
    public int purchases;

    public PaidBillingManager(BillingCallback callback) {
        super(null, callback);
    }

    /** The callbacks a processor was created with. */
    public static BillingCallback callbackOf(BillingManager processor) {
        return processor.callback;
    }

    @Override
    public boolean purchase(Activity activity, String productId) {
        purchases++;
        callback.onProductPurchased(productId, getSubscriptionTransactionDetails(productId));
        return true;
    }

    @Override
    public boolean subscribe(Activity activity, String productId) {
        return purchase(activity, productId);
    }

    @Override
    public TransactionDetails getSubscriptionTransactionDetails(String subscriptionId) {
        PurchaseData data = new PurchaseData();
        data.autoRenewing = true;
        return new TransactionDetails(new PurchaseInfo(data));
    }
}
