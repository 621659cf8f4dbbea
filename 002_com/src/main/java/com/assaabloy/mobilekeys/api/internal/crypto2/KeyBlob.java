/*
 * Builds several byte arrays once, at class load, from hex strings that decodeString rebuilds out
 * of the payload or table data, and exposes them through one KeyBlob. The static block runs
 * initScramble and initPayload first, then decodes six strings. The third becomes the data of the
 * instance returned by getInstance, and the fourth becomes head. The fifth is appended after head
 * and a two-byte value to form fallback, and the sixth forms tail. getKeyBytes returns either head
 * followed by a copy of the instance data or the shared fallback array, while copyTail returns a
 * copy of tail; decodeString resolves its helpers reflectively, caches them in
 * ReflectionCache.methodCache, and derives each character from the previous one.
 */
package com.assaabloy.mobilekeys.api.internal.crypto2;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.codec.runtime.DecodeContext;

import java.lang.reflect.Method;

import org.bouncycastle.util.Arrays;

/**
 * A single instance wraps one byte array, alongside static byte arrays assembled in the static
 * block; code in this package gets it through getInstance and reads bytes through copyData,
 * getKeyBytes or copyTail.
 */
final class KeyBlob {
    /**
     * Prefix decoded from the fourth string in the static block; it is prepended by
     * getKeyBytes(false) and also starts fallback, so it must be assigned before fallback is
     * built.
     */
    private static final byte[] head;
    private static KeyBlob instance;
    private final byte[] data;
    /**
     * Holds head, then the two bytes ByteUtils.shortToByteArray gives for 8000, then the fifth
     * decoded string's bytes; built once and returned as the same array by getKeyBytes(true).
     */
    private static final byte[] fallback;
    /**
     * Holds the sixth decoded string's bytes followed by the two bytes for 32; handed out only
     * through copyTail.
     */
    private static final byte[] tail;

    /**
     * Set by initPayload: seedB feeds the length lookup in decodeString, seedA offsets the table
     * and payload positions, and seedC is passed to the reflective call that produces the first
     * character.
     */
    private static int seedA;
    private static int seedB;
    private static int seedC;
    /**
     * Filled with 516 bytes by initPayload; decodeString reads it backwards, XORing each byte with
     * a constant, to rebuild characters.
     */
    private static byte[] payload;
    private static short[] table;

    // 控制流变量
    private static int stateA = 0;
    /**
     * Each of these is rewritten as another counter plus a constant, modulo 128, so it stays
     * within 0..127 while the sums are non-negative.
     */
    private static int stateB = 1;
    private static int counterA = 0;
    private static int counterB = 1;

    /**
     * data is assigned only here; copyData hands out ArrayUtils.copy of it rather than the field.
     */
    private KeyBlob(byte[] bytes) {
        data = ArrayUtils.copy(bytes);
    }

    /**
     * Returns the instance built from the third decoded string; it is assigned during class
     * initialization, so it is set by the time a caller outside the static block can reach this
     * method.
     */
    public static KeyBlob getInstance() {
        int step = stateA + 73;
        stateB = step % 128;
        KeyBlob result = instance;
        if (step % 2 == 0) { // opaque predicate
            int length = ((Object[]) null).length;
        }
        return result;
    }

    /**
     * Returns ArrayUtils.copy(data) rather than the field, so the field itself is never handed to
     * callers.
     */
    final byte[] copyData() {
        int step = stateB + 87;
        stateA = step % 128;
        byte[] copy = ArrayUtils.copy(data);
        if (step % 2 != 0) { // opaque predicate
            int length = ((Object[]) null).length;
        }
        int next = stateB + 123;
        stateA = next % 128;
        if (next % 2 != 0) { // opaque predicate
            ((Object) null).hashCode();
        }
        return copy;
    }

