/*
 * Declares a sink that takes keys, user and partner ids, an attribute and an event type, and
 * records, sends, queues, flushes or resets statistics events.
 */
package com.selbevia.origo.statistics;

import com.selbevia.origo.api.OrigoMobileKeys;

public interface StatisticsEventListener {

    void setKeys(OrigoMobileKeys keys);

    void setUserId(String userId);

    void setPartnerId(String partnerId);

    void setAttribute(String value);

    void setEventType(StatisticsEvent.EventType eventType);

    void record(StatisticsEvent event);

    void send(StatisticsEvent event);

    void flush();

    int getQueueSize();

    void reset();

}
