/*
 * Wraps a mobile keys library Reader and forwards most queries to it, turning library types such
 * as movement, reader state, opening types and RSSI configuration into their Origo counterparts
 * through their static factories or constructors. The only state kept here is the reference itself
 * and a local favorite flag. The reader connection listener callbacks pass these wrappers around.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Wrapper of a connected {@link Reader}, delegating reader calls to aamsRef.
 */
public class OrigoReader {
    private final Reader aamsRef;
    /**
     * Kept only in this wrapper and never sent to the reader; it starts as false for each new
     * wrapper.
     */
    private boolean isFavorite = false;

    /**
     * The reference is not checked, so a null reader makes every forwarding method throw
     * NullPointerException when it is called.
     */
    public OrigoReader(final Reader aamsRef) {
        this.aamsRef = aamsRef;
    }

    public Reader getAamsRef() {
        return aamsRef;
    }

    /**
     * Returns RSSI of this reader.
     *
     * @return {@link Reader#rssi()}
     */
    public int rssi() {
        return aamsRef.rssi();
    }

    public int rawRssi() {
        return aamsRef.rawRssi();
    }

    public long lastScanTimeStamp() {
        final long lastScanTimeStamp = aamsRef.lastScanTimeStamp();

        return lastScanTimeStamp;
    }

    public Collection<Long> scanHistory() {
        return aamsRef.scanHistory();
    }

    public OrigoMovement getMovement() {
        return OrigoMovement.movement(aamsRef.getMovement());
    }

    public String address() {
        final String address = aamsRef.address();

        return address;
    }

    public String getName() {
        final String name = aamsRef.getName();

        return name;
    }

    public byte[] getOptionalScanResponseData() {
        final byte[] optionalScanResponseData = aamsRef.getOptionalScanResponseData();

        return optionalScanResponseData;
    }

    public OrigoReaderState readerState() {
        return OrigoReaderState.readerState(aamsRef.readerState());
    }

    public Set<OrigoOpeningType> readerSupportedOpeningTypes() {
        // Builds a fresh set on each call by converting every library opening type. If two library
        // values convert to the same Origo value, the HashSet keeps only one of them.
        final HashSet<OrigoOpeningType> openingTypes = new HashSet<>();
        for (OpeningType openingType : aamsRef.readerSupportedOpeningTypes()) {
            openingTypes.add(OrigoOpeningType.openingType(openingType));
        }

        return openingTypes;
    }

    public boolean readerSupportsOpeningType(final OrigoOpeningType openingType) {
        // The argument must not be null, because getAamsRef is called on it before the reader is
        // asked.
        return aamsRef.readerSupportsOpeningType(openingType.getAamsRef());
    }

    public boolean isInRange(final OrigoOpeningType openingType) {
        final boolean inRange = aamsRef.isInRange(openingType.getAamsRef());

        return inRange;
    }

    public boolean isInProximityRange() {
        final boolean inProximityRange = aamsRef.isInProximityRange();

        return inProximityRange;
    }

    public boolean isInMotionRange() {
        return aamsRef.isInMotionRange();
    }

    public boolean isInSeamlessRange() {
        return aamsRef.isInSeamlessRange();
    }

    public boolean isInApplicationSpecificRange() {
        final boolean inApplicationSpecificRange = aamsRef.isInApplicationSpecificRange();

        return inApplicationSpecificRange;
    }

    public boolean isNfcTapPreferred() {
        final boolean nfcTapPreferred = aamsRef.isNfcTapPreferred();

        return nfcTapPreferred;
    }

    public OrigoRssiConfiguration getRssiConfiguration() {
        final RssiConfiguration rssiConfiguration = aamsRef.getRssiConfiguration();

        // A reader with no RSSI configuration gives null here rather than a wrapper around null.
        return rssiConfiguration != null ? new OrigoRssiConfiguration(rssiConfiguration) : null;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * Only this wrapper's flag changes; the underlying reader is not touched.
     */
    public void setFavorite(final boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
