/*
 * Turns SDK callbacks into named messages for the game engine: each method sends its own name as
 * the event name through the subclass's sendToGame, with the platform string as data for ad events
 * or a Gson JSON array for billing lists. A single static instance, set by
 * AppsFlyerPluginCore.init, is what getInstance returns, and it is null before that.
 */
package com.appsflyer.plugin;

import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.BillingItemDetails;
import com.appsflyer.BillingSubscriptionItem;
import com.appsflyer.GameSdk;

import java.util.List;

/**
 * Carries the SDK's ad and billing callbacks to the game; each engine's bridge delivers them through sendToGame.
 * getInstance is the bridge AppsFlyerPluginCore.init installed.
 */
public abstract class PluginBridge {
    static PluginBridge instance;

    public static PluginBridge getInstance() {
        return instance;
    }

    /**
     * Subclasses deliver each event to their engine; the data is passed as given, so a null
     * platform arrives as null.
     */
    protected abstract void sendToGame(String eventName, String eventData);

    /**
     * Rewarded, interstitial and banner events carry the platform name unchanged.
     */
    public void onRewardedVideoAdPlayStart(String platform) {
        sendToGame("onRewardedVideoAdPlayStart", platform);
    }

    public void onRewardedVideoAdPlayClicked(String platform) {
        sendToGame("onRewardedVideoAdPlayClicked", platform);
    }

    public void onReward(String platform) {
        sendToGame("onReward", platform);
    }

    public void onRewardedVideoAdClosed(String platform) {
        sendToGame("onRewardedVideoAdClosed", platform);
    }

    public void onInterstitialAdShow(String platform) {
        sendToGame("onInterstitialAdShow", platform);
    }

    public void onInterstitialAdClicked(String platform) {
        sendToGame("onInterstitialAdClicked", platform);
    }

    public void onInterstitialAdClose(String platform) {
        sendToGame("onInterstitialAdClose", platform);
    }

    public void onBannerShow(String platform) {
        sendToGame("onBannerShow", platform);
    }

    public void onBannerClicked(String platform) {
        sendToGame("onBannerClicked", platform);
    }

    public void onBannerClose(String platform) {
        sendToGame("onBannerClose", platform);
    }

    public void onBillingIapItemDetails(List<BillingItemDetails> oneTimeProducts) {
        // Lists go through the SDK's shared Gson, so an empty list is sent as [] and a null list
        // as the text null.
        sendToGame("onBillingIapItemDetails", GameSdk.getGson().toJson(oneTimeProducts));
    }

    public void onBillingIapUnconsumedItemUpdated(List<BillingIapUnconsumedItem> oneTimeProducts) {
        sendToGame("onBillingIapUnconsumedItemUpdated", GameSdk.getGson().toJson(oneTimeProducts));
    }

    public void onBillingSubscribeItemDetails(List<BillingItemDetails> subscriptions) {
        sendToGame("onBillingSubscribeItemDetails", GameSdk.getGson().toJson(subscriptions));
    }

    public void onBillingSubscribeUpdated(List<BillingSubscriptionItem> subscriptions) {
        sendToGame("onBillingSubscribeUpdated", GameSdk.getGson().toJson(subscriptions));
    }
}
