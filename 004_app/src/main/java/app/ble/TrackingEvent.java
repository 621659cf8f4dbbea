/*
 * Generic KeyEvent that holds an event kind and a mutable property map. Subclasses pass their
 * properties as entries, and it never reports numeric metrics.
 */
package app.ble;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TrackingEvent implements KeyEvent {

    private final KeyEvent.EventKind eventType;
    private final Map<String, Object> properties = new HashMap<>();

    @SafeVarargs
    public TrackingEvent(KeyEvent.EventKind setupEvent, Map.Entry<String, Object>... eventProps) {
        this.eventType = setupEvent;

        // A null varargs array is allowed; when keys repeat, the last entry's value wins.
        if (eventProps != null) {
            for (Map.Entry<String, Object> entry : eventProps) {
                properties.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public TrackingEvent(KeyEvent.EventKind wallClock) {
        this.eventType = wallClock;
    }

    @Override
    public KeyEvent.EventKind getEventType() {
        return eventType;
    }

    @Override
    public Map<String, Object> getEventData() {
        // Returns the live map, so keys a caller adds become part of this event's data.
        return properties;
    }

    @Override
    public Map<String, ? extends Number> getEventMetrics() {
        return Collections.emptyMap();
    }
}
