package com.assaabloy.mobilekeys.api.ble;

/** Which opening range of a reader the phone is in. */
public enum ReaderState {
    WITHIN_PROXIMITY_RANGE,
    WITHIN_MOTION_RANGE,
    WITHIN_SEAMLESS_RANGE,
    OUT_OF_RANGE
}
