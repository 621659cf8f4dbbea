/*
 * Holds the status and type of a finished opening together with the reader's optional status
 * bytes, and renders the bytes as hex in toString. The fields are final, but the payload array is
 * shared with callers rather than copied.
 */
package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

/**
 * Holds data about the result of an opening.
 */
public class OpeningResult {
    private final OpeningStatus openingStatus;
    private final byte[] statusPayload;
    private final OpeningType openingType;


    /**
     * Leaves statusPayload null, so results built with this constructor return null from
     * getStatusPayload.
     */
    public OpeningResult(OpeningStatus openingStatus, OpeningType openingType) {
        this.openingType = openingType;
        this.openingStatus = openingStatus;
        this.statusPayload = null;
    }

    public OpeningResult(OpeningStatus openingStatus, byte[] statusPayload, OpeningType openingType) {
        this.openingType = openingType;
        this.openingStatus = openingStatus;
        // A null payload is replaced with an empty array, so only the two-argument constructor
        // yields a null payload.
        this.statusPayload = statusPayload != null ? statusPayload : new byte[0];
    }

    /**
     * @return the OpeningStatus of the completed opening session.
     */
    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }

    /**
     * @return Optional status data from the reader.
     */
    public byte[] getStatusPayload() {
        // Returns the stored array itself, so a caller that modifies it changes this result as
        // well.
        return statusPayload;
    }

    public OpeningType getOpeningType() {
        return openingType;
    }

    @Override
    public String toString() {
        return "OpeningResult{" +
            "openingStatus=" + openingStatus +
            ", statusPayload=" + HexUtils.toHex(statusPayload) +
            ", openingType=" + openingType +
            '}';
    }
}
