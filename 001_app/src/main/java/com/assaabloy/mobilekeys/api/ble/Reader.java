/*
 * Represents a scanned reader. Signal values, scan history and movement come from subclasses,
 * while supported opening types, RSSI thresholds and profile flags are read from the inherited
 * profile. Range checks compare the current rssi with the threshold for each type, and readerState
 * picks a single state in a fixed priority. Identity is the address alone, so readers compare
 * equal across scans whatever their signal.
 */
package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;
import com.assaabloy.mobilekeys.common.annotation.Experimental;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import app.crypto.JoinKt;
import app.crypto.ProfileInfo;
import app.crypto.TrackedDevice;

public abstract class Reader extends TrackedDevice {

    protected Reader(String address, String name, ProfileInfo profile) {
        super(address, name, profile);
    }

    protected Reader(String address, String name, ProfileInfo profile, SignalFilter signalFilter) {
        super(address, name, profile, signalFilter);
    }

    public abstract int rssi();

    public abstract int rawRssi();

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

    public byte[] getOptionalScanResponseData() {
        // Returns the profile's data array, the same bytes that toString prints as hex.
        return profile.getProfileData();
    }

    @Override
    protected void setName(String name) {
        super.setName(name);
    }

    /**
     * Checked in the order proximity, seamless, motion. For example, a reader supporting PROXIMITY
     * and MOTION with rssi -60, proximity threshold -50 and motion threshold -70 fails the first
     * check and returns WITHIN_MOTION_RANGE.
     */
    public ReaderState readerState() {
        if (supportsOpeningType(OpeningType.PROXIMITY) && isInProximityRange()) {
            return ReaderState.WITHIN_PROXIMITY_RANGE;
        } else if (supportsOpeningType(OpeningType.SEAMLESS) && isInSeamlessRange()) {
            return ReaderState.WITHIN_SEAMLESS_RANGE;
        } else if (supportsOpeningType(OpeningType.MOTION) && isInMotionRange()) {
            return ReaderState.WITHIN_MOTION_RANGE;
        } else {
            return ReaderState.OUT_OF_RANGE;
        }
    }

    @Deprecated
    public Set<OpeningType> supportedOpeningTypes() {
        Set<OpeningType> types = readerSupportedOpeningTypes();

        // Added to the fresh set built by readerSupportedOpeningTypes, so the profile's own
        // collection is not changed.
        types.add(OpeningType.APPLICATION_SPECIFIC);

        return types;
    }

    @Deprecated
    public boolean supportsOpeningType(OpeningType openingType) {
        // APPLICATION_SPECIFIC counts as supported for every reader, whatever the profile says.
        // RangeBasedOpeningTrigger relies on this method, so application-specific triggers pass
        // the support check for any reader.
        return OpeningType.APPLICATION_SPECIFIC == openingType || readerSupportsOpeningType(openingType);
    }


    public Set<OpeningType> readerSupportedOpeningTypes() {
        return new HashSet<>(profile.getProfile().getOpeningTypes());
    }

    public boolean readerSupportsOpeningType(OpeningType openingType) {
        return profile.getProfile().supportsOpeningType(openingType);
    }

    public boolean isInRange(OpeningType openingType) {
        // A null openingType makes the switch throw NullPointerException.
        switch (openingType) {
            case PROXIMITY:
                return isInProximityRange();
            case MOTION:
                return isInMotionRange();
            case SEAMLESS:
                return isInSeamlessRange();
            case APPLICATION_SPECIFIC:
                return isInApplicationSpecificRange();
            // Reached by PROXIMITY_ENHANCED, which therefore always counts as in range.
            default:
                return true;
        }
    }

    public boolean isInProximityRange() {
        // A reader is in range when rssi is at or above the threshold: with a threshold of -65, an
        // rssi of -60 is in range and -70 is not.
        return rssi() >= profile.getRssiConfiguration().proximity();
    }

    public boolean isInMotionRange() {
        return rssi() >= profile.getRssiConfiguration().motion();
    }

    public boolean isInSeamlessRange() {
        return rssi() >= profile.getRssiConfiguration().seamless();
    }

    public boolean isInApplicationSpecificRange() {
        return rssi() >= profile.getRssiConfiguration().applicationSpecific();
    }

    public boolean isNfcTapPreferred() {
        return profile.getProfile().isCompact();
    }

    @Experimental
    public boolean isEnhancedTapSupported() {
        return profile.getProfile().isEncrypted();
    }

    @Experimental
    public boolean isNetworkSupported() {
        // True whenever the profile reports a device name, which is also the value networkAddress
        // returns.
        return networkAddress() != null;
    }

    @Experimental
    public String networkAddress() {
        return profile.getProfile().getDeviceName();
    }

    public CommunicationProfileVersion profileVersion() {
        return profile.getProfile().getProfileVersion();
    }

    public RssiConfiguration getRssiConfiguration() {
        return profile.getRssiConfiguration();
    }

    @Override
    public boolean equals(Object o) {
        // Compares addresses only; name, rssi and profile are ignored, and any two Reader
        // subclasses with the same address are equal.
        if (this == o) return true;
        if (!(o instanceof Reader)) return false;
        final Reader reader = (Reader) o;
        return address().equals(reader.address());
    }

    @Override
    public int hashCode() {
        // Hashes the address to stay consistent with equals.
        return address().hashCode();
    }

    @Override
    public String toString() {
        // Only these four types are checked, so PROXIMITY_ENHANCED never appears in
        // openingTypesInRange.
        final List<OpeningType> openingTypesInRange = CollectionsKt.filter(Arrays.asList(
                OpeningType.PROXIMITY,
                OpeningType.MOTION,
                OpeningType.SEAMLESS,
                OpeningType.APPLICATION_SPECIFIC), type -> isInRange((OpeningType) type));
        return "Reader{" +
                "address='" + address() + '\'' +
                ", name='" + getName() + '\'' +
                ", rssi=" + rssi() +
                ", rawRssi=" + rawRssi() +
                ", optionalScanResponseData='" + HexUtils.toHex(getOptionalScanResponseData()) + '\'' +
                ", lastScanTimeStamp=" + lastScanTimeStamp() +
                ", readerSupportedOpeningTypes=[" + JoinKt.joinWith(", ", readerSupportedOpeningTypes()) + ']' +
                ", supportedOpeningTypes=[" + JoinKt.joinWith(", ", supportedOpeningTypes()) + ']' +
                ", openingTypesInRange=[" + JoinKt.joinWith(", ", openingTypesInRange) + ']' +
                ", nfcTapPreferred=" + isNfcTapPreferred() +
                ", networkAddress=" + networkAddress() +
                ", profileVersion=" + profileVersion() +
                ", rssiConfiguration=" + getRssiConfiguration() +
                '}';
    }
}
