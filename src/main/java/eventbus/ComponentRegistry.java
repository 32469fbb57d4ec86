/*
 * Static event bus: listeners are kept per event type in registration order, and dispatch calls
 * each one synchronously on the caller's thread with the type and data.
 */
package eventbus;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Event bus of the SDK: listeners register for a type and each dispatch reaches all of them.
 */
public class ComponentRegistry {
    private static final ComponentRegistry instance = new ComponentRegistry();

    public static ComponentRegistry getInstance() {
        return instance;
    }

    private final Map<EventType, Set<EventListener>> listeners = new EnumMap<>(EventType.class);

    public void init() {
        // Drops every registration, so earlier listeners have to register again.
        listeners.clear();
    }

    public void register(EventListener listener, EventType type) {
        Set<EventListener> set = listeners.get(type);
        if (set == null) {
            // A set, so registering the same listener twice for a type has no effect.
            set = new LinkedHashSet<>();
            listeners.put(type, set);
        }
        set.add(listener);
    }

    public void dispatch(EventType type, Object data) {
        Set<EventListener> set = listeners.get(type);
        if (set == null) {
            return;
        }
        // Iterates a copy, so listeners registered during a dispatch are reached only from the
        // next one.
        for (EventListener listener : new ArrayList<>(set)) {
            listener.onEvent(type, data);
        }
    }
}
