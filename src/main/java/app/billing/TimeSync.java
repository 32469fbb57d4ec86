package app.billing;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appsflyer.GameSdk;
import com.appsflyer.socket.WebSocketClient;

import api.model.TimeResponse;
import request.HeartbeatEvent;
import strings.StringDecoder;
import eventbus.ComponentRegistry;
import eventbus.EventListener;
import eventbus.EventType;
import message.EventMessage;

/**
 * Time synchronization utility class
 * Synchronize server time by sending heartbeat and calculate accurate server time
 */
public class TimeSync implements EventListener {
    // Heartbeat interval
    public static final long HEARTBEAT_INTERVAL_MS = 6000;
    // For heartbeat interval
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            WebSocketClient.getInstance().sendEvent(new HeartbeatEvent());
            mHandler.postDelayed(mRunnable, HEARTBEAT_INTERVAL_MS);
        }
    };

    // Server time (milliseconds)
    private long serverTimeMs;
    // Time difference between local time and server time (milliseconds)
    private long offsetMs = 0;
    // Singleton instance
    private static TimeSync instance;

    public static TimeSync getInstance() {
        if (instance == null) {
            instance = new TimeSync();
        }
        return instance;
    }

    /**
     * Initialization method
     */
    public void init() {
        // Register events
        ComponentRegistry.getInstance().register(this, EventType.MESSAGE_RECEIVED);
        long localMs = System.currentTimeMillis();
        setServerTime((int) (localMs / 1000));
        mHandler.postDelayed(mRunnable, HEARTBEAT_INTERVAL_MS);
    }

    /**
     * Get the locally obtained "current time" in milliseconds
     *
     * @return Local time, unit: milliseconds
     */
    private long localTimeMs() {
        return System.currentTimeMillis();
    }

    /**
     * Set server time, convert seconds to milliseconds
     *
     * @param serverTime Server time
     */
    public void setServerTime(int serverTime) {
        serverTimeMs = serverTime * 1000L;
        offsetMs = localTimeMs() - serverTimeMs;
    }

    /**
     * Get the server time, return milliseconds
     */
    public long getServerTimeMs() {
        return localTimeMs() - offsetMs;
    }

    @Override
    public void onEvent(EventType eventType, Object input) {
        switch (eventType) {
            case MESSAGE_RECEIVED:
                handleEvent((EventMessage) input);
                break;
        }
    }

    private void handleEvent(EventMessage eventMessage) {
        if (eventMessage.type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            applyServerTime(eventMessage.body);
        }
    }

    private void applyServerTime(String body) {
        TimeResponse timeResponse = GameSdk.getGson().fromJson(body, TimeResponse.class);
        if (!TextUtils.isEmpty(timeResponse.error)) {
            return;
        }
        setServerTime(timeResponse.data.time);
    }
}
