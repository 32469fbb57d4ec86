/*
 * Runs a full login against the server with a first url that is down, so WebSocketClient ends on
 * Host.serverUrl. It checks that sendEvent refuses before login and that heartbeats go out each
 * interval. TimeSync takes the server clock only from time answers without an error, and a
 * relogin-delay message holds retries for its delay. A new connect then resumes with a session
 * message.
 */
package com.appsflyer.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.billing.TimeSync;
import eventbus.ComponentRegistry;
import eventbus.EventType;
import message.EventMessage;
import request.HeartbeatEvent;
import sdk.Host;
import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class SocketConnectorTest {
    private final List<String> received = new ArrayList<>();

    @Test
    public void logsInThroughTheSecondUrlKeepsTheServerClockAndWaitsOnAReloginDelay() throws Exception {
        Host.startServer();
        // Before launch nothing is logged in, so sendEvent returns false for a heartbeat.
        assertFalse("nothing but a login goes out before login", WebSocketClient.getInstance().sendEvent(new HeartbeatEvent()));

        Host.launch();
        Host.await(() -> SocketConnector.getInstance().isLoggedIn());
        // Host lists a closed port first, so WebSocketFactory fails there and opens the second
        // url.
        assertEquals("the first url is down", Host.serverUrl, WebSocketClient.getInstance().getUrl());
        // Records each received message type; the list's size counts answers in the steps below.
        ComponentRegistry.getInstance().register((type, data) -> received.add(((EventMessage) data).type), EventType.MESSAGE_RECEIVED);

        // every 6 s a heartbeat; the server answers with its clock, an hour ahead of this machine's
        Host.server.clockOffsetSeconds = 3600;
        // Advancing the main looper by one interval makes the heartbeat go out, and the server
        // answers with type heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimeSync.HEARTBEAT_INTERVAL_MS));
        Host.await(() -> received.contains("heartbeat"));
        assertTrue(Host.printed().contains("server <- {\"type\":\"heartbeat\"}"));
        // TimeSync takes the answer of the type its hidden name gives: with the stand-in decoder, "" and not "heartbeat"
        long before = TimeSync.getInstance().getServerTimeMs();
        // After a heartbeat the clock is still within 60 s of this machine's.
        assertTrue(Math.abs(before - System.currentTimeMillis()) < 60000);
        String timeType = StringDecoder.decode(new byte[]{}, "");
        // time 1 would move the clock by decades, so an unchanged clock (within 1 s) shows the
        // error made the answer ignored.
        Host.server.push(timeType, "{\"error\":\"busy\",\"data\":{\"time\":1}}");
        Host.await(() -> received.size() == 2);
        assertEquals("an answer with an error leaves the clock", before, TimeSync.getInstance().getServerTimeMs(), 1000);
        Host.server.push(timeType, "{\"data\":{\"time\":" + Host.server.clock() + "}}");
        Host.await(() -> received.size() == 3);
        // A 3600 s server offset gives server time about 3,600,000 ms ahead, within 2 s.
        assertEquals(3600000, TimeSync.getInstance().getServerTimeMs() - System.currentTimeMillis(), 2000);

        // the server asks for a relogin delay: no retry until it has passed
        Host.server.push(ReloginConstants.reloginDelayMessage, "{\"error\":\"relogin later\",\"delay\":30}");
        Host.await(() -> received.size() == 4);
        assertTrue(ReconnectManager.getInstance().isDelayPending());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(ReconnectManager.getInstance().isDelayPending());
        // The connection stayed logged in through the delay, so a request now goes out.
        assertTrue("a request after login goes out", WebSocketClient.getInstance().sendEvent(new HeartbeatEvent()));

        // a new connection resumes the session
        SocketConnector.getInstance().connect();
        // A fresh connection sends a session message rather than a new login, then logs in again.
        Host.await(() -> Host.printed().contains("\"type\":\"session\""));
        Host.await(() -> SocketConnector.getInstance().isLoggedIn());
    }
}
