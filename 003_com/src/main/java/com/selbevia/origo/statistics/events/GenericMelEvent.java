package com.selbevia.origo.statistics.events;

import com.selbevia.origo.statistics.MelStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;

public final class GenericMelEvent
    extends MelStatisticsEvent
{

  /**
   * Constructs new {@code GenericMelEvent} with given {@code type}.
   *
   * @param type event type.
   */
  public GenericMelEvent(final StatisticsMelEvent.EventType type)
  {
    super(type);
  }

}
