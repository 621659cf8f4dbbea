package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;

/** Opening outcomes of the selbevia layer; each wraps the core {@link OpeningStatus}. */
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

    public static OrigoOpeningStatus openingStatus(OpeningStatus openingStatus) {
        if (openingStatus == null) {
            return null;
        }
        switch (OrigoOpeningStatus$2.$SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[openingStatus.ordinal()]) {
            case 1: return BUSY;
            case 2: return SUCCESS;
            case 3: return REJECTED;
            case 4: return TIMED_OUT;
            case 5: return OUT_OF_RANGE;
            case 6: return READER_FAILURE;
            case 7: return TAP_NOT_SUPPORTED;
            case 8: return MOTION_NOT_SUPPORTED;
            case 9: return READER_ANTI_PASSBACK;
            case 10: return BLUETOOTH_COMMUNICATION_FAILED;
            case 11: return OPENING_TYPE_NOT_SUPPORTED;
            default: return null;
        }
    }
}
