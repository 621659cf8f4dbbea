package com.assaabloy.mobilekeys.api.ble.config;

/**
 * Interface for receiving BLE scan events
 */
public interface ScanListener {

    void onScanStarted();

    void onScanStopped();

    void onScanFailed();

    void onDeviceFound(ScanEvent scanEvent);
}
