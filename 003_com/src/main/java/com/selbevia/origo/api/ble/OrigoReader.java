package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Public interface of class representing a reader
 */
public class OrigoReader {

    /**
     * Get a reference to AAMS Reader representing Hid Origo reader
     */
    public Reader getAamsRef() {
        return reader;
    }

    /**
     * Creates a new instance of {@link OrigoReader}
     *
     * @param reader The reader instance to base this instance on
     */
    public OrigoReader(Reader reader) {
        // The reader is not checked for null; a null reader fails only at the first delegating
        // call.
        this.reader = reader;
    }

    /**
     * @return The latest RSSI value tracked for this BLE device
     */
    public int rssi() {
        return reader.rssi();
    }

    /**
     * @return the raw uncompensated RSSI value tracked for this BLE device
     */
    public int rawRssi() {
        return reader.rawRssi();
    }

    /**
     * @return last scan timestamp of the reader
     */
    public long lastScanTimeStamp() {
        return reader.lastScanTimeStamp();
    }

    /**
     * Get the reader's scan history
     *
     * @return A collection of timestamps of the reader's scans
     */
    public Collection<Long> scanHistory() {
        // The raw-typed local lets the wrapped reader's history be returned as Collection<Long>
        // without a cast, so element types are not checked here.
        Collection collection = reader.scanHistory();
        return collection;
    }

    /**
     * Get a reader's {@link OrigoMovement}
     *
     * @return the {@link OrigoMovement} of this reader
     */
    public OrigoMovement getMovement() {
        return OrigoMovement.movement(reader.getMovement());
    }

    /**
     * Gets the device address
     */
    public String address() {
        return reader.address();
    }

    /**
     * Gets the device name
     */
    public String getName() {
        return reader.getName();
    }

    /**
     * @return Any additional optional data that was sent in the BLE advertisement packet.
     */
    public byte[] getOptionalScanResponseData() {
        return reader.getOptionalScanResponseData();
    }

    /**
     * Check the current state of the reader
     *
     * @return The {@link OrigoReaderState} of this reader
     */
    public OrigoReaderState readerState() {
        return OrigoReaderState.readerState(reader.readerState());
    }

    /**
     * Get the reader supported opening types
     *
     * @return a set of {@link OrigoOpeningType}'s supported by the reader
     */
    public Set<OrigoOpeningType> readerSupportedOpeningTypes() {
        // A new set is built on every call, so changing it does not affect the reader, and opening
        // types that map to the same OrigoOpeningType appear once.
        Set<OrigoOpeningType> set = new HashSet<OrigoOpeningType>();
        // The iterator is raw, so each element needs the cast to OpeningType before it is mapped.
        for (Iterator iterator = reader.readerSupportedOpeningTypes().iterator(); iterator.hasNext(); ) {
            set.add(OrigoOpeningType.openingType((OpeningType) iterator.next()));
        }
        return set;
    }

    /**
     * Check if the reader supports the supplied opening type
     *
     * @param openingType the opening type to check
     */
    public boolean readerSupportsOpeningType(OrigoOpeningType openingType) {
        // A null openingType throws NullPointerException here, before the wrapped reader is
        // consulted.
        return reader.readerSupportsOpeningType(openingType.getAamsRef());
    }

    /**
     * Check if the reader is in range for the supplied opening type
     *
     * @param openingType the opening type to check
     */
    public boolean isInRange(OrigoOpeningType openingType) {
        // A null openingType throws NullPointerException here as well.
        return reader.isInRange(openingType.getAamsRef());
    }

    /**
     * Check if the reader is in proximity range
     */
    public boolean isInProximityRange() {
        return reader.isInProximityRange();
    }

    /**
     * Check if the reader is in motion range
     */
    public boolean isInMotionRange() {
        return reader.isInMotionRange();
    }

    /**
     * Check if the reader is in seamless range
     */
    public boolean isInSeamlessRange() {
        return reader.isInSeamlessRange();
    }

    /**
     * Check if the reader is in application specific range
     */
    public boolean isInApplicationSpecificRange() {
        return reader.isInApplicationSpecificRange();
    }

    /**
     * Check if the reader indicates that NFC tap is the preferred opening type
     */
    public boolean isNfcTapPreferred() {
        return reader.isNfcTapPreferred();
    }

    /**
     * Get the reader RSSI configuration
     *
     * @return the current RSSI configuration, or null if the reader has none
     */
    public OrigoRssiConfiguration getRssiConfiguration() {
        RssiConfiguration rssiConfiguration = reader.getRssiConfiguration();
        // A missing configuration is passed on as null rather than wrapped, so callers must check
        // for null.
        if (rssiConfiguration == null) {
            return null;
        }
        return new OrigoRssiConfiguration(rssiConfiguration);
    }

    /**
     * @return true if the reader is marked as a favorite
     */
    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Flag the reader as a favorite
     *
     * @param isFavorite true if the reader is to be marked as a favorite
     */
    public void setFavorite(boolean isFavorite) {
        favorite = isFavorite;
    }

    private final Reader reader;
    /**
     * The favorite flag lives only in this wrapper and is never passed to the wrapped reader, so a
     * new OrigoReader for the same Reader starts as not favorite.
     */
    private boolean favorite = false;
}
