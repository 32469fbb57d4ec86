/*
 * Gives one entry point over three ad singletons: rewarded, interstitial and banner. Call init
 * first. It starts mediation with the activity, sets a listener on each ad type that forwards
 * show, click, close and reward callbacks to PluginBridge, and then initializes each type. The has
 * and show calls pass straight through, except showInterstitialAd. That method shows an ad only if
 * a random draw against the InviteManager rate succeeds and enough seconds, set by the
 * ConfigManager scale, have passed since the last interstitial time. Closing a rewarded video also
 * resets that time, so the interval counts from rewarded ads too.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.MediationSdk;
import com.appsflyer.plugin.PluginBridge;

import java.util.Date;

import app.helper.AppHelper;
import app.identity.ConfigManager;
import app.identity.InviteManager;
import strings.StringDecoder;

public class AdManager {
    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Created eagerly. The private constructor makes this the only instance.
     */
    private static final AdManager instance = new AdManager();

    private AdManager() {}

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Mediation is started before any ad type gets its listener and init call.
     */
    public void init(Activity activity, ViewGroup bannerAdContainer) {
        MediationSdk.initSdk(activity);

        setupRewardedAds(activity);
        setupInterstitialAds(activity);
        setupBannerAds(activity, bannerAdContainer);
    }

    /**
     * Rewarded calls are not gated by probability or interval.
     */
    public boolean hasRewardedVideo(String adId) {
        return AppsFlyerRewarded.getInstance().hasRewardedVideo(adId);
    }

    public void showRewardedVideo(String adId) {
        AppsFlyerRewarded.getInstance().showRewardedVideo(adId);
    }

    public boolean hasInterstitialAd(String adId) {
        return AppsFlyerInterstitial.getInstance().hasInterstitialAd(adId);
    }

    public void showInterstitialAd(String adId) {
        // First gate: if the draw against the rate misses, a verbose log is written and no ad is
        // shown.
        if (!AppHelper.isHitProbability(InviteManager.getInstance().getRate())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Milliseconds since the last stored interstitial time, measured against the current
        // Date.getTime.
        long sinceLastShowMs = new Date().getTime() - AppsFlyerInterstitial.getInstance().getLastShowInterstitialTime();
        // The scale is read as seconds and multiplied by 1000 below. For example, 30 seconds with
        // 20000 ms elapsed gives 20000 < 30000, so the ad is skipped; at 31000 ms it is shown.
        float intervalSeconds = ConfigManager.getInstance().getScale();
        if (sinceLastShowMs < intervalSeconds * 1000) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Reached only when both the probability gate and the interval gate pass.
        AppsFlyerInterstitial.getInstance().showInterstitialAd(adId);
    }

    public void showBannerAd(int position) {
        AppsFlyerBanner.getInstance().showBannerAd(position);
    }

    public void hideBannerAd() {
        AppsFlyerBanner.getInstance().hideBannerAd();
    }

    private void setupRewardedAds(Activity activity) {
        AppsFlyerRewarded.getInstance().setAdListener(new AdListener() {
            @Override
            public void onAdShow(String platform) {
                PluginBridge.getInstance().onRewardedVideoAdPlayStart(platform);
            }

            @Override
            public void onAdClicked(String platform) {
                PluginBridge.getInstance().onRewardedVideoAdPlayClicked(platform);
            }
            
            @Override
            public void onAdRewarded(String platform) {
                PluginBridge.getInstance().onReward(platform);
            }

            // A rewarded close also updates the interstitial show time, so the next interstitial
            // must wait the full interval after a rewarded video ends.
            @Override
            public void onAdClosed(String platform) {
                PluginBridge.getInstance().onRewardedVideoAdClosed(platform);
                AppsFlyerInterstitial.getInstance().updateShowAdTime();
            }

            // Load success and failure are ignored for rewarded ads.
            @Override
            public void onAdLoaded(String adId) {}
            
            @Override
            public void onAdLoadFailed(String adId) {}
        }).init(activity);
    }

    /**
     * The interstitial listener forwards show, click and close; reward and load callbacks do
     * nothing.
     */
    private void setupInterstitialAds(Activity activity) {
        AppsFlyerInterstitial.getInstance().setAdListener(new AdListener() {
            @Override
            public void onAdShow(String platform) {
                PluginBridge.getInstance().onInterstitialAdShow(platform);
            }

            @Override
            public void onAdClicked(String platform) {
                PluginBridge.getInstance().onInterstitialAdClicked(platform);
            }

            @Override
            public void onAdClosed(String platform) {
                PluginBridge.getInstance().onInterstitialAdClose(platform);
            }
            
            @Override
            public void onAdLoadFailed(String adId) {}

            @Override
            public void onAdLoaded(String adId) {}
            
            @Override
            public void onAdRewarded(String adId) {}
            
        }).init(activity);
    }

    /**
     * The banner listener forwards show, click and close. The container is handed to the banner
     * init, and the position given to showBannerAd is passed on unchanged.
     */
    private void setupBannerAds(Activity activity, ViewGroup bannerAdContainer) {
        AppsFlyerBanner.getInstance().setAdListener(new AdListener() {
            @Override
            public void onAdShow(String platform) {
                PluginBridge.getInstance().onBannerShow(platform);
            }

            @Override
            public void onAdClicked(String platform) {
                PluginBridge.getInstance().onBannerClicked(platform);
            }

            @Override
            public void onAdClosed(String platform) {
                PluginBridge.getInstance().onBannerClose(platform);
            }
            
            @Override
            public void onAdLoadFailed(String adId) {}

            @Override
            public void onAdLoaded(String adId) {}

            @Override
            public void onAdRewarded(String adId) {}
            
        }).init(activity, bannerAdContainer);
    }

}
