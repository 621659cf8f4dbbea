/*
 * Builds a statistics event of type KEY_REVOKED whose numeric attributes are a one-entry map from
 * a runtime-built key string to -1. The map is created once per instance by buildMetrics, which
 * gets the key from decryptString. decryptString passes each key word through a reflectively
 * resolved method, runs a 16-round Feistel loop over pairs of ints, and names its reflective
 * targets with decodeLiteral. The static initializer must fill encodedBytes and keyTable before
 * any instance is constructed. offset stays 1 in the shown code, so every branch chosen from it is
 * fixed.
 */
package com.selbevia.origo.statistics.keyevents;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.selvarel.stream.BlowfishUtil;
import com.selbevia.origo.statistics.BasicStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.loader.cache.ReflectiveBridge;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

public final class RevokedKeyEvent extends BasicStatisticsEvent {

    /**
     * Filled at construction, after super returns, so it depends on the static initializer having
     * already set keyTable and encodedBytes; getNumericAttributes hands back this same map on
     * every call.
     */
    private final Map<String, Number> metrics = buildMetrics();
    /**
     * Source words for the subkeys; decryptString runs each entry through a reflective transform
     * before use, and it needs at least 18 entries because subkeys 0 to 17 are indexed.
     */
    private static int[] keyTable;
    private static int phase;
    private static int offset;
    /**
     * seqA and seqB are rewritten from each other inside decryptString; their parity selects
     * between branches that behave the same.
     */
    private static int seqA;
    private static int seqB;
    /**
     * Delta bytes that decodeLiteral adds one by one to build a name; read only when more than one
     * byte is requested.
     */
    private static byte[] encodedBytes;
    private static int encodedSeed;

    static {
        // initEncoded has to run before anything can reach decodeLiteral, and initKeyTable before
        // the first instance builds its map.
        initEncoded();
        seqA = 0;
        seqB = 1;
        phase = 0;
        offset = 1;
        initKeyTable();
        TextUtils.getCapsMode("", 0, 0);
        // With offset 1, next is 98, so phase becomes 98; 98 is even, the switch gets 1 and takes
        // the default branch, which only breaks.
        int next = offset + 97;
        phase = next % 128;
        switch (next % 2 != 0 ? 0 : 1) {
            case 0:
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                break;
        }
    }

    /**
     * The event type goes to the superclass; the metrics initializer runs after this call returns.
     */
    public RevokedKeyEvent() {
        super(StatisticsEvent.EventType.KEY_REVOKED);
    }

    /**
     * The counter updates write only phase; the result is the map built at construction,
     * unchanged. It is a singletonMap, so callers cannot add to it.
     */
    @Override
    public final Map<String, Number> getNumericAttributes() {
        int unused = 2 % 2;
        int next = offset + 73;
        phase = next % 128;
        if (next % 2 != 0) {}
        Map<String, Number> result = this.metrics;
        int step = offset + 13;
        phase = step % 128;
        if (step % 2 != 0) {}
        return result;
    }

    /**
     * offset is 1, so next is 6 and even, which selects case 1. That branch passes 8 plus the sign
     * of AudioTrack.getMaxVolume() as the length: 9 when the maximum is positive. The default
     * branch would pass 72 times the sign of (max volume minus 1), which is 0 when the maximum is
     * exactly 1.0.
     */
    private static Map<String, Number> buildMetrics() {
        int unused = 2 % 2;
        int next = offset + 5;
        phase = next % 128;
        Map<String, Number> map;
        switch (next % 2 != 0 ? 0 : 1) {
            case 1:
                {
                    int[] encoded = {};
                    float maxVolume = AudioTrack.getMaxVolume();
                    Object[] out;
                    decryptString(encoded, 8 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                            out = new Object[1]);
                    // The deciphered text is interned and mapped to the boxed Integer -1.
                    map = Collections.<String, Number>singletonMap(((String) out[0]).intern(), -1);
                    break;
                }
            default:
                {
                    int[] encoded = {};
                    float maxVolume = AudioTrack.getMaxVolume();
                    Object[] out;
                    decryptString(encoded, 72 * (maxVolume > 1.0F ? 1 : maxVolume == 1.0F ? 0 : -1),
                            out = new Object[1]);
                    map = Collections.<String, Number>singletonMap(((String) out[0]).intern(), -1);
                    break;
                }
        }
        return map;
    }

