/*
 * Freezes one reader's scan readings: the constructor receives the filtered and raw signal values,
 * the last scan time, the movement and the scan history, and each accessor returns exactly what
 * was stored. The fields are final, so they never change after construction.
 */
package com.assaabloy.mobilekeys.api.ble.config;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.config.scan.advertisement.parser.AdvertisementData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

final class ScanSnapshot extends Reader {
    private final long lastScanTime;
    private final Movement movement;
    private final int rawRssiValue;
    private final int rssiValue;
    private final Collection<Long> scanHistoryValues;

    ScanSnapshot(int rssiValue, int rawRssiValue, long lastScanTime, String address, String name, AdvertisementData advertisementPackage, Movement movement, Collection<Long> scanHistoryValues2) {
        super(address, name, advertisementPackage);
        this.rssiValue = rssiValue;
        this.rawRssiValue = rawRssiValue;
        this.lastScanTime = lastScanTime;
        this.movement = movement;
        // The history is copied into a new list and wrapped read-only, so later changes to the
        // collection passed in do not show here, and callers cannot modify it; a null collection
        // makes the copy throw NullPointerException.
        this.scanHistoryValues = Collections.unmodifiableCollection(new ArrayList<>(scanHistoryValues2));
    }

    @Override
    public final int rssi() {
        return this.rssiValue;
    }

    @Override
    public final int rawRssi() {
        return this.rawRssiValue;
    }

    @Override
    public final long lastScanTimeStamp() {
        return this.lastScanTime;
    }

    @Override
    public final Collection<Long> scanHistory() {
        return this.scanHistoryValues;
    }

    @Override
    public final Movement getMovement() {
        return this.movement;
    }
}
