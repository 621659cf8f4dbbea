package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.Movement;

/** The selbevia layer's movement of a reader: one constant for each core {@link Movement} constant. */
public enum OrigoMovement {
    TOWARDS(Movement.TOWARDS),
    AWAY(Movement.AWAY),
    STATIC(Movement.STATIC);

    private final Movement aamsRef;

    OrigoMovement(Movement aamsRef) {
        this.aamsRef = aamsRef;
    }

    public Movement getAamsRef() {
        return aamsRef;
    }

    /** The constant that wraps the given core value; null for null. */
    public static OrigoMovement movement(Movement value) {
        for (OrigoMovement constant : values()) {
            if (constant.aamsRef == value) {
                return constant;
            }
        }
        return null;
    }
}
