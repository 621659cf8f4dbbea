/*
 * Declares the settings a BLE scan reads: UUID pairs keyed by int, Android scan filter builder and
 * settings, scan mode, cleanup interval and timeout, default vendor advertisement data per int
 * key, RSSI sensitivity and Bluetooth mode.
 */
package com.assaabloy.mobilekeys.api.ble.config;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

public interface ScanConfiguration2 {

    Map<Integer, UuidPair> lockServiceCodeUuids();

    ScanFilter.Builder scanFilterBuilder();

    ScanSettings scanSettings();

    ScanMode scanMode();

    long scanCleanupInterval();

    SparseArray<byte[]> defaultAdvertisementVendorData();

    RssiSensitivity rssiSensitivity();

    long scanTimeout();

    BluetoothMode bluetoothMode();
}
