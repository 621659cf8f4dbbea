package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;

/** RSSI sensitivity levels of the selbevia layer; each wraps the core {@link RssiSensitivity}. */
public enum OrigoRssiSensitivity {
    LOW(RssiSensitivity.LOW),
    HIGH(RssiSensitivity.HIGH),
    NORMAL(RssiSensitivity.NORMAL);

    private final RssiSensitivity aamsRef;

    OrigoRssiSensitivity(RssiSensitivity aamsRef) {
        this.aamsRef = aamsRef;
    }

    public RssiSensitivity getAamsRef() {
        return aamsRef;
    }

    public static OrigoRssiSensitivity rssiSensitivity(RssiSensitivity rssiSensitivity) {
        if (rssiSensitivity == null) {
            return null;
        }
        switch (OrigoRssiSensitivity$3.$SwitchMap$com$assaabloy$mobilekeys$api$ble$RssiSensitivity[rssiSensitivity.ordinal()]) {
            case 1: return LOW;
            case 2: return HIGH;
            case 3: return NORMAL;
            default: return null;
        }
    }
}
