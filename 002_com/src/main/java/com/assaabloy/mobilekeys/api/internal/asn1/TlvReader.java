/*
 * Reads BER-style tag-length-value elements one at a time from an in-memory byte array.
 * readElement takes a single tag byte and has readLength parse the short, long or indefinite
 * length form. It builds a TlvElement only for tags whose two class bits are 01. Other tags have
 * their length consumed and yield null. Error messages come from decodeString, which passes each
 * character through methods found by reflection and cached in ClassDecoder.methodCache.
 */
package com.assaabloy.mobilekeys.api.internal.asn1;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ClassDecoder;
import com.codec.support.BlockState;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.bouncycastle.util.io.Streams;

public final class TlvReader {

    /**
     * Total input size. readLength uses it as an exclusive upper bound on long-form lengths.
     */
    private final int length;
    private final InputStream input;
    /**
     * Passed, together with each character, to the first reflected call in decodeString. It is set
     * once in the static block.
     */
    private static int decodeKey;
    /**
     * readElement and readLength write these two counters from each other's value mod 128. They
     * only choose between switch labels.
     */
    private static int branchCounter;
    private static int branchFlag;

    /**
     * ByteArrayInputStream wraps the array without copying it, and length stays fixed at the
     * array's size.
     */
    public TlvReader(byte[] data) {
        input = new ByteArrayInputStream(data);
        length = data.length;
    }

    /**
     * Returns the next element, or null both at end of input and for tags whose class bits are not
     * 01. Example: bytes 0x61 0x02 0xAA 0xBB give tag 0x61 (0x61 & 0xc0 = 0x40), length 2 and data
     * {0xAA, 0xBB}.
     */
    public final TlvElement readElement() throws IOException {
        int ignored = 2 % 2;
        int tag;
        // read returns -1 at end of input, so both end of input and a zero tag byte go to the
        // default branch.
        switch ((tag = this.input.read()) <= 0 ? 45 : 23) {
            case 23:
                {
                    // The length is read before the class test. Tags that end up returning null
                    // still consume their length bytes, but their content bytes stay in the
                    // stream.
                    int length = readLength(this.input, this.length);
                    // 0xc0 keeps the two class bits. A value of 192 means both are set, and that
                    // case breaks out to return null.
                    switch ((tag & 0xc0) != 192 ? 0 : 1) {
                        case 1:
                            break;
                        default:
                            {
                                int next = branchCounter + 15;
                                branchFlag = next % 128;
                                if (next % 2 == 0) {}
                                // This is reached only when the class bits are not 11, so it
                                // accepts exactly the tags with bits 01. Tags with bit 0x40 clear
                                // break out and return null.
                                if ((tag & 0x40) != 0) {
                                    // readLength returns -1 for the 0x80 indefinite form, which
                                    // has no byte count to allocate.
                                    if (length < 0) {
                                        throw new IOException("indefinite length");
                                    }
                                    // A long-form length has already been checked against the
                                    // total input size, and a short-form length is at most 127.
                                    byte[] data = new byte[length];
                                    Streams.readFully(this.input, data);
                                    TlvElement element = new TlvElement(data, tag);
                                    int after = branchCounter + 27;
                                    branchFlag = after % 128;
                                    switch (after % 2 == 0 ? 6 : 59) {
                                        case 6:
                                            try {
                                                ((Object) null).hashCode();
                                                return element;
                                            } catch (Throwable e) {
                                                throw e;
                                            }
                                        default:
                                            return element;
                                    }
                                }
                                break;
                            }
                    }
                    // Reached for class bits 11 and for tags with bit 0x40 clear.
                    return null;
                }
            default:
                // A zero tag byte is an error, while -1 (end of input) returns null. A caller
                // therefore cannot tell end of input from a skipped tag by the return value alone.
                if (tag == 0) {
                    float pointLength = PointF.length(0.0F, 0.0F);
                    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                    Object[] message;
                    // PointF.length(0, 0) is 0, so the first argument works out to 11. The decoded
                    // message comes back in message[0].
                    decodeString(11 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1), false,
                            33 + (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                            "",
                            260 - (android.os.Process.myPid() >> 22), message = new Object[1]);
                    throw new IOException(((String) message[0]).intern());
                }
                return null;
        }
    }

