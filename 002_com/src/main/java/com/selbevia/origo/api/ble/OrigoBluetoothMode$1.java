/*
 * Builds a table from each BluetoothMode constant's ordinal to a fixed number: CENTRAL 1, DUAL 2,
 * PERIPHERAL 3.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.BluetoothMode;

final class OrigoBluetoothMode$1 {
    static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ble$BluetoothMode;

    static {
        // Sized from the runtime values(), so unset entries stay 0.
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$BluetoothMode = new int[BluetoothMode.values().length];
        // Each entry is guarded separately, so a missing constant skips only its own entry.
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$BluetoothMode[BluetoothMode.CENTRAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$BluetoothMode[BluetoothMode.DUAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$BluetoothMode[BluetoothMode.PERIPHERAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
