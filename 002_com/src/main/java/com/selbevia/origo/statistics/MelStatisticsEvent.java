/*
 * Statistics event that holds a fixed event type and a mutable attribute map. The map is filled
 * from constructor entries and later topped up from sharedProperties when notifyListeners runs.
 * Entries set on the event win over shared ones, because the merge only adds keys that are not
 * already present.
 */
package com.selbevia.origo.statistics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MelStatisticsEvent implements StatisticsMelEvent {

    private final Map<String, Object> attributes = new HashMap<>();
    private final EventType eventType;

    public MelStatisticsEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public MelStatisticsEvent(EventType eventType, Map.Entry<String, Object>... attributes) {
        this.eventType = eventType;
        for (Map.Entry<String, Object> entry : attributes) {
            this.attributes.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Can be called more than once: a second merge adds only shared keys that are still missing.
     */
    final public void notifyListeners() {
        mergeAttributes(sharedProperties);
    }

    @Override
    public final EventType getEventType() {
        return this.eventType;
    }

    /**
     * Returns the map itself, so a caller's edits, or a later merge, show up in the same map.
     */
    @Override
    public final Map<String, Object> getAttributes() {
        return this.attributes;
    }

    // copies the given entries into this event's attributes without overwriting existing keys
    private void mergeAttributes(Map<?, ?> defaults) {
        // An empty map skips the loop. Each key is cast to String, so a non-String key throws
        // ClassCastException.
        if (!defaults.isEmpty()) {
            for (Iterator<? extends Map.Entry<?, ?>> iterator = defaults.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<?, ?> entry = iterator.next();
                // With attributes {a=1} and defaults {a=9, b=2}, the result is {a=1, b=2}.
                this.attributes.putIfAbsent((String) entry.getKey(), entry.getValue());
            }
        }

    }
}
