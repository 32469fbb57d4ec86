package eventbus;

/**
 * Called once per dispatch of each type it registered for.
 */
public interface EventListener {
    void onEvent(EventType type, Object data);
}
