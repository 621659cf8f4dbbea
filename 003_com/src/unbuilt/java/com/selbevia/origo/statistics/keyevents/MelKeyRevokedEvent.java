package com.selbevia.origo.statistics.keyevents;

import com.selbevia.origo.statistics.BasicMelEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;

public final class MelKeyRevokedEvent extends BasicMelEvent {

    public MelKeyRevokedEvent() {
        super(StatisticsMelEvent.EventType.IP_KEY_REVOKED);
    }

}
