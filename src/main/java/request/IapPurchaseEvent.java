package request;

import messages.SocketMessage;

/** Reports a one-time purchase with its store receipt. */
public class IapPurchaseEvent extends SocketMessage {
    public final Data data = new Data();

    public IapPurchaseEvent() {
        super("iap_purchase");
    }

    public static class Data {
        public String productId;
        public String receipt;
        public String packageName;
    }
}
