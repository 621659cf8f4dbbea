/*
 * Formats messages by decoding a pattern and a fixed middle piece, then passing them with the
 * caller's values to String.format. Each formatter calls decodeString. decodeString seeds
 * DecodeState.prepare from the static key, then replaces each character through static methods
 * looked up by reflection. Those methods are cached in ReflectionCache.methodCache, and their
 * names are built by buildName from keyBytes. The static initializer must have run initKeyBytes
 * and initKey before any decode. The static counters cursor, phase, depth and index are advanced
 * modulo 128 on each call, and their parity picks between branches.
 */
package com.assaabloy.mobilekeys.api.internal.setup2;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.codec.support.DecodeState;

import java.lang.reflect.Method;

final class MessageFormatter {

    /**
     * Decoding seed, set only by initKey. decodeString passes it as-is to the per-character method
     * and XORs it with a mask for prepare.
     */
    private static long key;
    /**
     * Shared branch counter paired with phase. Each one is recomputed from the other plus a
     * constant, modulo 128.
     */
    private static int cursor;
    private static int phase;
    /**
     * Counter paired with index that decodeString advances modulo 128.
     */
    private static int depth;
    private static int index;
    /**
     * Source bytes for buildName. initKeyBytes sets this to an empty, non-null array.
     */
    private static byte[] keyBytes;
    private static int keyOffset;

