package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.ScanMode;

/** Scan modes of the selbevia layer; each wraps the core {@link ScanMode}. */
public enum OrigoScanMode {
    OPTIMIZE_PERFORMANCE(ScanMode.OPTIMIZE_PERFORMANCE),
    OPTIMIZE_POWER_CONSUMPTION(ScanMode.OPTIMIZE_POWER_CONSUMPTION);

    private final ScanMode aamsRef;

    OrigoScanMode(ScanMode aamsRef) {
        this.aamsRef = aamsRef;
    }

    public ScanMode getAamsRef() {
        return aamsRef;
    }

    public static OrigoScanMode scanMode(ScanMode scanMode) {
        for (OrigoScanMode mode : values()) {
            if (mode.aamsRef == scanMode) {
                return mode;
            }
        }
        return null;
    }
}
