/*
 * Connects the billing SDK to the game server and the plugin layer. After initBilling registers
 * this object with BillingSdk and the event registry, a login event runs queryProducts, which
 * loads the catalog's product lists and asks the SDK for their details and for purchase history.
 * SDK callbacks turn resolved prices into item lists for PluginBridge and turn new purchases into
 * events sent through WebSocketClient. The server's ticket list, read from InviteManager, decides
 * whether a subscription purchase is reported or only recorded locally, and TimeSync's estimated
 * server clock decides expiry. A persisted set of order ids keeps a purchase token from being sent
 * for consumption more than once.
 */
package app.billing;

import android.app.Activity;
import android.text.TextUtils;

import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.BillingItemDetails;
import com.appsflyer.BillingSubscriptionItem;
import com.appsflyer.Bootstrapper;
import com.appsflyer.GameSdk;
import com.appsflyer.LogTools;
import com.appsflyer.billing.BillingListener;
import com.appsflyer.billing.BillingSdk;
import com.appsflyer.plugin.PluginBridge;
import com.appsflyer.socket.SocketConnector;
import com.appsflyer.socket.WebSocketClient;

import api.model.Catalog;
import api.model.UserInfo;
import app.helper.AppHelper;
import app.identity.ConfigManager;
import app.identity.InviteManager;
import app.identity.UidManager;
import com.google.gson.reflect.TypeToken;
import request.ConsumeRequest;
import request.IapPurchaseEvent;
import request.SubscribeReportEvent;
import strings.StringDecoder;
import eventbus.ComponentRegistry;
import eventbus.EventListener;
import eventbus.EventType;
import message.EventMessage;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager implements BillingListener, EventListener {

    private static final String TAG = StringDecoder.decode(new byte[0], "");
    /**
     * Created by the first getInstance call and shared by every later caller.
     */
    private static BillingManager instance;

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * Sends each purchase token for consumption at most once. Tokens already in the persisted set
     * return at once, and a token is recorded only when sendEvent reports success, so a failed
     * send leaves it eligible on a later call.
     */
    public void consumeBillingIapPurchase(String purchaseToken) {
        // Read from storage on every call, so it reflects the last pruning done by
        // refreshPurchases.
        HashSet<String> consumedIds = loadConsumedIds();
        if (consumedIds.contains(purchaseToken)) {
            return;
        }
        ConsumeRequest consumeRequest = new ConsumeRequest();
        consumeRequest.data.orderId = purchaseToken;
        if (WebSocketClient.getInstance().sendEvent(consumeRequest)) {
            consumedIds.add(purchaseToken);
            saveConsumedIds(consumedIds);
        }
    }

    /**
     * Any exception, or a parse result of null, yields a new empty set, so callers never receive
     * null.
     */
    private HashSet<String> loadConsumedIds() {
        try {
            String json = AppHelper.readFile(Bootstrapper.getContext(), StringDecoder.decode(new byte[0], ""), true);
            HashSet<String> set = GameSdk.getGson().fromJson(json, new TypeToken<Set<String>>() {
            }.getType());
            if (set == null) {
                return new HashSet<>();
            }
            return set;
        } catch (Exception e) {
            return new HashSet<>();
        }
    }

    /**
     * Errors are swallowed and reported only through the return value, which the callers in this
     * class do not check.
     */
    private boolean saveConsumedIds(HashSet<String> set) {
        try {
            AppHelper.writeFile(Bootstrapper.getContext(), StringDecoder.decode(new byte[0], ""), GameSdk.getGson().toJson(set), true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Must run before billing callbacks or bus events are expected. All three registered event
     * types arrive through onEvent.
     */
    public void initBilling(Activity activity) {
        BillingSdk.init(activity, this);
        ComponentRegistry.getInstance().register(this, EventType.MESSAGE_RECEIVED);
        ComponentRegistry.getInstance().register(this, EventType.LOGIN_STATE_CHANGED);
        ComponentRegistry.getInstance().register(this, EventType.PURCHASES_REFRESH);
    }

    /**
     * Ticket expiry is stored in seconds and compared in milliseconds: expireTime 1700000000
     * becomes 1700000000000, so the ticket is kept while server time is at or below that value.
     * Removing before adding keeps a single equal ticket in the list, placed at its tail. An
     * expired ticket is only logged here and is not removed.
     */
    private void refreshSubscription(UserInfo.Ticket ticket) {
        long expireMs = ticket.expireTime * 1000L;
        long localMs = TimeSync.getInstance().getServerTimeMs();
        if (expireMs >= localMs) {
            subscriptionList.remove(ticket);
            subscriptionList.add(ticket);
            LogTools.d(TAG, StringDecoder.decode(new byte[0], "") + ticket.id);
        } else {
            LogTools.d(TAG, StringDecoder.decode(new byte[0], "") + ticket.id);
        }
    }

    /**
     * Reports the purchase to the server when there are no tickets, when no ticket has this
     * product id, or when the matching ticket has expired. Otherwise the server already holds an
     * active ticket, which is only refreshed locally.
     */
    @Override
    public void onBillingSubscribePurchased(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws when the key is missing; the catch below then ends the call without
            // reporting anything.
            String productId = jsonObject.getString(StringDecoder.decode(new byte[]{
                        (byte) 70, (byte) 64, (byte) 87, (byte) 85, (byte) 67, (byte) 91, (byte) 66, (byte) 123, (byte) 92
                }, ""));
            List<UserInfo.Ticket> tickets = InviteManager.getInstance().stuffState.tickets;
            if (tickets == null || tickets.size() == 0) {
                reportSubscription(jsonObject);
            } else {
                UserInfo.Ticket ticket = findSubscription(productId);
                if (ticket == null) {
                    reportSubscription(jsonObject);
                } else if (ticket.expireTime * 1000L < TimeSync.getInstance().getServerTimeMs()) {
                    reportSubscription(jsonObject);
                } else {
                    refreshSubscription(ticket);
                }
            }
            LogTools.d(TAG, StringDecoder.decode(new byte[0], "") + (tickets == null || tickets.size() == 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the purchase event from the SDK's receipt data and the app package name. No local
     * record is kept, unlike consumeBillingIapPurchase.
     */
    @Override
    public void onBillingIapPurchased(String productId, String purchaseData) {
        IapPurchaseEvent iapPurchaseEvent = new IapPurchaseEvent();
        iapPurchaseEvent.data.productId = productId;
        iapPurchaseEvent.data.receipt = purchaseData;
        iapPurchaseEvent.data.packageName = Bootstrapper.getContext().getPackageName();
        WebSocketClient.getInstance().sendEvent(iapPurchaseEvent);
    }


    /**
     * Set by queryProducts on each login and read when the SDK finishes its detail query; it stays
     * null until the first login.
     */
    public Catalog.ProductLists productDetails;
    /**
     * Tickets counted as active. refreshSubscription adds to it and pruneExpiredSubscriptions
     * removes from it.
     */
    private final List<UserInfo.Ticket> subscriptionList = new LinkedList<>();

    @Override
    public void onBillingPurchasesResult(int responseCode) {
    }

    /**
     * Sends the secondary list to the plugin as IAP items and the primary list as subscriptions.
     * Products whose price the SDK returns empty are skipped, so only store-resolved items appear.
     * A null section makes no plugin call, while an empty section sends an empty list.
     */
    @Override
    public void onBillingQueryItemDetailsFinished() {
        if (productDetails == null) {
            return;
        }
        if (productDetails.secondary != null) {
            List<BillingItemDetails> list = new LinkedList<>();
            for (Catalog.Product item : productDetails.secondary) {
                String price = BillingSdk.getProductPrice(item.product_id);
                if (TextUtils.isEmpty(price)) {
                    continue;
                }
                BillingItemDetails details = new BillingItemDetails();
                details.id = item.product_id;
                details.price = price;
                details.originalPrice = BillingSdk.getProductOriginalPrice(item.product_id);
                details.type = StringDecoder.decode(new byte[0], "");
                list.add(details);
            }
            PluginBridge.getInstance().onBillingIapItemDetails(list);
        }
        if (productDetails.primary != null) {
            List<BillingItemDetails> list = new LinkedList<>();
            for (Catalog.Product item : productDetails.primary) {
                String price = BillingSdk.getProductPrice(item.product_id);
                if (TextUtils.isEmpty(price)) {
                    continue;
                }
                BillingItemDetails details = new BillingItemDetails();
                details.id = item.product_id;
                details.price = price;
                details.originalPrice = BillingSdk.getProductOriginalPrice(item.product_id);
                details.type = StringDecoder.decode(new byte[0], "");
                list.add(details);
            }
            PluginBridge.getInstance().onBillingSubscribeItemDetails(list);
        }
    }


    /**
     * Only LOGGED_IN triggers work; every other state is ignored.
     */
    private void handleLoginState(SocketConnector.LoginState state) {
        switch (state) {
            case LOGGED_IN:
                queryProducts();
                break;
        }
    }

    /**
     * Replaces productDetails from the current config, which requires getConfig() and its catalog
     * to be non-null. Each list becomes an array of product ids, and a null list is passed as a
     * null array. queryProductDetails takes secondary first, matching the IAP and subscription
     * split in onBillingQueryItemDetailsFinished.
     */
    private void queryProducts() {
        productDetails = ConfigManager.getInstance().getConfig().catalog.productLists;
        if (productDetails != null) {
            String[] primary = null;
            String[] secondary = null;
            if (productDetails.primary != null) {
                primary = new String[productDetails.primary.size()];
                for (int i = 0; i < productDetails.primary.size(); i++) {
                    primary[i] = productDetails.primary.get(i).product_id;
                }
            }
            if (productDetails.secondary != null) {
                secondary = new String[productDetails.secondary.size()];
                for (int i = 0; i < productDetails.secondary.size(); i++) {
                    secondary[i] = productDetails.secondary.get(i).product_id;
                }
            }
            // The user id goes to the SDK before the detail query is issued.
            BillingSdk.onLoginSuccess(UidManager.getInstance().getUserData().uid);
            BillingSdk.queryProductDetails(secondary, primary);
        }
        // Runs even when the catalog has no product lists.
        BillingSdk.queryPurchaseHistory();
    }

    /**
     * optString with an empty default means a missing field is sent as an empty string rather than
     * failing the report.
     */
    private void reportSubscription(JSONObject jsonObject) {
        SubscribeReportEvent subscribeReportEvent = new SubscribeReportEvent();
        subscribeReportEvent.data.orderId = jsonObject.optString(StringDecoder.decode(new byte[0], ""), "");
        subscribeReportEvent.data.packageName = jsonObject.optString(StringDecoder.decode(new byte[0], ""), "");
        subscribeReportEvent.data.purchaseData = jsonObject.optString(StringDecoder.decode(new byte[0], ""), "");
        subscribeReportEvent.data.dataSignature = jsonObject.optString(StringDecoder.decode(new byte[0], ""), "");
        WebSocketClient.getInstance().sendEvent(subscribeReportEvent);
    }

    /**
     * Returns the first ticket whose id equals productId, or null. TextUtils.equals treats two
     * null ids as equal.
     */
    UserInfo.Ticket findSubscription(String productId) {
        List<UserInfo.Ticket> ticketList = InviteManager.getInstance().stuffState.tickets;
        if (ticketList == null || ticketList.size() == 0) {
            return null;
        }
        for (UserInfo.Ticket sub : ticketList) {
            if (TextUtils.equals(sub.id, productId)) {
                return sub;
            }
        }
        return null;
    }


    /**
     * Each branch casts the payload to the type expected for its event, so a payload of another
     * type throws ClassCastException.
     */
    @Override
    public void onEvent(EventType eventType, Object input) {
        switch (eventType) {
            case MESSAGE_RECEIVED:
                dispatchEvent((EventMessage) input);
                break;
            case LOGIN_STATE_CHANGED:
                handleLoginState((SocketConnector.LoginState) input);
                break;
            case PURCHASES_REFRESH:
                refreshPurchases();
                break;
        }
    }

    /**
     * Splits the server tickets using BillingSdk.isSubs. Subscriptions go to the plugin with
     * expiry in milliseconds and pass through refreshSubscription, and all other tickets become
     * unconsumed IAP items keyed by their label. Nothing happens when the ticket list is null.
     */
    private void refreshPurchases() {
        final List<UserInfo.Ticket> ticketList = InviteManager.getInstance().stuffState.tickets;
        if (ticketList != null) {
            List<BillingSubscriptionItem> subscribed = new LinkedList<>();
            List<BillingIapUnconsumedItem> unconsumed = new LinkedList<>();
            Set<String> pendingOrderIds = new HashSet<>();
            for (UserInfo.Ticket ticket : ticketList) {
                if (BillingSdk.isSubs(ticket.id)) {
                    BillingSubscriptionItem sub = new BillingSubscriptionItem();
                    sub.id = ticket.id;
                    sub.expireTime = ticket.expireTime * 1000L;
                    subscribed.add(sub);
                    refreshSubscription(ticket);
                } else {
                    BillingIapUnconsumedItem iap = new BillingIapUnconsumedItem();
                    iap.id = ticket.id;
                    iap.orderId = ticket.label;
                    unconsumed.add(iap);
                    pendingOrderIds.add(ticket.label);
                }
            }
            // Keeps only consumed ids that are still pending, so the stored set cannot grow
            // without bound. Example: stored {A, B} with pending {B, C} saves {B}.
            HashSet<String> consumedIds = loadConsumedIds();
            for (Iterator<String> it = consumedIds.iterator(); it.hasNext(); ) {
                if (!pendingOrderIds.contains(it.next())) {
                    it.remove();
                }
            }
            saveConsumedIds(consumedIds);
            PluginBridge.getInstance().onBillingIapUnconsumedItemUpdated(unconsumed);
            PluginBridge.getInstance().onBillingSubscribeUpdated(subscribed);
        }

    }

    /**
     * The first matching type wins, and unmatched types are ignored.
     */
    private void dispatchEvent(EventMessage eventMessage) {
        if (eventMessage.type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            pruneExpiredSubscriptions(eventMessage.body);
        } else if (eventMessage.type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            checkIapEvent(eventMessage);
        } else if (eventMessage.type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            checkSubscribeEvent(eventMessage);
        }
    }


    private void checkIapEvent(EventMessage eventMessage) {
        try {
            JSONObject jsonObject = new JSONObject(eventMessage.body);
            if (jsonObject.has(StringDecoder.decode(new byte[0], ""))) {
                return;
            }
        } catch (JSONException e) {
            return;
        }
    }

    private void checkSubscribeEvent(EventMessage eventMessage) {
        try {
            JSONObject jsonObject = new JSONObject(eventMessage.body);
            if (jsonObject.has(StringDecoder.decode(new byte[0], ""))) {
                return;
            }
        } catch (JSONException e) {
            return;
        }
    }

    /**
     * A parse failure does not stop the method and falls through to the pruning loop; only a body
     * containing the marker key returns early. When at least one expired ticket is removed,
     * purchase history is queried once, whatever the number removed.
     */
    private void pruneExpiredSubscriptions(String body) {
        boolean needRefresh = false;
        try {
            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.has(StringDecoder.decode(new byte[0], ""))) {
                return;
            }
        } catch (JSONException e) {
        }
        for (Iterator<UserInfo.Ticket> it = subscriptionList.iterator(); it.hasNext(); ) {
            // Server time is read again for each ticket.
            if (it.next().expireTime * 1000L < TimeSync.getInstance().getServerTimeMs()) {
                it.remove();
                needRefresh = true;
            }
        }
        if (needRefresh) {
            BillingSdk.queryPurchaseHistory();
        }
    }


    public boolean isBillingInitSuccess() {
        return BillingSdk.isBillingInitSuccess();
    }

    public void init() {
    }

}
