/*
 * Reads ASN.1 BER-style tag-length-value records one at a time from a fixed byte array. readPacket
 * takes a tag byte and asks readVarint for the content length in short or long form. It returns a
 * Packet holding the tag and content only for tags whose top two bits are 01, and returns null at
 * end of input or for other tag classes. Length errors become IOException or EOFException, with
 * messages built by decodeText, which uses decodeName and reflective methods cached in
 * LookupTables. Static counters shared by all readers are stepped on each call but only tested for
 * parity.
 */
package com.assaabloy.mobilekeys.api.internal.packet;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.codec.state.CharCursor;
import com.assaabloy.mobilekeys.api.internal.LookupTables;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.bouncycastle.util.io.Streams;

public final class PacketReader {
    /**
     * Total size of the source array, passed to readVarint as the limit; any declared length equal
     * to or above it is rejected, so a 10-byte buffer allows at most 9 content bytes in one
     * record.
     */
    private final int length;
    private final InputStream input;

    /**
     * Each reader has its own stream over the array, so successive readPacket calls walk forward
     * through it and nothing rewinds.
     */
    public PacketReader(byte[] bArr) {
        this.input = new ByteArrayInputStream(bArr);
        this.length = bArr.length;
    }

    /**
     * Returns the next record, or null at end of input or when the tag lies outside the accepted
     * class; a zero tag byte is rejected with an IOException.
     */
    public final Packet readPacket() throws IOException {
        int i = 2 % 2;
        int step = counterC + 1;
        counterD = step % 128;
        if (step % 2 != 0) {
        }
        int read;
        // input.read() yields -1 at end of stream, so both 0 and -1 go to the default branch, and
        // any positive tag goes on to length parsing.
        switch ((read = this.input.read()) <= 0 ? 0 : 1) {
            case 1: {
                int size = readVarint(this.input, this.length);
                // Only tags whose bits 7 and 6 are 01, that is 0x40 to 0x7F, are accepted: 0x61
                // passes because 0x61 & 0xC0 is 0x40, while 0x30 (bit 6 clear) and 0xE1 (both bits
                // set) give null after their length has been read.
                if ((read & 0xc0) != 192 && (read & 0x40) != 0) {
                    // readVarint returns -1 only for the single length byte 0x80, the BER
                    // indefinite form, which has no size to allocate.
                    if (size < 0) {
                        throw new IOException("indefinite length");
                    }
                    // Example: bytes 61 03 AA BB CC give size 3, so the payload is AA BB CC and
                    // the Packet type is 0x61.
                    byte[] bArr = new byte[size];
                    Streams.readFully(this.input, bArr);
                    return new Packet(bArr, read);
                }
                return null;
            }
            default: {
                int next = counterD + 57;
                counterC = next % 128;
                switch (next % 2 == 0 ? 35 : 5) {
                    case 35:
                        try {
                            int trap = 83 / 0;
                            if (read == 0) {
                                break;
                            }
                            return null;
                        } catch (Throwable t) {
                            throw t;
                        }
                    default:
                        // Only a zero tag falls through to the exception below; -1 at end of input
                        // returns null.
                        if (read == 0) {
                            break;
                        }
                        return null;
                }
                // The exception text is written by decodeText into a one-element array and then
                // interned, and its numeric arguments come from platform calls; the other
                // decodeText throw sites follow the same pattern.
                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                Object[] message;
                decodeText(true, 32 + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                        16 + (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                        279 + KeyEvent.keyCodeFromString(""),
                        "",
                        message = new Object[1]);
                throw new IOException(((String) message[0]).intern());
            }
        }
    }

    /**
     * Decodes a BER length: a first byte below 0x80 is the length itself and 0x80 yields -1.
     * Otherwise the low seven bits count the big-endian length bytes that follow, and the result
     * must stay below limit.
     */
    private static int readVarint(InputStream inputStream, int limit) throws IOException {
        int i = 2 % 2;
        int step = counterC + 29;
        counterD = step % 128;
        if (step % 2 != 0) {
        }
        int read = inputStream.read();
        // End of input cannot take the short-form path, because -1 >>> 7 is 0x1FFFFFF rather than
        // 0, so it reaches the read < 0 check below.
        switch (0 == read >>> 7 ? 69 : 17) {
            case 69: {
                int next = counterD + 25;
                counterC = next % 128;
                if (next % 2 == 0) {
                    try {
                        ((Object) null).hashCode();
                        return read;
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                return read;
            }
            default: {
                if (128 == read) {
                    int next = counterD + 73;
                    counterC = next % 128;
                    switch (next % 2 == 0 ? 37 : 22) {
                        case 37:
                            try {
                                ((Object) null).hashCode();
                                return -1;
                            } catch (Throwable t) {
                                throw t;
                            }
                        default:
                            return -1;
                    }
                }
                // Running out of input before the first length byte is an EOFException, unlike the
                // null that readPacket returns for a missing tag.
                if (read < 0) {
                    int textLength = 30 + (KeyEvent.getMaxKeyCode() >> 16);
                    int shift = 26 - (ViewConfiguration.getPressedStateDuration() >> 16);
                    float maxVolume = AudioTrack.getMaxVolume();
                    Object[] message;
                    decodeText(false, textLength, shift, 272 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                            "",
                            message = new Object[1]);
                    throw new EOFException(((String) message[0]).intern());
                }
                // 0xFF, with all seven count bits set, is rejected as an IOException instead of
                // being read as 127 following length bytes.
                if (255 == read) {
                    Object[] message;
                    decodeText(false, 38 - TextUtils.indexOf("", "", 0), 16777237 + Color.rgb(0, 0, 0),
                            274 + Color.argb(0, 0, 0, 0),
                            "",
                            message = new Object[1]);
                    throw new IOException(((String) message[0]).intern());
                }
                // Number of length bytes that follow; a first byte of 0x82 means two bytes follow.
                int lengthBytes = read & 0x7f;
                int count = 0;
                int value = 0;
                while (true) {
                    int nextByte;
                    // Running out of bytes partway through a long-form length is an EOFException.
                    if ((nextByte = inputStream.read()) < 0) {
                        Object[] message;
                        decodeText(true, 24 + (ViewConfiguration.getFadingEdgeLength() >> 16),
                                23 + View.combineMeasuredStates(0, 0),
                                272 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                "",
                                message = new Object[1]);
                        throw new EOFException(((String) message[0]).intern());
                    }
                    // refuse lengths that would overflow an int
                    if (value >>> 23 != 0) {
                        Object[] message;
                        decodeText(true, 43 + (android.os.Process.myTid() >> 22), 42 - TextUtils.indexOf("", '0', 0),
                                272 + (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                "",
                                message = new Object[1]);
                        throw new IOException(((String) message[0]).intern());
                    }
                    // Each byte is appended below the earlier ones, so 0x82 01 00 gives 1 and then
                    // 256. The guard above lets value be at most 0x7FFFFF before a shift, so the
                    // largest result is 0x7FFFFFFF.
                    value = (value << 8) + nextByte;
                    // count includes the byte just added; once it reaches lengthBytes the value is
                    // complete, otherwise the loop reads another byte.
                    switch (++count >= lengthBytes ? 71 : 41) {
                        case 71: {
                            int parity = counterC + 57;
                            counterD = parity % 128;
                            if (parity % 2 != 0) {
                            }
                            // A length equal to or above the whole buffer cannot fit after its own
                            // tag and length bytes. The message joins a decoded prefix, the value,
                            // a decoded suffix and limit.
                            if (value >= limit) {
                                StringBuilder builder = new StringBuilder();
                                int textLength = 47 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                Object[] prefix;
                                decodeText(false, textLength,
                                        28 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                        273 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                        "",
                                        prefix = new Object[1]);
                                StringBuilder partial = builder.append(((String) prefix[0]).intern()).append(value);
                                Object[] suffix;
                                decodeText(false, 52 - AndroidCharacter.getMirror('0'),
                                        3 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                        226 + (ViewConfiguration.getJumpTapTimeout() >> 16),
                                        "", suffix = new Object[1]);
                                throw new IOException(partial.append(((String) suffix[0]).intern()).append(limit)
                                        .toString());
                            }
                            return value;
                        }
                        default:
                            continue;
                    }
                }
            }
        }
    }

    /**
     * Builds a short string from the string table and stores it in {@code output[0]}.
     */
    private static void decodeName(int count, byte seed, short start, Object[] output) {
        // index is raised once per byte written, so the first table entry read is at 4 - 2 *
        // start.
        int index = 3 - 2 * start;
        int written = 0;
        byte[] table = stringTable;
        // The output holds 2 * count + 1 bytes, so a count of 1 gives three bytes.
        int size = 2 * count;
        size++;
        // The first byte is 3 * seed + 65; each later byte is the previous value minus the next
        // table entry.
        int current = 3 * seed;
        current += 65;
        byte[] bArr = new byte[size];
        int base = 0;
        int delta = 0;
        int ready;
        if (table == null) {
            base = index;
            delta = current;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                int slot = written;
                index++;
                written++;
                // The (byte) cast keeps only the low eight bits of each running value.
                bArr[slot] = (byte) current;
                if (written == size) {
                    // String(byte[], int) with hibyte 0 maps each byte to a char from 0 to 255, so
                    // negative bytes become chars above 127.
                    output[0] = new String(bArr, 0);
                    return;
                }
                base = current;
                delta = table[index];
                ready = 0;
                continue;
            }
            current = base + -delta;
            ready = 1;
        }
    }

    /**
     * flagTen with flagEleven, and counterC with counterD, are updated in pairs modulo 128 and are
     * used only for parity tests that pick a branch.
     */
    private static int flagEleven;
    private static int flagTen;
    private static int counterD;
    private static int counterC;
    /**
     * Passed as the second argument to the per-character transform in decodeText; no shown code
     * reassigns it after class initialisation.
     */
    private static int key;
    /**
     * stringTable supplies the deltas for decodeName, and stringIndex - 1 gives the count, seed
     * and start that decodeName is called with.
     */
    private static byte[] stringTable;
    private static int stringIndex;

    /**
     * Decodes a string: each character is offset and passed through a reflectively
     * resolved transform using {@code key}; the result is then optionally rotated and reversed.
     *
     * @param shouldReverse A boolean indicating whether the decoded string should be reversed.
     * @param iterations The number of characters to decode.
     * @param shift The amount by which the decoded characters are rotated.
     * @param offset The value added to each encoded character before the transform.
     * @param input The encoded characters.
     * @param output An array where the decoded string will be stored.
     */
    private static void decodeText(boolean shouldReverse, int iterations, int shift, int offset, String input, Object[] output) {
        try {
            Object source = input;
            int i = 2 % 2;
            int step = flagTen + 125;
            flagEleven = step % 128;
            // Only a non-null input is turned into a char array; for null, charArray stays null.
            toChars: {
                switch (step % 2 == 0 ? 62 : 40) {
                    case 62:
                        try {
                            int trap = 3 / 0;
                            if (source != null) {
                                break;
                            }
                            break toChars;
                        } catch (Throwable t) {
                            throw t;
                        }
                    default:
                        switch (source != null ? 1 : 0) {
                            case 0:
                                break toChars;
                            default:
                                break;
                        }
                        break;
                }
                source = ((String) source).toCharArray();
            }
            char[] charArray = (char[]) source;
            // The cursor carries the position and current character, and it is handed by reference
            // to the reflective helper below.
            CharCursor charCursor = new CharCursor();
            char[] cArr = new char[iterations];
            charCursor.index = 0;
            int parity = 2 % 2;
            while (true) {
                Throwable failure;
                decode: switch (charCursor.index < iterations ? 83 : 76) {
                    case 83: {
                        charCursor.current = charArray[charCursor.index];
                        // Each output char starts as offset plus the input char, narrowed to 16
                        // bits, before the transform replaces it.
                        cArr[charCursor.index] = (char) (offset + charCursor.current);
                        char[] target = cArr;
                        int position = charCursor.index;
                        char encoded = target[position];
                        int cipherKey = key;
                        char charValue;
                        try {
                            Object[] args = new Object[2];
                            args[1] = cipherKey;
                            args[0] = (int) encoded;
                            // Resolved Method objects are kept in LookupTables.methodCache under
                            // fixed integer keys, so the lookup runs when the key is absent and
                            // later calls take the cached Method.
                            Object cached = LookupTables.methodCache.get(168107799);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Method resolved = ((Class) LookupTables.resolveClass(880 + Gravity.getAbsoluteGravity(0, 0),
                                        (char) TextUtils.indexOf("", "", 0),
                                        16 + (ViewConfiguration.getMinimumFlingVelocity() >> 16)))
                                        .getMethod("", int.class, int.class);
                                LookupTables.methodCache.put(168107799, resolved);
                                method = resolved;
                            }
                            // The static method is called with the widened char and key; its
                            // result must be a Character, which is unboxed here.
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            // Any reflective failure, including an InvocationTargetException,
                            // leaves the switch with failure set, and it is rethrown after the
                            // switch.
                            failure = t;
                            break;
                        }
                        target[position] = charValue;
                        try {
                            Object[] args = new Object[2];
                            args[1] = charCursor;
                            args[0] = charCursor;
                            Object cached = LookupTables.methodCache.get(1388390062);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class owner = (Class) LookupTables.resolveClass(1227 + TextUtils.getOffsetBefore("", 0),
                                        (char) ExpandableListView.getPackedPositionGroup(0L),
                                        19 + (ViewConfiguration.getPressedStateDuration() >> 16));
                                byte seed = (byte) (stringIndex - 1);
                                byte start = (byte) seed;
                                Object[] name;
                                decodeName(seed, start, (byte) start, name = new Object[1]);
                                Method resolved = owner.getMethod((String) name[0], Object.class, Object.class);
                                LookupTables.methodCache.put(1388390062, resolved);
                                method = resolved;
                            }
                            ((Method) method).invoke(null, args);
                            // continue re-enters the switch. Nothing else in this loop changes
                            // charCursor.index, so the loop ends only if the call above, which
                            // gets the cursor twice, advances it.
                            continue;
                        } catch (Throwable t) {
                            failure = t;
                            break;
                        }
                    }
                    default:
                        // Left rotation by shift: with iterations 5 and shift 2, abcde becomes
                        // cdeab. shift above iterations makes arraycopy throw
                        // IndexOutOfBoundsException.
                        if (shift > 0) {
                            charCursor.shift = shift;
                            char[] cArr2 = new char[iterations];
                            System.arraycopy(cArr, 0, cArr2, 0, iterations);
                            System.arraycopy(cArr2, 0, cArr, iterations - charCursor.shift, charCursor.shift);
                            System.arraycopy(cArr2, charCursor.shift, cArr, 0, iterations - charCursor.shift);
                        }
                        // Reversal runs after rotation, so cdeab becomes baedc; here too
                        // charCursor.index moves only through the reflective call.
                        if (shouldReverse) {
                            char[] cArr3 = new char[iterations];
                            charCursor.index = 0;
                            while (charCursor.index < iterations) {
                                cArr3[charCursor.index] = cArr[iterations - charCursor.index - 1];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = charCursor;
                                    args[0] = charCursor;
                                    Object cached = LookupTables.methodCache.get(1388390062);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        float minVolume = AudioTrack.getMinVolume();
                                        Class owner = (Class) LookupTables.resolveClass(1227
                                                + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                                (char) Color.argb(0, 0, 0, 0), 19 + View.resolveSizeAndState(0, 0, 0));
                                        byte seed = (byte) (stringIndex - 1);
                                        byte start = (byte) seed;
                                        Object[] name;
                                        decodeName(seed, start, (byte) start, name = new Object[1]);
                                        Method resolved = owner.getMethod((String) name[0], Object.class, Object.class);
                                        LookupTables.methodCache.put(1388390062, resolved);
                                        method = resolved;
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break decode;
                                }
                                int next = flagEleven + 81;
                                flagTen = next % 128;
                                if (next % 2 != 0) {
                                }
                                int remainder = 2 % 2;
                            }
                            cArr = cArr3;
                            int reversedParity = 2 % 2;
                        }
                        output[0] = new String(cArr);
                        return;
                }
                // Reflection wraps errors from the invoked method in InvocationTargetException, so
                // when a cause is present it is thrown to surface the original error.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable undeclared) {
            // Every throwable, checked or not, leaves through sneakyThrow, which is why the
            // signature declares none.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original object is thrown unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(...), but no value is
        // ever returned.
        throw (T) thrown;
    }

    static {
        // Class initialisation sets the four counters to 0 or 1 and fixes the table, index and key
        // used by decodeName and decodeText.
        stringTable = new byte[0];
        stringIndex = 0 + 1;
        flagTen = 0;
        flagEleven = 1;
        counterD = 0;
        counterC = 1;
        key = -139776956;
    }
}
