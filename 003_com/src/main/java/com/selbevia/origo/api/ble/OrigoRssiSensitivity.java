package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;

/** The selbevia layer's RSSI sensitivity: one constant for each core {@link RssiSensitivity} constant. */
public enum OrigoRssiSensitivity {
    LOW(RssiSensitivity.LOW),
    NORMAL(RssiSensitivity.NORMAL),
    HIGH(RssiSensitivity.HIGH);

    private final RssiSensitivity aamsRef;

    OrigoRssiSensitivity(RssiSensitivity aamsRef) {
        this.aamsRef = aamsRef;
    }

    public RssiSensitivity getAamsRef() {
        return aamsRef;
    }

    /** The constant that wraps the given core value; null for null. */
    public static OrigoRssiSensitivity rssiSensitivity(RssiSensitivity value) {
        for (OrigoRssiSensitivity constant : values()) {
            if (constant.aamsRef == value) {
                return constant;
            }
        }
        return null;
    }
}
