/*
 * Wraps Google Play Billing for the SDK. init builds the client, whose purchase updates go to the
 * BillingListener, and records whether setup succeeded; every other call needs init first.
 * queryProductDetails fetches one-time then subscription details in turn into a shared map read by
 * the price getters, and records which ids are subscriptions. Both queryPurchaseHistory and
 * purchase updates feed handlePurchases, which reports each purchase as one-time or subscription
 * by that record, so an id not yet recorded as a subscription is reported as one-time.
 */
package com.appsflyer.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's side of Google Play Billing: product details and prices, and the purchases the player holds,
 * handed to a BillingListener.
 */
public class BillingSdk {
    private static BillingClient billingClient;
    private static BillingListener billingListener;
    /**
     * True only after setup answered OK; a disconnect sets it back to false.
     */
    private static boolean billingInitSuccess = false;
    private static String accountId;
    /**
     * Details of each queried product by id; a later query replaces the entry for the same id.
     */
    private static final Map<String, SkuDetails> productDetails = new HashMap<>();
    /**
     * Only grows: ids are added by each queryProductDetails call and never removed.
     */
    private static final Set<String> subscriptionIds = new HashSet<>();

    public static void init(Activity activity, BillingListener listener) {
        billingListener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Every update reports its code first, also for cancels and errors, where the
                // purchase list may be null.
                billingListener.onBillingPurchasesResult(billingResult.getResponseCode());
                handlePurchases(purchases);
            }
        }).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billingInitSuccess = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingInitSuccess = false;
            }
        });
    }

    public static void onLoginSuccess(String uid) {
        accountId = uid;
    }

    /**
     * Runs INAPP, then SUBS, then onBillingQueryItemDetailsFinished, each step starting from the
     * previous answer; a null array skips its query. Example: inappIds {"a"} and subsIds null give
     * one store query, then the finish callback.
     */
    public static void queryProductDetails(String[] inappIds, final String[] subsIds) {
        if (subsIds != null) {
            // Recorded before any answer, so these ids count as subscriptions even if the store
            // returns no details for them.
            subscriptionIds.addAll(Arrays.asList(subsIds));
        }
        querySkuDetails(inappIds, BillingClient.SkuType.INAPP, new Runnable() {
            @Override
            public void run() {
                querySkuDetails(subsIds, BillingClient.SkuType.SUBS, new Runnable() {
                    @Override
                    public void run() {
                        billingListener.onBillingQueryItemDetailsFinished();
                    }
                });
            }
        });
    }

    private static void querySkuDetails(String[] ids, String skuType, final Runnable then) {
        if (ids == null) {
            // The continuation still runs, so the chain reaches its finish callback.
            then.run();
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(ids)).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A failed query stores nothing but still runs the next step.
                if (skuDetailsList != null) {
                    for (SkuDetails details : skuDetailsList) {
                        productDetails.put(details.getSku(), details);
                    }
                }
                then.run();
            }
        });
    }

    public static void queryPurchaseHistory() {
        PurchasesResponseListener listener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                handlePurchases(purchases);
            }
        };
        // Both answers share one listener, so handlePurchases runs once per type, in whichever
        // order the answers come.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, listener);
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, listener);
    }

    private static void handlePurchases(List<Purchase> purchases) {
        if (purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Only the first product id of a purchase decides its kind and is reported.
            String productId = purchase.getSkus().get(0);
            if (!isSubs(productId)) {
                // One-time purchases pass on their raw JSON; subscriptions below are wrapped with
                // order id, package name and signature.
                billingListener.onBillingIapPurchased(productId, purchase.getOriginalJson());
                continue;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("productId", productId);
                json.put("orderId", purchase.getOrderId());
                json.put("packageName", purchase.getPackageName());
                json.put("purchaseData", purchase.getOriginalJson());
                json.put("dataSignature", purchase.getSignature());
                billingListener.onBillingSubscribePurchased(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getProductPrice(String productId) {
        SkuDetails details = productDetails.get(productId);
        // Null until a details query has returned this product.
        return details == null ? null : details.getPrice();
    }

    public static String getProductOriginalPrice(String productId) {
        SkuDetails details = productDetails.get(productId);
        return details == null ? null : details.getOriginalPrice();
    }

    public static boolean isSubs(String productId) {
        return subscriptionIds.contains(productId);
    }

    public static boolean isBillingInitSuccess() {
        return billingInitSuccess;
    }
}
