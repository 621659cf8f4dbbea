package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.common.annotation.Experimental;

/**
 * Indicates which role the phone should take during a scan session.
 */
@Experimental("Expected to change when aligned with iOS")
public enum BluetoothMode
{
    /**
     * Phone is acting as Central device
     */
    CENTRAL(true, false),

    /**
     * Phone is acting as peripheral device
     */
    PERIPHERAL(false, true),

    /**
     * Phone is acting as Central and Peripheral device
     */
    DUAL(true, true);

    /**
     * DUAL sets both flags, so test the flags rather than comparing against one constant.
     */
    public final boolean central;
    public final boolean peripheral;

    BluetoothMode(boolean central, boolean peripheral)
    {
        this.central = central;
        this.peripheral = peripheral;
    }
}
