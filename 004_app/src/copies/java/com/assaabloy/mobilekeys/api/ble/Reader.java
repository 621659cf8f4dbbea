/*
 * Models a BLE reader found by scanning and decides how close it is for each way of opening.
 * Subclasses supply the signal readings, such as rssi, scan times and movement. The range checks
 * compare rssi() against thresholds from the advertisement's RSSI configuration and are gated on
 * the opening types that its configuration supports. readerState() combines these checks into one
 * state, and equality and hashing rest only on the address, so a reader seen again with new signal
 * data matches the earlier instance.
 */
package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

import java.util.Collection;

import app.ble.LockInfo;
import app.ble.Peripheral;
import app.ble.ProtocolVersion;

/**
 * Representation of a reader discovered during ble scanning.
 */
public abstract class Reader extends Peripheral {

    protected Reader(String address, String deviceName, LockInfo lockInfo) {
        super(address, deviceName, lockInfo);
    }

    protected Reader(String address, String deviceName, LockInfo lockInfo, SignalFilter signalFilter) {
        super(address, deviceName, lockInfo, signalFilter);
    }

    /**
     * Every range check in this class reads this value rather than rawRssi(), so what a subclass
     * returns here decides the reader state.
     */
    public abstract int rssi();

    public abstract int rawRssi();

    @Deprecated
    public abstract int normalizedFilteredRssi();

    @Deprecated
    public abstract long lastScan();

    public abstract long lastScanTimeStamp();

    public abstract Collection<Long> scanHistory();

    public abstract Movement getMovement();

    @Override
    public String address() {
        return super.address();
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    protected void setName(String name) {
        super.setName(name);
    }

    /**
     * Returns the reader's current state, checking the supported opening types in order.
     *
     * @return the current state of the reader.
     */
    public ReaderState readerState() {
        // The order gives proximity precedence over seamless, and seamless over motion, and the
        // first supported type in range wins. For example, with thresholds proximity -50, seamless
        // -65 and motion -75 and an rssi of -60, proximity fails because -60 < -50 and seamless
        // passes, so the result is WITHIN_SEAMLESS_RANGE. The application-specific range is never
        // consulted here, so a reader that is only in that range reports OUT_OF_RANGE.
        if (supportsOpeningType(OpeningType.PROXIMITY) && isInProximityRange()) {
            return ReaderState.WITHIN_PROXIMITY_RANGE;
        } else if (supportsOpeningType(OpeningType.SEAMLESS) && isInSeamlessRange()) {
            return ReaderState.WITHIN_SEAMLESS_RANGE;
        } else if (supportsOpeningType(OpeningType.MOTION) && isInMotionRange()) {
            return ReaderState.WITHIN_MOTION_RANGE;
        }
        return ReaderState.OUT_OF_RANGE;
    }

    public boolean supportsOpeningType(OpeningType openingType) {
        // APPLICATION_SPECIFIC counts as supported whatever the advertised configuration says;
        // every other type is asked of the configuration.
        return OpeningType.APPLICATION_SPECIFIC == openingType
                || advertisement.getConfiguration().supportsOpeningType(openingType);
    }

    public boolean isInRange(OpeningType openingType) {
        switch (openingType) {
            case PROXIMITY:
                return isInProximityRange();
            case MOTION:
                return isInMotionRange();
            case SEAMLESS:
                return isInSeamlessRange();
            case APPLICATION_SPECIFIC:
                return isInApplicationSpecificRange();
            // Any opening type outside the four cases counts as in range, and unlike readerState()
            // this method never checks supportsOpeningType first.
            default:
                return true;
        }
    }

    public boolean isInProximityRange() {
        // The comparison is inclusive, so an rssi exactly at the threshold is in range; larger,
        // less negative values mean a stronger signal, and the three checks below follow the same
        // rule.
        return rssi() >= advertisement.getRssiConfiguration().proximity();
    }

    public boolean isInMotionRange() {
        return rssi() >= advertisement.getRssiConfiguration().motion();
    }

    public boolean isInSeamlessRange() {
        return rssi() >= advertisement.getRssiConfiguration().seamless();
    }

    public boolean isInApplicationSpecificRange() {
        return rssi() >= advertisement.getRssiConfiguration().applicationSpecific();
    }

    /**
     * Checks whether the reader's configuration indicates that the NFC gesture is preferred over the BLE
     * opening gesture.
     *
     * @return true if NFC tap is preferred for this reader
     */
    public boolean isNfcTapPreferred() {
        return advertisement.getConfiguration().isNfcTapPreferred();
    }

    /**
     * protocolVersion() and profileVersion() return the same value, read from the advertisement's
     * configuration.
     */
    public ProtocolVersion protocolVersion() {
        return profileVersion();
    }

    public ProtocolVersion profileVersion() {
        return advertisement.getConfiguration().getProfileVersion();
    }

    public RssiConfiguration getRssiConfiguration() {
        return advertisement.getRssiConfiguration();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Reader)) return false;
        Reader that = (Reader) object;
        // Only the address decides equality, so name, rssi and scan history are ignored, and
        // hashCode uses the same field to keep the contract for hash sets and maps; address() must
        // be non-null here.
        return this.address().equals(that.address());
    }

    @Override
    public int hashCode() {
        return this.address().hashCode();
    }

    @Override
    public String toString() {
        // The text includes rssi() and both scan times, so it calls into subclass code and changes
        // with each scan.
        return "PeripheralDevice{" +
                "address='" + address() + '\'' +
                ", name='" + getName() + '\'' +
                ", rssi=" + rssi() +
                ", lastScan=" + lastScan() +
                ", lastScanTimeStamp=" + lastScanTimeStamp() +
                '}';
    }


}
