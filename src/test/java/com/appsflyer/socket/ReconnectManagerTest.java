/*
 * Tests ReconnectManager on its own by reading the delay of the next main-looper task. Each
 * LOGGED_OUT schedules a retry whose delay doubles up to a 60 s cap; LOGGED_IN clears the pending
 * retry and resets the back-off. A relogin delay from scheduleReset takes the place of the retry
 * until it expires.
 */
package com.appsflyer.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import eventbus.EventType;

/** Retries after a lost login: the back-off, its reset on login and the server's relogin delay. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectManagerTest {
    private final ReconnectManager manager = new ReconnectManager();

    /**
     * Each call counts as one more lost login and returns milliseconds until the next scheduled
     * task, so calls in a row walk the back-off.
     */
    private long loggedOut() {
        manager.onEvent(EventType.LOGIN_STATE_CHANGED, SocketConnector.LoginState.LOGGED_OUT);
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void backOffDoublesUpTo60Seconds() {
        // 1, 2, 4 … 32 s, then 64 is capped to 60 and stays there.
        long[] seconds = {1, 2, 4, 8, 16, 32, 60, 60};
        for (long expected : seconds) {
            assertEquals(expected * 1000, loggedOut());
        }
    }

    @Test
    public void loginResetsTheBackOff() {
        loggedOut();
        loggedOut();
        // The third loss in a row waits 4 s.
        assertEquals(4000, loggedOut());
        manager.onEvent(EventType.LOGIN_STATE_CHANGED, SocketConnector.LoginState.LOGGED_IN);
        // Duration.ZERO means nothing is scheduled: the pending retry was removed, not just left
        // to run.
        assertEquals("no retry pending", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertEquals(1000, loggedOut());
    }

    @Test
    public void noRetryWhileAReloginDelayIsPending() {
        manager.scheduleReset(10);
        // scheduleReset takes seconds: 10 gives 10000 ms, and no 1 s retry is scheduled ahead of
        // it.
        assertEquals("only the reset is due, after the delay", 10000, loggedOut());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(manager.isDelayPending());
        // Once the delay has passed, the back-off starts again at 1 s.
        assertEquals(1000, loggedOut());
    }
}
