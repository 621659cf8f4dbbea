/*
 * Availability with a value fixed at construction, so its change notification does nothing.
 */
package app.ble;

public class AvailabilityFlag implements Availability {
    private final boolean available;

    public AvailabilityFlag(boolean available) {
        this.available = available;
    }

    @Override
    public void notifyChanged() {

    }

    @Override
    public boolean isAvailable() {
        return available;
    }
}
