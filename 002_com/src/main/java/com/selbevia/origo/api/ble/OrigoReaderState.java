package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.ReaderState;

/** Reader range states of the selbevia layer; each wraps the core {@link ReaderState}. */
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

    public static OrigoReaderState readerState(ReaderState readerState) {
        if (readerState == null) {
            return null;
        }
        switch (OrigoReaderState$2.$SwitchMap$com$assaabloy$mobilekeys$api$ble$ReaderState[readerState.ordinal()]) {
            case 1: return WITHIN_PROXIMITY_RANGE;
            case 2: return WITHIN_MOTION_RANGE;
            case 3: return WITHIN_SEAMLESS_RANGE;
            case 4: return OUT_OF_RANGE;
            default: return null;
        }
    }
}
