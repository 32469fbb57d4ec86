/*
 * Tries a list of WebSocket urls one at a time on one shared OkHttpClient. Each attempt builds a
 * SocketHandle whose listener reports an open through Callback.onConnected and starts the next url
 * on a failure. After the last url fails, onConnectFailed is called instead. Attempts run in
 * sequence, never in parallel.
 */
package websocket;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** Opens a WebSocket to the first of a list of urls that answers, trying each in turn. */
public class WebSocketFactory {
    private static final WebSocketFactory instance = new WebSocketFactory();

    public static WebSocketFactory getInstance() {
        return instance;
    }

    public interface Callback {
        void onConnected(SocketHandle socket, Response response);

        void onConnectFailed();
    }

    private final OkHttpClient client = new OkHttpClient();

    public void connectAny(String[] urls, Callback callback) {
        connect(urls, 0, callback);
    }

    private void connect(final String[] urls, final int index, final Callback callback) {
        // Also covers an empty array: onConnectFailed is called at once and no socket is made.
        if (index >= urls.length) {
            callback.onConnectFailed();
            return;
        }
        new SocketHandle(client, urls[index], new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                // The cast holds because SocketHandle hands itself, not okhttp's socket, to its
                // listener.
                callback.onConnected((SocketHandle) ws, response);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                // With two urls where the first refuses, index 0 fails, index 1 is tried and its
                // open reaches onConnected.
                connect(urls, index + 1, callback);
            }
        });
    }
}
