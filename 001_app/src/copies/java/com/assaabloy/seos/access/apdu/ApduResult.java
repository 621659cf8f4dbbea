/*
 * Splits a response APDU into a trailing two-byte status word and the data before it, and toBytes
 * rebuilds the same layout as data followed by status. The status predicates compare the parsed
 * status with StatusWord constants. equals, hashCode and toString all go through the hex form of
 * toBytes.
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;

public final class ApduResult {

    private static final int STATUS_WORD_LENGTH = 2;

    private StatusWord status;
    private byte[] data;

    /**
     * A null array, or one shorter than two bytes, leaves status null. Exactly two bytes leaves
     * data null. For example, 01 02 03 04 gives data 01 02 and a status parsed from 03 04.
     */
    public ApduResult(byte[] apduResponse) {
        if (apduResponse != null) {
            if (apduResponse.length >= STATUS_WORD_LENGTH) {
                // Get last two bytes
                byte[] statusWordBytes = new byte[STATUS_WORD_LENGTH];
                System.arraycopy(apduResponse, apduResponse.length - statusWordBytes.length, statusWordBytes, 0, statusWordBytes.length);

                this.status = StatusWord.parse(statusWordBytes);
            }

            if (apduResponse.length > STATUS_WORD_LENGTH) {
                data = new byte[apduResponse.length - STATUS_WORD_LENGTH];
                System.arraycopy(apduResponse, 0, data, 0, data.length);
            }
        }
    }

    public ApduResult(StatusWord statusWord, byte[] data) {
        // Stores the caller's array reference itself, so later changes to that array show up in
        // this result.
        this.data = data;
        this.status = statusWord;
    }

    public ApduResult(StatusWord statusWord) {
        this.status = statusWord;
    }

    public static ApduResult parseHexString(String apduResponseHex) {
        return new ApduResult(HexUtils.toBytes(apduResponseHex));
    }

    public boolean isValidStatus() {
        return StatusWord.NO_ERROR.equals(status);
    }

    public boolean isMoreDataStatus() {
        return StatusWord.BYTES_REMAINING.equals(status);
    }

    public boolean isFileNotFoundStatus() {
        return StatusWord.FILE_NOT_FOUND.equals(status);
    }

    /**
     * Any status other than NO_ERROR and BYTES_REMAINING counts as an error, including
     * FILE_NOT_FOUND and a null status.
     */
    public boolean isErrorStatus() {
        return !isValidStatus() && !isMoreDataStatus();
    }

    /**
     * False for a two-byte response and for results built without data. An empty array passed to
     * the two-argument constructor still counts as data.
     */
    public boolean hasData() {
        return data != null;
    }

    public StatusWord status() {
        return status;
    }

    public byte[] data() {
        return ArrayUtils.copy(data);
    }

    public String dataToHexString() {
        return hasData() ? HexUtils.toHex(data) : null;
    }

    public String toHexString() {
        return HexUtils.toHex(toBytes());
    }

    public byte[] toBytes() {
        FluentOutputStream stream = new FluentOutputStream();

        if (hasData()) {
            stream.write(data);
        }
        // The status is written after any data, mirroring how the constructor takes the last two
        // bytes as the status word.
        stream.write(status.toBytes());

        return stream.toByteArray();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ApduResult)) {
            return false;
        }

        ApduResult result = (ApduResult) o;
        return toHexString().equals(result.toHexString());

    }

    @Override
    public int hashCode() {
        return toHexString().hashCode();
    }

    @Override
    public String toString() {
        return toHexString();
    }
}
