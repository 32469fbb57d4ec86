/*
 * Callbacks from BillingSdk: purchase-flow result codes, the end of detail queries, and purchases
 * held.
 */
package com.appsflyer.billing;

public interface BillingListener {
    void onBillingPurchasesResult(int responseCode);

    void onBillingQueryItemDetailsFinished();

    void onBillingIapPurchased(String productId, String purchaseData);

    void onBillingSubscribePurchased(String json);
}
