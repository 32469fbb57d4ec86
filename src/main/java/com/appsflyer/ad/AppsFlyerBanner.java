/*
 * Banner placement: init remembers the container the banner goes in, showBannerAd lays a
 * full-width strip 50 dp high at the top or bottom of it, and hideBannerAd closes the banner view
 * that is on screen.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adnetwork.PlaceholderAds;
import app.helper.AppHelper;

public class AppsFlyerBanner extends AdUnit {
    public static final int POSITION_TOP = 0;

    private static final AppsFlyerBanner instance = new AppsFlyerBanner();

    public static AppsFlyerBanner getInstance() {
        return instance;
    }

    private ViewGroup container;

    public AppsFlyerBanner setAdListener(AdListener listener) {
        adListener = listener;
        return this;
    }

    public void init(Activity activity, ViewGroup bannerAdContainer) {
        container = bannerAdContainer;
        init(activity);
    }

    public void showBannerAd(int position) {
        // Any position other than POSITION_TOP (0) puts the banner at the bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppHelper.dpToPx(activity, 50), position == POSITION_TOP ? Gravity.TOP : Gravity.BOTTOM);
        show(container, params, Color.rgb(0xEF, 0x6C, 0x00), "Banner", false);
    }

    public void hideBannerAd() {
        // adView is null before the first show and after the close callback, so there is nothing
        // to close then.
        if (adView != null) {
            PlaceholderAds.close(adView);
        }
    }
}
