package com.assaabloy.mobilekeys.api.ble;

import java.util.Arrays;
import java.util.List;

/**
 * Types of possible openings. These types indicate the reader's capabilities.
 */
public enum OpeningType {
    /**
     * The Proximity opening type. The result of this opening type is approving or denying access.
     */
    PROXIMITY((byte) 0x01),
    /**
     * The Motion opening type. The result of this opening type is opening a door (by motor).
     */
    MOTION((byte) 0x02),
    /**
     * The Seamless opening type. Can either result in opening a door, or sending a result message.
     */
    SEAMLESS((byte) 0x04),
    /**
     * The Application Specific opening type. The result of this is specific to the application using this type of opening.
     */
    APPLICATION_SPECIFIC((byte) 0x08);

    /**
     * Each type has one distinct bit, so several types can be combined in one capability byte.
     */
    private final byte supportedBitMask;


    OpeningType(byte supportedBitMask) {
        this.supportedBitMask = supportedBitMask;
    }

    public byte supportedBitMask() {
        return supportedBitMask;
    }

    public static List<OpeningType> allTypesAsList() {
        // The list is fixed-size and follows declaration order.
        return Arrays.asList(values());
    }

}
