package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.ReaderState;

/** The selbevia layer's reader state: one constant for each core {@link ReaderState} constant. */
public enum OrigoReaderState {
    WITHIN_PROXIMITY_RANGE(ReaderState.WITHIN_PROXIMITY_RANGE),
    WITHIN_MOTION_RANGE(ReaderState.WITHIN_MOTION_RANGE),
    WITHIN_SEAMLESS_RANGE(ReaderState.WITHIN_SEAMLESS_RANGE),
    OUT_OF_RANGE(ReaderState.OUT_OF_RANGE);

    private final ReaderState aamsRef;

    OrigoReaderState(ReaderState aamsRef) {
        this.aamsRef = aamsRef;
    }

    public ReaderState getAamsRef() {
        return aamsRef;
    }

    /** The constant that wraps the given core value; null for null. */
    public static OrigoReaderState readerState(ReaderState value) {
        for (OrigoReaderState constant : values()) {
            if (constant.aamsRef == value) {
                return constant;
            }
        }
        return null;
    }
}
