/*
 * Defines a statistics event with no extra data, fixing its type to IP_KEY_EXPIRED through the
 * BasicStatisticsEvent constructor.
 */
package com.selbevia.origo.statistics.keyevents;

import com.selbevia.origo.statistics.BasicStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;

public final class IpKeyExpiredEvent extends BasicStatisticsEvent {

    public IpKeyExpiredEvent() {
        super(StatisticsEvent.EventType.IP_KEY_EXPIRED);
    }

}
