/*
 * Builds a table once, when the class loads, that maps each OrigoBluetoothMode ordinal to a fixed
 * number: DUAL to 1 and PERIPHERAL to 2. Other modes keep 0.
 */
package com.selbevia.origo.api.ble;

final class OrigoScanConfiguration$2 {
    static final int[] $SwitchMap$com$hid$origo$api$ble$OrigoBluetoothMode;
    private static int scanModeIndex;
    private static int scanModeState = 0;

    static {
        scanModeIndex = 1;
        // Sizing the table from values().length gives every mode a slot, even modes that are not
        // listed.
        $SwitchMap$com$hid$origo$api$ble$OrigoBluetoothMode = new int[OrigoBluetoothMode.values().length];
        try {
            $SwitchMap$com$hid$origo$api$ble$OrigoBluetoothMode[OrigoBluetoothMode.DUAL.ordinal()] = 1;
            scanModeIndex = (scanModeState + 41) % 128;
        } catch (NoSuchFieldError e) {
            // Constant not present in this version of OrigoBluetoothMode
        }
        // This has its own try block, so a missing DUAL constant still lets PERIPHERAL be mapped.
        try {
            $SwitchMap$com$hid$origo$api$ble$OrigoBluetoothMode[OrigoBluetoothMode.PERIPHERAL.ordinal()] = 2;
            scanModeIndex = (scanModeState + 107) % 128;
        } catch (NoSuchFieldError e) {
            // Constant not present in this version of OrigoBluetoothMode
        }
    }
}
