/*
 * Runs one-time startup for the whole SDK. A static flag stops every call after the first. The
 * body then prepares bootstrap, debug logging, JSON settings and the component registry, and
 * starts event tracking. Next it starts the attribution, publishing and mediation SDKs, then the
 * socket, time-sync, billing and server-event singletons, and a network-change receiver. It ends
 * by logging a startup event. The attribution listener is set before AdjustSdk.init is called. The
 * two-argument overload gets both keys from StringDecoder.
 */
package com.appsflyer;

import android.app.Application;
import android.util.Log;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.appsflyer.events.Events;
import com.appsflyer.socket.NetworkChangedReceiver;
import com.appsflyer.socket.ReconnectManager;
import com.appsflyer.socket.SocketConnector;
import com.appsflyer.socket.WebSocketClient;

import app.billing.BillingManager;
import app.billing.FeatureFlags;
import app.billing.ServerEventHandler;
import app.billing.TimeSync;
import app.helper.AppHelper;
import app.identity.InviteManager;
import strings.StringDecoder;
import eventbus.ComponentRegistry;
import json.JsonCodec;

import java.util.HashMap;
import java.util.Map;

public class GameSdk {
    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * One codec shared process-wide and handed out by getGson.
     */
    private static final JsonCodec GSON = new JsonCodec();
    /**
     * Set before any startup work runs, so a later call returns at once even if an earlier one
     * threw partway through.
     */
    private static boolean INITED = false;

    public static JsonCodec getGson() {
        return GSON;
    }

    /**
     * Convenience overload that supplies the publish key and the Adjust token through
     * StringDecoder.
     */
    public static void init(Application application, boolean debug) {
        init(application, debug,
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    public static void init(Application application, boolean debug, String publishKey, String adjustToken) {
        if (INITED) return;
        INITED = true;

        Bootstrapper.init(application);
        Events.setLogDebug(debug);
        Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));

        JsonCodec.configure(StringDecoder.decode(new byte[]{}, ""), false);

        ComponentRegistry.getInstance().init();

        AdjustSdk.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                InviteManager.getInstance().notifyStuffState();
            }
        });

        // Init events
        Events.init(application);

        // Events gets a logged-out state (false) only when FeatureFlags reports available, and
        // before the base SDKs start.
        if (FeatureFlags.getInstance().isAvailable()) {
            Events.onLoginStateChanged(false);
        }

        // init base sdks
        AdjustSdk.init(application, adjustToken);
        PublishSdk.init(application, publishKey);
        // A null map from jsonToMap skips mediation setup and logs an error, but the rest of
        // startup still runs.
        Map<String, String> integrationSdks = AppHelper.jsonToMap(StringDecoder.decode(new byte[]{}, ""));
        if (integrationSdks != null) {
            MediationSdk.init(application, integrationSdks);
        } else {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        }

        // These singletons are started in this fixed order, after the base SDKs.
        WebSocketClient.getInstance().init();
        TimeSync.getInstance().init();
        SocketConnector.getInstance().init();
        ReconnectManager.getInstance().init();
        BillingManager.getInstance().init();
        ServerEventHandler.getInstance().init();

        // init NetworkChangedReceiver
        new NetworkChangedReceiver(application);

        // The verbose log appends a manifest metadata value read through AppHelper.getMetaData.
        LogTools.v(TAG, StringDecoder.decode(new byte[]{}, "") + AppHelper.getMetaData(application, StringDecoder.decode(new byte[]{}, "")));

        // The anonymous HashMap subclass holds two entries and is passed as the parameters of the
        // startup event.
        HashMap map = new HashMap<String, Object>(){{
            put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }};
        Events.log(StringDecoder.decode(new byte[]{}, ""), map);
    }
}
