package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

/**
 * A BER-TLV tag of one or two bytes, held as its integer value (e.g. 0x06, 0xDF47, 0xFF41).
 */
public final class SeosTag {

    private static final int CONSTRUCTED_BIT = 0x20;
    private static final int MULTI_BYTE_MARKER = 0x1F;

    private final int tag;

    public SeosTag(int tag) {
        this.tag = tag;
    }

    public int tag() {
        return tag;
    }

    /** The tag's bytes, big endian, without leading zero bytes (at least one byte). */
    public byte[] toBytes() {
        return toBytes(tag);
    }

    private static byte[] toBytes(int value) {
        int length = value > 0xFFFFFF ? 4 : value > 0xFFFF ? 3 : value > 0xFF ? 2 : 1;
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[length - 1 - i] = (byte) (value >> (8 * i));
        }
        return out;
    }

    private int firstByteShift() {
        return 8 * (toBytes().length - 1);
    }

    public boolean isConstructed() {
        return ((tag >> firstByteShift()) & CONSTRUCTED_BIT) != 0;
    }

    /** The tag value with the constructed bit of its first byte cleared. */
    public int tagClearConstructed() {
        return tag & ~(CONSTRUCTED_BIT << firstByteShift());
    }

    /** The bytes of {@link #tagClearConstructed()}. */
    public byte[] tagDataClearedConstructed() {
        return toBytes(tagClearConstructed());
    }

    /** The BER tag number: the low five bits of a one-byte tag, else the bits after the first byte. */
    public int tagNumber() {
        byte[] bytes = toBytes();
        if (bytes.length == 1 || (bytes[0] & MULTI_BYTE_MARKER) != MULTI_BYTE_MARKER) {
            return bytes[0] & MULTI_BYTE_MARKER;
        }
        int number = 0;
        for (int i = 1; i < bytes.length; i++) {
            number = (number << 7) | (bytes[i] & 0x7F);
        }
        return number;
    }

    /** Primitive DF30 - DF7F and constructed FF30 - FF7F are reserved for the Seos objects themselves. */
    public boolean isInSeosReservedRange() {
        return (tag >= 0xDF30 && tag <= 0xDF7F) || (tag >= 0xFF30 && tag <= 0xFF7F);
    }

    public String toHexString() {
        return HexUtils.toHex(toBytes());
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof SeosTag && ((SeosTag) o).tag == tag);
    }

    @Override
    public int hashCode() {
        return tag;
    }

    @Override
    public String toString() {
        return toHexString();
    }
}
