/*
 * Checks GameSdk.init under Robolectric. Calling it twice leaves one NetworkChangedReceiver and a
 * heartbeat due one interval later, and records the application as Bootstrapper's context. It also
 * wires SocketConnector to SOCKET_OPENED and turns a connectivity broadcast into a NETWORK_CHANGED
 * event on ComponentRegistry.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.appsflyer.socket.NetworkChangedReceiver;
import com.appsflyer.socket.SocketConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.billing.TimeSync;
import eventbus.ComponentRegistry;
import eventbus.EventType;
import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {
    private static long receivers(Application app) {
        // Counts only receivers of that class, so other receivers registered by init don't affect
        // the expected count of one.
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.getBroadcastReceiver() instanceof NetworkChangedReceiver).count();
    }

    @Test
    public void initStartsAndRegistersItsPartsOnce() {
        Application app = RuntimeEnvironment.getApplication();
        GameSdk.init(app, true);
        GameSdk.init(app, true);

        assertSame(app, Bootstrapper.getContext());
        assertEquals("one NetworkChangedReceiver", 1, receivers(app));
        // The next main-looper task is due exactly HEARTBEAT_INTERVAL_MS from now, so the first
        // heartbeat is posted at init, not sent at once.
        assertEquals("one heartbeat due", TimeSync.HEARTBEAT_INTERVAL_MS,
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
        // Null data is enough: SocketConnector reacts to the event type alone by moving to
        // AUTHENTICATING.
        ComponentRegistry.getInstance().dispatch(EventType.SOCKET_OPENED, null);
        assertEquals("SocketConnector logs in on SOCKET_OPENED", SocketConnector.LoginState.AUTHENTICATING,
                SocketConnector.getInstance().currentLoginState());

        // a connectivity broadcast becomes NETWORK_CHANGED; its action and the connectivity service's name
        // are hidden, so with the stand-in decoder the broadcast is the one named "" and no network is seen
        List<Object> network = new ArrayList<>();
        ComponentRegistry.getInstance().register((type, data) -> network.add(data), EventType.NETWORK_CHANGED);
        // Broadcasts reach receivers on the main looper, hence the idle before the check; the one
        // event carries false.
        app.sendBroadcast(new Intent(StringDecoder.decode(new byte[]{}, "")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(false), network);
    }
}
