/*
 * Builds a table, indexed by OrigoBluetoothMode ordinal, that maps DUAL to 1 and PERIPHERAL to 2.
 * It is filled once in the static initializer, so a switch over the enum can branch on small int
 * cases. Each entry is set in its own labeled block, so a mode absent from the loaded enum skips
 * only its own slot.
 */
package com.selbevia.origo.api.ble;

final class OrigoScanConfiguration$4 {
    static final int[] $SwitchMap$com$hid$origo$api$ble$OrigoBluetoothMode;
    // Rolling counters, updated as a side effect of building the map
    private static int accumulator = 0;
    private static int toggle = 1;

    static {
        // Slots for any other modes stay 0, the int array default.
        $SwitchMap$com$hid$origo$api$ble$OrigoBluetoothMode = new int[OrigoBluetoothMode.values().length];
        dualMapped: {
            try {
                $SwitchMap$com$hid$origo$api$ble$OrigoBluetoothMode[OrigoBluetoothMode.DUAL.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
                // A NoSuchFieldError from a missing DUAL constant breaks out of the block,
                // skipping its counter update, and initialization goes on to PERIPHERAL.
                break dualMapped;
            }
            int current = accumulator;
            int offset = -87;
            int negated = -offset;
            int xored = ~(current & negated) & (current | negated);
            int negatedAgain = -offset;
            int inverted = current ^ ~negatedAgain;
            int carry = (current & negatedAgain) << 1;
            int sum = (xored & carry) + (xored | carry);
            toggle = sum % 128;
            if (sum % 2 == 0) {}
            int remainder = 2 % 2;
        }
        peripheralMapped: {
            try {
                $SwitchMap$com$hid$origo$api$ble$OrigoBluetoothMode[OrigoBluetoothMode.PERIPHERAL.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
                // A missing PERIPHERAL leaves its slot 0 and ends initialization without touching
                // accumulator.
                break peripheralMapped;
            }
            int current = toggle;
            int doubledOr = (current ^ 0x31 | current & 0x31) << 1;
            int xored = ~(current & 0x31) & (current | 0x31);
            int sum = ((doubledOr | -xored) << 1) - (doubledOr ^ -xored);
            accumulator = sum % 128;
            switch (sum % 2 != 0 ? 0 : 1) {
                case 1:
                    break;
                default:
                    try {
                        int length = ((Object[]) null).length;
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
            }
        }
    }
}
