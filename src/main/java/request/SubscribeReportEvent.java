package request;

import messages.SocketMessage;

/** Reports a subscription purchase with its store data and signature. */
public class SubscribeReportEvent extends SocketMessage {
    public final Data data = new Data();

    public SubscribeReportEvent() {
        super("subscribe_report");
    }

    public static class Data {
        public String orderId;
        public String packageName;
        public String purchaseData;
        public String dataSignature;
    }
}
