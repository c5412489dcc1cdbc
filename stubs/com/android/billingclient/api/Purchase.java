// Stand-in for Google Play Billing's Purchase.
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final ArrayList<String> skus = new ArrayList<>();
    private final String orderId;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String sku, String orderId, String purchaseToken, String obfuscatedAccountId) {
        skus.add(sku);
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId);
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    /**
     * This stub always returns PURCHASED, whereas Play Billing reads the state from the purchase
     * data, which can also be pending.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}
