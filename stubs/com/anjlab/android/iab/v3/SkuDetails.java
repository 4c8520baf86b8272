// Stand-in for the anjlab in-app billing SkuDetails: a product's store listing.
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public final String priceText;

    public SkuDetails(String priceText) {
        this.priceText = priceText;
    }
}
