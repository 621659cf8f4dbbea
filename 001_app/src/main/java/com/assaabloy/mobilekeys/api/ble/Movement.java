package com.assaabloy.mobilekeys.api.ble;

/** How the signal of a reader changes: the phone moves towards it, away from it, or neither. */
public enum Movement {
    TOWARDS,
    AWAY,
    STATIC
}
