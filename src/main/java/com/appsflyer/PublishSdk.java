package com.appsflyer;

import android.app.Application;

/** Keeps the publisher key that identifies the app to the game server at login. */
public class PublishSdk {
    private static String publishKey;

    public static void init(Application application, String key) {
        publishKey = key;
    }

    public static String getPublishKey() {
        return publishKey;
    }
}
