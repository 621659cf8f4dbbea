/*
 * Creates a personalization tracking event with no key/value details.
 */
package app.ble;

import java.util.Map;

public class PersonalizationStatusDetails extends TrackingEvent {

    public PersonalizationStatusDetails() {
        super(KeyEvent.EventKind.PERSONALIZATION, (Map.Entry[]) null);
    }
}
