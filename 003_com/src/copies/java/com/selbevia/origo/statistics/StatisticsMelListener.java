/*
 * Declares a queue for MEL statistics events with keys, a session id, attributes that can be set
 * or removed, an event type, an on/off switch, and calls to send, flush and clear.
 */
package com.selbevia.origo.statistics;

import com.selbevia.origo.api.OrigoMobileKeys;

public interface StatisticsMelListener {

    void enqueue(StatisticsMelEvent melEvent);

    void setKeys(OrigoMobileKeys keys);

    void setSessionId(String sessionId);

    void setAttribute(String value);

    void removeAttribute(String value);

    void setEventType(StatisticsMelEvent.EventType eventType);

    void send(StatisticsMelEvent melEvent);

    void flush();

    int getQueueSize();

    void clear();

    void setEnabled(Boolean enabled);

}
