/*
 * Singleton OkHttp WebSocket listener that keeps at most one live socket and turns its callbacks
 * into event-bus events. connect builds the candidate URL list once, cancels any current socket
 * and has WebSocketFactory try the URLs, then stores the socket that connects. Each callback
 * ignores any socket other than the stored one, so events from a cancelled socket are dropped.
 * Outgoing messages are serialized with the shared Gson, and before login only auth and session
 * requests are sent.
 */
package com.appsflyer.socket;

import androidx.annotation.Nullable;

import com.appsflyer.Bootstrapper;
import com.appsflyer.GameSdk;
import com.appsflyer.LogTools;
import com.appsflyer.UrlConstants;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import eventbus.ComponentRegistry;
import eventbus.EventType;
import message.EventMessage;
import messages.SocketMessage;
import requests.AuthRequest;
import requests.SessionRequest;
import strings.StringDecoder;
import app.helper.PackageHelper;
import websocket.SocketHandle;
import websocket.WebSocketFactory;

public class WebSocketClient extends WebSocketListener {
	private static String TAG = "";
	private static WebSocketClient instance;

	static {
		TAG = StringDecoder.decode(new byte[]{}, "");

	}

	/**
	 * Null between connects, after a close or failure, and when no URL connected.
	 */
	private SocketHandle socket;
	private String url = "";
	String[] urls;

	public String getUrl() {
		return url;
	}

	public static WebSocketClient getInstance() {
		if (instance == null) {
			instance = new WebSocketClient();
		}
		return instance;
	}

	public void init() {
	}

	public void connect() {

		if (urls == null) {
			urls = new String[UrlConstants.BASE_URLS.length];
			// Each URL is a base URL plus a suffix chosen by PackageHelper.isDebug; the list is
			// built on the first connect and reused afterwards.
			String wsUrl = PackageHelper.isDebug(Bootstrapper.getContext()) ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
			for (int i = 0; i < urls.length; i++) {
				urls[i] = UrlConstants.BASE_URLS[i] + wsUrl;
			}
		}

		final WebSocket oldSocket = socket;
		// The field is nulled before the cancel, so callbacks from the old socket fail the
		// identity checks below and are ignored.
		socket = null;
		if (oldSocket != null) {
			oldSocket.cancel();
		}

		WebSocketFactory.getInstance().connectAny(urls, new WebSocketFactory.Callback() {
			@Override
			public void onConnected(SocketHandle socket, Response response) {
				// This socket is the callback parameter, which shadows the field; it becomes the
				// stored socket before onOpen runs its identity check.
				url = socket.getUrl();
				WebSocketClient.this.socket = socket;
				socket.setListener(WebSocketClient.this);
				WebSocketClient.this.onOpen(socket, response);
			}

			@Override
			public void onConnectFailed() {
				// After a failed connect the field is still null, so onClosed(null, ...) passes
				// its identity check and dispatches SOCKET_CLOSED like a normal close.
				WebSocketClient.this.onClosed(null, 0, "");
			}
		});
	}

	boolean send(String msg) {
		// The field is read into a local once, so the null check and the send use the same socket.
		WebSocket ws = socket;
		if (ws == null) {
			return false;
		}
		return ws.send(msg);
	}

	public boolean sendEvent(SocketMessage message) {
		// Before login only AuthRequest and SessionRequest are sent; any other message returns
		// false without sending.
		if (message instanceof AuthRequest || message instanceof SessionRequest ||
				SocketConnector.getInstance().isLoggedIn()) {
			return send(GameSdk.getGson().toJson(message));
		}
		return false;
	}

	@Override
	public void onOpen(WebSocket ws, Response response) {
		if (socket != ws) return;
		LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));
		ComponentRegistry.getInstance().dispatch(EventType.SOCKET_OPENED, null);
	}

	@Override
	public void onMessage(WebSocket ws, String text) {
		if (socket != ws) return;
		LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));
		EventMessage msg = GameSdk.getGson().fromJson(text, EventMessage.class);
		// The raw JSON text is kept on the parsed message along with the fields Gson filled.
		msg.raw = text;
		ComponentRegistry.getInstance().dispatch(EventType.SOCKET_MESSAGE, msg);
	}

	@Override
	public void onClosing(WebSocket ws, int code, String reason) {
		if (socket != ws) return;
		LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));
	}

	@Override
	public void onClosed(WebSocket ws, int code, String reason) {
		if (socket != ws) return;
		// The socket is cleared before SOCKET_CLOSED or SOCKET_FAILED is dispatched, so listeners
		// see no live socket.
		onClosed();
		LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));
		ComponentRegistry.getInstance().dispatch(EventType.SOCKET_CLOSED, null);
	}

	private void onClosed() {
		socket = null;
	}

	@Override
	public void onFailure(WebSocket ws, Throwable t, @Nullable Response response) {
		if (socket != ws) return;
		onClosed();
		LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));
		ComponentRegistry.getInstance().dispatch(EventType.SOCKET_FAILED, null);
	}
}
