package com.appsflyer;

import android.app.Application;
import android.content.Context;

/** Holds the application context the SDK was started with. */
public class Bootstrapper {
    public static boolean initialized = false;
    private static Context context;

    public static void init(Application application) {
        context = application;
        initialized = true;
    }

    public static Context getContext() {
        return context;
    }
}
