package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.le.ScanSettings;

/** How the BLE scan trades detection speed against battery. */
public enum ScanMode {
    OPTIMIZE_PERFORMANCE(ScanSettings.SCAN_MODE_LOW_LATENCY),
    OPTIMIZE_POWER_CONSUMPTION(ScanSettings.SCAN_MODE_LOW_POWER);

    private final int androidScanMode;

    ScanMode(int androidScanMode) {
        this.androidScanMode = androidScanMode;
    }

    /** The matching {@link ScanSettings} scan mode. */
    public int androidScanMode() {
        return androidScanMode;
    }
}
