// Stand-in for Google Play Billing's BillingClient: unpaid unless a test registered a paid purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    private static final List<String> paidSkus = new ArrayList<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static int purchaseCount = 0;

    private final PurchasesUpdatedListener listener;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Makes the next billing flow for this SKU end paid (a test's own call); otherwise flows end unpaid. */
    public static void addPaidPurchase(String sku) {
        paidSkus.add(sku);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Unlike Play Billing, which connects to the Play service asynchronously, this stub becomes
     * ready at once and calls the listener on the calling thread with OK.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            list.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken);
    }

    /**
     * No purchase screen opens here; the listener hears the outcome before this returns, and a
     * flow ends paid only for a SKU queued by addPaidPurchase, with each queued entry used once.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        if (paidSkus.remove(sku)) {
            purchaseCount++;
            Purchase purchase = new Purchase(sku, "LOCAL.ORDER." + purchaseCount, "local-purchase-token-" + purchaseCount, params.obfuscatedAccountId);
            owned.add(purchase);
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), list);
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "unpaid"), null);
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
