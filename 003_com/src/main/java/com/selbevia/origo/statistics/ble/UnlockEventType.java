package com.selbevia.origo.statistics.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

/**
 * How a door was opened, as the unlock statistics name it: one per BLE opening type, and NFC for
 * an opening without one (the HCE session). setOpenedBy keeps who asked for the last opening.
 */
public enum UnlockEventType {
    PROXIMITY,
    MOTION,
    SEAMLESS,
    APPLICATION_SPECIFIC,
    PROXIMITY_ENHANCED,
    NFC;

    private static volatile String openedBy;

    public static UnlockEventType fromOpeningType(OpeningType openingType) {
        return openingType == null ? NFC : valueOf(openingType.name());
    }

    public static void setOpenedBy(String requestedBy) {
        openedBy = requestedBy;
    }
}
