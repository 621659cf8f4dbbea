package com.assaabloy.seos.access.internal.util;

import java.io.ByteArrayOutputStream;

/**
 * A byte buffer whose writes chain, for building APDUs and TLV structures.
 */
public class FluentOutputStream {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public FluentOutputStream write(byte[] data) {
        if (data != null) {
            out.write(data, 0, data.length);
        }
        return this;
    }

    public FluentOutputStream write(byte[] data, int offset, int length) {
        out.write(data, offset, length);
        return this;
    }

    public FluentOutputStream write(byte value) {
        out.write(value);
        return this;
    }

    /** Writes the low byte of the value. */
    public FluentOutputStream write(int value) {
        out.write(value);
        return this;
    }

    /** Writes a BER-TLV length: one byte below 0x80, else 0x81 or 0x82 followed by the length. */
    public FluentOutputStream writeLength(int length) {
        if (length < 0) {
            throw new IllegalArgumentException("Negative length " + length);
        }
        if (length < 0x80) {
            out.write(length);
        } else if (length <= 0xFF) {
            out.write(0x81);
            out.write(length);
        } else if (length <= 0xFFFF) {
            out.write(0x82);
            out.write(length >> 8);
            out.write(length);
        } else {
            out.write(0x83);
            out.write(length >> 16);
            out.write(length >> 8);
            out.write(length);
        }
        return this;
    }

    /** Writes a BER-TLV length in the long form with a fixed number of length bytes (0x80 + count, then the bytes). */
    public FluentOutputStream writeLength(int length, int lengthBytes) {
        out.write(0x80 | lengthBytes);
        for (int i = lengthBytes - 1; i >= 0; i--) {
            out.write(length >> (8 * i));
        }
        return this;
    }

    public int size() {
        return out.size();
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
