package app.ble;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

import java.util.Collection;

/**
 * Live reader whose signal values come straight from its RSSI tracker, so they change with every
 * new scan.
 */
public class BleReader extends Reader {

    /**
     * Not used in this class.
     */
    private static final int RETRY_LIMIT = 5;
    /**
     * Not read in this class.
     */
    private int cachedRssi = Integer.MIN_VALUE;

    public BleReader(final String address, final String name, final LockInfo lockInfo) {
        super(address, name, lockInfo);
    }

    public BleReader(final String address, final String name, final LockInfo lockInfo, final SignalFilter filter) {
        super(address, name, lockInfo, filter);
    }

    @Override
    public int rssi() {
        return getRssiTracker().getFilteredRssi();
    }

    @Override
    public int rawRssi() {
        return getRssiTracker().getRawRssi();
    }

    @Override
    public int normalizedFilteredRssi() {
        return getRssiTracker().getFilteredRssi();
    }

    @Override
    public long lastScan() {
        return getRssiTracker().getLastScan();
    }

    @Override
    public long lastScanTimeStamp() {
        return getRssiTracker().getLastScanTimeStamp();
    }

    @Override
    public Collection<Long> scanHistory() {
        return getRssiTracker().getScanHistory();
    }

    @Override
    public Movement getMovement() {
        return getMovement2();
    }

    @Override
    public ProtocolVersion protocolVersion() {
        // Reads from lockInfo, which must already have a configuration.
        return lockInfo.getConfiguration().getProtocolVersion();
    }

    /**
     * Copies the tracker's current values into an immutable ReaderSnapshot, so a later sample
     * cannot change it.
     */
    public ReaderSnapshot snapshot() {
        return new ReaderSnapshot(
                getRssiTracker().getFilteredRssi(),
                getRssiTracker().getRawRssi(),
                getRssiTracker().getLastScan(),
                getRssiTracker().getLastScanTimeStamp(),
                address(),
                getName(),
                lockInfo,
                getMovement2(),
                getRssiTracker().getScanHistory());
    }
}
