/*
 * Wraps a one-byte status code and an optional payload, built from a raw response whose first byte
 * is the status and the rest the payload, from a 16-bit status word, or from explicit values.
 * Equality and hashing use the status and the payload contents.
 */
package app.crypto;

import java.util.Arrays;

public class ApduResponse {
    public final static byte CODE_MINUS_1 = -1;
    public final static byte CODE_1 = 1;
    public final static byte CODE_2 = 2;
    public final static byte CODE_3 = 3;
    public final static byte CODE_4 = 4;
    public final static byte CODE_5 = 5;
    public final static byte CODE_6 = 6;
    public final static byte CODE_7 = 7;

    private final byte status;
    private byte[] data;


    /**
     * Only 0x9000 maps to CODE_1; any other word, such as 0x6A82, maps to CODE_2, and neither
     * carries a payload.
     */
    public static ApduResponse fromStatusWord(int sw) {
        if(sw == 0x9000) {
            return new ApduResponse(CODE_1);
        } else {
            return new ApduResponse(CODE_2);
        }
    }

    public ApduResponse(byte[] rawResponse) {
        this.status = extractStatus(rawResponse);
        this.data = extractData(rawResponse);
    }

    /**
     * Construct an ApduResponse without payload
     * @param status status code
     */
    public ApduResponse(byte status) {
        this.status = status;
        // Data stays null here, which Arrays.equals tells apart from the empty array the raw
        // constructor gives, so the two forms of a bare status are not equal.
        this.data = null;
    }

    public ApduResponse(byte status, byte[] data) {
        this.status = status;
        this.data = data;
    }

    /**
     * A null or empty raw response yields CODE_MINUS_1 instead of failing.
     */
    private byte extractStatus(byte[] data) {
        if (data != null && data.length > 0) {
            return data[0];
        }
        return CODE_MINUS_1;
    }

    /**
     * Copies bytes from index 1 onward, so {1, 0x10, 0x20} gives {0x10, 0x20}; null or a single
     * byte gives an empty array, never null.
     */
    private byte[] extractData(byte[] data) {
        byte[] data1 = new byte[0];
        if (data != null && data.length > 1) {
            data1 = new byte[data.length - 1];
            for (int i = 1, d = 0, l = data.length; i < l; i++, d++) {
                data1[d] = data[i];
            }
        }

        return data1;
    }

    public boolean isWarning() {
        // Statuses 4, 5 and 6 inclusive count as warnings.
        return status <= CODE_6 && status >= CODE_4;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ApduResponse.class != o.getClass()) return false;

        ApduResponse that = (ApduResponse) o;

        if (status != that.status) return false;
        return Arrays.equals(data, that.data);

    }

    @Override
    public int hashCode() {
        int result = (int) status;
        result = 31 * result + Arrays.hashCode(data);
        return result;
    }
}
