/*
 * Wraps a card response by splitting raw bytes into a trailing two-byte status word and the data
 * before it. The status checks compare against StatusWord constants, and toBytes puts data and
 * status back together. Equality, hashing and toString all go through the hex form of those bytes.
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

/**
 * Represents a APDU Result message.
 */
public final class ApduResult {
    private static final int STATUS_WORD_LENGTH = 0x2;
    private StatusWord status;
    private byte[] data;

    /**
     * A null array leaves both fields null, and a single byte gives no status. Exactly two bytes
     * give a status with null data, so hasData is false rather than returning an empty array. For
     * example, AA BB CC 90 00 gives data AA BB CC and the status parsed from 90 00.
     */
    public ApduResult(byte[] result) {
        if (result == null) {
            return;
        }
        if (result.length >= STATUS_WORD_LENGTH) {
            int responseOffset = result.length - STATUS_WORD_LENGTH;
            byte[] statusBytes = new byte[2];
            System.arraycopy(result, responseOffset, statusBytes, 0, STATUS_WORD_LENGTH);
            status = StatusWord.parse(statusBytes);
        }

        if (result.length > STATUS_WORD_LENGTH) {
            data = new byte[result.length - STATUS_WORD_LENGTH];
            System.arraycopy(result, 0, data, 0, data.length);
        }

    }

    public ApduResult(StatusWord status, byte[] data) {
        this.data = data;
        this.status = status;
    }

    public ApduResult(StatusWord status) {
        this.status = status;
    }

    public static ApduResult parseHexString(String apduString) {
        return new ApduResult(HexUtils.toBytes(apduString));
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
     * Any status other than NO_ERROR or BYTES_REMAINING counts as an error, a null status
     * included.
     */
    public boolean isErrorStatus() {
        return !isValidStatus() && !isMoreDataStatus();
    }

    public boolean hasData() {
        return (data != null);
    }

    public StatusWord status() {
        return status;
    }

    public byte[] data() {
        return ArrayUtils.copy(data);
    }

    public String dataToHexString() {
        if (hasData()) {
            return HexUtils.toHex(data);
        }
        return null;
    }

    public String toHexString() {
        return HexUtils.toHex(toBytes());
    }


    /**
     * Needs a non-null status, because status.toBytes() is always called; equals, hashCode and
     * toString all pass through this method.
     */
    public byte[] toBytes() {
        FluentOutputStream outputStream = new FluentOutputStream();
        if (hasData()) {
            outputStream.write(data);
        }
        outputStream.write(status.toBytes());
        return outputStream.toByteArray();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ApduResult)) return false;

        return toHexString().equals(((ApduResult) o).toHexString());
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
