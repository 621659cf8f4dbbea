/*
 * Tracks one advertising peripheral. update takes each scan record, stores its profile and name,
 * and feeds the RSSI through an RssiTracker. The filtered value from the tracker decides whether
 * the device counts as moving towards, moving away or static. Identity is the address alone, so
 * equals and hashCode ignore profile and signal state.
 */
package app.crypto;

import app.ble.Peripheral;
import app.ble.RssiTracker;
import app.ble.ScanRecord;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.filter.AmnesiacArmaSignalFilter;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

public class TrackedDevice extends Peripheral {

    public ProfileInfo profile; // Backup of the scanned profile info

    private static final int MOVEMENT_THRESHOLD = 15; // Min Rssi change for movement

    private final RssiTracker rssiFilter;
    private boolean seen = false;
    private Movement movement = Movement.STATIC;

    /**
     * Starting at Integer.MIN_VALUE makes the first negative filtered RSSI exceed the threshold,
     * so it registers as TOWARDS and sets the baseline.
     */
    private int lastRssi = Integer.MIN_VALUE;

    public TrackedDevice(String address, String displayName, ProfileInfo profile) {
        this(address, displayName, profile, new AmnesiacArmaSignalFilter(0.6, 2000));
    }

    public TrackedDevice(String address, String displayName, ProfileInfo profile, SignalFilter filter) {
        super(address, displayName, null, filter);
        this.profile = profile;
        // The same filter instance is shared by the superclass and this tracker.
        this.rssiFilter = new RssiTracker(filter);
    }

    private void updateMovement(int rssi) {
        // lastRssi moves only on a large change, so slow drift adds up: from a baseline of -50,
        // readings of -58 and then -66 give STATIC and then AWAY, since -66 - (-50) = -16.
        int delta = rssi - lastRssi;
        if (delta > MOVEMENT_THRESHOLD) {
            movement = Movement.TOWARDS;
            lastRssi = rssi;
        } else if (delta < -MOVEMENT_THRESHOLD) {
            movement = Movement.AWAY;
            lastRssi = rssi;
        }
        else {
            // Device proximity is essentially not changing
            movement = Movement.STATIC;
        }
    }

    public ProfileInfo getProfile() {
        return profile;
    }

    public RssiTracker getRssiFilter() {
        return this.rssiFilter;
    }

    public Movement getMovement2() {
        return movement;
    }

    public void addSample(final int rssi, final long time, RssiSensitivity sensitivity) {
        // Readings of zero or above are ignored, leaving the filter and the movement unchanged;
        // the one time value is passed for both timestamp arguments.
        if (rssi < 0) {
            this.rssiFilter.addSample(rssi, time, time, sensitivity);
            int newRssi = this.rssiFilter.getFilteredRssi();
            updateMovement(newRssi);
        }
    }

    public void update(ScanRecord event, ProfileInfo profile, RssiSensitivity sensitivity) {

        final int rssi = event.getRssi();
        final long timestamp = event.getLastScanTimeStamp();

        this.profile = profile;
        // profile must be non-null, and it replaces the earlier profile before the sample is
        // added.
        setName(profile.getName());
        addSample(rssi, timestamp, sensitivity);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof TrackedDevice)) {
            return false;
        }

        TrackedDevice other = (TrackedDevice) obj;
        return super.address().equals(other.address());
    }

    @Override
    public int hashCode() {
        return super.address().hashCode();
    }

    public boolean isSeen() {
        return this.seen;
    }

    /**
     * seen only ever goes from false to true; nothing here resets it.
     */
    public void markSeen() {
        this.seen = true;
    }
}
