/*
 * A KEY_UPDATED statistics event that only passes its type to BasicStatisticsEvent and adds no
 * state of its own.
 */
package com.selbevia.origo.statistics.keyevents;

import com.selbevia.origo.statistics.BasicStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;

public final class KeyUpdatedEvent extends BasicStatisticsEvent {

    public KeyUpdatedEvent() {
        super(StatisticsEvent.EventType.KEY_UPDATED);
    }
}
