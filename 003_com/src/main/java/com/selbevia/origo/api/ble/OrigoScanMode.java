package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.ScanMode;

/** The selbevia layer's scan mode: one constant for each core {@link ScanMode} constant. */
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

    /** The constant that wraps the given core value; null for null. */
    public static OrigoScanMode scanMode(ScanMode value) {
        for (OrigoScanMode constant : values()) {
            if (constant.aamsRef == value) {
                return constant;
            }
        }
        return null;
    }
}
