/*
 * Callbacks through which an ad unit reports shows, clicks, rewards, closes and load results.
 */
package com.appsflyer.ad;

public interface AdListener {
    void onAdShow(String platform);

    void onAdClicked(String platform);

    void onAdRewarded(String platform);

    void onAdClosed(String platform);

    void onAdLoaded(String adId);

    void onAdLoadFailed(String adId);
}
