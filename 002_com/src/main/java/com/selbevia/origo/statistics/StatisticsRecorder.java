/*
 * Contract for recording and sending MEL events, with setters for screen, event type, user id,
 * session key, SDK instance and enabled flag. It also offers clear, flush and an event count.
 */
package com.selbevia.origo.statistics;

import com.selbevia.origo.api.OrigoMobileKeys;

public interface StatisticsRecorder {
    void setScreen(String screen);

    void setEventType(StatisticsMelEvent.EventType eventType);

    void recordMelEvent(StatisticsMelEvent event);

    void sendMelEvent(StatisticsMelEvent event);

    void clear();

    int getEventCount();

    void flush();

    void setUserId(String userId);

    void setSessionKey(String sessionKey);

    void setSdk(OrigoMobileKeys sdk);

    /**
     * Takes a boxed Boolean, so a caller can pass null.
     */
    void setEnabled(Boolean enabled);
}
