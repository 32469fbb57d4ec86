package messages;

/**
 * Base of the requests the client sends to the game server; the type names the request.
 */
public class SocketMessage {
    public final String type;

    protected SocketMessage(String type) {
        this.type = type;
    }
}
