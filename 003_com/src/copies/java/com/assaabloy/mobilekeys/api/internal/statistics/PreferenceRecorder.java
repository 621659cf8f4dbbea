/*
 * Records in SharedPreferences whether an id has already been seen under a fixed prefix. markOnce
 * builds a key from the prefix and id, compares it with one stored string, and commits the new key
 * when they differ. The preference name used for that read and write comes from decodeString,
 * which builds characters from a static table and seed filled in by the static initializer.
 * decodeString looks up helper methods by reflection and keeps them in the shared ReflectionCache.
 * Static counters are advanced on most paths and are shared by every instance.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.stringguard.cipher.DigraphState;

import java.lang.reflect.Method;

final class PreferenceRecorder {
    /**
     * Joined with an id in buildKey; the stored value is compared against the whole joined key, so
     * a different prefix makes the next markOnce return true.
     */
    private final String keyPrefix;
    /**
     * Holds a single stored key under one decoded name; each markOnce that returns true overwrites
     * it, so only the latest key is remembered.
     */
    private final SharedPreferences prefs;

    PreferenceRecorder(String keyPrefix, SharedPreferences prefs) {
        this.keyPrefix = keyPrefix;
        this.prefs = prefs;
    }

    /**
     * Returns false when the stored key equals the key for id, otherwise writes the new key and
     * returns true. Because only the last key is kept, ids 1, 2, 1 return true three times, while
     * 1, 1 return true then false. A missing preference reads as the default empty string, which
     * never equals a built key because every built key contains the '|' separator.
     */
    final boolean markOnce(int id) {
        int step = flowStep + 81;
        flowState = step % 128;
        // The read and the write below must decode the same preference name, otherwise the
        // comparison would never see what commit stored.
        String stored = prefs.getString(decodeString((byte) (111 - Color.red(0)), 12 - KeyEvent.normalizeMetaState(0), "").intern(), "");
        String key = buildKey(id);
        if (stored.equals(key)) {
            step = flowStep + 121;
            flowState = step % 128;
            if (step % 2 != 0) {
                int unused = 88 / 0;
            }
            return false;
        } else {
            step = flowState + 109;
            flowStep = step % 128;
            // commit writes synchronously, but its boolean result is not checked, so this path
            // returns true even if the write did not persist.
            prefs.edit().putString(decodeString((byte) (111 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)), 12 - KeyEvent.getDeadChar(0, 0), "").intern(), key).commit();
            return true;
        }
    }

    /**
     * Joins prefix and id with '|', e.g. prefix "door" and id 7 give "door|7"; a null prefix is
     * appended by StringBuilder as the text "null".
     */
    private String buildKey(int id) {
        String key = new StringBuilder().append(keyPrefix).append('|').append(id).toString();
        int step = flowState + 85;
        flowStep = step % 128;
        if (step % 2 == 0) {
            int unused = 18 / 0;
        }
        return key;
    }

    /**
     * Source characters for the substitution grid; decodeString maps each entry through a
     * reflected method into a fresh array before use, leaving this array unchanged.
     */
    private static char[] charTable;
    /**
     * Passed through the same reflected method as the table characters to obtain gridSize, the row
     * width used in all grid index arithmetic.
     */
    private static char tableSeed;
    /**
     * Counters updated modulo 128 by the instance methods and static initializer; they are static,
     * so every instance shares them, and none of their values reaches a return value.
     */
    private static int flowState;
    private static int flowStep;
    /**
     * Counters updated modulo 128 inside decodeString, shared across all calls in the same way.
     */
    private static int decodeState;
    private static int decodeStep;
    /**
     * Delta source read by decodeBytes, starting at position 3 * offset + 4.
     */
    private static byte[] methodNameBytes;
    private static int byteSeed;

    static {
        // initBytes and initTable fill the static arrays that decodeBytes and decodeString read,
        // so they run here before any instance can call markOnce; the counter pairs start at 0 and
        // 1.
        initBytes();
        decodeState = 0;
        decodeStep = 1;
        flowState = 0;
        flowStep = 1;
        initTable();
        View.MeasureSpec.getSize(0);
        Drawable.resolveOpacity(0, 0);
        int step = flowState + 23;
        flowStep = step % 128;
        if (step % 2 == 0) {
            int unused = 16 / 0;
        }
    }

    /**
     * Decodes an obfuscated string with a digraph substitution table whose
     * helper methods are resolved through reflection.
     */
    private static String decodeString(byte shift, int length, String encoded) {
        // Any failure, including one raised inside a reflected call, leaves the labelled block
        // through failure and is rethrown unchecked below.
        try {
            char[] input = null;
            // When length is positive, encoded must be non-null and hold at least length
            // characters, because the odd-tail step and the pair loop index into input.
            if (encoded != null) {
                int step = decodeState + 125;
                decodeStep = step % 128;
                input = encoded.toCharArray();
                if (step % 2 == 0) {
                    int unused = 13 / 0;
                }
            }
            DigraphState state = new DigraphState();
            char[] table = charTable;
            Throwable failure;
            decoding:
            {
                // When a table is present, each character goes through the reflected method into
                // decodedTable, and the result replaces table only for this call.
                if (table != null) {
                    int step = decodeState + 43;
                    decodeStep = step % 128;
                    char[] source = table;
                    int tableLength = source.length;
                    char[] decodedTable = new char[tableLength];
                    int index;
                    if (step % 2 == 0) {
                        index = 1;
                    } else {
                        index = 0;
                    }
                    while (index < tableLength) {
                        step = decodeState + 59;
                        decodeStep = step % 128;
                        char tableChar;
                        try {
                            // Looked up once and stored in the shared cache under this key; the
                            // gridSize lookup below uses the same key, so whichever lookup runs
                            // first fills the entry for both.
                            Object cached = ReflectionCache.methodCache.get(-319639783);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Method found = ((Class) ReflectionCache.resolve(964
                                        + (ViewConfiguration.getEdgeSlop() >> 16),
                                        (char) (26499 + TextUtils.indexOf("", "")),
                                        17 - TextUtils.getCapsMode("", 0, 0))).getMethod("", int.class);
                                ReflectionCache.methodCache.put(-319639783, found);
                                method = found;
                            }
                            tableChar = (Character) ((Method) method).invoke(null, new Object[]{(int) source[index]});
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                        decodedTable[index] = tableChar;
                        index++;
                    }
                    table = decodedTable;
                    step = decodeState + 59;
                    decodeStep = step % 128;
                }
                // alphabet is read as rows of gridSize characters, so cell (row, column) is at
                // index row * gridSize + column.
                char[] alphabet = table;
                int remaining = length;
                char gridSize;
                try {
                    Object cached = ReflectionCache.methodCache.get(-319639783);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                        Method found = ((Class) ReflectionCache.resolve(963
                                - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                (char) (26499 - KeyEvent.keyCodeFromString("")), 18 + ImageFormat.getBitsPerPixel(0)))
                                .getMethod("", int.class);
                        ReflectionCache.methodCache.put(-319639783, found);
                        method = found;
                    }
                    gridSize = (Character) ((Method) method).invoke(null, new Object[]{(int) tableSeed});
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decoding;
                }
                // An odd length decodes its last character alone by subtracting shift, leaving an
                // even count for the pair loop; e.g. length 5 handles index 4 here, then pairs 0-1
                // and 2-3 below.
                char[] output = new char[remaining];
                if (remaining % 2 != 0) {
                    remaining--;
                    output[remaining] = (char) (input[remaining] - shift);
                    int step = decodeStep + 47;
                    decodeState = step % 128;
                }
                // Input is consumed two characters at a time; each pair is written to the same two
                // output positions it was read from.
                if (remaining > 1) {
                    state.position = 0;
                    int step = decodeStep + 35;
                    decodeState = step % 128;
                    while (state.position < remaining) {
                        state.firstChar = input[state.position];
                        state.secondChar = input[state.position + 1];
                        // A pair of equal characters is not looked up in the grid; both are
                        // shifted back by shift.
                        if (state.firstChar == state.secondChar) {
                            output[state.position] = (char) (state.firstChar - shift);
                            output[state.position + 1] = (char) (state.secondChar - shift);
                        } else {
                            // The reflected call receives state and gridSize several times, and
                            // its result is compared with state.secondColumn; every branch below
                            // then reads the row and column fields of state.
                            int column;
                            try {
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) gridSize;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) gridSize;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) gridSize;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) gridSize;
                                args[1] = state;
                                args[0] = state;
                                Object cached = ReflectionCache.methodCache.get(302016967);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    int classId = 1990 + TextUtils.indexOf("", "", 0, 0);
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    Class helperClass = (Class) ReflectionCache.resolve(classId,
                                            (char) (51826 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                                            20 - (ViewConfiguration.getPressedStateDuration() >> 16));
                                    byte zero = (byte) 0;
                                    Method found = helperClass.getMethod(decodeBytes(zero, zero, zero),
                                            Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(302016967, found);
                                    method = found;
                                }
                                column = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                            // Same-column case: the first output index comes from a second
                            // reflected helper, while the second is computed directly from the
                            // second cell's row and column.
                            if (column == state.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) gridSize;
                                    args[8] = state;
                                    args[7] = (int) gridSize;
                                    args[6] = (int) gridSize;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) gridSize;
                                    args[2] = (int) gridSize;
                                    args[1] = state;
                                    args[0] = state;
                                    Object cached = ReflectionCache.methodCache.get(-1885041685);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        Method found = ((Class) ReflectionCache.resolve(913
                                                + View.MeasureSpec.getSize(0),
                                                (char) View.MeasureSpec.getMode(0),
                                                17 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)))
                                                .getMethod("", Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(-1885041685, found);
                                        method = found;
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decoding;
                                }
                                // With gridSize 5, secondRow 2 and secondColumn 3 this gives index
                                // 2 * 5 + 3 = 13.
                                int secondIndex = state.secondRow * gridSize + state.secondColumn;
                                output[state.position] = alphabet[firstIndex];
                                output[state.position + 1] = alphabet[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                state.firstColumn = (state.firstColumn + gridSize - 1) % gridSize;
                                state.secondColumn = (state.secondColumn + gridSize - 1) % gridSize;
                                int firstIndex = state.firstRow * gridSize + state.firstColumn;
                                int secondIndex = state.secondRow * gridSize + state.secondColumn;
                                output[state.position] = alphabet[firstIndex];
                                output[state.position + 1] = alphabet[secondIndex];
                            } else {
                                int firstIndex = state.firstRow * gridSize + state.secondColumn;
                                int secondIndex = state.secondRow * gridSize + state.firstColumn;
                                output[state.position] = alphabet[firstIndex];
                                output[state.position + 1] = alphabet[secondIndex];
                            }
                        }
                        // Advancing by two stays within bounds because remaining was made even
                        // above.
                        state.position += 2;
                    }
                }
                // Every output character, including shifted pairs and the odd tail, is XORed with
                // the same mask as the final step.
                for (int index = 0; index < output.length; index++) {
                    output[index] ^= 0x359a;
                }
                return new String(output);
            }
            // Exceptions thrown inside a reflected method arrive wrapped in
            // InvocationTargetException, so the cause is rethrown when present; other failures are
            // rethrown as they are.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow always throws; the throw statement here only satisfies the compiler's flow
            // analysis.
            throw rethrow(thrown);
        }
    }

    /**
     * Replaces the table with an empty array, so the mapping loop in decodeString runs zero times;
     * the seed still feeds the gridSize lookup.
     */
    static void initTable() {
        charTable = new char[]{};
        tableSeed = '\u7623';
    }

    /**
     * Resets the delta source to an empty array before any decodeBytes call.
     */
    static void initBytes() {
        methodNameBytes = new byte[]{};
        byteSeed = 170;
    }

    /**
     * Writes 3 * length + 1 bytes: the first is 117 - 2 * seed, and each later byte is the
     * previous one minus the next entry of methodNameBytes, read from position 3 * offset + 4
     * onward. With length 0 only the first byte is written, and the method returns before reading
     * the array. The String(byte[], int) constructor with high byte 0 turns each byte into the
     * char with that low 8-bit value.
     */
    private static String decodeBytes(short offset, short seed, short length) {
        int outIndex = 0;
        byte[] source = methodNameBytes;
        int lastIndex = 3 * length;
        lastIndex++;
        int value = 117 - 2 * seed;
        int sourceIndex = 3 * offset;
        sourceIndex += 4;
        byte[] result = new byte[lastIndex];
        lastIndex--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (source == null) {
            previous = lastIndex;
            delta = sourceIndex;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                // The return happens right after a byte is written, so the array is read only
                // between writes and exactly 3 * length deltas are consumed.
                result[outIndex] = (byte) value;
                if (outIndex++ == lastIndex) {
                    return new String(result, 0);
                }
                previous = value;
                delta = source[sourceIndex];
                emit = false;
                continue;
            }
            sourceIndex++;
            value = previous + -delta;
            emit = true;
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave a method without a throws clause; the
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
