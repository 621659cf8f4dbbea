/*
 * A scanned device, identified by its address, that holds the parsed advertisement, an RssiTracker
 * built on a signal filter, and a movement estimate. Each scan goes through updateFromScan, which
 * renames the device and passes the RSSI sample to the tracker. The filtered RSSI then drives
 * updateMovement. Equality and hashing use only the address.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.Device;
import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.filter.AmnesiacArmaSignalFilter;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

public class Peripheral extends Device {

    private final static int MOVEMENT_THRESHOLD = 15;

    public final LockInfo advertisement;

    private final RssiTracker rssiTracker;

    private boolean known = false;

    /**
     * Package-private, so code in the same package can read it directly; in this class only
     * updateMovement writes it.
     */
    Movement movement = Movement.STATIC;

    /**
     * This is the movement baseline. Starting at Integer.MIN_VALUE makes the first filtered value
     * give a large positive difference, which yields TOWARDS and sets the baseline.
     */
    private int lastRssi = Integer.MIN_VALUE;


    public Peripheral(String address, String deviceName, LockInfo advertisement) {
        this(address, deviceName, advertisement, new AmnesiacArmaSignalFilter(0.6, 2000L));
    }

    public Peripheral(String address, String deviceName,
            LockInfo advertisement,
            SignalFilter signalFilter) {

        super(address, deviceName);
        this.advertisement = advertisement;
        this.rssiTracker = new RssiTracker(signalFilter);
    }


    public LockInfo getAdvertisement() {
        return advertisement;
    }

    public RssiTracker getRssiTracker() {
        return rssiTracker;
    }

    public Movement getMovement2() {
        return movement;
    }


    /**
     * Zero or positive readings are dropped entirely, and neither the tracker nor the movement
     * changes.
     */
    public void updateRssi(int rssi, long timestamp, long lastScanTimeStamp, RssiSensitivity rssiSensitivity) {

        // We should not get positive rssi values
        if (rssi < 0) {
            rssiTracker.addSample(rssi, timestamp, lastScanTimeStamp, rssiSensitivity);

            int filteredRssi = rssiTracker.getFilteredRssi();
            updateMovement(filteredRssi);
        }
    }

    public void updateFromScan(ScanRecord scanRecord, String deviceName, RssiSensitivity rssiSensitivity) {

        int rssi = scanRecord.getRssi();
        long timestamp = scanRecord.getLastScan();
        long lastScanTimeStamp = scanRecord.getLastScanTimeStamp();

        setName(deviceName);
        updateRssi(rssi, timestamp, lastScanTimeStamp, rssiSensitivity);
    }

    /**
     * The baseline moves only when the change exceeds 15 in either direction. Example: with
     * baseline -70, a filtered -50 gives diff 20, so TOWARDS and the baseline becomes -50. A later
     * -60 gives diff -10, so STATIC and the baseline stays -50, which means slow drift builds up
     * against the old baseline.
     */
    private void updateMovement(int filteredRssi) {

        int diff = filteredRssi - lastRssi;

        if (diff > MOVEMENT_THRESHOLD) {
            movement = Movement.TOWARDS;
            lastRssi = filteredRssi;
        } else if (diff < -MOVEMENT_THRESHOLD) {
            movement = Movement.AWAY;
            lastRssi = filteredRssi;
        } else {
            movement = Movement.STATIC;
        }
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (!(o instanceof Peripheral)) {
            return false;
        }

        Peripheral that = (Peripheral) o;
        // Addresses are compared case-sensitively, which matches hashCode on the same string.
        return super.address().equals(that.address());
    }

    @Override
    public int hashCode() {
        return address().hashCode();
    }

    @Override
    public String toString() {
        return "PeripheralDevice{"
                + "address='"
                + address()
                + '\''
                + ", name='"
                + getName()
                + '\''
                + '}';
    }

    /**
     * Returns whether this peripheral has been marked as known.
     */
    public boolean isKnown() {
        return known;
    }

    /**
     * Only this method sets the flag, and nothing shown resets it.
     */
    public void markKnown() {
        this.known = true;
    }
}
