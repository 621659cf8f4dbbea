/*
 * Lists the opening modes a reader can offer. Each mode carries a one-byte mask holding a single
 * distinct bit, for example PROXIMITY 0x01, SEAMLESS 0x04 and PROXIMITY_ENHANCED 0x40, so several
 * types can be OR-ed into one byte.
 */
package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.common.annotation.Experimental;

import java.util.Arrays;
import java.util.List;

/**
 * Enumeration of different opening types.
 */
public enum OpeningType {

    PROXIMITY((byte) (1 << 0)),

    MOTION((byte) (1 << 1)),

    SEAMLESS((byte) (1 << 2)),

    APPLICATION_SPECIFIC((byte) (1 << 3)),

    @Experimental
    PROXIMITY_ENHANCED((byte) (1 << 6));


    public static List<OpeningType> allTypesAsList() {
        return Arrays.asList(OpeningType.values());
    }

    private OpeningType(byte supportedBitMask) {
        this.supportedBitMask = supportedBitMask;
    }

    public byte supportedBitMask() {
        return supportedBitMask;
    }

    private final byte supportedBitMask;
}
