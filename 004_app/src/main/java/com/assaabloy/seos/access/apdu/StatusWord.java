package com.assaabloy.seos.access.apdu;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

/**
 * ISO 7816-4 status word (SW1 SW2). {@link #parse(byte[])} returns the shared constant for a known
 * value, so constants may be compared with ==; 61xx and 6Cxx carry a count in SW2 and compare equal
 * to {@link #BYTES_REMAINING} and {@link #CORRECT_LENGTH} whatever that count.
 */
public final class StatusWord {

    public static final StatusWord NO_ERROR = new StatusWord(0x9000);
    public static final StatusWord BYTES_REMAINING = new StatusWord(0x6100);
    public static final StatusWord WRONG_LENGTH = new StatusWord(0x6700);
    public static final StatusWord SECURITY_STATUS_NOT_SATISFIED = new StatusWord(0x6982);
    public static final StatusWord FILE_INVALID = new StatusWord(0x6983);
    public static final StatusWord DATA_INVALID = new StatusWord(0x6984);
    public static final StatusWord CONDITIONS_NOT_SATISFIED = new StatusWord(0x6985);
    public static final StatusWord COMMAND_NOT_ALLOWED = new StatusWord(0x6986);
    public static final StatusWord SECURE_MESSAGING_INCORRECT = new StatusWord(0x6988);
    public static final StatusWord APPLET_SELECT_FAILED = new StatusWord(0x6999);
    public static final StatusWord WRONG_DATA = new StatusWord(0x6A80);
    public static final StatusWord FUNC_NOT_SUPPORTED = new StatusWord(0x6A81);
    public static final StatusWord FILE_NOT_FOUND = new StatusWord(0x6A82);
    public static final StatusWord RECORD_NOT_FOUND = new StatusWord(0x6A83);
    public static final StatusWord FILE_FULL = new StatusWord(0x6A84);
    public static final StatusWord INCORRECT_P1P2 = new StatusWord(0x6A86);
    public static final StatusWord WRONG_P1P2 = new StatusWord(0x6B00);
    public static final StatusWord CORRECT_LENGTH = new StatusWord(0x6C00);
    public static final StatusWord INS_NOT_SUPPORTED = new StatusWord(0x6D00);
    public static final StatusWord CLA_NOT_SUPPORTED = new StatusWord(0x6E00);
    public static final StatusWord UNKNOWN = new StatusWord(0x6F00);

    private static final StatusWord[] KNOWN = {NO_ERROR, WRONG_LENGTH, SECURITY_STATUS_NOT_SATISFIED,
            FILE_INVALID, DATA_INVALID, CONDITIONS_NOT_SATISFIED, COMMAND_NOT_ALLOWED,
            SECURE_MESSAGING_INCORRECT, APPLET_SELECT_FAILED, WRONG_DATA, FUNC_NOT_SUPPORTED,
            FILE_NOT_FOUND, RECORD_NOT_FOUND, FILE_FULL, INCORRECT_P1P2, WRONG_P1P2,
            INS_NOT_SUPPORTED, CLA_NOT_SUPPORTED, UNKNOWN};

    private final int value;

    private StatusWord(int value) {
        this.value = value & 0xFFFF;
    }

    /** Parses the two status bytes; any other length is an error. */
    public static StatusWord parse(byte[] sw) {
        if (sw == null || sw.length != 2) {
            throw new IllegalArgumentException("A status word is two bytes");
        }
        int value = ((sw[0] & 0xFF) << 8) | (sw[1] & 0xFF);
        for (StatusWord known : KNOWN) {
            if (known.value == value) {
                return known;
            }
        }
        int sw1 = value >> 8;
        if (sw1 == 0x61 && (value & 0xFF) == 0) {
            return BYTES_REMAINING;
        }
        if (sw1 == 0x6C && (value & 0xFF) == 0) {
            return CORRECT_LENGTH;
        }
        return new StatusWord(value);
    }

    /** The count in SW2 of a 61xx status: how many response bytes the card still holds. */
    public byte bytesRemaining() {
        return (byte) value;
    }

    public byte[] toBytes() {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public String toHexString() {
        return HexUtils.toHex(toBytes());
    }

    private boolean hasCount() {
        int sw1 = value >> 8;
        return sw1 == 0x61 || sw1 == 0x6C;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StatusWord)) {
            return false;
        }
        StatusWord that = (StatusWord) o;
        return hasCount() ? (value >> 8) == (that.value >> 8) : value == that.value;
    }

    @Override
    public int hashCode() {
        return hasCount() ? value >> 8 : value;
    }

    @Override
    public String toString() {
        return "StatusWord{" + toHexString() + '}';
    }
}
