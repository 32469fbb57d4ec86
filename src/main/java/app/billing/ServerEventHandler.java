/*
 * Routes MESSAGE_RECEIVED bus messages by type to a subscription handler or an IAP handler once
 * init has registered the instance. The subscription handler skips bodies that carry a marker key,
 * then reads a nested object, its receipt object and its signature, and packs the last two into a
 * new JSON object. Parse or lookup errors are caught and printed.
 */
package app.billing;

import android.text.TextUtils;

import org.json.JSONObject;

import strings.StringDecoder;
import eventbus.ComponentRegistry;
import eventbus.EventListener;
import eventbus.EventType;
import message.EventMessage;

/**
 * Handles incoming event messages
 */
public class ServerEventHandler implements EventListener {
    private static ServerEventHandler instance;

    private ServerEventHandler() {
    }

    /**
     * Created on the first call and shared afterwards.
     */
    public static ServerEventHandler getInstance() {
        if (instance == null) {
            instance = new ServerEventHandler();
        }
        return instance;
    }

    public void init() {
        ComponentRegistry.getInstance().register(this, EventType.MESSAGE_RECEIVED);
    }

    /**
     * Types matching neither constant are ignored.
     */
    private void dispatchEvent(EventMessage eventMessage) {
        if (eventMessage.type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleSubscribeEvent(eventMessage.body);
        } else if (eventMessage.type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleIapEvent(eventMessage.body);
        }
    }

    private void handleIapEvent(String body) {
    }

    private void handleSubscribeEvent(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.has(StringDecoder.decode(new byte[0], ""))) {
                return;
            }
            // Later lookups read from this nested object, not from the top-level body.
            // getJSONObject and getString throw when a key is missing, which jumps to the catch
            // below.
            jsonObject = jsonObject.getJSONObject(StringDecoder.decode(new byte[0], ""));
            JSONObject receiptJson = jsonObject.getJSONObject(StringDecoder.decode(new byte[0], ""));
            String signature = jsonObject.getString(StringDecoder.decode(new byte[0], ""));
            if (receiptJson == null || TextUtils.isEmpty(signature)) {
                return;
            }
            JSONObject info = new JSONObject();
            info.put(StringDecoder.decode(new byte[0], ""), receiptJson);
            info.put(StringDecoder.decode(new byte[0], ""), signature);
            if (TextUtils.isEmpty(info.toString())) {
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * eventType is not checked; the cast assumes only MESSAGE_RECEIVED payloads arrive, the sole
     * type init registers.
     */
    @Override
    public void onEvent(EventType eventType, Object input) {
        dispatchEvent((EventMessage) input);
    }
}
