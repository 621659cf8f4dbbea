/*
 * Records successful personalization by giving BasicStatisticsEvent the PERSONALIZATION type
 * alone; the class keeps no fields.
 */
package com.selbevia.origo.statistics.events;

import com.selbevia.origo.statistics.BasicStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;

/**
 * Represents "successfully personalized" event.
 *
 */
public final class PersonalizationEvent
    extends BasicStatisticsEvent
{
  public PersonalizationEvent() {
    super(StatisticsEvent.EventType.PERSONALIZATION);
  }
}
