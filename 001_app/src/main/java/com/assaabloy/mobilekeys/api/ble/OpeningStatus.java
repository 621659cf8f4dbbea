package com.assaabloy.mobilekeys.api.ble;

/** The outcome of an opening attempt at a reader. */
public enum OpeningStatus {
    BUSY,
    SUCCESS,
    REJECTED,
    TIMED_OUT,
    OUT_OF_RANGE,
    READER_FAILURE,
    TAP_NOT_SUPPORTED,
    MOTION_NOT_SUPPORTED,
    READER_ANTI_PASSBACK,
    BLUETOOTH_COMMUNICATION_FAILED,
    OPENING_TYPE_NOT_SUPPORTED
}
