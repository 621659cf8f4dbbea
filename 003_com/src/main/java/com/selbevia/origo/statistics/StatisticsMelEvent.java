package com.selbevia.origo.statistics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A statistics event sent to the MEL analytics backend: its type and attributes. */
public interface StatisticsMelEvent {

    /** Properties sent with every MEL event (device enforcement, work profile, ...). */
    Map<String, Object> sharedProperties = new ConcurrentHashMap<>();

    enum EventType {
        UNLOCK,
        PERSONALIZATION,
        PERSONALIZATION_FAILED,
        KEY_ISSUED,
        KEY_REVOKED,
        KEY_UPDATED,
        IP_KEY_ISSUED,
        IP_KEY_REVOKED,
        IP_INVALID_DATE_TIME_DETECTED
    }

    EventType getEventType();

    Map<String, Object> getAttributes();
}
