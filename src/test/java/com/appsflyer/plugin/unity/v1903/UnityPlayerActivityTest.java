/*
 * Checks the launch path from start to finish. Launching UnityPlayerActivity makes it the plugin
 * core's activity, installs a UnityBridge as PluginBridge and puts a UnityPlayer as the content
 * view's first child. The launch then leads to a login whose outgoing message, carrying a
 * deviceId, is printed as sent to the server.
 */
package com.appsflyer.plugin.unity.v1903;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.PluginBridge;
import com.appsflyer.socket.SocketConnector;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bridge.unity.UnityBridge;
import sdk.Host;

/** The host launches UnityPlayerActivity and the SDK goes: this is also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    @Test
    public void launchSetsTheSdkGoing() throws Exception {
        Host.startServer();
        UnityPlayerActivity activity = Host.launch();
        AppsFlyerPluginCore.getInstance().gameInitSuccess = true;

        assertSame(activity, AppsFlyerPluginCore.getInstance().activity);
        assertTrue(PluginBridge.getInstance() instanceof UnityBridge);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        Host.await(() -> SocketConnector.getInstance().isLoggedIn());
        // The login message goes out with its data object first, starting with deviceId, as in
        // AuthRequest's Data.
        assertTrue(Host.printed().contains("server <- {\"data\":{\"deviceId\""));
    }
}
