/*
 * MelStatisticsEvent form of the issued IP key report; its constructor passes only IP_KEY_ISSUED
 * and keeps no fields.
 */
package com.selbevia.origo.statistics.events;

import com.selbevia.origo.statistics.MelStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;

/**
 * Represents 'IP issued' statistics message.
 *
 */
public final class IpKeyIssuedMelEvent
    extends MelStatisticsEvent
{

  public IpKeyIssuedMelEvent()
  {
    super(StatisticsMelEvent.EventType.IP_KEY_ISSUED);
  }

}
