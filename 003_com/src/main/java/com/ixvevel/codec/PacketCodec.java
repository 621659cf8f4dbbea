/*
 * Parses and writes BER-style TLV headers held in byte arrays. A tag is one byte, or two when the
 * low five bits of the first byte are all set. A length is either one byte below 128 or a 0x8n
 * byte followed by n length bytes. decodeWord reads a tag, decodeFrame reads a length, runStep
 * measures a header or a whole field (and XORs byte ranges), and encodeWord writes a header. Every
 * method advances the static counters flowState and flowToken, and several branches and results
 * depend on the parity of those counters. The counters are shared across all calls, so those
 * outcomes depend on earlier calls. Malformed input raises ISOException with 27264 (0x6A80).
 */
package com.ixvevel.codec;

import javacard.framework.ISOException;

/**
 * Reads and writes BER-style tag and length headers.
 */
public final class PacketCodec {

    /**
     * Dispatches on a selector built from the three int arguments.
     *
     * <p>Case 1 returns the header size (tag and length bytes) of the field at
     * the given offset, case 2 XORs two byte ranges into a third one and returns
     * the end offset of the output, and any other selector returns the total
     * size (header and value) of the field at the given offset.</p>
     */
    public static Object runStep(Object[] args, int sel, int auxA, int auxB) {
        // The layout of args differs per case, as the casts in each case show, so the caller must
        // match args to the selector it passes.
        switch (sel * -589 + auxA * 591 + 590 * (~(~auxA | ~auxB) | ~(~auxA | sel) | ~(~auxB | sel) | ~(~sel | auxA | auxB)) + -1180 * (~(~auxA | ~auxB) | ~(~auxA | sel) | ~(~auxB | sel)) + 590 * (~(~sel | ~auxB) | ~(~auxB | auxA))) {
            case 1: {
                // fieldCount holds the offset of the field's first tag byte. For example, 5F 20 81
                // 90 at offset 0 gives a two-byte tag (headerSize 2), then a long-form length byte
                // 0x81, so the result is 2 + 1 + 1 = 4. Unlike the default case, the long-form
                // count is not range-checked here.
                byte[] frame = (byte[]) args[0];
                short fieldCount = ((Short) args[1]).shortValue();
                int step = flowState + 0x77;
                flowToken = step % 128;
                short cursor = (short) (fieldCount + 1);
                short first = (short) frame[fieldCount];
                int headerSize = 1;
                // Low five bits all set means the tag continues into the next byte.
                if ((first & 0x1f) == 31) {
                    step = flowState + 35;
                    flowToken = step % 128;
                    short tagByte = cursor;
                    cursor = (short) (tagByte + 1);
                    // only two-byte tags are accepted
                    if (frame[tagByte] < 0) {
                        // A set high bit on the second tag byte would announce a third tag byte,
                        // which is rejected.
                        throw new ISOException((short) 27264);
                    }
                    headerSize = 2;
                    step = flowState + 0x2b;
                    flowToken = step % 128;
                }
                byte lengthByte = frame[cursor];
                if (lengthByte < 0) {
                    // long form: one byte plus the given number of length bytes
                    return (short) (headerSize + 1 + (lengthByte & 0x7f));
                }
                step = flowState + 121;
                flowToken = step % 128;
                return (short) (headerSize + 1);
            }
            case 2: {
                // args carries the source array and offset (frame, v), the key array and offset
                // (pk, l), the destination array and offset (ts, o) and the byte count u.
                byte[] frame = (byte[]) args[0];
                short v = ((Short) args[1]).shortValue();
                byte[] pk = (byte[]) args[2];
                short l = ((Short) args[3]).shortValue();
                byte[] ts = (byte[]) args[4];
                short o = ((Short) args[5]).shortValue();
                short u = ((Short) args[6]).shortValue();
                // ts[o..] = frame[v..] ^ pk[l..] for u bytes
                while (true) {
                    // The count is tested before it is decremented, so a zero or negative u writes
                    // nothing and returns o unchanged. With o = 10 and u = 3, bytes 10 to 12 are
                    // written and 13 is returned.
                    short remaining = u;
                    u = (short) (remaining - 1);
                    if (remaining <= 0) {
                        return o;
                    }
                    int step = flowToken + 3;
                    flowState = step % 128;
                    short target = o;
                    o = (short) (target + 1);
                    short source = v;
                    v = (short) (source + 1);
                    byte plain = frame[source];
                    short keyPos = l;
                    l = (short) (keyPos + 1);
                    byte keyByte = pk[keyPos];
                    ts[target] = (byte) (plain ^ keyByte);
                    step = flowState + 0x7d;
                    flowToken = step % 128;
                }
            }
            default: {
                // i is the offset of the field's first tag byte. The result is the number of bytes
                // from i to the end of the value.
                byte[] frame = (byte[]) args[0];
                short i = ((Short) args[1]).shortValue();
                int step = flowToken + 0x25;
                flowState = step % 128;
                short cursor;
                int tagSize;
                boolean twoByteTag;
                // The branch taken depends on the parity of the shared counter. On the even path,
                // cursor moves past the first tag byte and tagSize counts it.
                if (step % 2 != 0) {
                    cursor = (short) (i >>> 1);
                    tagSize = 0;
                    twoByteTag = ((short) frame[i] & 0x74) == 29;
                } else {
                    cursor = (short) (i + 1);
                    tagSize = 1;
                    twoByteTag = ((short) frame[i] & 0x1f) == 31;
                }
                if (twoByteTag) {
                    cursor = (short) (cursor + 1);
                    tagSize = 2;
                    step = flowState + 0x5b;
                    flowToken = step % 128;
                }
                // lengthStart points at the first byte after the initial length byte. This is
                // where long-form length bytes begin.
                short lengthStart = (short) (cursor + 1);
                short lengthByte = (short) frame[cursor];
                // In short form the length byte is the value length. For example, 04 03 gives 3 +
                // 1 + 1 = 5.
                if (lengthByte >= 0) {
                    short total = (short) (lengthByte + tagSize + 1);
                    step = flowState + 83;
                    flowToken = step % 128;
                    return total;
                }
                short lengthCount = (short) (lengthByte & 0x7f);
                // 0x81 form: for a one-byte tag with 81 C8, the result is 1 + 2 + 200 = 203.
                if (lengthCount == 1) {
                    return (short) (tagSize + 2 + (frame[lengthStart] & 0xff));
                }
                // A count of zero (the 0x80 indefinite form) skips this block and reaches the
                // throw below.
                if (lengthCount != 0) {
                    step = flowToken + 0x7d;
                    flowState = step % 128;
                    // The largest accepted count is 4 or 5, chosen by the counter's parity.
                    boolean tooLong = step % 2 == 0 ? lengthCount > 4 : lengthCount > 5;
                    if (!tooLong) {
                        // headerSize keeps the original byte count while the loop below consumes
                        // lengthCount, so leading zero bytes still count toward the header. For a
                        // one-byte tag with 82 01 00, headerSize is 3, next is 4, and the result
                        // is 256 + 4 = 260.
                        short headerSize = (short) (lengthCount + tagSize);
                        step = flowToken + 0x5d;
                        flowState = step % 128;
                        while (true) {
                            if (lengthCount <= 2) {
                                int next = headerSize + 1;
                                // The last two remaining length bytes form a big-endian value, and
                                // the sum is truncated to a short.
                                int high = (short) frame[lengthStart] << 8;
                                int low = (short) frame[lengthStart + 1] & 0xff;
                                short length = (short) (high + low);
                                return (short) (length + next);
                            }
                            step = flowToken + 0x6d;
                            flowState = step % 128;
                            // leading length bytes beyond two must be zero
                            short pos = lengthStart;
                            lengthStart = (short) (pos + 1);
                            // The value must fit in two bytes. For example, 84 00 00 01 00 drops
                            // two zero bytes and then reads 01 00.
                            if (frame[pos] != 0) {
                                throw new ISOException((short) 27264);
                            }
                            lengthCount--;
                            step = flowState + 101;
                            flowToken = step % 128;
                        }
                    }
                }
                throw new ISOException((short) 27264);
            }
        }
    }