    /**
     * When e2eeEllech is false, returns a new array of head followed by a copy of data (if head
     * had 4 bytes and data 16, the result would have 20). When true, returns the static fallback
     * array itself, which every such caller shares and so must not modify.
     */
    final byte[] getKeyBytes(boolean e2eeEllech) {
        if (!e2eeEllech) {
            byte[] keyBytes = Arrays.concatenate(head, copyData());
            int step = stateB + 121;
            stateA = step % 128;
            if (step % 2 != 0) { // opaque predicate
                int quotient = 48 / 0;
            }
            return keyBytes;
        }

        int step = stateA + 59;
        stateB = step % 128;
        return fallback;
    }

    /**
     * Returns ArrayUtils.copy of tail so the static array itself is not exposed.
     */
    static byte[] copyTail() {
        int step = stateA + 19;
        stateB = step % 128;
        byte[] copy = ArrayUtils.copy(tail);
        int next = stateA + 61;
        stateB = next % 128;
        if (next % 2 == 0) { // opaque predicate
            int length = ((Object[]) null).length;
        }
        return copy;
    }

    static {
        // This call must come first because decodeString can reach decodeMethodName, which reads
        // scrambleTable; the scrambleTable declaration appears after this block but has no
        // initializer, so this assignment is not undone.
        initScramble();

        // 初始化控制流状态
        counterA = 0;
        counterB = 1;
        stateA = 0;
        stateB = 1;

        // payload 初始化
        initPayload();

        // initPayload has already filled payload and the seeds that each decodeString call below
        // reads. Each call writes its result into slot 0 of a one-element array, which is cast to
        // String and parsed by HexUtils.toBytes.
        Object[] decoded = new Object[1];
        decodeString((byte) Color.blue(0), -532173137 - TextUtils.getCapsMode("", 0, 0),
                (short) (ViewConfiguration.getJumpTapTimeout() >> 16),
                -1227976069 + (ViewConfiguration.getKeyRepeatDelay() >> 16),
                1469273208 - (ViewConfiguration.getWindowTouchSlop() >> 8), decoded);
        new KeyBlob(HexUtils.toBytes(((String) decoded[0]).intern()));

        byte secondXor = (byte) Gravity.getAbsoluteGravity(0, 0);
        int secondOffset = -515395921 + Color.rgb(0, 0, 0);
        short secondAddend = (short) (1 + MotionEvent.axisFromString(""));
        int secondIndex = -1227975904 + TextUtils.indexOf("", "", 0, 0);
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        Object[] decoded1 = new Object[1];
        decodeString(secondXor, secondOffset, secondAddend, secondIndex,
                1469273207 + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1), decoded1);
        new KeyBlob(HexUtils.toBytes(((String) decoded1[0]).intern()));

        byte thirdXor = (byte) (android.os.Process.myPid() >> 22);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        Object[] decoded2 = new Object[1];
        decodeString(thirdXor,
                -532173136 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                (short) (-1 - ImageFormat.getBitsPerPixel(0)),
                -1227975739 + ExpandableListView.getPackedPositionGroup(0L),
                1469273150 - KeyEvent.normalizeMetaState(0), decoded2);
        // This third decoding is the one kept as the singleton returned by getInstance.
        instance = new KeyBlob(HexUtils.toBytes(((String) decoded2[0]).intern()));

        Object[] decoded3 = new Object[1];
        decodeString((byte) (ViewConfiguration.getEdgeSlop() >> 16), -532173139 - TextUtils.lastIndexOf("", '0', 0),
                (short) (ViewConfiguration.getPressedStateDuration() >> 16),
                -1227975632 - TextUtils.getCapsMode("", 0, 0), 1469273069 - TextUtils.indexOf("", '0'),
                decoded3);
        // head is set here, before fallback is concatenated from it below.
        head = HexUtils.toBytes(((String) decoded3[0]).intern());
        final byte[] fallbackTid = ByteUtils.shortToByteArray((short) 8000);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        // The value is -1 plus the sign of the elapsed CPU time: a positive time gives 0, zero
        // gives -1, and a negative time gives -2.
        byte fifthXor = (byte) (-1 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
        int fifthOffset = -532173138 - (KeyEvent.getMaxKeyCode() >> 16);
        short fifthAddend = (short) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        int fifthIndex = -1227975604 + TextUtils.indexOf("", '0');
        float minVolume = AudioTrack.getMinVolume();
        Object[] decoded4 = new Object[1];
        decodeString(fifthXor, fifthOffset, fifthAddend, fifthIndex,
                1469273068 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), decoded4);
        fallback = Arrays.concatenate(head, fallbackTid,
                HexUtils.toBytes(((String) decoded4[0]).intern()));

