package app.ble;

public class KeyUpdatedStatus extends TrackingEvent {

    public KeyUpdatedStatus() {
        super(KeyEvent.Phase.KEY_UPDATED);
    }
}