    /** Returns the length encoded after the tag at offset, or -1 for the indefinite form. */
    public static short decodeFrame(byte[] frame, short offset) {
        int step = flowState + 0x23;
        flowToken = step % 128;
        // cursor starts just past the first tag byte.
        short cursor = (short) (offset + 1);
        if (((short) frame[offset] & 0x1f) == 31) {
            step = flowToken + 95;
            flowState = step % 128;
            short tagByte = cursor;
            cursor = (short) (tagByte + 1);
            // only two-byte tags are accepted
            if (frame[tagByte] < 0) {
                throw new ISOException((short) 27264);
            }
        }
        short valueStart = (short) (cursor + 1);
        short lengthByte = (short) frame[cursor];
        // In short form the length byte is the length itself, in the range 0 to 127.
        if (lengthByte >= 0) {
            step = flowToken + 0x67;
            flowState = step % 128;
            if (step % 2 != 0) {
                throw new NullPointerException();
            }
            step = flowToken + 0x4b;
            flowState = step % 128;
            if (step % 2 != 0) {
                throw new NullPointerException();
            }
            return lengthByte;
        }
        short lengthCount = (short) (lengthByte & 0x7f);
        // 0x81 form: the single following byte is read unsigned, giving 0 to 255.
        if (lengthCount == 1) {
            step = flowState + 0x2d;
            flowToken = step % 128;
            return (short) (frame[valueStart] & 0xff);
        }
        if (lengthCount == 0) {
            step = flowToken + 0x33;
            flowState = step % 128;
            return -1;
        }
        // More than four length bytes are rejected before any of them are read.
        if (lengthCount > 4) {
            throw new ISOException((short) 27264);
        }
        // leading length bytes beyond two must be zero
        while (lengthCount > 2) {
            step = flowToken + 13;
            flowState = step % 128;
            short pos = valueStart;
            if (step % 2 == 0) {
                valueStart = (short) (pos + 1);
            }
            if (frame[pos] != 0) {
                throw new ISOException((short) 27264);
            }
            lengthCount = (short) (lengthCount - 1);
        }
        // Big-endian combination of the final two length bytes. For example, 82 01 2C yields 300.
        int high = (short) frame[valueStart] << 8;
        int low = (short) frame[valueStart + 1] & 0xff;
        short length = (short) (high + low);
        step = flowState + 107;
        flowToken = step % 128;
        if (step % 2 == 0) {
            throw new ArithmeticException();
        }
        return length;
    }


