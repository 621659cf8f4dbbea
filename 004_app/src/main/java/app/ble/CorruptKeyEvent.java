/*
 * Tracking event carrying only the corrupt-encryption-key kind, with no detail entries.
 */
package app.ble;

public class CorruptKeyEvent extends TrackingEvent {

    public CorruptKeyEvent() {
        super(KeyEvent.EventKind.CORRUPT_ENCRYPTION_KEY);
    }

}
