package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

/** Opening types of the selbevia layer; each wraps the core {@link OpeningType}. */
public enum OrigoOpeningType {
    MOTION(OpeningType.MOTION),
    SEAMLESS(OpeningType.SEAMLESS),
    PROXIMITY(OpeningType.PROXIMITY),
    PROXIMITY_ENHANCED(OpeningType.PROXIMITY_ENHANCED),
    APPLICATION_SPECIFIC(OpeningType.APPLICATION_SPECIFIC);

    private final OpeningType aamsRef;

    OrigoOpeningType(OpeningType aamsRef) {
        this.aamsRef = aamsRef;
    }

    public OpeningType getAamsRef() {
        return aamsRef;
    }

    public static OrigoOpeningType openingType(OpeningType openingType) {
        if (openingType == null) {
            return null;
        }
        switch (OrigoOpeningType$2.$SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningType[openingType.ordinal()]) {
            case 1: return MOTION;
            case 2: return SEAMLESS;
            case 3: return PROXIMITY;
            case 4: return PROXIMITY_ENHANCED;
            case 5: return APPLICATION_SPECIFIC;
            default: return null;
        }
    }
}
