/*
 * A KEY_UPDATED MEL statistics event that only passes its type to MelStatisticsEvent and adds no
 * state of its own.
 */
package com.selbevia.origo.statistics.keyevents;

import com.selbevia.origo.statistics.MelStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;

public final class KeyUpdatedMelEvent extends MelStatisticsEvent {

    public KeyUpdatedMelEvent() {
        super(StatisticsMelEvent.EventType.KEY_UPDATED);
    }
}
