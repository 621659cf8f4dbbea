package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;

import java.util.Set;

/** What this device is known to support for openings. */
public interface DeviceEligibility {
    Set<OpeningType> verifiedBleOpeningTypes();

    RssiSensitivity recommendedRssiSensitivity();

    boolean nfcVerified();

    boolean bleVerified();

    boolean supportsTap();

    boolean supportsTwistAndGo();

    boolean supportsSeamless();
}
