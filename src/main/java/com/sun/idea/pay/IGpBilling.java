/*
 * Asynchronous billing contract: every call reports through its own callback interface, not a
 * return value. The purchase token delivered by PurchaseResultCallback or by a RestorePurchaseItem
 * is what consumePurchase takes later.
 */
package com.sun.idea.pay;

import android.app.Activity;

import java.util.List;

/**
 * Google Play billing as the pay dialogs use it: localized prices, a purchase, the restore of purchases the server
 * has not verified yet, and consuming a one-time purchase.
 */
public interface IGpBilling {
    void queryLocalizedPrices(List<GpProductItem> items, PriceQueryCallback callback);

    void launchPurchase(Activity activity, String productId, boolean isSubscription, PurchaseResultCallback callback);

    void restorePurchases(RestoreCallback callback);

    void consumePurchase(String purchaseToken);

    /**
     * Identifies one product to price: its id plus the product type string passed to the billing
     * query.
     */
    class GpProductItem {
        public final String productId, productType;

        public GpProductItem(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }
    }

    interface PriceResult {
        String getGpProductId();

        /**
         * The price in millionths of the currency unit, for example 4990000 for 4.99.
         */
        long getPriceAmountMicros();

        String getFormattedPrice();

        String getCurrencyCode();
    }

    interface PriceQueryCallback {
        void onResult(List<PriceResult> results);
    }

    interface PurchaseResultCallback {
        void onSuccess(String purchaseToken, String orderId, String productId);

        /** responseCode 1: the user cancelled. */
        void onFailed(int responseCode, String message);

        /**
         * The purchase was started but is not complete yet; a token and order id are still passed
         * so it can be followed up.
         */
        void onPending(String orderId, String purchaseToken);
    }

    interface RestorePurchaseItem {
        String getPurchaseToken();

        String getProductId();

        String getOrderId();

        boolean isSubscription();
    }

    interface RestoreCallback {
        void onFound(List<RestorePurchaseItem> items);

        void onNothingToRestore();
    }
}
