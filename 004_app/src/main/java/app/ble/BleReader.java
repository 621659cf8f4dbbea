package app.ble;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

import app.crypto.ProfileInfo;
import app.crypto.ReaderScanResult;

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

    private final LockInfo lockInfo;

    public BleReader(final String address, final String name, final LockInfo lockInfo) {
        super(address, name, profileInfo(lockInfo));
        this.lockInfo = lockInfo;
    }

    public BleReader(final String address, final String name, final LockInfo lockInfo, final SignalFilter filter) {
        super(address, name, profileInfo(lockInfo), filter);
        this.lockInfo = lockInfo;
    }

    /**
     * The public Reader reads its opening types, ranges and flags from a ProfileInfo; this carries
     * the parsed advertisement over into one. A profile with the disabled bit set (not extended)
     * is the compact one that prefers an NFC tap.
     */
    private static ProfileInfo profileInfo(LockInfo lockInfo) {
        AdvertisementProfile profile = lockInfo.getConfiguration();
        RssiConfiguration rssi = profile.getRssiConfiguration();
        Set<OpeningType> openingTypes = EnumSet.noneOf(OpeningType.class);
        for (OpeningType type : OpeningType.values()) {
            if (profile.supportsType(type)) {
                openingTypes.add(type);
            }
        }
        return new ProfileInfo(lockInfo.getServiceUuid(),
                new app.crypto.AdvertisementProfile(profile.getVersion(), rssi.proximity(), rssi.motion(),
                        rssi.seamless(), rssi.applicationSpecific(), !profile.isExtended(),
                        openingTypes.contains(OpeningType.PROXIMITY_ENHANCED), false,
                        new byte[0], null, openingTypes),
                lockInfo.getDisplayName(), lockInfo.getLockId());
    }

    @Override
    public int rssi() {
        return getRssiTracker().getFilteredRssi();
    }

    @Override
    public int rawRssi() {
        return getRssiTracker().getRawRssi();
    }

    public int normalizedFilteredRssi() {
        return getRssiTracker().getFilteredRssi();
    }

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
        return scannedMovement();
    }

    /**
     * The scanner feeds this reader through Peripheral.updateFromScan, so the movement is the one
     * Peripheral keeps; TrackedDevice's own one follows only its addSample.
     */
    private Movement scannedMovement() {
        return ((Peripheral) this).movement;
    }

    public ProtocolVersion protocolVersion() {
        // Reads from lockInfo, which must already have a configuration.
        return lockInfo.getConfiguration().getProtocolVersion();
    }

    /**
     * Copies the tracker's current values into an immutable ReaderScanResult, so a later sample
     * cannot change it.
     */
    public ReaderScanResult snapshot() {
        return new ReaderScanResult(
                getRssiTracker().getFilteredRssi(),
                getRssiTracker().getRawRssi(),
                getRssiTracker().getLastScanTimeStamp(),
                address(),
                getName(),
                getProfile(),
                scannedMovement(),
                getRssiTracker().getScanHistory());
    }
}
