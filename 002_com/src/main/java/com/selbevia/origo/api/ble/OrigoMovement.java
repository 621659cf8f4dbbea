package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.Movement;

/** Reader movements of the selbevia layer; each wraps the core {@link Movement}. */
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

    public static OrigoMovement movement(Movement movement) {
        if (movement == null) {
            return null;
        }
        switch (OrigoMovement$2.$SwitchMap$com$assaabloy$mobilekeys$api$ble$Movement[movement.ordinal()]) {
            case 1: return TOWARDS;
            case 2: return AWAY;
            case 3: return STATIC;
            default: return null;
        }
    }
}
