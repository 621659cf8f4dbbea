/*
 * Reader whose scan values are fixed at construction: each override returns a stored field instead
 * of live tracker data, so one instance describes a reader at a single moment.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.Reader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ReaderSnapshot extends Reader {

    private final int rssi;

    private final int rawRssiValue;

    private final long lastScanValue;

    private final long lastScanTimeStampValue;

    private final Movement movement2;

    private final Collection<Long> scanHistory;

    public ReaderSnapshot(final int rssi, final int rawRssiValue, final long lastScanValue,
                          final long lastScanTimeStampValue, final String address,
                          final String name, final LockInfo lockInfo, final Movement movement2,
                          final Collection<Long> scanHistory) {
        // The address, name and lock info go to Reader; only the scan values below are held here.
        super(address, name, lockInfo);

        this.rssi = rssi;
        this.rawRssiValue = rawRssiValue;
        this.lastScanValue = lastScanValue;
        this.lastScanTimeStampValue = lastScanTimeStampValue;
        this.movement2 = movement2;
        // The history is copied before wrapping, so later changes to the caller's collection do
        // not show here; a null history throws NullPointerException.
        this.scanHistory = Collections.unmodifiableCollection(new ArrayList<>(scanHistory));
    }

    @Override
    public int rssi() {
        return rssi;
    }

    @Override
    public int rawRssi() {
        return rawRssiValue;
    }

    @Override
    public int normalizedFilteredRssi() {
        // Returns the same stored value as rssi(); no separate normalized value is kept.
        return rssi;
    }

    @Override
    public long lastScan() {
        return lastScanValue;
    }

    @Override
    public long lastScanTimeStamp() {
        return lastScanTimeStampValue;
    }

    @Override
    public Collection<Long> scanHistory() {
        return scanHistory;
    }

    @Override
    public Movement getMovement() {
        return movement2;
    }
}
