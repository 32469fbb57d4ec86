/*
 * Entry point the host activity calls: init installs the bridge, starts GameSdk, ads and billing,
 * then opens the server connection. The lifecycle methods forward resume and pause to Adjust and
 * ask for a reconnect on each resume.
 */
package com.appsflyer.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;
import com.appsflyer.GameSdk;
import com.appsflyer.ad.AdManager;
import com.appsflyer.socket.SocketConnector;

import app.billing.BillingManager;
import app.helper.PackageHelper;
import eventbus.ComponentRegistry;
import eventbus.EventType;

/**
 * Where the engine's activity sets the SDK going, and where it reports its lifecycle.
 * The game sets gameInitSuccess once it can take events.
 */
public class AppsFlyerPluginCore {
    private static final AppsFlyerPluginCore instance = new AppsFlyerPluginCore();

    public static AppsFlyerPluginCore getInstance() {
        return instance;
    }

    public Activity activity;
    public boolean gameInitSuccess = false;

    public void init(Activity activity, PluginBridge bridge, ViewGroup bannerAdContainer) {
        this.activity = activity;
        // Installed first, so PluginBridge.getInstance is set before the ad, billing and socket
        // setup that follows.
        PluginBridge.instance = bridge;
        GameSdk.init(activity.getApplication(), PackageHelper.isDebug(activity));
        AdManager.getInstance().init(activity, bannerAdContainer);
        BillingManager.getInstance().initBilling(activity);
        // Opened last, once GameSdk, ads and billing have been set up.
        SocketConnector.getInstance().connect();
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        Adjust.onResume();
        // Each resume dispatches RECONNECT with no data; the listeners registered for it decide
        // whether to connect again.
        ComponentRegistry.getInstance().dispatch(EventType.RECONNECT, null);
    }

    public void onActivityPaused(Activity activity) {
        Adjust.onPause();
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
