/*
 * Starts Adjust attribution: setOnAttributionChangedListener stores a listener, and init builds an
 * AdjustConfig with it and hands it to Adjust.onCreate. The listener is read during init, so one
 * set afterwards never reaches Adjust.
 */
package com.appsflyer;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnAttributionChangedListener;

import app.helper.PackageHelper;

/** Starts Adjust attribution with the app token and the listener set before. */
public class AdjustSdk {
    private static OnAttributionChangedListener attributionListener;

    public static void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }

    public static void init(Application application, String appToken) {
        // Debug builds, as PackageHelper.isDebug reports them, use the sandbox environment; all
        // others use production.
        String environment = PackageHelper.isDebug(application) ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(application, appToken, environment);
        config.setOnAttributionChangedListener(attributionListener);
        Adjust.onCreate(config);
    }
}
