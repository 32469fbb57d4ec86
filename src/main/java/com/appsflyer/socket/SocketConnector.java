/*
 * Runs login over the game-server WebSocket and tracks its state through the event bus. init
 * registers for the four socket events and has to run before connect, or the open is never seen.
 * On open the state moves to CONNECTED and then AUTHENTICATING while a login request goes out,
 * resuming the stored session if there is one and otherwise authenticating the device. Every
 * server message is checked for login answers, stuff updates and relogin delays, then
 * re-dispatched as MESSAGE_RECEIVED; each state change is dispatched as LOGIN_STATE_CHANGED.
 */
package com.appsflyer.socket;

import android.text.TextUtils;

import com.appsflyer.Bootstrapper;
import com.appsflyer.GameSdk;
import com.appsflyer.PublishSdk;

import org.json.JSONException;
import org.json.JSONObject;

import api.model.UserInfo;
import app.helper.DeviceInfo;
import app.identity.ConfigManager;
import app.identity.InviteManager;
import eventbus.ComponentRegistry;
import eventbus.EventListener;
import eventbus.EventType;
import message.EventMessage;
import requests.AuthRequest;
import requests.SessionRequest;

/**
 * Logs in over the game-server connection: a new login, or the session of the last one resumed;
 * keeps the login state and hands every server message on as MESSAGE_RECEIVED.
 */
public class SocketConnector implements EventListener {
    /**
     * LOGGED_OUT is the start state and the state after a close, a failure or a rejected fresh
     * login; needsReconnect is true only there.
     */
    public enum LoginState {
        LOGGED_OUT,
        CONNECTED,
        AUTHENTICATING,
        LOGGED_IN
    }

    /** The server's answer to an AuthRequest or a SessionRequest. */
    static class LoginAnswer {
        String error;
        Data data;

        static class Data {
            String session;
            UserInfo user;
            ConfigManager.Config config;
        }
    }

    private static SocketConnector instance;

    public static SocketConnector getInstance() {
        if (instance == null) {
            instance = new SocketConnector();
        }
        return instance;
    }

    private LoginState state = LoginState.LOGGED_OUT;
    /**
     * Token from the last successful login; kept across reconnects so the next login resumes it,
     * and cleared on any login error.
     */
    private String session;

    public void init() {
        ComponentRegistry.getInstance().register(this, EventType.SOCKET_OPENED);
        ComponentRegistry.getInstance().register(this, EventType.SOCKET_MESSAGE);
        ComponentRegistry.getInstance().register(this, EventType.SOCKET_CLOSED);
        ComponentRegistry.getInstance().register(this, EventType.SOCKET_FAILED);
    }

    public void connect() {
        WebSocketClient.getInstance().connect();
    }

    public boolean isLoggedIn() {
        return state == LoginState.LOGGED_IN;
    }

    public LoginState currentLoginState() {
        return state;
    }

    public boolean needsReconnect() {
        return state == LoginState.LOGGED_OUT;
    }

    @Override
    public void onEvent(EventType type, Object data) {
        switch (type) {
            case SOCKET_OPENED:
                // Two state changes are dispatched in a row here: CONNECTED, then AUTHENTICATING
                // from login.
                setState(LoginState.CONNECTED);
                login();
                break;
            case SOCKET_MESSAGE:
                onMessage((EventMessage) data);
                break;
            case SOCKET_CLOSED:
            // A close and a failure are treated alike, and the session is kept for the next
            // connect.
            case SOCKET_FAILED:
                setState(LoginState.LOGGED_OUT);
                break;
        }
    }

    private void login() {
        setState(LoginState.AUTHENTICATING);
        if (session != null) {
            SessionRequest request = new SessionRequest();
            request.data.session = session;
            WebSocketClient.getInstance().sendEvent(request);
        } else {
            AuthRequest request = new AuthRequest();
            request.data.deviceId = DeviceInfo.getAndroidId(Bootstrapper.getContext());
            request.data.packageName = Bootstrapper.getContext().getPackageName();
            request.data.publishKey = PublishSdk.getPublishKey();
            WebSocketClient.getInstance().sendEvent(request);
        }
    }

    private void onMessage(EventMessage msg) {
        if ("auth".equals(msg.type) || "session".equals(msg.type)) {
            onLoginAnswer(GameSdk.getGson().fromJson(msg.body, LoginAnswer.class));
        } else if ("stuff".equals(msg.type)) {
            InviteManager.getInstance().setStuffState(GameSdk.getGson().fromJson(msg.body, UserInfo.class));
        } else if (msg.type.equals(ReloginConstants.reloginDelayMessage)) {
            onReloginDelay(msg.body);
        }
        // Dispatched after the handling above, so listeners see the state, config and stuff
        // already updated by this message.
        ComponentRegistry.getInstance().dispatch(EventType.MESSAGE_RECEIVED, msg);
    }

    private void onLoginAnswer(LoginAnswer answer) {
        // Example: a resumed login is rejected, so the session is cleared and login runs again as
        // a fresh AuthRequest; if that is rejected too, the state goes to LOGGED_OUT and LOGOUT
        // carries the error. Only one retry happens, since the session is null by then.
        if (!TextUtils.isEmpty(answer.error)) {
            boolean resumed = session != null;
            session = null;
            if (resumed) {
                login();
            } else {
                setState(LoginState.LOGGED_OUT);
                ComponentRegistry.getInstance().dispatch(EventType.LOGOUT, answer.error);
            }
            return;
        }
        session = answer.data.session;
        // Config is stored before LOGGED_IN is dispatched, so state listeners can read it; the
        // user state follows and fires PURCHASES_REFRESH.
        ConfigManager.getInstance().setConfig(answer.data.config);
        setState(LoginState.LOGGED_IN);
        InviteManager.getInstance().setStuffState(answer.data.user);
    }

    private void onReloginDelay(String body) {
        try {
            // The body's delay field goes to ReconnectManager; a body without it is logged and
            // dropped.
            ReconnectManager.getInstance().scheduleReset(new JSONObject(body).getInt("delay"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setState(LoginState newState) {
        state = newState;
        ComponentRegistry.getInstance().dispatch(EventType.LOGIN_STATE_CHANGED, newState);
    }
}
