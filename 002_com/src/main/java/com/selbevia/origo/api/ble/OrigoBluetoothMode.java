package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.BluetoothMode;

/** Bluetooth modes of the selbevia layer; each wraps the core {@link BluetoothMode}. */
public enum OrigoBluetoothMode {
    CENTRAL(BluetoothMode.CENTRAL),
    DUAL(BluetoothMode.DUAL),
    PERIPHERAL(BluetoothMode.PERIPHERAL);

    private final BluetoothMode aamsRef;

    OrigoBluetoothMode(BluetoothMode aamsRef) {
        this.aamsRef = aamsRef;
    }

    public BluetoothMode getAamsRef() {
        return aamsRef;
    }

    public static OrigoBluetoothMode bluetoothMode(BluetoothMode bluetoothMode) {
        if (bluetoothMode == null) {
            return null;
        }
        switch (OrigoBluetoothMode$1.$SwitchMap$com$assaabloy$mobilekeys$api$ble$BluetoothMode[bluetoothMode.ordinal()]) {
            case 1: return CENTRAL;
            case 2: return DUAL;
            case 3: return PERIPHERAL;
            default: return null;
        }
    }
}
