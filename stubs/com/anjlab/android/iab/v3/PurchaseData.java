// Stand-in for the anjlab in-app billing PurchaseData: the store's record of one purchase.
package com.anjlab.android.iab.v3;

public class PurchaseData {
    public boolean autoRenewing;
}
