/*
 * Drives AdManager against PlaceholderAds under a launched UnityPlayerActivity and reads what the
 * game received from Host.printed(). It covers rewarded-video callbacks in order, interstitials
 * gated by rate and spacing, a top banner inside the player view, and bridges holding back calls
 * until gameInitSuccess is set. Each test starts the shared server, once per class, and a fresh
 * activity, which clears the printed log so counts see only that test.
 */
package com.appsflyer.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.appsflyer.BillingItemDetails;
import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.PluginBridge;
import com.appsflyer.plugin.unity.v1903.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import api.model.UserInfo;
import app.identity.ConfigManager;
import app.identity.InviteManager;
import bridge.laya.LayaBridge;
import sdk.Host;

/** Ads as the plugin core joins them: each callback reaches the game through the Unity bridge. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private UnityPlayerActivity activity;

    @Before
    public void launch() throws Exception {
        Host.startServer();
        activity = Host.launch();
        // Without this flag the bridges print nothing to the game, as the last test shows.
        AppsFlyerPluginCore.getInstance().gameInitSuccess = true;
    }

    private static View lastChild(ViewGroup parent) {
        return parent.getChildAt(parent.getChildCount() - 1);
    }

    /**
     * PlaceholderAds adds its Close button last; clicking it reports the reward for a rewarded ad
     * and then the close, and removes the view.
     */
    private static void close(View ad) {
        ViewGroup placeholder = (ViewGroup) ad;
        ((Button) placeholder.getChildAt(placeholder.getChildCount() - 1)).performClick();
    }

    /**
     * Scale goes through ConfigManager's config and rate through InviteManager's user info; the
     * tests pair a scale of 0.5 with 600 ms waits.
     */
    private static void setRate(double rate, float scale) {
        ConfigManager.Config config = new ConfigManager.Config();
        config.scale = scale;
        ConfigManager.getInstance().setConfig(config);
        UserInfo info = new UserInfo();
        info.rate = rate;
        InviteManager.getInstance().setStuffState(info);
    }

    @Test
    public void rewardedVideoReachesTheGameAsStartClickRewardAndClose() {
        assertTrue(AdManager.getInstance().hasRewardedVideo("level-end"));
        AdManager.getInstance().showRewardedVideo("level-end");
        // The one loaded ad is used up by showing it; a new one is loaded only after the close.
        assertFalse("one ad, shown once", AdManager.getInstance().hasRewardedVideo("level-end"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        View ad = lastChild(content);
        // A tap on the placeholder itself reports the click, which must fall between start and
        // reward.
        ad.performClick();
        close(ad);

        String printed = Host.printed();
        int start = printed.indexOf("game <- .onRewardedVideoAdPlayStart(placeholder)");
        int click = printed.indexOf("game <- .onRewardedVideoAdPlayClicked(placeholder)");
        int reward = printed.indexOf("game <- .onReward(placeholder)");
        int closed = printed.indexOf("game <- .onRewardedVideoAdClosed(placeholder)");
        // start >= 0 with strictly increasing positions means all four lines were found and in
        // that order.
        assertTrue(printed, start >= 0 && start < click && click < reward && reward < closed);
        assertEquals("the placeholder is gone", -1, content.indexOfChild(ad));
        assertTrue("the next one is loaded", AdManager.getInstance().hasRewardedVideo("level-end"));
    }

    @Test
    public void interstitialNeedsTheRateAndTheIntervalSinceTheLastOne() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        setRate(0, 0.5f);
        // A rate of 0 shows nothing: no onInterstitialAdShow line at all.
        AdManager.getInstance().showInterstitialAd("menu");
        assertEquals(0, Host.count("onInterstitialAdShow"));

        setRate(100, 0.5f);
        Thread.sleep(600);
        AdManager.getInstance().showInterstitialAd("menu");
        // Counted with the full line, so exactly one show reached the game through the Unity
        // bridge.
        assertEquals(1, Host.count("game <- .onInterstitialAdShow(placeholder)"));
        close(lastChild(content));
        assertEquals(1, Host.count("game <- .onInterstitialAdClose(placeholder)"));
        AdManager.getInstance().showInterstitialAd("menu");
        // Right after a close a further show is refused; the bare name still counts one.
        assertEquals("inside the interval", 1, Host.count("onInterstitialAdShow"));

        Thread.sleep(600);
        // After another 600 ms the interval has passed and a second interstitial shows.
        AdManager.getInstance().showInterstitialAd("menu");
        assertEquals(2, Host.count("onInterstitialAdShow"));
    }

    @Test
    public void bannerShowsAtTheTopOfThePlayerAndHides() {
        // The player is the content view's first child; the banner is added inside it, not to
        // content.
        ViewGroup player = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        AdManager.getInstance().showBannerAd(AppsFlyerBanner.POSITION_TOP);
        assertEquals(1, player.getChildCount());
        // POSITION_TOP becomes TOP gravity in the banner's FrameLayout params.
        assertEquals(android.view.Gravity.TOP, ((android.widget.FrameLayout.LayoutParams) player.getChildAt(0).getLayoutParams()).gravity);
        assertEquals(1, Host.count("game <- .onBannerShow(placeholder)"));
        AdManager.getInstance().hideBannerAd();
        // Hiding removes the banner from the player and reports onBannerClose once.
        assertEquals(0, player.getChildCount());
        assertEquals(1, Host.count("game <- .onBannerClose(placeholder)"));
    }

    @Test
    public void bridgesSendNothingBeforeTheGameIsUpAndBillingResultsAsJson() {
        // With the flag cleared, neither PluginBridge.onReward nor LayaBridge's details call
        // prints anything.
        AppsFlyerPluginCore.getInstance().gameInitSuccess = false;
        PluginBridge.getInstance().onReward("placeholder");
        LayaBridge laya = new LayaBridge();
        BillingItemDetails details = new BillingItemDetails();
        details.id = "coins";
        details.price = "$0.99";
        laya.onBillingIapItemDetails(Collections.singletonList(details));
        assertEquals(0, Host.count("onReward") + Host.count("onBillingIapItemDetails"));

        AppsFlyerPluginCore.getInstance().gameInitSuccess = true;
        laya.onBillingIapItemDetails(Collections.singletonList(details));
        // LayaBridge sends the details as a JSON array of objects with only id and price.
        assertEquals(1, Host.count("game <- onBillingIapItemDetails[{\"id\":\"coins\",\"price\":\"$0.99\"}]"));
    }
}
