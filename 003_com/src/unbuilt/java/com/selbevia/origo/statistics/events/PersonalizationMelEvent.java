package com.selbevia.origo.statistics.events;

import com.selbevia.origo.statistics.BasicMelEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;

/**
 * Represents "successfully personalized" statistics message.
 *
 */
public final class PersonalizationMelEvent
    extends BasicMelEvent
{
  public PersonalizationMelEvent() {
    super(StatisticsMelEvent.EventType.PERSONALIZATION);
  }
}