    // Reads a BER length; returns -1 for the indefinite form.
    private static int readLength(InputStream input, int max) throws IOException {
        int ignored = 2 % 2;
        int firstByte = input.read();
        // A clear top bit is the short form, where the byte itself is the length, 0 to 127. End of
        // input does not match, because -1 >>> 7 is 0x01FFFFFF.
        if (0 == firstByte >>> 7) {
            int next = branchFlag + 75;
            branchCounter = next % 128;
            int shortLength;
            switch (next % 2 != 0 ? 0 : 1) {
                case 0:
                    try {
                        shortLength = firstByte;
                        int crash = 11 / 0;
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    shortLength = firstByte;
                    break;
            }
            return shortLength;
        }
        // 0x80 on its own is the indefinite form and goes to the default branch.
        switch (128 == firstByte ? 20 : 59) {
            case 59:
                {
                    // Only read can produce a negative value here, and it means no length byte was
                    // available.
                    if (firstByte < 0) {
                        Object[] message;
                        decodeString(-16777202 - Color.rgb(0, 0, 0), false,
                                30 + (ViewConfiguration.getPressedStateDuration() >> 16),
                                "",
                                255 + MotionEvent.axisFromString(""), message = new Object[1]);
                        throw new EOFException(((String) message[0]).intern());
                    }
                    // 0xFF would announce 127 length bytes. BER reserves it, and it is rejected
                    // with its own message.
                    if (255 == firstByte) {
                        Object[] message;
                        decodeString(8 + View.resolveSize(0, 0), false, 38 + (android.os.Process.myPid() >> 22),
                                "",
                                255 + Color.blue(0), message = new Object[1]);
                        throw new IOException(((String) message[0]).intern());
                    }
                    // The low seven bits give how many length bytes follow, 1 to 126 here.
                    // Example: 0x82 0x01 0x2C gives count 2 and value 0x012C = 300.
                    int count = firstByte & 0x7f;
                    int index = 0;
                    int value = 0;
                    int ignoredLoop = 2 % 2;
                    do {
                        int b;
                        // Running out of bytes partway through the length raises an EOFException
                        // rather than an IOException.
                        if ((b = input.read()) < 0) {
                            Object[] message;
                            decodeString(4 - Gravity.getAbsoluteGravity(0, 0), true, 24 - KeyEvent.normalizeMetaState(0),
                                    "",
                                    253 + Color.argb(0, 0, 0, 0), message = new Object[1]);
                            throw new EOFException(((String) message[0]).intern());
                        }
                        // Checked before the shift: if value already reaches bit 23, shifting left
                        // by 8 would reach bit 31 and turn negative. This keeps results below
                        // 2^31. Example: bytes 0x80 0x00 0x00 give 0x800000, so a fourth byte is
                        // refused.
                        if (value >>> 23 != 0) {
                            Object[] message;
                            decodeString(-16777187 - Color.rgb(0, 0, 0), true, 43 + TextUtils.indexOf("", ""),
                                    "",
                                    253 + View.MeasureSpec.getMode(0), message = new Object[1]);
                            throw new IOException(((String) message[0]).intern());
                        }
                        // Big-endian: each new byte becomes the lowest eight bits.
                        value = (value << 8) + b;
                    } while (++index < count);
                    int check = branchCounter + 93;
                    branchFlag = check % 128;
                    if (check % 2 == 0) {}
                    // max is the whole input size, and the tag and length bytes already take part
                    // of it, so a content length this large can never fit. Short-form lengths skip
                    // this test.
                    if (value >= max) {
                        StringBuilder builder = new StringBuilder();
                        int messageRotation = 30 + TextUtils.getCapsMode("", 0, 0);
                        int messageLength = 47 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        Object[] message;
                        decodeString(messageRotation, true, messageLength,
                                "",
                                253 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), message = new Object[1]);
                        // The message is the decoded text, the parsed value, a decoded separator,
                        // then max.
                        StringBuilder append = builder.append(((String) message[0]).intern()).append(value);
                        float complexToFloat = TypedValue.complexToFloat(0);
                        Object[] separator;
                        decodeString(4 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), true,
                                4 - (ViewConfiguration.getFadingEdgeLength() >> 16), "",
                                207 + KeyEvent.normalizeMetaState(0), separator = new Object[1]);
                        throw new IOException(append.append(((String) separator[0]).intern()).append(max).toString());
                    }
                    return value;
                }
            default:
                {
                    // Indefinite form. readElement turns -1 into an error only for tags with class
                    // bits 01.
                    int next = branchFlag + 3;
                    branchCounter = next % 128;
                    if (next % 2 != 0) {}
                    return -1;
                }
        }
    }

    // Decodes an obfuscated string and stores it in result[0].
    private static void decodeString(int rotation, boolean reverse, int length, String encoded, int offset, Object[] result) {
        try {
            Object source = encoded;
            Object[] output = result;
            int ignored = 2 % 2;
            // A null encoded string leaves source null, so the cast below yields a null array.
            switch (source != null ? 6 : 48) {
                case 6:
                    source = ((String) source).toCharArray();
                    break;
                default:
                    break;
            }
            char[] encodedChars = (char[]) source;
            int rotate = rotation;
            boolean mirror = reverse;
            int size = length;
            char[] chars = encodedChars;
            int base = offset;
            // state carries the position, the current char and the rotation. The second reflected
            // call receives it as both of its arguments.
            BlockState state = new BlockState();
            int count = size;
            // decoded takes its size from length, not from the encoded string, so length sets how
            // many positions the loop visits.
            char[] decoded = new char[count];
            state.position = 0;
            while (true) {
                Throwable e;
                invocation: {
                    // Each pass adds offset to the source char, then replaces the result with the
                    // value returned by a reflected call that takes that char and decodeKey.
                    if (state.position < count) {
                        int step = cipherFlag + 53;
                        cipherCounter = step % 128;
                        if (step % 2 != 0) {}
                        state.current = chars[state.position];
                        decoded[state.position] = (char) (base + state.current);
                        char[] target = decoded;
                        int pos = target == decoded ? state.position : state.position;
                        char ch = target[pos];
                        int key = TlvReader.decodeKey;
                        char charValue;
                        try {
                            Object[] args = new Object[2];
                            args[1] = key;
                            args[0] = (int) ch;
                            // Resolved methods are cached in ClassDecoder.methodCache under a
                            // fixed key, so the class lookup runs only while the cache lacks that
                            // entry.
                            Object cached = ClassDecoder.methodCache.get(-1321112134);
                            Object resolved;
                            if (cached != null) {
                                resolved = cached;
                            } else {
                                char classKey = (char) TextUtils.getCapsMode("", 0, 0);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                Method method = ((Class) ClassDecoder.decodeClass(classKey,
                                        989 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                        17 + TextUtils.lastIndexOf("", '0', 0))).getMethod("", int.class, int.class);
                                ClassDecoder.methodCache.put(-1321112134, method);
                                resolved = method;
                            }
                            charValue = (Character) ((Method) resolved).invoke(null, args);
                        } catch (Throwable failure) {
                            e = failure;
                            break invocation;
                        }
                        target[pos] = charValue;
                        // Nothing in this loop assigns state.position. Moving to the next
                        // character depends on this reflected call, which receives state.
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object cached = ClassDecoder.methodCache.get(-1591734987);
                            Object resolved;
                            if (cached != null) {
                                resolved = cached;
                            } else {
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                Method method = ((Class) ClassDecoder.decodeClass((char) (1203
                                        - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                                        292 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                        47 + ExpandableListView.getPackedPositionType(0L)))
                                        .getMethod("", Object.class, Object.class);
                                ClassDecoder.methodCache.put(-1591734987, method);
                                resolved = method;
                            }
                            ((Method) resolved).invoke(null, args);
                        } catch (Throwable failure) {
                            e = failure;
                            break invocation;
                        }
                        int advance = cipherCounter + 89;
                        cipherFlag = advance % 128;
                        if (advance % 2 == 0) {}
                        int ignoredStep = 2 % 2;
                        continue;
                    }
                    // A positive rotation moves the chars left by that many places. With count 5
                    // and rotation 2, "abcde" becomes "cdeab". The copy is needed because the two
                    // arraycopy calls would otherwise read slots that have already been
                    // overwritten.
                    switch (rotate > 0 ? 16 : 83) {
                        case 83:
                            break;
                        default:
                            {
                                int step = cipherFlag + 75;
                                cipherCounter = step % 128;
                                if (step % 2 != 0) {}
                                state.rotation = rotate;
                                char[] copy = new char[count];
                                System.arraycopy(decoded, 0, copy, 0, count);
                                System.arraycopy(copy, 0, decoded, count - state.rotation, state.rotation);
                                System.arraycopy(copy, state.rotation, decoded, 0, count - state.rotation);
                                break;
                            }
                    }
                    // When reverse is set, the chars are written back to front into a new array.
                    // As above, the reflected call is what moves state.position.
                    reversal: switch (mirror ? 57 : 65) {
                        case 65:
                            break;
                        default:
                            {
                                char[] mirrored = new char[count];
                                state.position = 0;
                                int ignoredReverse = 2 % 2;
                                while (true) {
                                    switch (state.position < count ? 0 : 1) {
                                        case 1:
                                            decoded = mirrored;
                                            break reversal;
                                        default:
                                            {
                                                int step = cipherCounter + 83;
                                                cipherFlag = step % 128;
                                                if (step % 2 == 0) {}
                                                mirrored[state.position] = decoded[count - state.position - 1];
                                                try {
                                                    Object[] args = new Object[2];
                                                    args[1] = state;
                                                    args[0] = state;
                                                    Object cached = ClassDecoder.methodCache.get(-1591734987);
                                                    Object resolved;
                                                    if (cached != null) {
                                                        resolved = cached;
                                                    } else {
                                                        char classKey = (char) (1202 - View.MeasureSpec.makeMeasureSpec(0, 0));
                                                        float minVolume = AudioTrack.getMinVolume();
                                                        Method method = ((Class) ClassDecoder.decodeClass(classKey,
                                                                292
                                                                - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                                                47 + TextUtils.indexOf("", "", 0, 0)))
                                                                .getMethod("", Object.class, Object.class);
                                                        ClassDecoder.methodCache.put(-1591734987,
                                                                method);
                                                        resolved = method;
                                                    }
                                                    ((Method) resolved).invoke(null, args);
                                                } catch (Throwable failure) {
                                                    e = failure;
                                                    break invocation;
                                                }
                                                int ignoredReverseStep = 2 % 2;
                                                continue;
                                            }
                                    }
                                }
                            }
                    }
                    // Built from the final array, after whichever of rotation and reversal
                    // applied.
                    String text = new String(decoded);
                    int last = cipherCounter + 51;
                    cipherFlag = last % 128;
                    switch (last % 2 == 0 ? 13 : 89) {
                        case 13:
                            try {
                                int crash = ((Object[]) null).length;
                                output[0] = text;
                                return;
                            } catch (Throwable error) {
                                throw error;
                            }
                        default:
                            output[0] = text;
                            return;
                    }
                }
                // Method.invoke wraps an exception thrown by the target in
                // InvocationTargetException. The cause is thrown when present, so callers see the
                // underlying exception.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable undeclared) {
            // Every throwable, checked or not, leaves through sneakyThrow, so the method needs no
            // throws clause.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable is rethrown as it is without the
     * compiler requiring a declaration. The RuntimeException return type only lets callers write
     * throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * These are set when the class initializes, before any method runs. decodeString then rewrites
     * them only to choose between branches.
     */
    private static int cipherCounter = 0;
    private static int cipherFlag = 1;

    static {
        // The branch counters start at 0 and 1. decodeKey gets the fixed value that decodeString
        // passes with every character.
        branchCounter = 0;
        branchFlag = 1;
        decodeKey = -1860099785;
    }

}
