package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.BluetoothMode;

/** The selbevia layer's Bluetooth mode: one constant for each core {@link BluetoothMode} constant. */
public enum OrigoBluetoothMode {
    CENTRAL(BluetoothMode.CENTRAL),
    PERIPHERAL(BluetoothMode.PERIPHERAL),
    DUAL(BluetoothMode.DUAL);

    private final BluetoothMode aamsRef;

    OrigoBluetoothMode(BluetoothMode aamsRef) {
        this.aamsRef = aamsRef;
    }

    public BluetoothMode getAamsRef() {
        return aamsRef;
    }

    /** The constant that wraps the given core value; null for null. */
    public static OrigoBluetoothMode bluetoothMode(BluetoothMode value) {
        for (OrigoBluetoothMode constant : values()) {
            if (constant.aamsRef == value) {
                return constant;
            }
        }
        return null;
    }
}
