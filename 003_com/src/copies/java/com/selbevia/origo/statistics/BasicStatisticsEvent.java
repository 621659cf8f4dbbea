/*
 * Holds a statistics event with a fixed type and a mutable attribute map built from the
 * constructor's entries. getEventType and getAttributes send this event in a one-element array
 * through the static dispatchEvent. Each private reader advances the static counters flowState and
 * flowKey, which all instances share, and then returns the stored field. getNumericAttributes
 * always returns an empty map and ignores the attributes.
 */
package com.selbevia.origo.statistics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BasicStatisticsEvent implements StatisticsEvent {

    private final EventType eventType;
    /**
     * Returned directly by the attribute reader, so a caller's changes affect this event.
     */
    private final Map<String, Object> attributes = new HashMap<>();
    // Counters updated on every access; they decide which branches run
    private static int flowState;
    private static int flowKey;

    /**
     * Entries are put in order, so a duplicate key keeps the last value given.
     */
    public BasicStatisticsEvent(EventType type, Map.Entry<String, Object> ... attributes) {
        this.eventType = type;
        
        for (Map.Entry<String, Object> attribute : attributes) {
            this.attributes.put(attribute.getKey(), attribute.getValue());
        }
    }

    public BasicStatisticsEvent(EventType type) {
        this.eventType = type;
    }

    @Override
    public final Map<String, Object> getAttributes() {
        // The result is cast to Map, so these constants must lead dispatchEvent to the attribute
        // reader.
        return (Map) dispatchEvent(new Object[]{this}, -1624580103 * -1453574405, 1624580103 * -1453574405, System.identityHashCode(this));
    }

    private static Object readAttributes(Object[] objArr) {
        BasicStatisticsEvent basicStatisticsEvent = (BasicStatisticsEvent) objArr[0];
        int c = 2 % 2;
        int i = flowKey;
        int i1 = -(-113);
        int i2 = -(i1 & ~-1 | ~0 & ~i1);
        // i2 works out to 114, and the following step subtracts 1, so flowState becomes (flowKey +
        // 113) % 128; from flowKey 1 that gives 114.
        int i3 = (i & i2) + (i | i2);
        int i4 = ((i3 | -1) << 1) - (i3 ^ -1);
        flowState = i4 % 128;
        int i5 = i4 % 2;
        Map map = basicStatisticsEvent.attributes;
        int i6 = flowState;
        int i7 = -13;
        // This adds 13: 114 + 13 = 127, which is odd, so the '7' branch returns the map.
        int i8 = (i6 ^ -i7) + ((i6 & -i7) << 1);
        flowKey = i8 % 128;
        switch (i8 % 2 == 0 ? '<' : '7') {
            case '7':
                return map;
            default:
                try {
                    int i9 = 67 / 0;
                    return map;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    static {
        // These starting values are set before any reader runs; the worked sums above start from
        // them.
        flowState = 0;
        flowKey = 1;
    }

    @Override
    public Map<String, Number> getNumericAttributes() {
        int c = 2 % 2;
        int i = flowKey;
        int i1 = -~49;
        // -~49 is 50, so flowState becomes (flowKey + 49) % 128; the counters do not affect the
        // result.
        int i2 = (i ^ i1) + ((i & i1) << 1) - 1;
        flowState = i2 % 128;
        int i3 = i2 % 2;
        // The returned map cannot be changed, and a put on it throws
        // UnsupportedOperationException.
        Map<String, Number> emptyMap = Collections.emptyMap();
        int i4 = flowKey;
        int i5 = (i4 ^ 125) + ((i4 & 125) << 1);
        flowState = i5 % 128;
        int i6 = i5 % 2;
        return emptyMap;
    }

    @Override
    public final EventType getEventType() {
        return (EventType) dispatchEvent(new Object[]{this}, -363313397 * -1961176996, 363313397 * -758119495, System.identityHashCode(this));
    }

    private static Object readEventType(Object[] objArr) {
        BasicStatisticsEvent basicStatisticsEvent = (BasicStatisticsEvent) objArr[0];
        int i = 2 % 2;
        int i2 = flowState;
        int i3 = (i2 | 45) << 1;
        int i4 = -(~(i2 & 45) & (i2 | 45));
        // Doubling the or and subtracting the xor adds 45: from flowState 0, flowKey becomes 45.
        int i5 = ((i3 | i4) << 1) - (i3 ^ i4);
        flowKey = i5 % 128;
        int i6 = i5 % 2;
        EventType eventType = basicStatisticsEvent.eventType;
        int i7 = flowKey;
        // The and plus the or adds 21, giving 66 from 45; the sum is even, so the default branch
        // returns the type.
        int i8 = (i7 & 21) + (i7 | 21);
        flowState = i8 % 128;
        switch (i8 % 2 != 0 ? 'Z' : (char) 1) {
            case 'Z':
                try {
                    int length = ((Object[]) null).length;
                    return eventType;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                return eventType;
        }
    }

    // Selects the accessor from the combined arguments: 1 reads the event type, anything else the attributes
    public static Object dispatchEvent(Object[] objArr, int i, int i2, int i3) {
        // The int arithmetic wraps, and every selector except 1 falls to the attribute reader.
        switch (595 * i + -1187 * i2 + -1188 * (~(~i | i2) | ~(~i3 | i2))
                + 594 * (~(~i | i2) | ~(~i2 | i3) | ~(~i3 | i)) + 594 * (~(~i2 | ~i3) | ~(~i2 | i) | ~(~i3 | i))) {
            case 1:
                return readEventType(objArr);
            default:
                return readAttributes(objArr);
        }
    }
}
