package com.selbevia.origo.statistics;

import static org.junit.Assert.assertEquals;

import java.util.AbstractMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/** MEL events take the properties shared by every event, without overwriting their own. */
public class MelStatisticsEventTest {

    @After
    public void clearShared() {
        StatisticsMelEvent.sharedProperties.clear();
    }

    @Test
    public void notifyListenersAddsSharedPropertiesBehindOwnAttributes() {
        StatisticsMelEvent.sharedProperties.put("work_profile", true);
        StatisticsMelEvent.sharedProperties.put("origin", "shared");
        Map.Entry<String, Object> own = new AbstractMap.SimpleEntry<>("origin", "event");
        MelStatisticsEvent event = new MelStatisticsEvent(StatisticsMelEvent.EventType.UNLOCK, own);

        event.notifyListeners();

        assertEquals(true, event.getAttributes().get("work_profile"));
        assertEquals("event", event.getAttributes().get("origin"));
        assertEquals(StatisticsMelEvent.EventType.UNLOCK, event.getEventType());
    }
}
