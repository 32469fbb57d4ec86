/*
 * Debug event log: init stores the application, setLogDebug switches output, and log writes the
 * event name with its parameters as JSON through LogTools only when both are set.
 * onLoginStateChanged logs a login_state event.
 */
package com.appsflyer.events;

import android.app.Application;

import com.appsflyer.GameSdk;
import com.appsflyer.LogTools;

import java.util.Collections;
import java.util.Map;

/** The SDK's event log: events are written to the log when debug logging is on. */
public class Events {
    private static final String TAG = "Events";
    private static boolean logDebug = false;
    private static Application application;

    public static void setLogDebug(boolean debug) {
        logDebug = debug;
    }

    public static void init(Application app) {
        application = app;
    }

    public static void onLoginStateChanged(boolean loggedIn) {
        log("login_state", Collections.singletonMap("logged_in", loggedIn));
    }

    public static void log(String name, Map<String, ?> params) {
        // Nothing is written before init, even with debug on.
        if (logDebug && application != null) {
            LogTools.d(TAG, name + " " + GameSdk.getGson().toJson(params));
        }
    }
}
