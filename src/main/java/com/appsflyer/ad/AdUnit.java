/*
 * Drives one ad placement on PlaceholderAds. init stores the activity and starts a load, onLoaded
 * marks the unit ready, show places the ad only while it is ready, and onClosed drops the view and
 * loads the next ad. Each network callback is passed on to adListener, which has to be set before
 * the first callback arrives.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import adnetwork.PlaceholderAds;

/**
 * One ad placement on the ad network: it loads an ad, shows it once and loads the next when it is closed,
 * reporting each step to its AdListener.
 */
abstract class AdUnit implements PlaceholderAds.Listener {
    AdListener adListener;
    Activity activity;
    View adView;
    private boolean loaded = false;

    boolean isLoaded() {
        return loaded;
    }

    public void init(Activity activity) {
        this.activity = activity;
        load();
    }

    void load() {
        PlaceholderAds.load(this);
    }

    /**
     * Without a finished load this does nothing, and the flag is cleared before showing, so a
     * second show before the next load is ignored.
     */
    void show(ViewGroup parent, ViewGroup.LayoutParams params, int color, String adId, boolean rewarded) {
        if (!loaded) {
            return;
        }
        loaded = false;
        adView = PlaceholderAds.show(parent, params, color, adId, rewarded, this);
    }

    void showFullScreen(int color, String adId, boolean rewarded) {
        // Places the ad over the activity's whole content view.
        show((ViewGroup) activity.findViewById(android.R.id.content), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), color, adId, rewarded);
    }

    @Override
    public void onLoaded(String network) {
        loaded = true;
        adListener.onAdLoaded(network);
    }

    @Override
    public void onLoadFailed(String network) {
        adListener.onAdLoadFailed(network);
    }

    @Override
    public void onShown(String network) {
        adListener.onAdShow(network);
    }

    @Override
    public void onClicked(String network) {
        adListener.onAdClicked(network);
    }

    @Override
    public void onRewarded(String network) {
        adListener.onAdRewarded(network);
    }

    @Override
    public void onClosed(String network) {
        adView = null;
        adListener.onAdClosed(network);
        load();
    }
}
