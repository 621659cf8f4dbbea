/*
 * A tracking event of kind KEY_UPDATED that carries no extra data.
 */
package app.ble;

public class KeyUpdatedStatus extends TrackingEvent {

    public KeyUpdatedStatus() {
        super(KeyEvent.EventKind.KEY_UPDATED);
    }
}
