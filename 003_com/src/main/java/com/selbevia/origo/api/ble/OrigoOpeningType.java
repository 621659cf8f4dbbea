package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

/** The selbevia layer's opening type: one constant for each core {@link OpeningType} constant. */
public enum OrigoOpeningType {
    PROXIMITY(OpeningType.PROXIMITY),
    MOTION(OpeningType.MOTION),
    SEAMLESS(OpeningType.SEAMLESS),
    APPLICATION_SPECIFIC(OpeningType.APPLICATION_SPECIFIC),
    PROXIMITY_ENHANCED(OpeningType.PROXIMITY_ENHANCED);

    private final OpeningType aamsRef;

    OrigoOpeningType(OpeningType aamsRef) {
        this.aamsRef = aamsRef;
    }

    public OpeningType getAamsRef() {
        return aamsRef;
    }

    /** The constant that wraps the given core value; null for null. */
    public static OrigoOpeningType openingType(OpeningType value) {
        for (OrigoOpeningType constant : values()) {
            if (constant.aamsRef == value) {
                return constant;
            }
        }
        return null;
    }
}
