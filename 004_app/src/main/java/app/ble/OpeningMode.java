package app.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

/** How a door was opened, as tracking events name it: one per BLE opening type, and NFC. */
public enum OpeningMode {
    PROXIMITY,
    MOTION,
    SEAMLESS,
    APPLICATION_SPECIFIC,
    PROXIMITY_ENHANCED,
    NFC;

    public static OpeningMode fromOpeningType(OpeningType openingType) {
        return valueOf(openingType.name());
    }
}
