/*
 * SizeStatistic is a plain-category event that records a width and a height and hands them to
 * BasicEvent as two key/value pairs. The keys are built at runtime by decodeString, which maps
 * codes through a character table and a seed. Both the table entries and the seed pass through
 * static methods that are looked up by reflection once and cached in LookupTables.objectCache. The
 * accessors and decoding loops also update static counters, which choose between branches by their
 * parity.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import android.graphics.Color;
import android.os.Process;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.internal.LookupTables;
import com.strings.runtime.DecodeState;

import java.lang.reflect.Method;

import kotlin.Pair;
import kotlin.TuplesKt;

/**
 * An event whose width and height are fixed at construction and never change afterwards.
 */
public final class SizeStatistic extends BasicEvent {

    private final int width;

    private final int height;

    /**
     * cursorA is read by decodeString to set cursorB and to pick a loop branch, but nothing in
     * this class assigns it, so it stays 0 here.
     */
    private static int cursorA = 0;

    private static int cursorB = 1;

    private static int rotIndex = 0;

    private static int rotBase = 1;

    public SizeStatistic(int width, int height) {
        // The pairs are built by a static helper before the fields are set, because the super call
        // must come first and may not use instance state.
        super(StatisticsEvent2.Category.PLAIN, fieldPairs(width, height));
        this.width = width;
        this.height = height;
    }

