/*
 * Reader whose signal readings are live: rssi, raw rssi, last scan time and history are read from
 * getScanRssiHolder() on every call, and movement comes from getPeripheralMovement(). snapshot()
 * copies these current values into a ScanSnapshot for callers that need a view that stays fixed
 * while scanning goes on.
 */
package com.assaabloy.mobilekeys.api.ble.config;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.config.scan.advertisement.parser.AdvertisementData;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

import java.util.Collection;

public final class ScannedReader extends Reader {
    public ScannedReader(String address, String name, AdvertisementData advertisementData) {
        super(address, name, advertisementData);
    }

    public ScannedReader(String address, String name, AdvertisementData advertisementData, SignalFilter signalFilter) {
        super(address, name, advertisementData, signalFilter);
    }

    @Override
    public final int rssi() {
        return getScanRssiHolder().rssiValue;
    }

    @Override
    public final int rawRssi() {
        return getScanRssiHolder().rawRssiValue;
    }

    @Override
    public final long lastScanTimeStamp() {
        return getScanRssiHolder().lastScanTime;
    }

    @Override
    public final Collection<Long> scanHistory() {
        return getScanRssiHolder().scanHistoryValues;
    }

    @Override
    public final Movement getMovement() {
        return getPeripheralMovement();
    }

    /**
     * Reads the holder once for each field and hands the history to ScanSnapshot, which takes its
     * own copy, so updates made after this call do not reach the snapshot.
     */
    final ScanSnapshot snapshot() {
        return new ScanSnapshot(getScanRssiHolder().rssiValue, getScanRssiHolder().rawRssiValue, getScanRssiHolder().lastScanTime, address(), getName(), getAdvertisementPackage(), getPeripheralMovement(), getScanRssiHolder().scanHistoryValues);
    }
}
