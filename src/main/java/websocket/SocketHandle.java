/*
 * Wraps an okhttp3 WebSocket so callers hold one object that both sends and receives. The
 * constructor opens the socket with this object as okhttp's listener, and every WebSocket method
 * forwards to that inner socket. Each okhttp callback is reposted to the main looper and handed to
 * the current listener with this wrapper, not okhttp's socket, as its argument. Because the
 * listener field is read only when the posted task runs, setListener also redirects events that
 * were already queued but not yet delivered.
 */
package websocket;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * An okhttp3 WebSocket to one url that hands its events, on the main thread and with itself as the socket,
 * to the listener set last.
 */
public class SocketHandle extends WebSocketListener implements WebSocket {
    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever okhttp
     * thread received the event.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String url;
    private final WebSocket webSocket;
    /**
     * Not final so setListener can swap it; each posted task reads it at delivery time.
     */
    private WebSocketListener listener;

    SocketHandle(OkHttpClient client, String url, WebSocketListener listener) {
        this.url = url;
        this.listener = listener;
        // newWebSocket starts connecting at once with this object as okhttp's listener; the
        // listener field is already set, and callbacks only post tasks, so an early callback finds
        // it.
        this.webSocket = client.newWebSocket(new Request.Builder().url(url).build(), this);
    }

    public String getUrl() {
        return url;
    }

    public void setListener(WebSocketListener listener) {
        this.listener = listener;
    }

    @Override
    public Request request() {
        return webSocket.request();
    }

    @Override
    public long queueSize() {
        return webSocket.queueSize();
    }

    @Override
    public boolean send(String text) {
        return webSocket.send(text);
    }

    @Override
    public boolean send(ByteString bytes) {
        return webSocket.send(bytes);
    }

    @Override
    public boolean close(int code, String reason) {
        return webSocket.close(code, reason);
    }

    @Override
    public void cancel() {
        webSocket.cancel();
    }

    @Override
    public void onOpen(WebSocket ws, final Response response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Passing SocketHandle.this lets a listener cast the socket to SocketHandle, as
                // WebSocketFactory does, and send through the same wrapper.
                listener.onOpen(SocketHandle.this, response);
            }
        });
    }

    @Override
    public void onMessage(WebSocket ws, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMessage(SocketHandle.this, text);
            }
        });
    }

    @Override
    public void onClosing(WebSocket ws, final int code, final String reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onClosing(SocketHandle.this, code, reason);
            }
        });
    }

    @Override
    public void onClosed(WebSocket ws, final int code, final String reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onClosed(SocketHandle.this, code, reason);
            }
        });
    }

    @Override
    public void onFailure(WebSocket ws, final Throwable t, final Response response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(SocketHandle.this, t, response);
            }
        });
    }
}
