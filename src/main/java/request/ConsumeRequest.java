package request;

import messages.SocketMessage;

/** Tells the server that the game has used a one-time purchase. */
public class ConsumeRequest extends SocketMessage {
    public final Data data = new Data();

    public ConsumeRequest() {
        super("consume");
    }

    public static class Data {
        public String orderId;
    }
}