    /** Reads the tag at offset: one byte, or two when its low five bits are all set. */
    public static short decodeWord(byte[] frame, short offset) {
        int step = flowToken + 5;
        flowState = step % 128;
        short first;
        boolean twoBytes;
        // On the even path the first byte is taken unsigned and tested for the two-byte tag
        // marker.
        if (step % 2 != 0) {
            first = (short) (frame[offset] & 0x3289);
            twoBytes = (first & 0x29) == 30;
        } else {
            first = (short) (frame[offset] & 0xff);
            twoBytes = (first & 0x1f) == 31;
        }
        // A one-byte tag is returned as 0 to 255, so its upper byte is zero. isFlagSet and
        // encodeWord rely on that to tell it from a two-byte tag.
        if (!twoBytes) {
            step = flowState + 23;
            flowToken = step % 128;
            step = flowToken + 67;
            flowState = step % 128;
            if (step % 2 != 0) {
                throw new NullPointerException();
            }
            return first;
        }
        // A two-byte tag is returned big-endian as a short. For example, 5F 20 gives 0x5F20, while
        // 9F 02 becomes a negative short whose upper bits are still set.
        int high = (short) frame[offset] << 8;
        int low = (short) frame[offset + 1] & 0xff;
        short tag = (short) (high + low);
        step = flowState + 109;
        flowToken = step % 128;
        return tag;
    }


    /** Tests the constructed bit of a one- or two-byte tag. */
    public static boolean isFlagSet(short flags) {
        int step = flowToken + 0x49;
        flowState = step % 128;
        int mask;
        boolean oneByte;
        if (step % 2 != 0) {
            oneByte = (flags & 0x7dc7) == 0;
        } else {
            // A tag fits in one byte when nothing above bit 7 is set. Negative two-byte tags from
            // decodeWord fail this test, as intended by their set upper bits.
            oneByte = (flags & ~0xff) == 0;
        }
        if (oneByte) {
            step = flowState + 0x45;
            flowToken = step % 128;
            mask = step % 2 == 0 ? 0x10 : 0x20;
        } else {
            // For a two-byte tag, bit 13 is the constructed bit (0x20) of its first byte.
            mask = 0x2000;
        }
        if ((flags & mask) != 0) {
            step = flowState + 0x4f;
            flowToken = step % 128;
            // Even when the masked bit is set, the returned value follows the parity of the
            // counter step.
            return step % 2 != 0;
        }
        return false;
    }


    /** Writes a tag and a length at offset and returns the offset after them. */
    public static short encodeWord(byte[] frame, short offset, short fieldId, short value) {
        int step = flowState + 107;
        flowToken = step % 128;
        short cursor;
        // Tags with an empty upper byte are written as one byte, and all others are written high
        // byte first. The caller must leave room for up to five bytes: two tag bytes and three
        // length bytes.
        if ((fieldId & ~0xff) == 0) {
            cursor = (short) (offset + 1);
            frame[offset] = (byte) fieldId;
            step = flowState + 1;
            flowToken = step % 128;
        } else {
            step = flowState + 87;
            flowToken = step % 128;
            frame[offset] = (byte) (fieldId >> 8);
            frame[offset + 1] = (byte) fieldId;
            cursor = (short) (offset + 2);
        }
        // Negative values and values above 255 fall through to the three-byte 0x82 form.
        if (value >= 0) {
            step = flowToken + 0x55;
            flowState = step % 128;
            if (value <= 255) {
                // Below 128 a single length byte suffices. For example, value 200 is written as 81
                // C8 and cursor + 2 is returned.
                if (value < 128) {
                    short next = (short) (cursor + 1);
                    frame[cursor] = (byte) value;
                    step = flowToken + 0x55;
                    flowState = step % 128;
                    return next;
                }
                // 0x81 prefix followed by one length byte
                short lengthPos = (short) (cursor + 1);
                frame[cursor] = -127;
                short next = (short) (lengthPos + 1);
                frame[lengthPos] = (byte) value;
                step = flowToken + 0x21;
                flowState = step % 128;
                return next;
            }
        }
        // 0x82 prefix followed by two length bytes
        short lengthPos = (short) (cursor + 1);
        // -126 is the 0x82 prefix. For example, value 300 is written as 82 01 2C and cursor + 3 is
        // returned.
        frame[cursor] = -126;
        frame[lengthPos] = (byte) (value >> 8);
        frame[lengthPos + 1] = (byte) value;
        return (short) (lengthPos + 2);
    }

    /**
     * Both counters start non-negative, only grow by positive constants and are stored modulo 128,
     * so they stay in the range 0 to 127.
     */
    private static int flowState = 0;
    private static int flowToken = 1;
}
