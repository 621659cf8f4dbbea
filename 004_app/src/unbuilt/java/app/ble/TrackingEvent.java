package app.ble;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TrackingEvent implements Event {

    private final Phase eventType;
    private final Map<String, Object> properties = new HashMap<>();

    @SafeVarargs
    public TrackingEvent(Phase setupEvent, Map.Entry<String, Object>... eventProps) {
        this.eventType = setupEvent;

        if (eventProps != null) {
            for (Map.Entry<String, Object> entry : eventProps) {
                properties.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public TrackingEvent(Phase wallClock) {
        this.eventType = wallClock;
    }

    @Override
    public Event.Phase getEventType() {
        return eventType;
    }

    @Override
    public Map<String, Object> getEventData() {
        return properties;
    }

    @Override
    public Map<String, ? extends Number> getEventMetrics() {
        return Collections.emptyMap();
    }
}
