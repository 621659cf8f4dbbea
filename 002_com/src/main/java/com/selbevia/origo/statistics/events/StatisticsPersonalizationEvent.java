/*
 * Statistics event with no payload, sending the PERSONALIZATION type of StatisticsEvent to the
 * BasicStatisticsEvent base.
 */
package com.selbevia.origo.statistics.events;

import com.selbevia.origo.statistics.BasicStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;

public final class StatisticsPersonalizationEvent extends BasicStatisticsEvent {

	public StatisticsPersonalizationEvent() {
		super(StatisticsEvent.EventType.PERSONALIZATION);
	}
}
