package com.selbevia.origo.statistics.keyevents;

import com.selbevia.origo.statistics.BasicMelEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;

public final class KeyUpdatedMelEvent extends BasicMelEvent {

    public KeyUpdatedMelEvent() {
        super(StatisticsMelEvent.EventType.KEY_UPDATED);
    }
}
