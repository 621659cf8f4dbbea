package com.assaabloy.mobilekeys.api.ble;

/**
 * This enumeration of possible RSSI sensitivity levels can be set by the user with
 * {@link ScanConfiguration#setRssiSensitivity(RssiSensitivity)}.
 * Each level carries an integer value.
 */
public enum RssiSensitivity {

    /**
     * Each level carries a signed value around zero: NORMAL is 0 and LOW and HIGH are 6 below and
     * above it.
     */
    LOW(-6),
    NORMAL(0),
    HIGH(6);

    private final int value;

    RssiSensitivity(int value) {
        this.value = value;
    }

    /**
     * The value of the RssiSensitivity enum.
     *
     * @return The integer value.
     */
    public int value() {
        return value;
    }
}
