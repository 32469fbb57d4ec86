package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import api.model.Catalog;
import api.model.UserInfo;
import app.identity.ConfigManager;
import message.EventMessage;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the game server, which is not rebuilt here: a WebSocket server on this machine that
 * answers the requests the SDK sends (auth, session, heartbeat, iap_purchase, subscribe_report, consume)
 * in the shapes of the request and api.model classes, keeps each player's tickets, and prints each
 * request it receives. Every answer carries the request's type; a change to a player's tickets is
 * pushed to them as a "stuff" message with their api.model.UserInfo. Its clock is this machine's plus clockOffsetSeconds.
 */
public class GameServer {
    public static final long SUBSCRIPTION_SECONDS = 30L * 24 * 60 * 60;
    private static final String OK = "{}";

    /** What a login answers with: the catalog and the interstitial interval. */
    public final ConfigManager.Config config = new ConfigManager.Config();
    /** The interstitial rate (percent) a new player gets. */
    public double rate = 100;
    public long clockOffsetSeconds = 0;

    private final Gson gson = new Gson();
    private final MockWebServer server = new MockWebServer();
    private final Map<String, UserInfo> players = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<String> consumed = new ArrayList<>();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();

    public GameServer() {
        config.catalog = new Catalog();
        config.catalog.productLists = new Catalog.ProductLists();
    }

    /** Starts the server and returns its url. */
    public String start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new Connection());
            }
        });
        server.start();
        return "ws://" + server.getHostName() + ":" + server.getPort() + "/";
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Sends a message of the server's own to every connected client. */
    public void push(String type, String body) {
        for (WebSocket socket : sockets) {
            send(socket, type, body);
        }
    }

    public long clock() {
        return System.currentTimeMillis() / 1000 + clockOffsetSeconds;
    }

    private void send(WebSocket socket, String type, String body) {
        EventMessage message = new EventMessage();
        message.type = type;
        message.body = body;
        socket.send(gson.toJson(message));
    }

    private String answer(Object data) {
        JsonObject body = new JsonObject();
        body.add("data", gson.toJsonTree(data));
        return body.toString();
    }

    private String error(String error) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        return body.toString();
    }

    private class Connection extends WebSocketListener {
        private UserInfo player;
        private boolean changed = false;

        @Override
        public void onOpen(WebSocket socket, Response response) {
            sockets.add(socket);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            System.out.println("server <- " + text);
            JsonObject request = JsonParser.parseString(text).getAsJsonObject();
            String type = request.get("type").getAsString();
            JsonObject data = request.has("data") ? request.getAsJsonObject("data") : new JsonObject();
            synchronized (GameServer.this) {
                send(socket, type, handle(type, data));
                if (changed) {
                    changed = false;
                    send(socket, "stuff", gson.toJson(player));
                }
            }
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            sockets.remove(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            sockets.remove(socket);
        }

        private String handle(String type, JsonObject data) {
            if (type.equals("auth")) {
                String deviceId = data.get("deviceId").getAsString();
                if (!players.containsKey(deviceId)) {
                    UserInfo newPlayer = new UserInfo();
                    newPlayer.uid = UUID.randomUUID().toString();
                    newPlayer.rate = rate;
                    newPlayer.tickets = new ArrayList<>();
                    players.put(deviceId, newPlayer);
                }
                String session = UUID.randomUUID().toString();
                sessions.put(session, deviceId);
                return login(session, deviceId);
            }
            if (type.equals("session")) {
                String session = data.get("session").getAsString();
                return sessions.containsKey(session) ? login(session, sessions.get(session)) : error("unknown session");
            }
            if (player == null) {
                return error("not logged in");
            }
            if (type.equals("heartbeat")) {
                Map<String, Long> time = new HashMap<>();
                time.put("time", clock());
                return answer(time);
            }
            if (type.equals("iap_purchase")) {
                JsonObject receipt = JsonParser.parseString(data.get("receipt").getAsString()).getAsJsonObject();
                String token = receipt.get("purchaseToken").getAsString();
                if (!consumed.contains(token) && find(token) == null) {
                    hold(data.get("productId").getAsString(), token, 0);
                }
                return OK;
            }
            if (type.equals("subscribe_report")) {
                JsonObject purchase = JsonParser.parseString(data.get("purchaseData").getAsString()).getAsJsonObject();
                String orderId = data.get("orderId").getAsString();
                if (find(orderId) == null) {
                    hold(purchase.get("productId").getAsString(), orderId,
                            purchase.get("purchaseTime").getAsLong() / 1000 + SUBSCRIPTION_SECONDS);
                }
                return OK;
            }
            if (type.equals("consume")) {
                String orderId = data.get("orderId").getAsString();
                UserInfo.Ticket ticket = find(orderId);
                if (ticket == null) {
                    return error("no such purchase");
                }
                player.tickets.remove(ticket);
                consumed.add(orderId);
                changed = true;
                return OK;
            }
            return error("unknown request");
        }

        private String login(String session, String deviceId) {
            player = players.get(deviceId);
            Map<String, Object> data = new HashMap<>();
            data.put("session", session);
            data.put("user", player);
            data.put("config", config);
            return answer(data);
        }

        private UserInfo.Ticket find(String label) {
            for (UserInfo.Ticket ticket : player.tickets) {
                if (ticket.label.equals(label)) {
                    return ticket;
                }
            }
            return null;
        }

        private void hold(String productId, String label, long expireTime) {
            UserInfo.Ticket ticket = new UserInfo.Ticket();
            ticket.id = productId;
            ticket.label = label;
            ticket.expireTime = expireTime;
            player.tickets.add(ticket);
            changed = true;
        }
    }
}
