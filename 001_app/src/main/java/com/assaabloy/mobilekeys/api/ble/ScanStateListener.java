package com.assaabloy.mobilekeys.api.ble;

/**
 * Told by {@link ScanStateCallback} when reader scanning starts and stops.
 */
public interface ScanStateListener {
    void onScanningStarted();

    void onScanningStopped();
}
