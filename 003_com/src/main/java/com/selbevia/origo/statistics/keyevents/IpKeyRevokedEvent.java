/*
 * Defines a statistics event with no extra data, fixing its type to IP_KEY_REVOKED through the
 * BasicStatisticsEvent constructor.
 */
package com.selbevia.origo.statistics.keyevents;

import com.selbevia.origo.statistics.BasicStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;

public final class IpKeyRevokedEvent extends BasicStatisticsEvent {

    public IpKeyRevokedEvent() {
        super(StatisticsEvent.EventType.IP_KEY_REVOKED);
    }

}
