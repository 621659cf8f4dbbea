/*
 * Statistics event with no state or methods of its own, created with StatisticsMelEvent's
 * KEY_UPDATED type.
 */
package com.selbevia.origo.statistics.keyevents;

import com.selbevia.origo.statistics.MelStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;

public final class UpdatedKeyEvent extends MelStatisticsEvent {

    public UpdatedKeyEvent() {
        super(StatisticsMelEvent.EventType.KEY_UPDATED);
    }
}
