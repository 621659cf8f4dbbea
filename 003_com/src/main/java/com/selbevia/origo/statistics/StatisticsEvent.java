package com.selbevia.origo.statistics;

import java.util.Map;

/** A statistics event of the selbevia layer: its type and the attributes reported with it. */
public interface StatisticsEvent {

    enum EventType {
        UNLOCK,
        PERSONALIZATION,
        PERSONALIZATION_FAILED,
        KEY_ISSUED,
        KEY_REVOKED,
        KEY_UPDATED,
        IP_KEY_ISSUED,
        IP_KEY_REVOKED,
        IP_KEY_EXPIRED,
        IP_INVALID_DATE_TIME_DETECTED
    }

    EventType getEventType();

    Map<String, Object> getAttributes();

    Map<String, Number> getNumericAttributes();
}
