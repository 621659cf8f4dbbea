/*
 * Holds an end-of-transaction message as a one-byte result code plus an optional payload. It can
 * be built from raw bytes, where the first byte is the code and the rest is the payload, from a
 * code alone, or from a status word, where 0x9000 maps to VERSION_ONE and any other value maps to
 * VERSION_TWO. equals and hashCode compare the code and the payload contents.
 */
package app.ble;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.Arrays;

public class EndOfTransactionFragment {

    public static final byte VERSION_ONE = (byte) 0x01;
    public static final byte VERSION_TWO = (byte) 0x02;
    public static final byte STATUS_THREE = (byte) 0x03;
    public static final byte STATUS_FOUR = (byte) 0x04;
    public static final byte STATUS_FIVE = (byte) 0x05;
    public static final byte STATUS_SIX = (byte) 0x06;
    public static final byte STATUS_SEVEN = (byte) 0x07;
    /**
     * Result code used when the raw bytes are null or empty.
     */
    public static final byte NONE = (byte) 0xFF;
    private final byte resultCode;
    private byte[] payload;


    /**
     * Raw form: for example, {0x04, 0xAA} gives code 0x04 and payload {0xAA}.
     */
    public EndOfTransactionFragment(byte[] payload) {
        this.resultCode = parseResultCode(payload);
        this.payload = parsePayload(payload);
    }

    /**
     * Leaves the payload null, unlike the raw-byte constructor, which always yields an array.
     */
    public EndOfTransactionFragment(byte resultCode) {
        this.resultCode = resultCode;
        this.payload = null;
    }


    public EndOfTransactionFragment(byte resultCode, byte[] payload) {
        this.resultCode = resultCode;
        this.payload = payload;
    }


    /**
     * For example, 0x9000 gives VERSION_ONE, while 0x6A82 or any other word gives VERSION_TWO.
     */
    public static EndOfTransactionFragment fromStatusWord(int statusWord) {
        switch (statusWord) {
            case 0x9000:
                return new EndOfTransactionFragment(VERSION_ONE);

            default:
                return new EndOfTransactionFragment(VERSION_TWO);
        }
    }


    /**
     * Indicate if this response carries one of the reader's timeout codes.
     *
     * @return true for the codes 0x04 to 0x06, false for the others.
     */
    public boolean isTimeoutCode() {
        // Bytes are signed, so NONE (0xFF, which is -1) falls outside this range.
        return resultCode <= STATUS_SIX && resultCode >= STATUS_FOUR;
    }


    public byte[] getPayload() {
        return payload;
    }


    public void setPayload(byte[] payload) {
        this.payload = payload;
    }


    public byte getResultCode() {
        return resultCode;
    }


    @Override
    public String toString() {
        return String.format("SeosLockProfileFragmentEndOfTransaction, resultCode: %s, payload: %s", HexUtils.toHex(resultCode), HexUtils.toHex(payload));
    }


    private byte parseResultCode(byte[] payload) {
        byte resultCode;
        if (null != payload && payload.length > 0) {
            resultCode = payload[0];
        } else {
            resultCode = NONE;
        }

        return resultCode;
    }


    /**
     * An input of one byte, zero bytes or null yields an empty array, not null.
     */
    private byte[] parsePayload(byte[] payload) {
        byte[] answer = new byte[0];
        if (null != payload && payload.length > 1) {
            answer = new byte[payload.length - 1];
            System.arraycopy(payload, 1, answer, 0, payload.length - 1);
        }

        return answer;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        EndOfTransactionFragment that = (EndOfTransactionFragment) o;

        if (resultCode != that.resultCode) {
            return false;
        }
        // Contents are compared, so two null payloads are equal, but a null payload and an empty
        // one are not.
        return Arrays.equals(payload, that.payload);
    }


    @Override
    public int hashCode() {
        // The signed byte is widened, so NONE contributes -1.
        int result = (int) resultCode;
        result = 31 * result + Arrays.hashCode(payload);
        return result;
    }

}
