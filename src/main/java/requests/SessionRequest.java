package requests;

import messages.SocketMessage;

/** Resumes the session an earlier login was given. */
public class SessionRequest extends SocketMessage {
    public final Data data = new Data();

    public SessionRequest() {
        super("session");
    }

    public static class Data {
        public String session;
    }
}
