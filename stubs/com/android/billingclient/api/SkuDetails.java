// Stand-in for Google Play Billing's SkuDetails: every SKU asked for is offered at one local price.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return "USD0.00";
    }
}