    // Builds the event's two key/value pairs; the keys are decoded at runtime.
    private static Pair[] fieldPairs(int width, int height) {
        Pair[] pairs = new Pair[2];
        // A negative timeout gives an offset of 129, zero gives 128, and a positive timeout gives
        // 127.
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        Object[] firstKey = new Object[1];
        decodeString(null, 128 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), null,
                "",
                firstKey);
        // Interning makes the key the canonical String instance, and width is boxed to an Integer
        // for the pair.
        pairs[0] = TuplesKt.to(((String) firstKey[0]).intern(), width);
        // complexToFloat(0) has a zero mantissa and returns 0.0, so the offset comes out as 127.
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] secondKey = new Object[1];
        decodeString(null, 127 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), null,
                "",
                secondKey);
        pairs[1] = TuplesKt.to(((String) secondKey[0]).intern(), height);
        return pairs;
    }

    /**
     * With rotBase at its initial 1, after is 24, which is even, so the switch takes the default
     * branch and returns width.
     */
    public final int getWidth() {
        int takePositive = 2 % 2;
        int next = rotBase + 55;
        rotIndex = next % 128;
        int after = rotBase + 23;
        // This overwrites the value stored two lines up, so only the second sum is kept in
        // rotIndex, reduced mod 128.
        rotIndex = after % 128;
        switch (after % 2 != 0 ? 94 : 4) {
            case 94:
                try {
                    int i = 54 / 0;
                    return width;
                } catch (Throwable localThrowable) {
                    throw localThrowable;
                }
            default:
                return width;
        }
    }

    /**
     * With rotBase at 1, after is 102, which is even and selects case 82, so height is returned
     * directly.
     */
    public final int getHeight() {
        int takePositive = 2 % 2;
        int next = rotBase + 43;
        rotIndex = next % 128;
        int after = rotBase + 101;
        rotIndex = after % 128;
        switch (after % 2 != 0 ? 61 : 82) {
            case 82:
                return height;
            default:
                try {
                    int i = 54 / 0;
                    return height;
                } catch (Throwable localThrowable) {
                    throw localThrowable;
                }
        }
    }


    /**
     * The static block sets keyTable2 and seed2, and decodeString reads them on every call.
     */
    private static char[] keyTable2;

    private static int seed2;

    private static boolean forward2;

    private static boolean bidirectional2;

    private static byte[] dataBytes2;

    private static int dataOffset2;

    static {
        // init runs first, so dataBytes2 is already set before decodeName can be reached through
        // decodeString.
        init();
        keyTable2 = new char[]{};
        seed2 = 76837803;
        forward2 = true;
        bidirectional2 = true;
    }

    static void init() {
        dataBytes2 = new byte[]{};
        dataOffset2 = 26;
    }

    /**
     * Produces 2*count+1 bytes. The first byte is base+113, and each later byte adds the next
     * delta from dataBytes2, starting at index 2*start+4. With count 0 only the first byte is
     * produced and the data is never read. If dataBytes2 is null, the first byte is shifted by the
     * length before it is written.
     */
    private static void decodeName(byte start, int count, byte base, Object[] result) {
        int value = base;
        int length = 2 * count;
        length++;
        value += 113;
        int dataIndex = 2 * start;
        dataIndex += 4;
        byte[] data = dataBytes2;
        int written = 0;
        byte[] out = new byte[length];
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (data == null) {
            previous = value;
            delta = length;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                out[written++] = (byte) value;
                if (written == length) {
                    // The hibyte constructor puts zero in the high byte, so each byte becomes a
                    // char from 0 to 255, read as unsigned.
                    result[0] = new String(out, 0);
                    return;
                }
                previous = value;
                delta = data[dataIndex];
                emit = false;
                continue;
            }
            dataIndex++;
            value = previous + delta;
            emit = true;
        }
    }

    /**
     * Writes the result into result[0]. Exactly one of byteCodes, charCodes or intCodes is used,
     * depending on the static flags, and offset shifts every code before the table lookup.
     */
    private static void decodeString(int[] intCodes, int offset, String charCodes, String byteCodes, Object[] result) {
        try {
            byte[] bytes = null;
            if (byteCodes != null) {
                int next = cursorA + 5;
                cursorB = next % 128;
                bytes = byteCodes.getBytes("");
            }
            char[] chars = charCodes != null ? charCodes.toCharArray() : null;
            DecodeState decodeState = new DecodeState();
            // If keyTable2 is null the mapping step is skipped and the raw table is used.
            char[] table = keyTable2;
            Throwable failure;
            decode:
            {
                // Each table char is passed through a reflected static int-to-Character method.
                // The method is resolved only on the first miss under key 1285825441 and reused
                // after that. Any failure breaks out of the labelled block with failure set.
                if (table != null) {
                    int next = cursorA + 17;
                    cursorB = next % 128;
                    char[] mappedTable = new char[table.length];
                    for (int index = 0; index < table.length; index++) {
                        char code = table[index];
                        char mapped;
                        try {
                            Object[] args = {(int) code};
                            Object cached = LookupTables.objectCache.get(1285825441);
                            if (cached == null) {
                                Class owner = (Class) LookupTables.invokeMixed(1518
                                        + (ViewConfiguration.getLongPressTimeout() >> 16),
                                        (char) TextUtils.getCapsMode("", 0, 0),
                                        19 + (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                                Object[] name = new Object[1];
                                decodeName((byte) 0, 0, (byte) 3, name);
                                Method method = owner.getMethod((String) name[0], int.class);
                                LookupTables.objectCache.put(1285825441, method);
                                cached = method;
                            }
                            // invoke is called with a null receiver, so the cached method must be
                            // static.
                            mapped = (Character) ((Method) cached).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        mappedTable[index] = mapped;
                    }
                    table = mappedTable;
                }
                // The seed is changed by a second cached reflective method under key 363323509
                // before it is subtracted from each table entry.
                int seedInput = seed2;
                int seed;
                try {
                    Object[] args = {seedInput};
                    Object cached = LookupTables.objectCache.get(363323509);
                    if (cached == null) {
                        int ownerId = 1971 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Class owner = (Class) LookupTables.invokeMixed(ownerId,
                                (char) (22889
                                - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
                                19 + View.MeasureSpec.getMode(0));
                        Object[] name = new Object[1];
                        decodeName((byte) 0, 0, (byte) 0, name);
                        Method method = owner.getMethod((String) name[0], int.class);
                        LookupTables.objectCache.put(363323509, method);
                        cached = method;
                    }
                    seed = (Integer) ((Method) cached).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                // The static block sets bidirectional2 to true and this class never reassigns it,
                // so this byte branch runs. The forward2 and intCodes branches are reached only if
                // it becomes false.
                if (bidirectional2) {
                    // This branch needs byteCodes to be non-null; otherwise bytes is still null
                    // here.
                    decodeState.length = bytes.length;
                    char[] out = new char[decodeState.length];
                    decodeState.index = 0;
                    while (decodeState.index < decodeState.length) {
                        int next = cursorA + 23;
                        cursorB = next % 128;
                        // While cursorA is 0, next is 23, which is odd, so each pass takes the
                        // reversed lookup below.
                        if (next % 2 == 0) {
                            out[decodeState.index] = (char) (table[bytes[(decodeState.length + 0) / decodeState.index] + offset] / seed);
                            // The advance method moves decodeState.index forward
                            try {
                                Object[] args = new Object[2];
                                args[1] = decodeState;
                                args[0] = decodeState;
                                Object cached = LookupTables.objectCache.get(1608018732);
                                if (cached == null) {
                                    Class owner = (Class) LookupTables.invokeMixed(1773
                                            - Process.getGidForName(""),
                                            (char) (29454 - Color.alpha(0)), 20 + Color.argb(0, 0, 0, 0));
                                    Object[] name = new Object[1];
                                    decodeName((byte) 0, 0, (byte) 7, name);
                                    Method method = owner.getMethod((String) name[0], Object.class, Object.class);
                                    LookupTables.objectCache.put(1608018732, method);
                                    cached = method;
                                }
                                ((Method) cached).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            continue;
                        }
                        // Codes are read back to front. For a length of 3, index 0 reads bytes[2].
                        // The cast to char keeps the low 16 bits of the difference.
                        out[decodeState.index] = (char) (table[bytes[decodeState.length - 1 - decodeState.index] + offset] - seed);
                        // The loop counter moves only through this reflected call under key
                        // 1608018732. The loop ends only if that method advances
                        // decodeState.index.
                        try {
                            Object[] args = new Object[2];
                            args[1] = decodeState;
                            args[0] = decodeState;
                            Object cached = LookupTables.objectCache.get(1608018732);
                            if (cached == null) {
                                Class owner = (Class) LookupTables.invokeMixed(1774
                                        - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                        (char) (29454 - TextUtils.indexOf("", "", 0)),
                                        20 + TextUtils.indexOf("", "", 0));
                                Object[] name = new Object[1];
                                decodeName((byte) 0, 0, (byte) 7, name);
                                Method method = owner.getMethod((String) name[0], Object.class, Object.class);
                                LookupTables.objectCache.put(1608018732, method);
                                cached = method;
                            }
                            ((Method) cached).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    result[0] = new String(out);
                    return;
                }
                if (forward2) {
                    // The char path also reads in reverse, but it subtracts offset from each code
                    // instead of adding it.
                    decodeState.length = chars.length;
                    char[] out = new char[decodeState.length];
                    decodeState.index = 0;
                    while (decodeState.index < decodeState.length) {
                        out[decodeState.index] = (char) (table[chars[decodeState.length - 1 - decodeState.index] - offset] - seed);
                        try {
                            Object[] args = new Object[2];
                            args[1] = decodeState;
                            args[0] = decodeState;
                            Object cached = LookupTables.objectCache.get(1608018732);
                            if (cached == null) {
                                Class owner = (Class) LookupTables.invokeMixed(1774
                                        + (Process.getThreadPriority(0) + 20 >> 6),
                                        (char) (29455 + TextUtils.indexOf("", '0')),
                                        21 + TextUtils.indexOf("", '0', 0));
                                Object[] name = new Object[1];
                                decodeName((byte) 0, 0, (byte) 7, name);
                                Method method = owner.getMethod((String) name[0], Object.class, Object.class);
                                LookupTables.objectCache.put(1608018732, method);
                                cached = method;
                            }
                            ((Method) cached).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    result[0] = new String(out);
                    return;
                }
                // The int path requires a non-null intCodes. With cursorA at 0, next is 119, which
                // is odd, so the reversed lookup with a plain index++ is used.
                decodeState.length = intCodes.length;
                char[] out = new char[decodeState.length];
                decodeState.index = 0;
                while (decodeState.index < decodeState.length) {
                    int next = cursorA + 119;
                    cursorB = next % 128;
                    if (next % 2 == 0) {
                        out[decodeState.index] = (char) (table[intCodes[decodeState.length % 1 << decodeState.index] >> offset] >>> seed);
                        decodeState.index *= 0;
                        continue;
                    }
                    out[decodeState.index] = (char) (table[intCodes[decodeState.length - 1 - decodeState.index] - offset] - seed);
                    decodeState.index++;
                }
                result[0] = new String(out);
                return;
            }
            // Reflective invoke wraps what the target throws in its cause, so the cause is thrown
            // when it exists, and the raw failure otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Every throwable, checked ones included, leaves through rethrow without a throws
            // clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * The unchecked cast to T lets the compiler accept throwing a checked exception. The
     * RuntimeException return type lets callers write throw rethrow(e), which satisfies flow
     * analysis even though the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
