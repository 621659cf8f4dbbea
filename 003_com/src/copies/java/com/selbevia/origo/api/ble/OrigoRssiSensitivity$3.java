/*
 * Builds a table, indexed by RssiSensitivity ordinal, that maps LOW to 1, HIGH to 2 and NORMAL to
 * 3, so a switch over that enum can branch on a small int. The table is filled once, in the static
 * initializer. Each entry is set in its own labeled block, so a constant missing from the loaded
 * enum skips only its own slot.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;

final class OrigoRssiSensitivity$3 {
    static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ble$RssiSensitivity;
    // Rolling counters, updated as a side effect of building the map
    private static int seed = 0;
    private static int lastResult;

    static {
        // lastResult starts at 1. Each block that maps its constant then overwrites it with a
        // value mod 128 computed from seed.
        lastResult = 1;
        // The array is sized from values() at run time, so each ordinal of the enum as loaded has
        // a slot. Slots not set below stay 0, the int array default.
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$RssiSensitivity = new int[RssiSensitivity.values().length];
        lowMapped: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$RssiSensitivity[RssiSensitivity.LOW.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
                // A NoSuchFieldError means the loaded RssiSensitivity lacks LOW. Breaking out
                // leaves that slot 0 and skips this block's counter update, and class
                // initialization goes on to HIGH instead of failing.
                break lowMapped;
            }
            int current = seed;
            int sum = (current ^ 0x19) + ((current & 0x19) << 1);
            lastResult = sum % 128;
            switch (sum % 2 == 0 ? 33 : 10) {
                case 33:
                    {
                        int shifted = 5 >>> 2;
                        break;
                    }
                default:
                    {
                        int remainder = 2 % 2;
                        break;
                    }
            }
        }
        highMapped: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$RssiSensitivity[RssiSensitivity.HIGH.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
                break highMapped;
            }
            int sum = seed - ~-(-125) - 1;
            lastResult = sum % 128;
            if (sum % 2 == 0) {}
            int remainder = 2 % 2;
        }
        normalMapped: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$RssiSensitivity[RssiSensitivity.NORMAL.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
                break normalMapped;
            }
            int current = seed;
            int offset = -45;
            int sum = (current ^ -offset) + ((current & -offset) << 1);
            lastResult = sum % 128;
            switch (sum % 2 == 0 ? 1 : 0) {
                case 1:
                    try {
                        int length = ((Object[]) null).length;
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    break;
            }
        }
    }
}
