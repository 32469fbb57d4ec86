package message;

/**
 * A message from the game server: its type, its body (a JSON text) and the raw text it came in.
 */
public class EventMessage {
    public String type;
    public String body;
    public transient String raw;
}
