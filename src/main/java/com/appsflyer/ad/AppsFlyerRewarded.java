/*
 * Full-screen rewarded placement; showRewardedVideo passes rewarded=true to the network, unlike
 * the interstitial and banner.
 */
package com.appsflyer.ad;

import android.graphics.Color;

public class AppsFlyerRewarded extends AdUnit {
    private static final AppsFlyerRewarded instance = new AppsFlyerRewarded();

    public static AppsFlyerRewarded getInstance() {
        return instance;
    }

    public AppsFlyerRewarded setAdListener(AdListener listener) {
        adListener = listener;
        return this;
    }

    /**
     * adId is not consulted; only a finished load counts.
     */
    public boolean hasRewardedVideo(String adId) {
        return isLoaded();
    }

    public void showRewardedVideo(String adId) {
        showFullScreen(Color.rgb(0x2E, 0x7D, 0x32), adId, true);
    }
}
