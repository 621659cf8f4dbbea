/*
 * MelStatisticsEvent form of successful personalization, built from the PERSONALIZATION type
 * alone, with no fields of its own.
 */
package com.selbevia.origo.statistics.events;

import com.selbevia.origo.statistics.MelStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;

/**
 * Represents "successfully personalized" statistics message.
 *
 */
public final class PersonalizationMelEvent
    extends MelStatisticsEvent
{
  public PersonalizationMelEvent() {
    super(StatisticsMelEvent.EventType.PERSONALIZATION);
  }
}
