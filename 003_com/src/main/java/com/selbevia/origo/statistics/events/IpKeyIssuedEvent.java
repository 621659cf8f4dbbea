/*
 * Reports an issued IP key: the constructor passes only IP_KEY_ISSUED to BasicStatisticsEvent and
 * keeps no fields.
 */
package com.selbevia.origo.statistics.events;

import com.selbevia.origo.statistics.BasicStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;

/**
 * Represents 'IP issued' statistics event.
 *
 */
public final class IpKeyIssuedEvent
    extends BasicStatisticsEvent
{

  public IpKeyIssuedEvent()
  {
    super(StatisticsEvent.EventType.IP_KEY_ISSUED);
  }

}
