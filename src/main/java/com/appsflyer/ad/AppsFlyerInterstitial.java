/*
 * Full-screen interstitial placement; each ad shown stamps the wall-clock time in milliseconds,
 * which getLastShowInterstitialTime returns and which stays 0 until the first show.
 */
package com.appsflyer.ad;

import android.graphics.Color;

import java.util.Date;

public class AppsFlyerInterstitial extends AdUnit {
    private static final AppsFlyerInterstitial instance = new AppsFlyerInterstitial();

    public static AppsFlyerInterstitial getInstance() {
        return instance;
    }

    private long lastShowInterstitialTime = 0;

    public AppsFlyerInterstitial setAdListener(AdListener listener) {
        adListener = listener;
        return this;
    }

    /**
     * adId is not consulted; only a finished load counts.
     */
    public boolean hasInterstitialAd(String adId) {
        return isLoaded();
    }

    public void showInterstitialAd(String adId) {
        showFullScreen(Color.rgb(0x15, 0x65, 0xC0), adId, false);
    }

    @Override
    public void onShown(String network) {
        // Stamped before listeners hear of the show, so they read the new time.
        updateShowAdTime();
        super.onShown(network);
    }

    public long getLastShowInterstitialTime() {
        return lastShowInterstitialTime;
    }

    public void updateShowAdTime() {
        lastShowInterstitialTime = new Date().getTime();
    }
}
