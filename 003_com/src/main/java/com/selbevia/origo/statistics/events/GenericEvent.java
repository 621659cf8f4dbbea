package com.selbevia.origo.statistics.events;

import com.selbevia.origo.statistics.BasicStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;

/**
 * Generic event that can be associated with any {@link StatisticsEvent.EventType}
 * in statistics service.
 *
 */
public final class GenericEvent
    extends BasicStatisticsEvent
{

  /**
   * Constructs new {@code GenericEvent} with given {@code type}.
   *
   * @param type
   *     event type.
   */
  public GenericEvent(final StatisticsEvent.EventType type)
  {
    super(type);
  }
}