    static {
        // Class initialization sets keyBytes and key here, so both are ready before any static
        // formatter can call decodeString.
        initKeyBytes();
        depth = 0;
        index = 1;
        cursor = 0;
        phase = 1;
        initKey();
        ViewConfiguration.getWindowTouchSlop();
        int next = phase + 45;
        cursor = next % 128;
        switch (next % 2 != 0 ? 1 : 0) {
            case 1:
                try {
                    Object[] objArr = null;
                    int i = objArr.length;
                    break;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                break;
        }
    }

    static String formatTagged(String tag, String detail) {
        int i = 2 % 2;
        int next = cursor + 121;
        phase = next % 128;
        String format;
        // The parity of cursor + 121 picks the branch. For example, with cursor 0 the sum is 121,
        // which is odd, so the default branch runs.
        switch (next % 2 == 0 ? 1 : 0) {
            case 1: {
                Object[] objArr = new Object[1];
                decodeString("", 1 / View.MeasureSpec.getMode(0), objArr);
                String pattern = ((String) objArr[0]).intern();
                Object[] args = new Object[2];
                args[1] = tag;
                Object[] objArr2 = new Object[1];
                decodeString("", 1 % (KeyEvent.getMaxKeyCode() << 20), objArr2);
                args[1] = ((String) objArr2[0]).intern();
                args[4] = detail;
                format = String.format(pattern, args);
                break;
            }
            default: {
                Object[] objArr = new Object[1];
                // getMode(0) is 0, so the offset is 1. Tag, a decoded separator and detail fill
                // the three slots in order.
                decodeString("", 1 + View.MeasureSpec.getMode(0), objArr);
                String pattern = ((String) objArr[0]).intern();
                Object[] args = new Object[3];
                args[0] = tag;
                Object[] objArr2 = new Object[1];
                decodeString("", 1 + (KeyEvent.getMaxKeyCode() >> 16), objArr2);
                args[1] = ((String) objArr2[0]).intern();
                args[2] = detail;
                format = String.format(pattern, args);
                break;
            }
        }
        next = cursor + 61;
        phase = next % 128;
        switch (next % 2 == 0 ? 1 : 0) {
            // An odd sum takes this case and returns. For example, cursor 0 gives 61.
            case 0:
                return format;
            default:
                try {
                    Object obj = null;
                    obj.hashCode();
                    return format;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    static String formatWithTimestamp(String msg, String ts) {
        int i = 2 % 2;
        int next = cursor + 69;
        phase = next % 128;
        if (next % 2 == 0) {
        }
        float maxVolume = AudioTrack.getMaxVolume();
        Object[] objArr = new Object[1];
        // getMaxVolume is positive, so the offset is 1. A zero or negative volume would shift it
        // to 0 or -1.
        decodeString("", maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1, objArr);
        String pattern = ((String) objArr[0]).intern();
        Object[] args = new Object[3];
        args[0] = msg;
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        Object[] objArr2 = new Object[1];
        // Elapsed nanos since boot are positive, which again gives an offset of 1.
        decodeString("", elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1, objArr2);
        args[1] = ((String) objArr2[0]).intern();
        args[2] = ts;
        String format = String.format(pattern, args);
        next = cursor + 23;
        phase = next % 128;
        // An odd sum (cursor 0 gives 23) reaches case 1 and returns format.
        switch (next % 2 == 0 ? 8 : 1) {
            case 1:
                return format;
            default:
                try {
                    Object[] objArr3 = null;
                    int length = objArr3.length;
                    return format;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    static String formatWithDetail(String mainId, String secondId, String payload) {
        int i = 2 % 2;
        int next = cursor + 21;
        phase = next % 128;
        if (next % 2 == 0) {
        }
        Object[] objArr = new Object[1];
        // getEdgeSlop() >> 16 is 0 for a small slop, so the offset is 1.
        decodeString("", 1 + (ViewConfiguration.getEdgeSlop() >> 16), objArr);
        String pattern = ((String) objArr[0]).intern();
        Object[] args = new Object[4];
        args[0] = mainId;
        Object[] objArr2 = new Object[1];
        decodeString("", 1 - View.resolveSizeAndState(0, 0, 0), objArr2);
        args[1] = ((String) objArr2[0]).intern();
        args[2] = secondId;
        String suffix;
        // A non-null payload becomes a decoded prefix followed by the payload. A null payload
        // leaves the fourth slot empty.
        if (payload != null) {
            StringBuilder sb = new StringBuilder();
            Object[] objArr3 = new Object[1];
            decodeString("", 1 - (ViewConfiguration.getPressedStateDuration() >> 16), objArr3);
            suffix = sb.append(((String) objArr3[0]).intern()).append(payload).toString();
        } else {
            suffix = "";
            int next2 = cursor + 21;
            phase = next2 % 128;
            switch (next2 % 2 == 0 ? 83 : 3) {
                case 83: {
                    int j = 2 + 2;
                    break;
                }
                default: {
                    int j = 2 % 2;
                    break;
                }
            }
        }
        args[3] = suffix;
        return String.format(pattern, args);
    }

    static String formatTimestamped(String msg) {
        // dispatch's switch has only a default, so this always ends in formatSingle with msg.
        return (String) dispatch(new Object[]{msg}, -198255225 * -711817742, 198255225 * -711817742,
                (int) System.currentTimeMillis());
    }

    static String formatWithElapsedTime(String label, String extra) {
        int i = 2 % 2;
        int next = cursor + 19;
        phase = next % 128;
        if (next % 2 == 0) {
        }
        Object[] objArr = new Object[1];
        // resolveSize(0, 0) is 0, so the pattern is decoded at offset 1.
        decodeString("", 1 - View.resolveSize(0, 0), objArr);
        String pattern = ((String) objArr[0]).intern();
        Object[] args = new Object[3];
        args[0] = label;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] objArr2 = new Object[1];
        decodeString("", elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1, objArr2);
        args[1] = ((String) objArr2[0]).intern();
        String suffix;
        // As in formatWithDetail, a non-null extra gets a decoded prefix, and a null extra leaves
        // the third slot empty.
        if (extra != null) {
            StringBuilder sb = new StringBuilder();
            long elapsedRealtime2 = SystemClock.elapsedRealtime();
            Object[] objArr3 = new Object[1];
            decodeString("", elapsedRealtime2 < 0L ? -1 : elapsedRealtime2 == 0L ? 0 : 1, objArr3);
            suffix = sb.append(((String) objArr3[0]).intern()).append(extra).toString();
            int j = 2 % 2;
        } else {
            suffix = "";
        }
        args[2] = suffix;
        String format = String.format(pattern, args);
        next = phase + 105;
        cursor = next % 128;
        if (next % 2 != 0) {
        }
        return format;
    }

    static String formatWithGroup(String group, String member) {
        int i = 2 % 2;
        int next = phase + 105;
        cursor = next % 128;
        if (next % 2 != 0) {
        }
        // The packed position of group 0 is 0, so the sign term is 0 and the offset is 1.
        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
        Object[] objArr = new Object[1];
        decodeString("", 1 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), objArr);
        String pattern = ((String) objArr[0]).intern();
        Object[] args = new Object[3];
        args[0] = group;
        Object[] objArr2 = new Object[1];
        // getMaxKeyCode() >> 16 is 0, so the separator is decoded at offset 1.
        decodeString("", 1 - (KeyEvent.getMaxKeyCode() >> 16), objArr2);
        args[1] = ((String) objArr2[0]).intern();
        args[2] = member;
        String format = String.format(pattern, args);
        next = phase + 115;
        cursor = next % 128;
        if (next % 2 != 0) {
        }
        return format;
    }

    static void initKey() {
        // decodeString reads this value on every call, so changing it changes every decoded
        // string.
        key = 1954395468742224330L;
    }

    private static Object formatSingle(Object[] objArr) {
        String str = (String) objArr[0];
        int i = 2 % 2;
        int next = phase + 1;
        cursor = next % 128;
        if (next % 2 != 0) {
        }
        Object[] objArr2 = new Object[1];
        // lastIndexOf on an empty string returns -1, so the offset is 1.
        decodeString("", -TextUtils.lastIndexOf("", '0', 0, 0), objArr2);
        String pattern = ((String) objArr2[0]).intern();
        Object[] args = new Object[2];
        args[0] = str;
        Object[] objArr3 = new Object[1];
        // Thread ids stay below 2^22, so the shift gives 0 and the offset is 1.
        decodeString("", 1 + (android.os.Process.myTid() >> 22), objArr3);
        args[1] = ((String) objArr3[0]).intern();
        String format = String.format(pattern, args);
        next = phase + 19;
        cursor = next % 128;
        switch (next % 2 != 0 ? 42 : 66) {
            case 66:
                return format;
            default:
                try {
                    Object[] objArr4 = null;
                    int length = objArr4.length;
                    return format;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    /**
     * Every value of the arithmetic selector falls to the default case. As a result, each call
     * runs formatSingle(args), whose args[0] must be a String.
     */
    public static Object dispatch(Object[] args, int opCode, int p3, int p4) {
        switch (-419 * opCode + 421 * p3 + 420 * ~(p3 | p4) + -420 * (p3 | ~opCode)
                + 420 * (~(~opCode | ~p3) | ~(~p4 | p3))) {
            default:
                return formatSingle(args);
        }
    }

    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 198;
    }

    // Decodes the encoded characters and stores the resulting string in outputHolder[0].
    private static void decodeString(String reference, int offset, Object[] outputHolder) {
        try {
            Object charSource = reference;
            Object[] objArr = outputHolder;
            int i = 2 % 2;
            // A non-null reference is turned into its char array. A null one reaches prepare
            // unchanged.
            switch (charSource != null ? 0 : 88) {
                case 0: {
                    int next = index + 29;
                    depth = next % 128;
                    if (next % 2 != 0) {
                    }
                    charSource = ((String) charSource).toCharArray();
                    break;
                }
                default:
                    break;
            }
            char[] decryptedChars = (char[]) charSource;
            int start = offset;
            DecodeState h = new DecodeState();
            // prepare combines the masked key, the characters and the offset. The loop starts at 4
            // because the first four entries are only read back as mixers through data[position %
            // 4].
            char[] data = DecodeState.prepare(key ^ 0x28fcb50c7cf4d4cbL, decryptedChars, start);
            h.position = 4;
            while (h.position < data.length) {
                int next = index + 125;
                depth = next % 128;
                if (next % 2 != 0) {
                }
                // offset is the zero-based index of the character in the final string.
                h.offset = h.position - 4;
                int i2 = h.position;
                // Each entry is XORed with one of the four leading values, chosen by position
                // modulo 4.
                long mixed = data[h.position] ^ data[h.position % 4];
                long offsetValue = h.offset;
                long seed = key;
                Throwable err;
                invoke: {
                    char charValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = seed;
                        args[1] = offsetValue;
                        args[0] = mixed;
                        // The lookup is keyed by a fixed integer. On a miss, the class is loaded,
                        // the method name is built by buildName and the method is cached, so later
                        // characters skip reflection.
                        Object fromCache = ReflectionCache.methodCache.get(-255104783);
                        Object charsMethod;
                        if (fromCache != null) {
                            charsMethod = fromCache;
                        } else {
                            long t = SystemClock.elapsedRealtimeNanos();
                            Class cls = (Class) ReflectionCache.loadClass((char) (64682
                                    + (t < 0L ? -1 : t == 0L ? 0 : 1)),
                                    1586 - View.MeasureSpec.getMode(0), 19 - (ViewConfiguration.getTapTimeout() >> 16));
                            byte nameStart = (byte) 0;
                            byte nameLength = (byte) nameStart;
                            Object[] nameHolder = new Object[1];
                            buildName(nameStart, nameLength, (byte) nameLength, nameHolder);
                            Method method = cls.getMethod((String) nameHolder[0], long.class, long.class, long.class);
                            ReflectionCache.methodCache.put(-255104783, method);
                            charsMethod = method;
                        }
                        // The static method receives the mixed value, the offset and the key, and
                        // returns the replacement char.
                        charValue = (Character) ((Method) charsMethod).invoke(null, args);
                    } catch (Throwable th) {
                        err = th;
                        break invoke;
                    }
                    // The result is written back in place, so data ends up holding the output
                    // characters.
                    data[i2] = charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = h;
                        args[0] = h;
                        // The loop body never changes h.position itself. This static call on h is
                        // the only step that can advance it and end the loop.
                        Object cachedSetter = ReflectionCache.methodCache.get(1413830415);
                        Object setterMethod;
                        if (cachedSetter != null) {
                            setterMethod = cachedSetter;
                        } else {
                            Class cls2 = (Class) ReflectionCache.loadClass((char) View.getDefaultSize(0, 0),
                                    1863 + TextUtils.getTrimmedLength(""),
                                    19 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                            byte t0 = (byte) 1;
                            byte t1 = (byte) (t0 - 1);
                            Object[] nameHolder2 = new Object[1];
                            buildName(t0, t1, (byte) t1, nameHolder2);
                            Method method = cls2.getMethod((String) nameHolder2[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(1413830415, method);
                            setterMethod = method;
                        }
                        ((Method) setterMethod).invoke(null, args);
                    } catch (Throwable th) {
                        err = th;
                        break invoke;
                    }
                    // Both cases continue the loop. Only depth changes.
                    int next2 = index + 29;
                    depth = next2 % 128;
                    switch (next2 % 2 != 0 ? 1 : 0) {
                        case 0: {
                            int j = 2 % 2;
                            continue;
                        }
                        default: {
                            int j2 = 3 >>> 3;
                            continue;
                        }
                    }
                }
                // Reflective invocation wraps the called method's exception. Its cause is thrown
                // when present so the original failure surfaces.
                Throwable cause = err.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw err;
            }
            // The leading four entries are dropped from the result.
            objArr[0] = new String(data, 4, data.length - 4);
        } catch (Throwable th) {
            // rethrow lets a checked Throwable leave this method without declaring it.
            throw rethrow(th);
        }
    }

    // Builds a short string from the key bytes and stores it in outputHolder[0].
    private static void buildName(short timeField, int pos, byte length, Object[] outputHolder) {
        Object[] objArr = outputHolder;
        byte[] keyPart = keyBytes;
        // With pos 0 the buffer holds one byte. The loop writes 2 * timeField + 119 and returns
        // before reading keyPart.
        int totalLen = 4 * pos;
        totalLen++;
        int writeIdx = 0;
        int calculatedIndex = 2 * timeField;
        calculatedIndex += 119;
        int keyIdx = 4 * length;
        keyIdx += 4;
        byte[] resultBuffer = new byte[totalLen];
        totalLen--;
        int previous = 0;
        int delta = 0;
        int ready;
        // A null keyPart starts with the subtraction step, using the final write index as the
        // first delta.
        if (keyPart == null) {
            previous = calculatedIndex;
            delta = totalLen;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                resultBuffer[writeIdx] = (byte) calculatedIndex;
                if (writeIdx == totalLen) {
                    // The high-byte constructor with 0 maps each byte to a char from 0 to 255.
                    objArr[0] = new String(resultBuffer, 0);
                    return;
                }
                previous = calculatedIndex;
                writeIdx++;
                delta = keyPart[keyIdx];
                ready = 0;
                continue;
            }
            // Each later byte is the previous one minus keyPart[keyIdx], reading from 4 * length +
            // 4 onward.
            keyIdx++;
            calculatedIndex = previous + -delta;
            ready = 1;
        }
    }

    /**
     * The cast to T is erased, so any Throwable is thrown unchecked. The return type lets callers
     * write throw rethrow(th).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
