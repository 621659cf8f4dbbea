/*
 * Defines a MEL statistics event with no extra data whose type is
 * StatisticsMelEvent.EventType.IP_KEY_REVOKED.
 */
package com.selbevia.origo.statistics.keyevents;

import com.selbevia.origo.statistics.MelStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;

public final class MelKeyRevokedEvent extends MelStatisticsEvent {

    public MelKeyRevokedEvent() {
        super(StatisticsMelEvent.EventType.IP_KEY_REVOKED);
    }

}
