package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

/**
 * Holds a {@link OpeningStatus} and status code payload.
 */
public class OpeningResult
{
    private final OpeningStatus openingStatus;
    private final byte[] statusPayload;
    private final OpeningType openingType;

    /**
     * Constructs a new OpeningResult without payload.
     *
     * @param openingStatus message status
     * @param openingType
     */
    public OpeningResult(OpeningStatus openingStatus,OpeningType openingType)
    {
        this.openingType = openingType;
        this.openingStatus = openingStatus;
        // Only this constructor leaves the payload null; the other substitutes an empty array.
        this.statusPayload = null;
    }

    /**
     * Constructs a new OpeningResult with payload.
     *
     * @param openingStatus     status
     * @param payload           status code payload
     * @param openingType
     */
    public OpeningResult(OpeningStatus openingStatus, byte[] payload, OpeningType openingType)
    {
        this.openingType = openingType;
        this.openingStatus = openingStatus;
        if (payload == null)
        {
            payload = new byte[0];
        }
        // The array is stored without a copy, so later changes by the caller show through.
        this.statusPayload = payload;
    }

    /**
     * Return the opening status.
     *
     * @return opening status.
     */
    public OpeningStatus getOpeningStatus()
    {
        return openingStatus;
    }

    /**
     * Return the status payload. May be {@code null} in case where no payload was specified.
     *
     * @return status payload or {@code null}.
     */
    public byte[] getStatusPayload()
    {
        return statusPayload;
    }



    public OpeningType getOpeningType() {
        return openingType;
    }

    @Override
    public String toString()
    {
        return "OpeningResult{" +
                "openingStatus=" + openingStatus +
                ", statusPayload=" + HexUtils.toHex(statusPayload) +
                ", openingType=" + openingType +
                '}';
    }
}
