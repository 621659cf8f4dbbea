/*
 * Reader whose RSSI values, scan time, movement and scan history are fixed when it is built. Later
 * scans therefore never change what it reports, unlike ScanningReader, which reads them live.
 */
package com.assaabloy.mobilekeys.api.ble.session;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.reflect2.BleDeviceInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Fixed copy of the current scan values of a {@link ScanningReader}
 */
final class ReaderSnapshot extends Reader
{
    private final int rssiValue;
    private final int rawRssiValue;
    private final long lastScanTime;
    private final Movement movement;
    private final Collection<Long> scanHistory;

    ReaderSnapshot(int filteredRssi, int rawRssi, long lastScanTime, String address, String name, BleDeviceInfo info,
                   Movement movement, Collection<Long> scanHistory)
    {
        // Address, name and device info go to Reader; this class's fields hold only scan values.
        super(address, name, info);
        this.rssiValue = filteredRssi;
        this.rawRssiValue = rawRssi;
        this.lastScanTime = lastScanTime;
        this.movement = movement;
        // The history is copied and then wrapped, so later changes to the source don't show and
        // callers can't modify it. A null scanHistory throws NullPointerException here.
        this.scanHistory = Collections.unmodifiableCollection(new ArrayList<>(scanHistory));
    }

    @Override
    public final int rssi() {
        return rssiValue;
    }

    @Override
    public final int rawRssi() {
        return rawRssiValue;
    }

    @Override
    public final long lastScanTimeStamp() {
        return lastScanTime;
    }

    @Override
    public final Collection<Long> scanHistory() {
        return scanHistory;
    }

    @Override
    public final Movement getMovement() {
        return movement;
    }
}
