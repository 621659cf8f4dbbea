/*
 * Parses a peripheral response. The first byte becomes the raw code and is mapped to an
 * OpeningStatus, and the remaining bytes are copied into payload.
 */
package com.assaabloy.mobilekeys.api.ble.session;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;

/**
 * Response from the peripheral
 */
public class OpeningResponse
{
    /**
     * Status reported by peripheral
     */
    public final OpeningStatus status;

    /**
     * numerical code of the status
     */
    public final byte code;

    /**
     * Response bytes following the status code
     */
    final byte[] payload;

    public OpeningResponse(final byte[] responseData)
    {
        // When data is null or empty, 0xFF (byte -1) is kept; it matches no case, so status
        // becomes READER_FAILURE.
        byte status = (byte) 0xFF;
        if( responseData != null && responseData.length > 0 ) {
            status = responseData[0];
        }

        byte[] response = new byte[0];
        if( responseData != null && responseData.length > 1 ) {
            // For example, {0x01, 0x0A, 0x0B} gives payload {0x0A, 0x0B}. A single byte gives an
            // empty payload, never null.
            response = new byte[ responseData.length - 1];
            for(int a = 1, i = 0 ; a < responseData.length; a++, i++) {
                response[i] = responseData[a];
            }
        }
        payload = response;

        code = status;
        OpeningStatus reported = OpeningStatus.READER_FAILURE;
        // Codes 4, 5 and 6 all give TIMED_OUT. Code 7 and any unlisted code, including negative
        // bytes, give READER_FAILURE.
        switch( status )
        {
            case 0x1:
                reported = OpeningStatus.SUCCESS;
                break;
            case 0x2:
                reported = OpeningStatus.REJECTED;
                break;
            case 0x3:
                reported = OpeningStatus.READER_ANTI_PASSBACK;
                break;
            case 0x4:reported = OpeningStatus.TIMED_OUT; break;
            case 0x5:reported = OpeningStatus.TIMED_OUT; break;
            case 0x6:
                reported = OpeningStatus.TIMED_OUT;
                break;
            case 0x7:reported = OpeningStatus.READER_FAILURE; break;
        }
        this.status = reported;
    }

}
