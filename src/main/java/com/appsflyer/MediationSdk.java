package com.appsflyer;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

import adnetwork.PlaceholderAds;

/** Starts the ad network with the integration keys the SDK was given. */
public class MediationSdk {
    private static Map<String, String> integrationSdks;

    public static void init(Application application, Map<String, String> sdks) {
        integrationSdks = sdks;
    }

    public static void initSdk(Activity activity) {
        PlaceholderAds.start(activity, integrationSdks);
    }
}
