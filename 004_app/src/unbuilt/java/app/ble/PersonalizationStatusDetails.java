package app.ble;

import java.util.Map;

public class PersonalizationStatusDetails extends TrackingEvent {

    public PersonalizationStatusDetails() {
        super(EventTracker.EventType.PERSONALIZATION, (Map.Entry[]) null);
    }
}
