package com.appsflyer.plugin;

import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.BillingItemDetails;
import com.appsflyer.BillingSubscriptionItem;
import com.appsflyer.GameSdk;

import java.util.List;

/**
 * Carries the SDK's ad and billing callbacks to the game; each engine's bridge delivers them through w_f.
 * getInstance is the bridge AppsFlyerPluginCore.init installed.
 */
public abstract class PluginBridge {
    static PluginBridge instance;

    public static PluginBridge getInstance() {
        return instance;
    }

    protected abstract void w_f(String eventName, String eventData);

    public void onRewardedVideoAdPlayStart(String platform) {
        w_f("onRewardedVideoAdPlayStart", platform);
    }

    public void onRewardedVideoAdPlayClicked(String platform) {
        w_f("onRewardedVideoAdPlayClicked", platform);
    }

    public void onReward(String platform) {
        w_f("onReward", platform);
    }

    public void onRewardedVideoAdClosed(String platform) {
        w_f("onRewardedVideoAdClosed", platform);
    }

    public void onInterstitialAdShow(String platform) {
        w_f("onInterstitialAdShow", platform);
    }

    public void onInterstitialAdClicked(String platform) {
        w_f("onInterstitialAdClicked", platform);
    }

    public void onInterstitialAdClose(String platform) {
        w_f("onInterstitialAdClose", platform);
    }

    public void onBannerShow(String platform) {
        w_f("onBannerShow", platform);
    }

    public void onBannerClicked(String platform) {
        w_f("onBannerClicked", platform);
    }

    public void onBannerClose(String platform) {
        w_f("onBannerClose", platform);
    }

    public void onBillingIapItemDetails(List<BillingItemDetails> oneTimeProducts) {
        w_f("onBillingIapItemDetails", GameSdk.getGson().toJson(oneTimeProducts));
    }

    public void onBillingIapUnconsumedItemUpdated(List<BillingIapUnconsumedItem> oneTimeProducts) {
        w_f("onBillingIapUnconsumedItemUpdated", GameSdk.getGson().toJson(oneTimeProducts));
    }

    public void onBillingSubscribeItemDetails(List<BillingItemDetails> subscriptions) {
        w_f("onBillingSubscribeItemDetails", GameSdk.getGson().toJson(subscriptions));
    }

    public void onBillingSubscribeUpdated(List<BillingSubscriptionItem> subscriptions) {
        w_f("onBillingSubscribeUpdated", GameSdk.getGson().toJson(subscriptions));
    }
}
