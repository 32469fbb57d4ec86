/*
 * Passes plugin events and billing query results to a Unity game through UnitySendMessage. Each
 * billing callback serializes its list into a JSON array string and passes it to sendToGame under
 * its own event name. sendToGame first checks the shared game-initialised flag, and otherwise logs
 * and drops the message.
 */
package bridge.unity;

import android.util.Log;

import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.BillingItemDetails;
import com.appsflyer.BillingSubscriptionItem;
import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.PluginBridge;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import strings.StringDecoder;

/**
 * Forwards events and billing results to a Unity game object via UnitySendMessage.
 */
public class UnityBridge extends PluginBridge {
    private final String targetObject = StringDecoder.decode(new byte[]{}, "");

    @Override
    protected void sendToGame(String eventName, String eventData) {
        if (AppsFlyerPluginCore.getInstance().gameInitSuccess) {
            // targetObject names the receiving GameObject, eventName the method called on it, and
            // eventData its single string argument.
            UnityPlayer.UnitySendMessage(targetObject, eventName, eventData);
        } else {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }
    }

    @Override
    public void onBillingIapItemDetails(List<BillingItemDetails> oneTimeProducts) {
        // If serialization fails, the game still receives this event, with an empty string as its
        // data.
        sendToGame(StringDecoder.decode(new byte[]{}, ""), toItemDetailsJson(oneTimeProducts));
    }

    @Override
    public void onBillingIapUnconsumedItemUpdated(List<BillingIapUnconsumedItem> oneTimeProducts) {
        sendToGame(StringDecoder.decode(new byte[]{}, ""), toUnconsumedItemsJson(oneTimeProducts));
    }

    @Override
    public void onBillingSubscribeItemDetails(List<BillingItemDetails> subscriptions) {
        sendToGame(StringDecoder.decode(new byte[]{}, ""), toItemDetailsJson(subscriptions));
    }

    @Override
    public void onBillingSubscribeUpdated(List<BillingSubscriptionItem> subscriptions) {
        sendToGame(StringDecoder.decode(new byte[]{}, ""), toSubscriptionsJson(subscriptions));
    }

    /**
     * Builds an array whose elements are JSON strings, not nested objects. Each item's object is
     * turned into text before it is added, so two items give an array of two quoted, escaped JSON
     * strings, and an empty list gives [].
     */
    private String toItemDetailsJson(List<BillingItemDetails> products) {
        try {
            JSONArray itemDetailsList = new JSONArray();
            for (BillingItemDetails item : products) {
                JSONObject details = new JSONObject();
                details.put(StringDecoder.decode(new byte[]{}, ""), item.id);
                details.put(StringDecoder.decode(new byte[]{}, ""), item.type);
                details.put(StringDecoder.decode(new byte[]{}, ""), item.price);
                details.put(StringDecoder.decode(new byte[]{}, ""), item.originalPrice);
                itemDetailsList.put(details.toString());
            }
            return itemDetailsList.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the same string-per-element layout as toItemDetailsJson, holding each item's id and
     * order id.
     */
    private String toUnconsumedItemsJson(List<BillingIapUnconsumedItem> products) {
        try {
            JSONArray unconsumedItemsList = new JSONArray();
            for (BillingIapUnconsumedItem item : products) {
                JSONObject details = new JSONObject();
                details.put(StringDecoder.decode(new byte[]{}, ""), item.id);
                details.put(StringDecoder.decode(new byte[]{}, ""), item.orderId);
                unconsumedItemsList.put(details.toString());
            }
            return unconsumedItemsList.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the same layout again, with each subscription's id and expire time.
     */
    private String toSubscriptionsJson(List<BillingSubscriptionItem> subscriptions) {
        try {
            JSONArray subscriptionsList = new JSONArray();
            for (BillingSubscriptionItem subscriptionItem : subscriptions) {
                JSONObject details = new JSONObject();
                details.put(StringDecoder.decode(new byte[]{}, ""), subscriptionItem.id);
                details.put(StringDecoder.decode(new byte[]{}, ""), subscriptionItem.expireTime);
                subscriptionsList.put(details.toString());
            }
            return subscriptionsList.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