    /**
     * Leaves an empty, non-null table, so decryptString goes through its copy-and-transform
     * branch.
     */
    static void initKeyTable() {
        keyTable = new int[]{};
    }

    // Deciphers a block-encoded string; the result is stored in out[0].
    private static void decryptString(int[] encoded, int length, Object[] out) {
        try {
            Object[] result = out;
            int unused = 2 % 2;
            int[] input = encoded;
            int outputLength = length;
            // Holds the left and right halves and the block index, and is passed to the reflective
            // calls below so they can read or change them.
            BlowfishUtil state = new BlowfishUtil();
            char[] block = new char[4];
            // Each input int splits into two 16-bit chars, so the buffer holds two chars per int.
            char[] chars = new char[input.length * 2];
            int[] table = keyTable;
            Throwable error;
            failed: {
                // When keyTable is non-null, every entry goes through the method cached under
                // -541361559, and the transformed copy replaces table. Both inner switch arms do
                // the same setup.
                firstCopy: switch (table != null ? 12 : 77) {
                    case 12:
                        {
                            int next = seqB + 7;
                            seqA = next % 128;
                            int[] source;
                            int count;
                            int[] copy;
                            int index;
                            switch (next % 2 != 0 ? 78 : 82) {
                                case 82:
                                    source = table;
                                    count = source.length;
                                    copy = new int[count];
                                    index = 0;
                                    break;
                                default:
                                    source = table;
                                    count = source.length;
                                    copy = new int[count];
                                    index = 0;
                                    break;
                            }
                            int step = seqB + 41;
                            seqA = step % 128;
                            if (step % 2 != 0) {}
                            int unusedStep = 2 % 2;
                            while (true) {
                                switch (index < count ? 0 : 1) {
                                    case 1:
                                        table = copy;
                                        break firstCopy;
                                    default:
                                        {
                                            int[] target = copy;
                                            int position = index;
                                            int entry = source[index];
                                            int transformed;
                                            try {
                                                Object[] args = {entry};
                                                Object cached = ReflectiveBridge.methodCache.get(-541361559);
                                                Object method;
                                                // The Method is resolved once and then reused from
                                                // ReflectiveBridge.methodCache.
                                                // View.combineMeasuredStates(0, 0) is 0, so
                                                // classIndex is 18. A positive scroll friction adds
                                                // 1 to the char argument.
                                                if (cached != null) {
                                                    method = cached;
                                                } else {
                                                    int classIndex = 18 - View.combineMeasuredStates(0, 0);
                                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                                    Class<?> owner = (Class<?>) ReflectiveBridge.resolveClass(classIndex,
                                                            (char) (41418 + (scrollFriction > 0.0F ? 1
                                                            : scrollFriction == 0.0F ? 0 : -1)),
                                                            186 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                                                    byte zero = (byte) 0;
                                                    // The name comes from decodeLiteral with a zero
                                                    // length key, and the method takes one int.
                                                    Method resolved = owner.getMethod(
                                                            decodeLiteral(zero, (byte) (zero | 0x33), (byte) 0),
                                                            int.class);
                                                    ReflectiveBridge.methodCache.put(-541361559, resolved);
                                                    method = resolved;
                                                }
                                                transformed = (Integer) ((Method) method).invoke(null, args);
                                            } catch (Throwable t) {
                                                error = t;
                                                break failed;
                                            }
                                            target[position] = transformed;
                                            index++;
                                            continue;
                                        }
                                }
                            }
                        }
                    default:
                        break;
                }
                // Sized from the transformed table. keys below is produced from keyTable the same
                // way, so the arraycopy at 248 reads equal-length arrays.
                int[] subkeys = new int[table.length];
                int[] keys = keyTable;
                // Runs the same per-entry reflective transform over keyTable a second time,
                // resolving the class with other platform values; KeyEvent.getMaxKeyCode() shifted
                // right by 16 gives 0 for the usual key-code range.
                secondCopy: switch (keys != null ? 0 : 1) {
                    case 1:
                        break;
                    default:
                        {
                            int next = seqB + 109;
                            seqA = next % 128;
                            if (next % 2 != 0) {}
                            int[] source = keys;
                            int count = source.length;
                            int[] copy = new int[count];
                            int index = 0;
                            while (true) {
                                switch (index < count ? 35 : 4) {
                                    case 35:
                                        {
                                            int position = index;
                                            int entry = source[index];
                                            int transformed;
                                            try {
                                                Object[] args = {entry};
                                                Object cached = ReflectiveBridge.methodCache.get(-541361559);
                                                Object method;
                                                if (cached != null) {
                                                    method = cached;
                                                } else {
                                                    int classIndex = 18 - (KeyEvent.getMaxKeyCode() >> 16);
                                                    char classKey = (char) (41420 + TextUtils.lastIndexOf("", '0', 0, 0));
                                                    float minVolume = AudioTrack.getMinVolume();
                                                    Class<?> owner = (Class<?>) ReflectiveBridge.resolveClass(classIndex,
                                                            classKey,
                                                            186 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                                                    byte zero = (byte) 0;
                                                    Method resolved = owner.getMethod(
                                                            decodeLiteral(zero, (byte) (zero | 0x33), (byte) 0),
                                                            int.class);
                                                    ReflectiveBridge.methodCache.put(-541361559, resolved);
                                                    method = resolved;
                                                }
                                                transformed = (Integer) ((Method) method).invoke(null, args);
                                            } catch (Throwable t) {
                                                error = t;
                                                break failed;
                                            }
                                            copy[position] = transformed;
                                            index++;
                                            int unusedStep = 2 % 2;
                                            continue;
                                        }
                                    default:
                                        keys = copy;
                                        break secondCopy;
                                }
                            }
                        }
                }
                // Only subkeys is used from here on; the Feistel loop reads entries 0 to 15 in the
                // rounds and 16 and 17 after them.
                System.arraycopy(keys, 0, subkeys, 0, subkeys.length);
                state.index = 0;
                // Each pass handles the two ints at state.index and state.index + 1 as one 64-bit
                // block, so input must have an even length.
                blocks: while (true) {
                    // The loop ends once state.index reaches the input length; the first
                    // outputLength chars then become the string in out[0].
                    if (state.index >= input.length) {
                        result[0] = new String(chars, 0, outputLength);
                        return;
                    }
                    // Each int splits into a high and a low char: 0x00410042 gives 0x0041 and
                    // 0x0042. The next lines rebuild the same ints as left and right.
                    block[0] = (char) (input[state.index] >> 16);
                    block[1] = (char) input[state.index];
                    block[2] = (char) (input[state.index + 1] >> 16);
                    block[3] = (char) input[state.index + 1];
                    state.left = (block[0] << 16) + block[1];
                    state.right = (block[2] << 16) + block[3];
                    // Paired with the call at 307, so each block's rounds start from the same
                    // subkey order.
                    BlowfishUtil.reverseArray(subkeys);
                    // Each round XORs left with one subkey, runs feistel on it, and passes the
                    // result to the reflective method with state. The returned value becomes the
                    // new right, and the old right moves to left.
                    for (int round = 0; round < 16; round++) {
                        state.left ^= subkeys[round];
                        int mixed = BlowfishUtil.feistel(state.left);
                        int roundValue;
                        try {
                            Object[] args = new Object[4];
                            args[3] = state;
                            args[2] = state;
                            args[1] = mixed;
                            args[0] = state;
                            Object cached = ReflectiveBridge.methodCache.get(-1302511430);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                int classIndex = 20 + (ViewConfiguration.getEdgeSlop() >> 16);
                                float maxVolume = AudioTrack.getMaxVolume();
                                Class<?> owner = (Class<?>) ReflectiveBridge.resolveClass(classIndex,
                                        (char) (14111 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                                        936 + (android.os.Process.myTid() >> 22));
                                byte zero = (byte) 0;
                                Method resolved = owner.getMethod(decodeLiteral(zero, (byte) (zero | 0x34), (byte) 0),
                                        Object.class, int.class, Object.class, Object.class);
                                ReflectiveBridge.methodCache.put(-1302511430, resolved);
                                method = resolved;
                            }
                            roundValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            break blocks;
                        }
                        int swapped = roundValue;
                        state.left = state.right;
                        state.right = swapped;
                    }
                    // Undoes the swap from the last round, then XORs right with subkey 16 and left
                    // with subkey 17.
                    int previousLeft = state.left;
                    state.left = state.right;
                    state.right = previousLeft;
                    state.right ^= subkeys[16];
                    state.left ^= subkeys[17];
                    int[] halves = {state.left, state.right};
                    // The unsigned shift keeps the sign bit out of the high char; the char cast
                    // trims each value to 16 bits.
                    block[0] = (char) (state.left >>> 16);
                    block[1] = (char) state.left;
                    block[2] = (char) (state.right >>> 16);
                    block[3] = (char) state.right;
                    BlowfishUtil.reverseArray(subkeys);
                    // The output chars of the block at state.index go to positions 2*index through
                    // 2*index+3, which matches where its input ints came from.
                    chars[state.index * 2] = block[0];
                    chars[state.index * 2 + 1] = block[1];
                    chars[state.index * 2 + 2] = block[2];
                    chars[state.index * 2 + 3] = block[3];
                    // The per-block method takes state twice and is cached under its own id. Its
                    // name comes from decodeLiteral with all arguments zero.
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object cached = ReflectiveBridge.methodCache.get(-1353484797);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class<?> owner = (Class<?>) ReflectiveBridge.resolveClass(19 - View.combineMeasuredStates(0, 0),
                                    (char) (22798 + (ViewConfiguration.getDoubleTapTimeout() >> 16)),
                                    665 + (android.os.Process.myPid() >> 22));
                            byte zero = (byte) 0;
                            byte same = (byte) zero;
                            Method resolved = owner.getMethod(decodeLiteral(zero, same, (byte) same), Object.class,
                                    Object.class);
                            ReflectiveBridge.methodCache.put(-1353484797, resolved);
                            method = resolved;
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        error = t;
                        // Leaves the block loop with error set, which goes on to the rethrow at
                        // 345.
                        break;
                    }
                    // Both parities reach the next block; only seqB changes.
                    int next = seqA + 49;
                    seqB = next % 128;
                    if (next % 2 == 0) {
                        int unusedStep = 5 - 2;
                        continue;
                    }
                    int unusedStep = 2 % 2;
                }
            }
            // invoke wraps exceptions thrown by the target, so the cause is thrown when present;
            // otherwise the recorded throwable itself.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable caught) {
            throw rethrowUnchecked(caught);
        }
    }

    static void initEncoded() {
        encodedBytes = new byte[]{};
        encodedSeed = 55;
    }

    /**
     * Builds a byte array of length 1 - 2*lengthKey; the first byte is value + 68. Each later byte
     * is the previous byte plus the next entry of encodedBytes, starting at index 4 - 4*startKey.
     * With lengthKey 0 the length is 1, so the loop returns after one byte without reading
     * encodedBytes. new String(bytes, 0) uses 0 as the high byte, so each byte becomes one char.
     */
    private static String decodeLiteral(byte lengthKey, int value, byte startKey) {
        int size = 1 - 2 * lengthKey;
        int position = 0;
        value += 68;
        int index = 3 - 4 * startKey;
        byte[] source = encodedBytes;
        byte[] decoded = new byte[size];
        size--;
        int current = 0;
        int delta = 0;
        int emit;
        // With no delta source, the loop starts by adding instead of emitting, seeded from size
        // and the start index.
        if (source == null) {
            current = size;
            delta = index;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                decoded[position] = (byte) value;
                index++;
                if (position == size) {
                    return new String(decoded, 0);
                }
                current = value;
                delta = source[index];
                position++;
                emit = 0;
                continue;
            }
            value = current + delta;
            emit = 1;
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable, checked or not, is thrown
     * unchanged. The return type lets callers write throw rethrowUnchecked(t).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
