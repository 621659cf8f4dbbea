package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;

/** The selbevia layer's opening status: one constant for each core {@link OpeningStatus} constant. */
public enum OrigoOpeningStatus {
    BUSY(OpeningStatus.BUSY),
    SUCCESS(OpeningStatus.SUCCESS),
    REJECTED(OpeningStatus.REJECTED),
    TIMED_OUT(OpeningStatus.TIMED_OUT),
    OUT_OF_RANGE(OpeningStatus.OUT_OF_RANGE),
    READER_FAILURE(OpeningStatus.READER_FAILURE),
    TAP_NOT_SUPPORTED(OpeningStatus.TAP_NOT_SUPPORTED),
    MOTION_NOT_SUPPORTED(OpeningStatus.MOTION_NOT_SUPPORTED),
    READER_ANTI_PASSBACK(OpeningStatus.READER_ANTI_PASSBACK),
    BLUETOOTH_COMMUNICATION_FAILED(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED),
    OPENING_TYPE_NOT_SUPPORTED(OpeningStatus.OPENING_TYPE_NOT_SUPPORTED);

    private final OpeningStatus aamsRef;

    OrigoOpeningStatus(OpeningStatus aamsRef) {
        this.aamsRef = aamsRef;
    }

    public OpeningStatus getAamsRef() {
        return aamsRef;
    }

    /** The constant that wraps the given core value; null for null. */
    public static OrigoOpeningStatus openingStatus(OpeningStatus value) {
        for (OrigoOpeningStatus constant : values()) {
            if (constant.aamsRef == value) {
                return constant;
            }
        }
        return null;
    }
}
