/*
 * Tracks one advertising BLE device. Each scan event replaces its advertisement data and name,
 * feeds the raw RSSI through a signal filter into a ScanRssiHolder, and classifies movement from
 * the filtered value. Equality and hashing use the address alone, so hashed collections keep one
 * entry per address.
 */
package com.assaabloy.mobilekeys.api.ble.config;

import com.assaabloy.mobilekeys.api.ble.Device;
import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.filter.AmnesiacArmaSignalFilter;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;
import com.assaabloy.mobilekeys.api.ble.reflect2.BleDeviceInfo;
import com.assaabloy.mobilekeys.api.ble.internal.scan.config.rssi.ScanRssiHolder;

/**
 * Represents a {@link Device} that is discovered via Bluetooth LowEnergy advertisements. Scanning
 * is for BLE central.
 */
public class ScannedDevice extends Device {

    /**
     * Filtered RSSI must move more than this many units from the last reference before movement
     * turns TOWARDS or AWAY.
     */
    private static final int MOVEMENT_THRESHOLD = 15;
    private boolean servicesDiscovered = false;

    private final ScanRssiHolder scanRssiHolder;
    private BleDeviceInfo mAdvertisementPackage;
    private Movement movement = Movement.STATIC;
    /**
     * Starts at the lowest int so the first negative filtered reading exceeds the threshold and
     * becomes the reference.
     */
    private int lastMovementRssi = Integer.MIN_VALUE;

    public ScannedDevice(String address, String name, BleDeviceInfo advertisementPackage) {
        this(address, name, advertisementPackage, new AmnesiacArmaSignalFilter(0.6, 2000L));
    }

    public ScannedDevice(String address, String name, BleDeviceInfo advertisementPackage, SignalFilter signalFilter) {
        super(address, name);
        mAdvertisementPackage = advertisementPackage;
        scanRssiHolder = new ScanRssiHolder(signalFilter);
    }

    protected BleDeviceInfo getAdvertisementPackage() {
        return mAdvertisementPackage;
    }

    protected ScanRssiHolder getScanRssiHolder() {
        return scanRssiHolder;
    }

    protected Movement getPeripheralMovement() {
        return movement;
    }

    /**
     * Readings of zero or above are ignored entirely, leaving the holder and movement untouched.
     * The filtered value is the filter output truncated to int plus the sensitivity offset.
     */
    private void updateRssi(int rssiValue, long timestamp, RssiSensitivity rssiSensitivity) {
        if (rssiValue < 0) {
            final ScanRssiHolder holder = this.scanRssiHolder;
            holder.lastTimestamp = timestamp;
            holder.filteredRssi = (int) holder.signalFilter.filter(rssiValue) + rssiSensitivity.value();
            holder.rawRssi = rssiValue;
            holder.timestamps.add(timestamp);
            // Drops one entry once the history passes 50, keeping it at 50 entries.
            if (holder.timestamps.size() > 50) {
                holder.timestamps.remove();
            }
            this.updateDirection(this.scanRssiHolder.filteredRssi);
        }
    }

    protected void update(ScanEvent scanEvent, BleDeviceInfo advertisementPackage, RssiSensitivity rssiSensitivity) {
        int rssiValue = scanEvent.rssi;
        long timestamp = scanEvent.timestamp;

        // Advertisement package and name are replaced even when updateRssi ignores the reading.
        mAdvertisementPackage = advertisementPackage;
        setName(advertisementPackage.getName());
        updateRssi(rssiValue, timestamp, rssiSensitivity);
    }

    /**
     * The reference changes only when the threshold is crossed, so slow drift accumulates. From
     * reference -70, a reading of -50 differs by 20, giving TOWARDS and a new reference of -50. A
     * following -60 differs by -10, giving STATIC and keeping the reference.
     */
    private void updateDirection(final int rssiValue) {
        int difference = rssiValue - lastMovementRssi;
        if (difference > MOVEMENT_THRESHOLD) {
            movement = Movement.TOWARDS;
            lastMovementRssi = rssiValue;
        } else if (difference < -MOVEMENT_THRESHOLD) {
            movement = Movement.AWAY;
            lastMovementRssi = rssiValue;
        } else {
            movement = Movement.STATIC;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScannedDevice)) return false;
        ScannedDevice that = (ScannedDevice) o;
        return super.address().equals(that.address());
    }

    @Override
    public int hashCode() {
        return address().hashCode();
    }

    boolean isServicesDiscovered() {
        return servicesDiscovered;
    }

    /**
     * One-way flag; nothing in this class resets it.
     */
    void servicesDiscovered() {
        servicesDiscovered = true;
    }
}
