package app.ble;

public class CorruptKeyEvent extends TrackingEvent {

    public CorruptKeyEvent() {
        super(KeyEvent.Phase.CORRUPT_ENCRYPTION_KEY);
    }

}
