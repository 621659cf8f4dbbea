/*
 * Builds a table once, when the class loads, that maps each RssiSensitivity constant's ordinal to
 * a fixed number: LOW to 1, HIGH to 2 and NORMAL to 3. Any ordinal not listed keeps the default 0.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;

final class OrigoRssiSensitivity$3 {
    static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ble$RssiSensitivity;
    private static int rssiPhase;
    private static int rssiOffset;
    static {
        OrigoRssiSensitivity$3.rssiPhase = 0;
        OrigoRssiSensitivity$3.rssiOffset = 1;
        // Sizing the table from values().length gives every constant present at runtime a slot, so
        // no index goes out of range.
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$RssiSensitivity = new int[RssiSensitivity.values().length];
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$RssiSensitivity[RssiSensitivity.LOW.ordinal()] = 1;
            OrigoRssiSensitivity$3.rssiOffset = (OrigoRssiSensitivity$3.rssiPhase + 83) % 128;
        } catch (NoSuchFieldError e) {
            // Constant not present in this version of RssiSensitivity
        }
        // Separate try blocks mean one missing constant does not skip the assignments for the
        // others.
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$RssiSensitivity[RssiSensitivity.HIGH.ordinal()] = 2;
            OrigoRssiSensitivity$3.rssiPhase = (OrigoRssiSensitivity$3.rssiOffset + 85) % 128;
        } catch (NoSuchFieldError e) {
            // Constant not present in this version of RssiSensitivity
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$RssiSensitivity[RssiSensitivity.NORMAL.ordinal()] = 3;
            OrigoRssiSensitivity$3.rssiOffset = (OrigoRssiSensitivity$3.rssiPhase + 75) % 128;
        } catch (NoSuchFieldError e) {
            // Constant not present in this version of RssiSensitivity
        }
    }
}
