package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.socket.SocketConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import api.model.Catalog;
import api.model.UserInfo;
import app.identity.InviteManager;
import sdk.Host;
import strings.StringDecoder;

/**
 * Billing as the SDK joins it, against the game-server and Play Billing stand-ins. With the stand-in decoder
 * every key UnityBridge writes is "", so each item reaches the game as {"": its last value}.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private static Catalog.Product product(String id) {
        Catalog.Product product = new Catalog.Product();
        product.product_id = id;
        return product;
    }

    private static UserInfo.Ticket ticket(String id, String label, long expireTime) {
        UserInfo.Ticket ticket = new UserInfo.Ticket();
        ticket.id = id;
        ticket.label = label;
        ticket.expireTime = expireTime;
        return ticket;
    }

    private static void awaitGame(String item) throws InterruptedException {
        Host.await(() -> Host.printed().contains("game <- .([\"{\\\"\\\":" + item + "}\"])"));
    }

    @Test
    public void productsPurchasesConsumeAndSubscriptions() throws Exception {
        Host.startServer();
        Host.server.config.catalog.productLists.secondary = Collections.singletonList(product("coins"));
        Host.server.config.catalog.productLists.primary = Collections.singletonList(product("vip"));
        BillingClient.LISTED.add(new SkuDetails("{\"productId\":\"coins\",\"type\":\"inapp\",\"price\":\"$0.99\",\"original_price\":\"$1.99\"}"));
        BillingClient.LISTED.add(new SkuDetails("{\"productId\":\"vip\",\"type\":\"subs\",\"price\":\"$4.99\",\"original_price\":\"$5.99\"}"));
        // the player has paid: only a test does this
        BillingClient.OWNED.put(BillingClient.SkuType.INAPP, Collections.singletonList(new Purchase(
                "{\"orderId\":\"GPA.1\",\"packageName\":\"com.android.game\",\"productId\":\"coins\",\"purchaseToken\":\"tok-1\"}", "sig")));

        Host.launch();
        AppsFlyerPluginCore.getInstance().gameInitSuccess = true;
        Host.await(() -> SocketConnector.getInstance().isLoggedIn());

        // after login the catalog's products reach the game with their store prices
        awaitGame("\\\"$1.99\\\"");
        awaitGame("\\\"$5.99\\\"");
        // the purchase is reported; the server's ticket comes back to the game as unconsumed
        Host.await(() -> Host.count("\"type\":\"iap_purchase\"") == 1);
        awaitGame("\\\"tok-1\\\"");

        // consume goes to the server; the file that would remember it is named by a hidden string,
        // so with the stand-in decoder nothing is remembered and a second consume goes out too
        BillingManager.getInstance().consumeBillingIapPurchase("tok-1");
        BillingManager.getInstance().consumeBillingIapPurchase("tok-1");
        Host.await(() -> Host.count("\"type\":\"consume\"") == 2);

        // PURCHASES_REFRESH: subscriptions apart from unconsumed items
        long expire = TimeSync.getInstance().getServerTimeMs() / 1000 + 60;
        UserInfo info = new UserInfo();
        info.tickets = Arrays.asList(ticket("vip", "GPA.2", expire), ticket("coins", "tok-2", 0));
        InviteManager.getInstance().setStuffState(info);
        awaitGame("\\\"tok-2\\\"");
        awaitGame(String.valueOf(expire * 1000));

        // a server time past its expiry prunes the subscription and queries the purchases again;
        // TimeSync's message type and the prune's are hidden: with the stand-in decoder both are ""
        String hiddenType = StringDecoder.decode(new byte[]{}, "");
        Host.server.push(hiddenType, "{\"data\":{\"time\":" + (expire + 60) + "}}");
        Host.await(() -> Host.count("\"type\":\"iap_purchase\"") == 2);
    }
}
