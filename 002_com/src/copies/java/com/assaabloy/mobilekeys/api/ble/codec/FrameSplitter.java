/*
 * Cuts outgoing messages into header-tagged frames sized to a configured link limit, and turns raw
 * incoming frames back into Frame objects. configure derives maxLength and chunkSize from the
 * limit, and both split and parse read those fields, so a later configure call changes every
 * following split and parse. The constructor applies the smallest accepted limit, so an instance
 * works without further setup. Error and log texts are produced at run time by decodeString, which
 * reads static tables set up in the static initializer. Failures surface as BleRuntimeException or
 * as the original throwable rethrown unchecked.
 */
package com.assaabloy.mobilekeys.api.ble.codec;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ble.error.BleRuntimeException;
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;
import com.runtime.cursor.IntCursor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FrameSplitter {
    private static final Log4KeysLogger log;
    /**
     * Largest raw frame parse accepts: the configured limit minus 3, e.g. 23 gives 20.
     */
    private int maxLength;
    /**
     * Payload bytes per frame, one less than maxLength to leave room for the header byte, e.g. 23
     * gives 19.
     */
    private int chunkSize;
    /**
     * Static tables and keys read by the two decode helpers; they are filled by the init methods
     * in the static block below.
     */
    private static char[] charTable;
    private static long cipherSeed;
    private static byte[] byteTable;
    private static int byteTableKey;

    static {
        // The tables are filled first, and the logger is obtained after them.
        initByteTable();
        initCharTable();
        log = DeviceProbe.getLogger(FrameSplitter.class);
    }

    public FrameSplitter() {
        // 23 is the lowest accepted value, so a fresh instance has maxLength 20 and chunkSize 19.
        configure(23);
    }

    /**
     * Copies message into consecutive arrays of at most chunkSize bytes in order, e.g. 45 bytes
     * with chunkSize 19 give pieces of 19, 19 and 7; an empty message gives an empty list because
     * available() starts at 0.
     */
    private static List<byte[]> chunk(byte[] message, int chunkSize) {
        try {
            final List<byte[]> result = new ArrayList<>();
            final InputStream input = new ByteArrayInputStream(message);

            while (input.available() > 0) {
                // Sized to what remains when that is less than chunkSize, so the final piece is
                // not padded.
                byte[] buffer = new byte[Math.min(chunkSize, input.available())];
                int bytesRead = input.read(buffer, 0, buffer.length);
                // A read shorter than the buffer is treated as an error and reported with a
                // decoded message.
                if (bytesRead != buffer.length) {
                    Object[] decoded;
                    decodeString(59 + Color.alpha(0), 97 - (ViewConfiguration.getEdgeSlop() >> 16),
                            (char) View.combineMeasuredStates(0, 0), decoded = new Object[1]);
                    throw new BleRuntimeException(((String) decoded[0]).intern());
                }
                result.add(buffer);
            }
            return result;
        } catch (Throwable thrown) {
            // Checked exceptions leave unwrapped, as their original type.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Accepts limits from 23 to 517 inclusive; anything else throws, with the decoded text
     * followed by the rejected value.
     */
    public final void configure(int deviceCapabilitiesMaximum) {
        if (deviceCapabilitiesMaximum < 23 || deviceCapabilitiesMaximum > 517) {
            StringBuilder message = new StringBuilder();
            int length = 18 - TextUtils.indexOf("", "", 0, 0);
            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
            Object[] decoded;
            decodeString(length, packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1,
                    (char) View.MeasureSpec.makeMeasureSpec(0, 0), decoded = new Object[1]);
            throw new BleRuntimeException(message.append(((String) decoded[0]).intern())
                    .append(deviceCapabilitiesMaximum).toString());
        }

        // At the upper bound, 517 gives maxLength 514 and chunkSize 513.
        maxLength = deviceCapabilitiesMaximum - 3;
        chunkSize = maxLength - 1; // first byte is header

        int length = 25 + TextUtils.indexOf("", "", 0, 0);
        float minVolume = AudioTrack.getMinVolume();
        Object[] decoded;
        decodeString(length, 18 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                (char) (36332 + View.getDefaultSize(0, 0)), decoded = new Object[1]);
        // Logs the resulting chunkSize as the argument of a decoded format string.
        log.debug(((String) decoded[0]).intern(), chunkSize);
    }

    /**
     * The second Frame argument counts the frames still to come after this one. Three chunks give
     * FIRST 2, MIDDLE 1, LAST 0, and a one-chunk message gives a single SINGLE frame with 0. An
     * empty message yields zero chunks, so the loop never runs and the list is empty.
     */
    public final List<Frame> split(byte[] message) {
        // chunk message into pieces, where each piece will be a frame payload
        final List<byte[]> chunks = chunk(message, chunkSize);
        final int chunkCount = chunks.size();

        final List<Frame> frames = new ArrayList<>();
        if (chunkCount == 1) {
            // Passes message itself as the payload, which equals the only chunk when there is one.
            frames.add(new Frame(Frame.FrameType.SINGLE, 0, message));
        } else {
            for (int chunkIndex = 0; chunkIndex < chunkCount; ++chunkIndex) {
                if (chunkIndex == 0) {
                    frames.add(new Frame(Frame.FrameType.FIRST, chunkCount - 1, chunks.get(chunkIndex)));
                } else if (chunkIndex == (chunkCount - 1)) {
                    frames.add(new Frame(Frame.FrameType.LAST, 0, chunks.get(chunkIndex)));
                } else {
                    // Counts down toward the LAST frame, e.g. index 1 of 4 chunks gives 4 - 1 - 1
                    // = 2.
                    frames.add(new Frame(Frame.FrameType.MIDDLE, chunkCount - 1 - chunkIndex, chunks.get(chunkIndex)));
                }
            }
        }

        return frames;
    }

    /**
     * Only the upper length bound is checked. A one-byte frame yields an empty payload, while an
     * empty array passes the check and then fails on frame_raw[0] with
     * ArrayIndexOutOfBoundsException.
     */
    public final Frame parse(byte[] frame_raw) {
        if (frame_raw.length > maxLength) {   // frame =       header + payload     ==>  header = frame  - payload
            StringBuilder message = new StringBuilder();
            Object[] prefix;
            decodeString(42 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                    43 - (ViewConfiguration.getScrollBarSize() >> 8), (char) (51193 + KeyEvent.getDeadChar(0, 0)),
                    prefix = new Object[1]);
            // The message is built as decoded prefix, maxLength, decoded suffix, then the actual
            // length.
            StringBuilder withLimit = message.append(((String) prefix[0]).intern()).append(maxLength);
            Object[] suffix;
            decodeString(12 - (ViewConfiguration.getDoubleTapTimeout() >> 16), 84 - TextUtils.indexOf("", '0'),
                    (char) (android.os.Process.myTid() >> 22), suffix = new Object[1]);
            throw new BleRuntimeException(withLimit.append(((String) suffix[0]).intern())
                    .append(frame_raw.length).toString());
        }

        // The frame type comes from the whole header byte via fromHeader, and the count from its
        // low five bits, e.g. header 0x43 gives 0x43 & 0x1F = 3. The payload is a copy of every
        // byte after the header.
        return new Frame(Frame.FrameType.fromHeader(frame_raw[0]), (byte) (frame_raw[0] & 0x1F), (frame_raw.length > 1) ? Arrays.copyOfRange(frame_raw, 1, frame_raw.length) : new byte[0]);
    }

    /**
     * Sets the table and seed that decodeString reads.
     */
    static void initCharTable() {
        charTable = new char[]{};
        cipherSeed = -833331111679358200L;
    }

    /**
     * Sets the table and key that decodeMethodName reads.
     */
    static void initByteTable() {
        byteTable = new byte[]{};
        byteTableKey = 46;
    }

    // Decodes a reflective method name from the byte table into result[0].
    private static void decodeMethodName(short lengthKey, int offsetKey, int current, Object[] result) {
        // Works as a two-state loop: one state writes current as the next output byte, and the
        // other advances tableIndex and sets current to base minus delta. The output length comes
        // from lengthKey and the table start from offsetKey. The table-null branch seeds base and
        // delta and begins in the advance state.
        current += 71;
        int end = 1 - 3 * lengthKey;
        int position = -1;
        byte[] table = byteTable;
        int tableIndex = 4 - 4 * offsetKey;
        byte[] decoded = new byte[end];
        end--;
        int base = 0;
        int delta = 0;
        int emitNext;
        if (table == null) {
            base = tableIndex;
            delta = current;
            emitNext = 0;
        } else {
            emitNext = 1;
        }
        while (true) {
            if (emitNext != 0) {
                position++;
                decoded[position] = (byte) current;
                if (position == end) {
                    // String(byte[], int hibyte) makes each char the byte's unsigned value with a
                    // zero high byte.
                    result[0] = new String(decoded, 0);
                    return;
                }
                base = current;
                delta = table[tableIndex];
                emitNext = 0;
                continue;
            }
            tableIndex++;
            current = base + -delta;
            emitNext = 1;
        }
    }

    // Decodes an obfuscated string from the char table into result[0].
    private static void decodeString(int length, int offset, char key, Object[] result) {
        try {
            IntCursor cursor = new IntCursor();
            // Each of the length positions reads charTable[offset + i] and passes it through a
            // reflectively resolved static method to get a long. A second method combines that
            // long with the position, cipherSeed and key, and the result is stored. A third method
            // receives the cursor twice.
            long[] decoded = new long[length];
            cursor.position = 0;
            while (cursor.position < length) {
                int index = cursor.position;
                char encoded = charTable[offset + cursor.position];
                long mixed;
                try {
                    Object[] args = {(int) encoded};
                    // A cached Method is reused. On a miss the class is loaded, the method name is
                    // decoded, and the Method is stored under the same fixed key.
                    Object cached = ReflectionCache.methodCache.get(-1686882066);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(
                                (char) (47457 - Drawable.resolveOpacity(0, 0)),
                                1148 - TextUtils.lastIndexOf("", '0', 0, 0),
                                19 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                        Object[] methodName;
                        decodeMethodName((short) 0, 0, 0, methodName = new Object[1]);
                        Method found = type.getMethod((String) methodName[0], int.class);
                        ReflectionCache.methodCache.put(-1686882066, found);
                        method = found;
                    }
                    mixed = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable invokeError) {
                    // Method.invoke wraps the target's exception in InvocationTargetException, so
                    // the cause is rethrown to surface the original error; a throwable without a
                    // cause is rethrown as is.
                    Throwable cause = invokeError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw invokeError;
                }
                long position = cursor.position;
                long seed = cipherSeed;
                long value;
                try {
                    Object[] args = new Object[4];
                    args[3] = (int) key;
                    args[2] = seed;
                    args[1] = position;
                    args[0] = mixed;
                    Object cached = ReflectionCache.methodCache.get(-489853958);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        char classKey = (char) (58378 + TextUtils.indexOf("", '0'));
                        int classOffset = 1022 + TextUtils.lastIndexOf("", '0', 0, 0);
                        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(classKey, classOffset,
                                19 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1));
                        Object[] methodName;
                        decodeMethodName((short) 0, 0, 2, methodName = new Object[1]);
                        Method found = type.getMethod((String) methodName[0], long.class, long.class, long.class,
                                int.class);
                        ReflectionCache.methodCache.put(-489853958, found);
                        method = found;
                    }
                    value = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable invokeError) {
                    Throwable cause = invokeError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw invokeError;
                }
                decoded[index] = value;
                try {
                    Object[] args = new Object[2];
                    args[1] = cursor;
                    args[0] = cursor;
                    Object cached = ReflectionCache.methodCache.get(-1271829362);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass((char) TextUtils.getOffsetAfter("", 0),
                                1286 + (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                27 + (ViewConfiguration.getLongPressTimeout() >> 16));
                        Object[] methodName;
                        decodeMethodName((short) 0, 0, 1, methodName = new Object[1]);
                        Method found = type.getMethod((String) methodName[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1271829362, found);
                        method = found;
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable invokeError) {
                    Throwable cause = invokeError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw invokeError;
                }
            }

            // The second pass narrows each long to a char, keeping its low 16 bits.
            char[] chars = new char[decoded.length];
            cursor.position = 0;
            while (cursor.position < length) {
                chars[cursor.position] = (char) (int) decoded[cursor.position];
                try {
                    Object[] args = new Object[2];
                    args[1] = cursor;
                    args[0] = cursor;
                    Object cached = ReflectionCache.methodCache.get(-1271829362);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass((char) Color.blue(0),
                                1286 - TextUtils.getTrimmedLength(""),
                                27 - View.MeasureSpec.makeMeasureSpec(0, 0));
                        Object[] methodName;
                        decodeMethodName((short) 0, 0, 1, methodName = new Object[1]);
                        Method found = type.getMethod((String) methodName[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1271829362, found);
                        method = found;
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable invokeError) {
                    Throwable cause = invokeError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw invokeError;
                }
            }
            // The method returns void, so the text is handed back through result[0].
            result[0] = new String(chars);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable propagates without
        // wrapping. The RuntimeException return type only lets callers write throw sneakyThrow(t),
        // and the method never returns normally.
        throw (T) thrown;
    }
}
