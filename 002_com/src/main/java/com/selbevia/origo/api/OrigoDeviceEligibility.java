package com.selbevia.origo.api;

import com.selbevia.origo.api.ble.OrigoOpeningType;
import com.selbevia.origo.api.ble.OrigoRssiSensitivity;

import java.util.Set;

/**
 * Expresses to which extent Twist&Go is supported on the device.
 */
public interface OrigoDeviceEligibility {

    /**
     * Gets bluetooth opening types, if any, Twist&Go access is supported and performed best on this device.
     */
    Set<OrigoOpeningType> verifiedBleOpeningTypes();


    /**
     * Gets Bluetooth specified RSSI sensitivity that works best on this device for Twist&Go access.
     */
    OrigoRssiSensitivity recommendedRssiSensitivity();


    /**
     * Tells if Twist&Go access by NFC is supported on this device
     */
    boolean nfcVerified();

    /**
     * Tells if Twist&Go access by Bluetooth Low Energy is supported on this device
     */
    boolean bleVerified();

    /**
     * Tells that tap opening is supported on this phone
     */
    boolean supportsTap();

    /**
     * Tells that Twist&Go opening is supported on this phone.
     */

    boolean supportsTwistAndGo();

    /**
     * Tells that Seamless Twist&Go opening is supported on this phone
     */
    boolean supportsSeamless();
}
