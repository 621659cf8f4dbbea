package com.selbevia.origo.statistics.events;

import com.selbevia.origo.statistics.BasicMelEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;

/**
 * Represents 'IP issued' statistics message.
 *
 */
public final class IpKeyIssuedMelEvent
    extends BasicMelEvent
{

  public IpKeyIssuedMelEvent()
  {
    super(StatisticsMelEvent.EventType.IP_KEY_ISSUED);
  }

}
