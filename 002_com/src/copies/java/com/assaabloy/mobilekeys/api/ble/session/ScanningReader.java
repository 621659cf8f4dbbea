/*
 * Live Reader that reads rssi, raw rssi, last scan time and scan history from the scan RSSI holder
 * on every call. Its movement comes from the peripheral movement. Returned values follow scanning
 * as it updates them, and toSnapshot copies the current ones into a fixed ReaderSnapshot.
 */
package com.assaabloy.mobilekeys.api.ble.session;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;
import com.assaabloy.mobilekeys.api.ble.reflect2.BleDeviceInfo;

import java.util.Collection;

/**
 * Reader whose values are read from its current scan RSSI holder
 */
public final class ScanningReader extends Reader
{
    public ScanningReader(final String address, final String name, final BleDeviceInfo deviceInfo)
    {
        super(address, name, deviceInfo);
    }

    public ScanningReader(final String address, final String name, final BleDeviceInfo deviceInfo,
                          SignalFilter signalFilter)
    {
        // Unlike the first constructor, this one passes a SignalFilter on to Reader.
        super(address, name, deviceInfo, signalFilter);
    }

    @Override
    public final int rssi() {
        return getScanRssiHolder().filteredRssi;
    }

    @Override
    public final int rawRssi() {
        return getScanRssiHolder().rawRssi;
    }

    @Override
    public final long lastScanTimeStamp() {
        return getScanRssiHolder().lastScanTimeStamp;
    }

    @Override
    public final Collection<Long> scanHistory() {
        // Returns the holder's own collection, not a copy, so it may change after return;
        // toSnapshot gives a fixed copy.
        return getScanRssiHolder().scanHistory;
    }

    @Override
    public final Movement getMovement() {
        return getPeripheralMovement();
    }

    final ReaderSnapshot toSnapshot()
    {
        // Uses the same sources as the getters, with getAdvertisementPackage as the device info.
        return new ReaderSnapshot(getScanRssiHolder().filteredRssi, getScanRssiHolder().rawRssi,
                getScanRssiHolder().lastScanTimeStamp, address(), getName(),
                getAdvertisementPackage(), getPeripheralMovement(), getScanRssiHolder().scanHistory);
    }
}
