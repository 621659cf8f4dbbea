/*
 * Builds a lookup table that maps the library's BluetoothMode ordinals to the case numbers 1, 2
 * and 3, for CENTRAL, DUAL and PERIPHERAL. Switch statements over BluetoothMode can index this
 * table. Each entry is filled in its own labeled block. If the loaded library lacks a constant,
 * the NoSuchFieldError leaves that slot at 0 and skips the rest of the block. After a successful
 * entry the block recomputes lastComputed from baseValue.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.BluetoothMode;

final class OrigoBluetoothMode$5 {
    /**
     * Indexed by ordinal. A value of 0 means the mode has no case number assigned.
     */
    static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ble$BluetoothMode;
    private static int lastComputed;
    private static int baseValue;

    static {
        lastComputed = 0;
        baseValue = 1;
        // Sized from values() during class initialization, so every ordinal of the loaded enum
        // fits.
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$BluetoothMode = new int[BluetoothMode.values().length];
        l1: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$BluetoothMode[BluetoothMode.CENTRAL.ordinal()] = 1;
            } catch (NoSuchFieldError ex) {
                break l1;
            }
            int base = baseValue;
            int t0 = base ^ ~5;
            int t1 = base & 5;
            int t2 = -(base ^ 5 | base & 5);
            // Reduces to baseValue + 5, so with baseValue 1 lastComputed becomes 6.
            int t3 = ((t1 | -t2) << 1) - (t1 ^ -t2);
            lastComputed = t3 % 128;
            if (t3 % 2 != 0) {

            }
            int t4 = 2 % 2;
        }

        l2: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$BluetoothMode[BluetoothMode.DUAL.ordinal()] = 2;
            } catch (NoSuchFieldError ex) {
                break l2;
            }
            int base = baseValue;
            int t0 = -99;
            int t1 = -t0;
            int t2 = base ^ ~t1;
            int t3 = base & t1;
            int t4 = -t0;
            int t5 = base ^ t4 | base & t4;
            // The AND plus the OR of baseValue and 99 equals baseValue + 99, so lastComputed
            // becomes 100.
            int t6 = ((t3 | t5) << 1) - (t3 ^ t5);
            lastComputed = t6 % 128;
            if (t6 % 2 != 0) {
            }
            int t7 = 2 % 2;
        }

        l3: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$BluetoothMode[BluetoothMode.PERIPHERAL.ordinal()] = 3;
            } catch (NoSuchFieldError ex) {
                break l3;
            }
            int base = baseValue;
            int t0 = -63;
            int t1 = base ^ -t0;
            int t2 = -((base & -t0) << 1);
            // Equals baseValue + 63, giving 64. baseValue never changes in this class, so each
            // block overwrites lastComputed and only the value from the last successful block
            // remains.
            int t3 = (t1 ^ -t2) + ((t1 & -t2) << 1);
            lastComputed = t3 % 128;
            if (t3 % 2 != 0) {
            }
        }
    }
}
