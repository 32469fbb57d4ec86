/*
 * Drives socket reconnection from event-bus events: network changes, login-state changes and
 * RECONNECT requests lead to an immediate tryConnect or a delayed retry on a main-looper Handler.
 * Each LOGGED_OUT state schedules a retry with exponential backoff, which a login or a qualifying
 * network change resets. scheduleReset opens a delay window in which retries and connects are
 * blocked; when it ends, the window and backoff are cleared and a connect is tried. init registers
 * the listeners and snapshots the network state.
 */
package com.appsflyer.socket;

import android.os.Handler;
import android.os.Looper;

import com.appsflyer.Bootstrapper;
import com.appsflyer.events.Events;

import eventbus.ComponentRegistry;
import eventbus.EventListener;
import eventbus.EventType;
import app.billing.FeatureFlags;
import app.helper.DeviceInfo;

public class ReconnectManager implements EventListener {
	private static ReconnectManager instance;

	public static ReconnectManager getInstance() {
		if (instance == null) {
			instance = new ReconnectManager();
		}
		return instance;
	}

	/**
	 * Main-looper handler, so both retry runnables run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean retryPending = false;

	private boolean networkAvailable;
	private int networkType;
	/**
	 * A non-zero value means a reset delay is pending; it is cleared only by resetRunnable or a
	 * LOGGED_IN state.
	 */
	private int delaySeconds;
	private int failureCount = 0;
	private int backoffSeconds = 1;

	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			tryConnect();
		}
	};
	/**
	 * When the reset delay ends, this clears the gate and the backoff before connecting, so
	 * isDelayPending does not block the connect.
	 */
	Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			delaySeconds = 0;
			resetBackoff();
			tryConnect();
		}
	};

	public void init() {
		ComponentRegistry.getInstance().register(this, EventType.NETWORK_CHANGED);
		ComponentRegistry.getInstance().register(this, EventType.LOGIN_STATE_CHANGED);
		ComponentRegistry.getInstance().register(this, EventType.RECONNECT);
		ComponentRegistry.getInstance().register(this, EventType.LOGOUT);

		networkAvailable = DeviceInfo.isNetworkConnected(Bootstrapper.getContext());
		networkType = DeviceInfo.getActiveNetworkType(Bootstrapper.getContext());

		resetBackoff();
	}

	public void resetBackoff() {
		// Only mRunnable is removed, so a reset posted by scheduleReset still fires.
		mHandler.removeCallbacks(mRunnable);
		retryPending = false;
		failureCount = 0;
		backoffSeconds = 1;
	}

	@Override
	public void onEvent(EventType name, Object data) {
		switch (name) {
			case LOGOUT:
				onLogout();
				break;
			case NETWORK_CHANGED:
				// The casts assume the payload is a Boolean for NETWORK_CHANGED and a LoginState
				// for LOGIN_STATE_CHANGED; any other type throws ClassCastException.
				onNetworkChanged((Boolean) data);
				break;
			case LOGIN_STATE_CHANGED:
				handleLoginState((SocketConnector.LoginState) data);
				break;
			case RECONNECT:
				reconnectIfLoggedOut();
				break;
		}
	}

	private void onLogout() {
	}

	private void reconnectIfLoggedOut() {
		if (!SocketConnector.getInstance().isLoggedIn()) {
			tryConnect();
		}
	}

	private void handleLoginState(SocketConnector.LoginState state) {
		switch (state) {
			case LOGGED_IN:
				resetBackoff();
				// Clearing delaySeconds lifts any reset gate at once on login.
				delaySeconds = 0;
				break;
			case LOGGED_OUT:
				if (FeatureFlags.getInstance().isAvailable()) {
					Events.onLoginStateChanged(false);
				}
				scheduleRetry();
				break;
		}
	}

	private void scheduleRetry() {
		// No retry is scheduled while a reset delay is pending or while the connector is logged
		// in, connected or authenticating.
		if (isDelayPending()) return;
		SocketConnector.LoginState st = SocketConnector.getInstance().currentLoginState();
		switch (st) {
			case LOGGED_IN:
			case CONNECTED:
			case AUTHENTICATING:
				return;
			default:
				break;
		}
		failureCount++;
		// First failure => 1s, then the delay doubles on each failure, up to 60s max.
		if (failureCount > 1) {
			// Successive failures wait 1, 2, 4, 8, 16 and 32 seconds; the seventh doubles 32 to
			// 64, which is clamped to 60, and later failures stay at 60.
			backoffSeconds *= 2;
			if (backoffSeconds > 60) backoffSeconds = 60;
		}
		mHandler.removeCallbacks(mRunnable);
		// A pending retry is replaced, so at most one mRunnable is queued.
		mHandler.postDelayed(mRunnable, backoffSeconds * 1000);
	}

	private void tryConnect() {
		if (isDelayPending()) return;
		// Connects only once Bootstrapper is initialized and the device reports connectivity;
		// otherwise nothing happens and nothing is rescheduled.
		if (Bootstrapper.initialized && DeviceInfo.isNetworkConnected(Bootstrapper.getContext())) {
			mHandler.removeCallbacks(mRunnable);
			SocketConnector.getInstance().connect();
		}
	}

	private void onNetworkChanged(boolean available) {
		// Connects when the network returns after a loss, when the active network type changes
		// while available, or when the connector asks for a reconnect; a switch between two
		// available networks of different types passes through the type check.
		boolean needsConnect = available && (available != networkAvailable);
		int type = DeviceInfo.getActiveNetworkType(Bootstrapper.getContext());
		needsConnect = needsConnect || (available && (type != networkType));
		needsConnect = needsConnect || (available && SocketConnector.getInstance().needsReconnect());
		if (needsConnect) {
			// WiFi/Mobile wise if the network type changed, or if it is available now after a loss...
			resetBackoff();
			tryConnect();
		}
		networkAvailable = available;
		// The stored network type is queried again after any connect attempt, not copied from
		// type.
		networkType = DeviceInfo.getActiveNetworkType(Bootstrapper.getContext());
	}

	public void scheduleReset(int delaySeconds) {
		this.delaySeconds = delaySeconds;
		mHandler.removeCallbacks(resetRunnable);
		// A new call replaces the pending reset and restarts the delay from now; a delay of 0
		// posts at once and leaves no gate pending.
		mHandler.postDelayed(resetRunnable, this.delaySeconds * 1000);
	}

	boolean isDelayPending() {
		return delaySeconds != 0;
	}
}