        Object[] decoded5 = new Object[1];
        decodeString((byte) (android.os.Process.getThreadPriority(0) + 20 >> 6),
                -532173138 + KeyEvent.keyCodeFromString(""),
                (short) View.MeasureSpec.makeMeasureSpec(0, 0), -1227975580 - TextUtils.getOffsetAfter("", 0),
                1469273070 - TextUtils.indexOf("", "", 0), decoded5);
        tail = Arrays.concatenate(
                HexUtils.toBytes(((String) decoded5[0]).intern()),
                ByteUtils.shortToByteArray((short) 32));

        // opaque predicate
        int step = stateB + 29;
        stateA = step % 128;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    /**
     * Sets the three seeds, then copies exactly 516 bytes of the literal's ISO-8859-1 encoding
     * into a new array. Any exception, such as the checked charset exception or an out-of-range
     * copy, is rethrown unchecked via sneakyThrow, so class initialization fails with it.
     */
    static void initPayload() {
        try {
            seedA = -4944815;
            seedB = 518606330;
            seedC = -1455574954;
            byte[] bytes = new byte[516];
            System.arraycopy(""
                    .getBytes("ISO-8859-1"), 0, bytes, 0, 516);
            payload = bytes;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets the table that decodeMethodName reads; it must run before any decodeString call.
     */
    static void initScramble() {
        scrambleTable = new byte[]{};
        scrambleMask = 127;
    }

    private static byte[] scrambleTable;
    private static int scrambleMask;

    /**
     * Builds a String of len = 1 - 3*lengthSeed bytes. The first byte is 118 - 4*valueSeed, and
     * each later one is the previous value plus key[addv], with addv starting at 4 - 4*keyOffset
     * and rising by one per character. The only caller passes three zeros, so len is 1 and the
     * loop returns after writing one byte, without indexing key.
     */
    private static void decodeMethodName(short keyOffset, byte lengthSeed, byte valueSeed, Object[] out) {
        byte[] key = scrambleTable;
        int pos = 0;
        int len = 1 - 3 * lengthSeed;
        int idx = 118 - 4 * valueSeed;
        int addv = 4 - 4 * keyOffset;

        byte[] chars = new byte[len];
        int base = 0;
        int delta = 0;
        boolean emit;
        // A null table starts in the non-emit state, so the first value written is len plus the
        // starting idx rather than a sum that reads key.
        if (key == null) {
            base = len;
            delta = idx;
            emit = false;
        } else {
            emit = true;
        }

        // 交替输出字符与累加 key 增量
        while (true) {
            if (emit) {
                chars[pos++] = (byte) idx;
                if (pos == len) {
                    // The hibyte constructor with 0 maps each byte b to the char (b & 0xff).
                    out[0] = new String(chars, 0);
                    return;
                }
                base = idx;
                delta = key[addv];
                emit = false;
                continue;
            }
            addv++;
            idx = base + delta;
            emit = true;
        }
    }

    /**
     * Rebuilds one string in stages. It first gets a length from a reflected (int,int) method; if
     * that returns -1, it reads the length from payload or table instead. It then produces the
     * first character through a reflected four-argument call and derives the rest by walking
     * payload or table backwards. The string goes to out[0], and a length of zero or less yields
     * the empty string.
     */
    private static void decodeString(byte paramIdx, int offsetSeed, short addend, int tableIndex, int lengthSeed,
            Object[] out) {
        try {
            DecodeContext ctx = new DecodeContext();
            StringBuilder sb = new StringBuilder();
            int cipherValue = seedB;
            Throwable failure;
            decode: {
                int length;
                boolean shouldPostpone;
                try {
                    Object[] args = new Object[2];
                    args[1] = cipherValue;
                    args[0] = lengthSeed;
                    // Methods are resolved once and stored in ReflectionCache.methodCache under
                    // fixed integer keys. The position lookup further down uses this same key, so
                    // whichever path resolves it first supplies the method for both.
                    Object cached = ReflectionCache.methodCache.get(1387733312);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        Method found = ((Class) ReflectionCache.resolveClass((char) Color.blue(0),
                                940 + (ViewConfiguration.getFadingEdgeLength() >> 16),
                                16 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)))
                                .getMethod("", int.class, int.class);
                        ReflectionCache.methodCache.put(1387733312, found);
                        method = found;
                    }
                    length = (Integer) ((Method) method).invoke(null, args);
                    // -1 means the length is not returned directly and must be read from the
                    // stored data.
                    shouldPostpone = length == -1;
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }

                if (shouldPostpone) {
                    int step = counterA + 69;
                    counterB = step % 128;
                    byte[] ivBytes;
                    decrypt: {
                        // The per-byte transform below only decides whether this block yields a
                        // non-null array; the length read that follows indexes payload itself.
                        ivBytes = payload;
                        if (step % 2 == 0) { // opaque predicate
                            ((Object) null).hashCode();
                        }
                        if (ivBytes == null) {
                            break decrypt;
                        }
                        byte[] cipherText = ivBytes;
                        int count = cipherText.length;
                        byte[] plain = new byte[count];
                        for (int ii = 0; ii < count; ii++) {
                            byte cb = cipherText[ii];
                            byte result;
                            try {
                                Object[] args = {(int) cb};
                                // Each payload byte is passed, widened to int, through a reflected
                                // static method returning a Byte; that method is looked up by a
                                // name built by decodeMethodName.
                                Object cached = ReflectionCache.methodCache.get(42343022);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class cls4 = (Class) ReflectionCache.resolveClass((char) (31443
                                            + Color.green(0)), 1805 + ExpandableListView.getPackedPositionChild(0L),
                                            19 + KeyEvent.keyCodeFromString(""));
                                    byte zero = (byte) 0;
                                    Object[] name = new Object[1];
                                    decodeMethodName(zero, zero, zero, name);
                                    Method getArr = cls4.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(42343022, getArr);
                                    method = getArr;
                                }
                                result = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            plain[ii] = result;
                        }
                        ivBytes = plain;
                    }

                    if (ivBytes != null) {
                        byte[] source = payload;
                        int seed = seedA;
                        int position;
                        try {
                            Object[] args = new Object[2];
                            args[1] = seed;
                            args[0] = tableIndex;
                            Object cached = ReflectionCache.methodCache.get(1387733312);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                Method found = ((Class) ReflectionCache.resolveClass((char) (1
                                        - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                                        940 - TextUtils.indexOf("", ""),
                                        16 - (android.os.Process.getThreadPriority(0) + 20 >> 6)))
                                        .getMethod("", int.class, int.class);
                                ReflectionCache.methodCache.put(1387733312, found);
                                method = found;
                            }
                            // position is the payload index that holds the encoded length.
                            position = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        // Casting the long XOR to byte means only the constant's low 8 bits act on
                        // the stored byte. The seedB term is then added and the sum cast to byte,
                        // so a length read this way lies in -128..127.
                        length = (byte) ((byte) (int) (source[position] ^ 0xd6d35beeb685e1d4L)
                                + (int) (seedB ^ 0xd6d35beeb685e1d4L));
                    } else {
                        // Without payload, the length comes from the short table at tableIndex
                        // offset by seedA, with the sum cast to short.
                        length = (short) ((short) (int) (table[tableIndex + (int) (seedA ^ 0xd6d35beeb685e1d4L)]
                                ^ 0xd6d35beeb685e1d4L) + (int) (seedB ^ 0xd6d35beeb685e1d4L));
                    }
                }

                // For example, a length of 3 yields the character set by the reflective call plus
                // two loop characters, read at ctx.index and then ctx.index - 1.
                if (length > 0) {
                    // The walk starts here and moves down one index per character; when the length
                    // was read from payload, the start is one higher.
                    int start = tableIndex + length - 2 + (int) (seedA ^ 0xd6d35beeb685e1d4L);
                    int extra;
                    if (shouldPostpone) {
                        int step = counterA + 57;
                        counterB = step % 128;
                        extra = 1;
                    } else {
                        extra = 0;
                    }
                    ctx.index = start + extra;
                    byte xorKey = paramIdx;
                    int seed = seedC;
                    Object appended;
                    try {
                        Object[] args = new Object[4];
                        args[3] = sb;
                        args[2] = seed;
                        args[1] = offsetSeed;
                        args[0] = ctx;
                        Object cached = ReflectionCache.methodCache.get(931731501);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Method found = ((Class) ReflectionCache.resolveClass((char) (16777216
                                    + Color.rgb(0, 0, 0)), 586 + (KeyEvent.getMaxKeyCode() >> 16),
                                    55 + TextUtils.lastIndexOf("", '0', 0, 0)))
                                    .getMethod("", Object.class, int.class, int.class, Object.class);
                            ReflectionCache.methodCache.put(931731501, found);
                            method = found;
                        }
                        // The returned object is cast to StringBuilder and receives ctx.current as
                        // the first character; ctx.previous is then seeded with it so the loop's
                        // differences build on that value.
                        appended = ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                    ((StringBuilder) appended).append(ctx.current);
                    ctx.previous = ctx.current;

                    byte[] baseTable = payload;
                    if (baseTable != null) {
                        byte[] cipherText = baseTable;
                        int count = cipherText.length;
                        byte[] plain = new byte[count];
                        for (int ii = 0; ii < count; ii++) {
                            int step = counterA + 49;
                            counterB = step % 128;
                            plain[ii] = (byte) (int) (cipherText[ii] ^ 0xd6d35beeb685e1d4L);
                        }
                        baseTable = plain;
                    }
                    boolean isMemberTable;
                    // The non-null check picks the source the loop reads from: payload when
                    // present, otherwise table.
                    if (baseTable != null) {
                        isMemberTable = true;
                    } else {
                        isMemberTable = false;
                        int step = counterA + 71;
                        counterB = step % 128;
                    }

                    // 逐字符解码
                    ctx.count = 1;
                    while (ctx.count < length) {
                        if (isMemberTable) {
                            // Each character is the previous character plus the encoded value
                            // after adding addend and XORing with xorKey. The byte path casts to
                            // byte before the XOR and the short path casts to short.
                            byte encChar = (byte) (int) (payload[ctx.index--] ^ 0xd6d35beeb685e1d4L);
                            ctx.current = (char) (ctx.previous + ((byte) (encChar + addend) ^ xorKey));
                        } else {
                            short shortVal = (short) (int) (table[ctx.index--] ^ 0xd6d35beeb685e1d4L);
                            ctx.current = (char) (ctx.previous + ((short) (shortVal + addend) ^ xorKey));
                        }
                        sb.append(ctx.current);
                        ctx.previous = ctx.current;
                        ctx.count++;
                    }
                }
                // This point is reached only when no reflective call has failed.
                out[0] = sb.toString();
                return;
            }
            // Reflective failures arrive as InvocationTargetException wrapping the thrown
            // exception, so the cause is rethrown when present, otherwise the caught throwable
            // itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Every exception, checked ones included, leaves through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so any Throwable is rethrown without a throws clause. The
     * RuntimeException return type only lets callers write throw sneakyThrow(t) so the compiler
     * treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
