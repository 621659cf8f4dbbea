/*
 * Parses a raw reader reply in its constructor: the first byte becomes the response code, the
 * remaining bytes become the payload, and the code is mapped to an OpeningStatus, so every field
 * is fixed once construction ends.
 */
package com.assaabloy.mobilekeys.api.ble.config;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;

public class OpeningResponse {
    public final byte code;
    public final OpeningStatus status;
    final byte[] payload;

    public OpeningResponse(byte[] data) {
        byte[] rest;
        // A null or empty array gives code -1, which falls to the default status READER_FAILURE.
        if (data == null || data.length <= 0) {
            this.code = -1;
        } else {
            this.code = data[0];
        }
        if (data == null || data.length <= 1) {
            rest = new byte[0];
        } else {
            // Copies data[1..end] into a fresh array, so {1, 16, 32} gives payload {16, 32} and
            // status SUCCESS.
            rest = new byte[(data.length - 1)];
            int source = 1;
            for (int target = 0; source <= rest.length; target++) {
                rest[target] = data[source];
                source++;
            }
        }
        this.payload = rest;
        switch (this.code) {
            case 1:
                this.status = OpeningStatus.SUCCESS;
                return;
            case 2:
                this.status = OpeningStatus.REJECTED;
                return;
            case 3:
                this.status = OpeningStatus.READER_ANTI_PASSBACK;
                return;
            // Codes 4, 5 and 6 all map to TIMED_OUT; because the byte is signed, values of 128 and
            // up arrive negative and, like 7, reach READER_FAILURE.
            case 4:
                this.status = OpeningStatus.TIMED_OUT;
                return;
            case 5:
                this.status = OpeningStatus.TIMED_OUT;
                return;
            case 6:
                this.status = OpeningStatus.TIMED_OUT;
                return;
            case 7:
                this.status = OpeningStatus.READER_FAILURE;
                return;
            default:
                this.status = OpeningStatus.READER_FAILURE;
                return;
        }
    }
}
