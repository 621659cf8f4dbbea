/*
 * Defines the key-revoked statistics event. The constructor passes KEY_REVOKED to the base class,
 * and each instance's entries map holds one constant whose key buildConstants obtains.
 * transformKeys produces that key: it decodes the shared key table through a reflectively resolved
 * int method, then runs each pair of input ints through a 16-round Feistel network with 18
 * subkeys, keeping the working state in a BlowfishUtil object. The static initializer must run
 * first, since it sets the byte table and mask read by buildName, the four shared counters, and
 * the key table. Reflective helpers are found by names from buildName and cached in
 * ReflectiveBridge.methodCache under fixed ids; their failures are unwrapped and rethrown
 * unchecked.
 */
package com.selbevia.origo.statistics.keyevents;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewConfiguration;

import com.selvarel.stream.BlowfishUtil;
import com.loader.cache.ReflectiveBridge;
import com.selbevia.origo.statistics.MelStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

public final class KeyRevokedEvent extends MelStatisticsEvent {
    /**
     * A field initializer, so buildConstants runs on every construction, after the base
     * constructor has run.
     */
    private final Map<String, Number> entries = buildConstants();
    /**
     * Packed subkeys; transformKeys decodes a fresh copy on every call and reads entries 0 through
     * 17 for each block, so any input needs at least 18 entries here.
     */
    private static int[] keyTable;
    private static int lastIndex;
    private static int nextIndex;
    private static int tickA;
    private static int tickB;
    /**
     * Read by buildName from index 4 - 2 * offset upward, and only for names longer than one byte.
     */
    private static byte[] table;
    private static int tickMask;

    static {
        // initTable and initKeyTable must both finish before buildConstants runs, which happens on
        // the first construction.
        initTable();
        tickA = 0;
        tickB = 1;
        lastIndex = 0;
        nextIndex = 1;
        initKeyTable();
        ViewConfiguration.getDoubleTapTimeout();
        int tick = lastIndex + 63;
        nextIndex = tick % 128;
        if (tick % 2 == 0) {
            int trap = 30 / 0;
        }
    }

    public KeyRevokedEvent() {
        super(StatisticsMelEvent.EventType.KEY_REVOKED);
    }

