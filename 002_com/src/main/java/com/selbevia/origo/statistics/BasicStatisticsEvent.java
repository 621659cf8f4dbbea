/*
 * Implements StatisticsEvent as a fixed event type plus a mutable attribute map, filled from
 * optional key/value entries when it is built. Numeric attributes are always empty.
 */
package com.selbevia.origo.statistics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BasicStatisticsEvent implements StatisticsEvent {

    private final Map<String, Object> attributes = new HashMap<>();
    private final EventType eventType;

    public BasicStatisticsEvent(EventType eventType) {
        this.eventType = eventType;
    }

    /**
     * A repeated key keeps the later value, so entries ("a",1) then ("a",2) leave a=2. An explicit
     * null array throws NullPointerException in the loop.
     */
    public BasicStatisticsEvent(EventType eventType, Map.Entry<String, Object>... attributes) {
        this.eventType = eventType;
        for (Map.Entry<String, Object> entry : attributes) {
            this.attributes.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public final EventType getEventType() {
        return this.eventType;
    }

    /**
     * Returns the map itself rather than a copy, so a caller's changes alter this event.
     */
    @Override
    public final Map<String, Object> getAttributes() {
        return this.attributes;
    }

    /**
     * Returns an empty immutable map whatever the attributes hold.
     */
    @Override
    public Map<String, Number> getNumericAttributes() {
        return Collections.emptyMap();
    }
}
