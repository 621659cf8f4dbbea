/*
 * Gives callers a final MelStatisticsEvent that they can raise with whatever StatisticsMelEvent
 * type they pass in.
 */
package com.selbevia.origo.statistics.events;

import com.selbevia.origo.statistics.MelStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;

public final class MelEvent extends MelStatisticsEvent {

    public MelEvent(StatisticsMelEvent.EventType eventType) {
        super(eventType);
    }

}
