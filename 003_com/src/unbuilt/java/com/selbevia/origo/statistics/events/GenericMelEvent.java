package com.selbevia.origo.statistics.events;

import com.selbevia.origo.statistics.BasicMelEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;

public final class GenericMelEvent
    extends BasicMelEvent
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