    /**
     * Takes the deciphered text from transformKeys, interns it, and pairs it with -1 in an
     * immutable single-entry map.
     */
    private static Map<String, Number> buildConstants(){
        int tick = lastIndex + 51;
        nextIndex = tick % 128;
        int[] encoded = {};
        float minVolume = AudioTrack.getMinVolume();
        Object[] result = new Object[1];
        // n is 9 adjusted by the sign of AudioTrack.getMinVolume(), so 8, 9 or 10 chars of the
        // deciphered text are kept.
        KeyRevokedEvent.transformKeys(encoded, 9 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), result);
        Map<String, Number> ret = Collections.<String, Number>singletonMap(((String) result[0]).intern(), -1);
        tick = lastIndex + 83;
        nextIndex = tick % 128;
        return ret;
    }

    static void initKeyTable(){
        KeyRevokedEvent.keyTable = new int[]{};
    }

    static void initTable(){KeyRevokedEvent.table = new byte[]{}; KeyRevokedEvent.tickMask = 251;}

    /**
     * Builds a name of 4 * count + 1 bytes: the first byte is 120 minus base, and each later byte
     * subtracts the next table entry, read from index 4 - 2 * offset upward, from the previous
     * byte.
     */
    private static String buildName(final short offset, final int count, final int base) {
        int position = 4 - 2 * offset;
        int size = 4 * count;
        size++;
        int index = 0;
        final byte[] table = KeyRevokedEvent.table;
        int current = 120 - base;
        final byte[] array = new byte[size];
        // size now holds the last index, so the loop returns right after writing array[size]; with
        // count 0 that is the first byte.
        size--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            previous = position;
            delta = size;
            emit = false;
        }
        else {
            emit = true;
        }
        while (true) {
            if (emit) {
                array[index] = (byte) current;
                if (index == size) {
                    return new String(array, 0);
                }
                ++index;
                previous = current;
                delta = table[position];
                emit = false;
                continue;
            }
            ++position;
            current = previous + -delta;
            emit = true;
        }
    }

    // Deciphers the packed blocks with the decoded key table and stores the first n characters in out[0]
    private static void transformKeys(final int[] array, final int n, final Object[] out) {
        // Every failure, including exceptions from the reflective helpers, reaches the outer catch
        // and is rethrown unchecked.
        try {
            // Holds the block state: left is the input index, and right and round carry the two
            // 32-bit halves between rounds.
            final BlowfishUtil blowfishUtil = new BlowfishUtil();
            final char[] array3 = new char[4];
            // Two chars per input int, because each int is split into a high and a low 16-bit
            // half.
            final char[] array4 = new char[array.length * 2];
            int[] keys = KeyRevokedEvent.keyTable;
            Throwable error;
            process: {
                // The first pass decodes each key through the reflective int helper; its result
                // only sets the length of keyCopy below.
                if (keys != null) {
                    int tick = tickA + 13;
                    tickB = tick % 128;
                    int[] source = keys;
                    int count = source.length;
                    int[] decodedKeys = new int[count];
                    for (int i = 0; i < count; i++) {
                        int position = i;
                        int raw = source[i];
                        int value;
                        try {
                            Object[] args = {raw};
                            Object cached = ReflectiveBridge.methodCache.get(-541361559);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class<?> target = (Class<?>) ReflectiveBridge.resolveClass(18 - Color.green(0),
                                        (char) (41419 + (ViewConfiguration.getTouchSlop() >> 8)),
                                        186 + (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                // The arguments (0, 0, 1) give a one-byte name whose byte is 120
                                // minus 1, so the table is not read.
                                Method found = target.getMethod(buildName(first, second, (byte) (second + 1)), int.class);
                                ReflectiveBridge.methodCache.put(-541361559, found);
                                method = found;
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            break process;
                        }
                        decodedKeys[position] = value;
                    }
                    keys = decodedKeys;
                }

                int[] keyCopy = new int[keys.length];
                // The second pass decodes the key table again, and that result becomes the working
                // subkey copy.
                int[] stored = KeyRevokedEvent.keyTable;
                if (stored != null) {
                    int[] source = stored;
                    int count = source.length;
                    int[] decodedKeys = new int[count];
                    int i = 0;
                    int tick = tickB + 91;
                    tickA = tick % 128;
                    while (i < count) {
                        int position = i;
                        int raw = source[i];
                        int value;
                        try {
                            Object[] args = {raw};
                            Object cached = ReflectiveBridge.methodCache.get(-541361559);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class<?> target = (Class<?>) ReflectiveBridge.resolveClass(18 + Color.alpha(0),
                                        (char) (41419 + TextUtils.getOffsetBefore("", 0)),
                                        187 + TextUtils.indexOf("", '0', 0, 0));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Method found = target.getMethod(buildName(first, second, (byte) (second + 1)),
                                        int.class);
                                ReflectiveBridge.methodCache.put(-541361559, found);
                                method = found;
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            break process;
                        }
                        decodedKeys[position] = value;
                        i++;
                    }
                    stored = decodedKeys;
                }
                // Copies keyCopy.length entries; the lengths match because both passes decode the
                // same table.
                System.arraycopy(stored, 0, keyCopy, 0, keyCopy.length);
                blowfishUtil.left = 0;
                // Each iteration handles one block read from array[left] and array[left + 1];
                // nothing shown here advances left, so progress depends on the reflective call at
                // the end of each block.
                blocks: while (true) {
                    if (blowfishUtil.left < array.length) {
                        // Splitting into 16-bit chars and rejoining them gives back the same ints:
                        // for example, 0x12345678 becomes 0x1234 and 0x5678 and then 0x12345678
                        // again.
                        array3[0] = (char)(array[blowfishUtil.left] >> 16);
                        array3[1] = (char)array[blowfishUtil.left];
                        array3[2] = (char)(array[blowfishUtil.left + 1] >> 16);
                        array3[3] = (char)array[blowfishUtil.left + 1];
                        blowfishUtil.right = (array3[0] << 16) + array3[1];
                        blowfishUtil.round = (array3[2] << 16) + array3[3];
                        // Reversing the subkeys runs the rounds with them in the opposite order;
                        // the second reversal after the block restores the order for the next
                        // block.
                        BlowfishUtil.reverseArray(keyCopy);

                        for (int j = 0; j < 16; ++j) {
                            int tick = tickB + 91;
                            tickA = tick % 128;
                            // Each round XORs the current half with subkey j, applies feistelF,
                            // and passes that result with the shared state to the helper; the
                            // helper's int becomes the new second half after the swap.
                            blowfishUtil.right ^= keyCopy[j];
                            final int feistelF = BlowfishUtil.feistelF(blowfishUtil.right);
                            int value;
                            try {
                                Object[] args = new Object[4];
                                args[3] = blowfishUtil;
                                args[2] = blowfishUtil;
                                args[1] = feistelF;
                                args[0] = blowfishUtil;
                                Object cached = ReflectiveBridge.methodCache.get(-1302511430);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    int classId = 20 - TextUtils.indexOf("", "", 0, 0);
                                    char key = (char) (14110 - KeyEvent.keyCodeFromString(""));
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    Class<?> target = (Class<?>) ReflectiveBridge.resolveClass(classId, key,
                                            935 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Method found = target.getMethod(buildName(first, second, (byte) second), Object.class,
                                            int.class, Object.class, Object.class);
                                    ReflectiveBridge.methodCache.put(-1302511430, found);
                                    method = found;
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                error = t;
                                break blocks;
                            }
                            final int next = value;
                            blowfishUtil.right = blowfishUtil.round;
                            blowfishUtil.round = next;
                        }
                        // Undoes the swap from the last round, then XORs in subkeys 16 and 17,
                        // which the rounds never use.
                        final int right2 = blowfishUtil.right;
                        blowfishUtil.right = blowfishUtil.round;
                        blowfishUtil.round = right2;
                        blowfishUtil.round ^= keyCopy[16];
                        blowfishUtil.right ^= keyCopy[17];

                        array3[0] = (char)(blowfishUtil.right >>> 16);
                        array3[1] = (char)blowfishUtil.right;
                        array3[2] = (char)(blowfishUtil.round >>> 16);
                        array3[3] = (char)blowfishUtil.round;
                        BlowfishUtil.reverseArray(keyCopy);
                        // Output starts at left * 2, matching the two chars per input int.
                        array4[blowfishUtil.left * 2] = array3[0];
                        array4[blowfishUtil.left * 2 + 1] = array3[1];
                        array4[blowfishUtil.left * 2 + 2] = array3[2];
                        array4[blowfishUtil.left * 2 + 3] = array3[3];
                        try {
                            Object[] args = new Object[2];
                            args[1] = blowfishUtil;
                            args[0] = blowfishUtil;
                            Object cached = ReflectiveBridge.methodCache.get(-1353484797);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                                Class<?> target = (Class<?>) ReflectiveBridge.resolveClass(18
                                        + (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1),
                                        (char) (22798 + MeasureSpec.makeMeasureSpec(0, 0)),
                                        665 + View.resolveSize(0, 0));
                                byte first = (byte) 0;
                                Method found = target.getMethod(buildName(first, (byte) first, (byte) table[3]),
                                        Object.class, Object.class);
                                ReflectiveBridge.methodCache.put(-1353484797, found);
                                method = found;
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable t) {
                            error = t;
                            break blocks;
                        }
                    }
                    // Keeps only the first n chars, so n must not exceed twice the input length or
                    // the String constructor throws.
                    out[0] = new String(array4, 0, n);
                    return;
                }
            }
            // Unwrap the reflective invocation failure
            Throwable cause = error.getCause();
            // A helper's own exception arrives wrapped in InvocationTargetException, so its cause
            // is thrown; failures with no cause, such as a missing method, are thrown unchanged.
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Rethrows any Throwable unchecked through the erased cast to T; the RuntimeException return
     * type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
