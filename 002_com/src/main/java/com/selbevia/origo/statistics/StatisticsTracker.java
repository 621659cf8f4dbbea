/*
 * Counterpart of StatisticsRecorder for plain StatisticsEvent objects, with the same setters and
 * the record, send, flush and count calls. It has no enabled setter, and it names its reset
 * clearTracker.
 */
package com.selbevia.origo.statistics;

import com.selbevia.origo.api.OrigoMobileKeys;

public interface StatisticsTracker {
    void setScreen(String screen);

    void setEventType(StatisticsEvent.EventType eventType);

    void recordEvent(StatisticsEvent event);

    void sendEvent(StatisticsEvent event);

    int getEventCount();

    void clearTracker();

    void flush();

    void setUserId(String userId);

    void setSessionKey(String sessionKey);

    void setSdk(OrigoMobileKeys sdk);

}
