package requests;

import messages.SocketMessage;

/** Logs a device in and asks for a new session. */
public class AuthRequest extends SocketMessage {
    public final Data data = new Data();

    public AuthRequest() {
        super("auth");
    }

    public static class Data {
        public String deviceId;
        public String packageName;
        public String publishKey;
    }
}
