/*
 * Represents a KEY_REVOKED MEL statistics event that builds, per instance, a single-entry map from
 * a decoded key text to -1. The static initializer sets up the method-name bytes, the grid table
 * and the width key before any instance exists. getKeyCode first maps each table char, and the
 * width key, through a static one-int method found by reflection. It then decodes the input two
 * chars at a time against the resulting grid. Identical pairs are only shifted back, same-row
 * pairs step their columns left, other pairs swap columns, and one branch resolves the pair
 * through two further reflective calls. Every output char is finally XORed with a fixed constant.
 * As in the other classes, Method objects are cached in ReflectionBridge.methodCache by integer
 * id, and parity of the mod-128 counters picks branches.
 */
package com.selbevia.origo.statistics.keyevents;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.selbevia.origo.statistics.MelStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;
import com.stream.cipher.FieldSet;
import com.app.archive.loader.ReflectionBridge;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

public final class KeyRevokedMelEvent extends MelStatisticsEvent {
    /**
     * Assigned by createKeyMap during construction. The map is immutable and holds one entry.
     */
    private final Map<String, Number> entries = createKeyMap();
    /**
     * alphabet holds the encoded grid chars. alphabetWidth holds the encoded grid width. Both pass
     * through the same one-int reflective method before use.
     */
    private static char[] alphabet;
    private static char alphabetWidth;
    /**
     * flowCounter and flowToggle are advanced by the static initializer and createKeyMap.
     * decodeCounter and decodeToggle are advanced only inside getKeyCode. Every update is reduced
     * modulo 128.
     */
    private static int flowCounter;
    private static int flowToggle;
    private static int decodeCounter;
    private static int decodeToggle;
    private static byte[] methodNameBytes;
    private static int methodNameSeed;

    static {
        initMethodNameData();
        decodeCounter = 0;
        decodeToggle = 1;
        flowCounter = 0;
        flowToggle = 1;
        // The grid data must be set before the first instance calls getKeyCode.
        initCipherData();
        TextUtils.indexOf("", "", 0);
        ViewConfiguration.getWindowTouchSlop();
        // flowCounter was just reset to 0, so next is 57, flowToggle becomes 57, and the odd value
        // selects case 23, which only breaks.
        int next = flowCounter + 57;
        flowToggle = next % 128;
        switch (next % 2 == 0 ? 8 : 23) {
            case 23:
                break;
            default:
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable failure) {
                    throw failure;
                }
        }
    }

    public KeyRevokedMelEvent() {
        super(StatisticsMelEvent.EventType.KEY_REVOKED);
    }

    /**
     * Both branches decode a key and wrap it as the only key of an immutable map valued -1. They
     * differ only in the shift and length they pass. With flowToggle at 57, as the static
     * initializer leaves it, next is 156, flowCounter becomes 28, and the even value selects the
     * default branch.
     */
    private static Map<String, Number> createKeyMap() {
        int padding = 2 % 2;
        int next = flowToggle + 99;
        flowCounter = next % 128;
        Map map;
        switch (next % 2 != 0 ? 1 : 0) {
            case 1:
                {
                    Object[] result;
                    // KeyEvent.getMaxKeyCode() is positive, so the product with 51 exceeds 50 and
                    // the integer division yields a shift of 0.
                    getKeyCode("",
                            (byte) (50 / (KeyEvent.getMaxKeyCode() * 51)), 65 + android.os.Process.myTid() * 121,
                            result = new Object[1]);
                    map = Collections.singletonMap(((String) result[0]).intern(), -1);
                    break;
                }
            default:
                {
                    Object[] result;
                    // The shifted terms are zero while the max key code is below 65536 and the
                    // thread id below 4194304, giving shift 53 and length 9.
                    getKeyCode("",
                            (byte) (53 - (KeyEvent.getMaxKeyCode() >> 16)), 9 + (android.os.Process.myTid() >> 22),
                            result = new Object[1]);
                    map = Collections.singletonMap(((String) result[0]).intern(), -1);
                    break;
                }
        }
        // Continuing the example, 28 + 107 is 135, so flowToggle becomes 7.
        int after = flowCounter + 107;
        flowToggle = after % 128;
        if (after % 2 == 0) {}
        return map;
    }

    /**
     * Called only from the static initializer, so the grid table and width key are in place before
     * any decoding.
     */
    static void initCipherData() {
        alphabet = new char[]{};
        alphabetWidth = '\u8e4b';
    }

    // Decodes the given chars pairwise through a substitution grid and stores the text in result[0].
    private static void getKeyCode(String encoded, byte shift, int length, Object[] result) {
        try {
            Object source = encoded;
            Object[] output = result;
            int padding = 2 % 2;
            // A null encoded value stays null, and reading input[...] later throws a
            // NullPointerException.
            if (source != null) {
                source = ((String) source).toCharArray();
                int innerPadding = 2 % 2;
            }
            char[] chars = (char[]) source;
            byte offset = shift;
            // length sizes the decoded array and the output String. The input must hold at least
            // that many chars.
            int outLength = length;
            // FieldSet carries the position of the current pair, its two chars, and their rows and
            // columns, which the reflective calls below receive and use.
            FieldSet state = new FieldSet();
            char[] table = KeyRevokedMelEvent.alphabet;
            Throwable error;
            // With a non-null table, case 12 decodes it and then falls through into the default
            // block with the decoded table as the grid, because it has no break. With a null
            // table, decoding starts directly with a null grid.
            decode: switch (table != null ? 12 : 25) {
                case 12:
                    {
                        char[] encodedTable = table;
                        int tableLength = encodedTable.length;
                        char[] decodedTable = new char[tableLength];
                        // Each table char is passed to the one-int method cached under id
                        // 1619980513, and its Character result is stored at the same index.
                        for (int index = 0; index < tableLength; index++) {
                            int position = index;
                            char current = encodedTable[index];
                            char charValue;
                            try {
                                Object[] args = {(int) current};
                                Object cached = ReflectionBridge.methodCache.get(1619980513);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    int classId = 66 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                    float minVolume = AudioTrack.getMinVolume();
                                    Method found = ((Class) ReflectionBridge.loadClass(classId,
                                            (char) (39377 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
                                            17 - TextUtils.indexOf("", ""))).getMethod("", int.class);
                                    ReflectionBridge.methodCache.put(1619980513, found);
                                    method = found;
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable failure) {
                                error = failure;
                                // break decode leaves the labeled switch and reaches the
                                // cause-unwrapping code after it.
                                break decode;
                            }
                            decodedTable[position] = charValue;
                        }
                        table = decodedTable;
                    }
                default:
                    {
                        char[] grid = table;
                        int remaining = outLength;
                        char widthKey = KeyRevokedMelEvent.alphabetWidth;
                        char charValue;
                        try {
                            Object[] args = {(int) widthKey};
                            // The width key reuses cache id 1619980513, so when the table loop has
                            // already filled the cache, no class is loaded here.
                            Object cached = ReflectionBridge.methodCache.get(1619980513);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                Method found = ((Class) ReflectionBridge.loadClass(65
                                        + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                        (char) (39377 - Color.blue(0)), 17 + View.MeasureSpec.makeMeasureSpec(0, 0)))
                                        .getMethod("", int.class);
                                ReflectionBridge.methodCache.put(1619980513, found);
                                method = found;
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable failure) {
                            error = failure;
                            break;
                        }
                        // width is the row length of the grid, and every grid index below is row *
                        // width + column.
                        char width = charValue;
                        byte delta = offset;
                        char[] input = chars;
                        char[] decoded = new char[remaining];
                        // An odd trailing char is only shifted back.
                        if (remaining % 2 != 0) {
                            remaining--;
                            // The last char is shifted back by the same delta as identical pairs.
                            // Decrementing first means the pair loop only ever sees an even count.
                            decoded[remaining] = (char) (input[remaining] - delta);
                            int innerPadding = 2 % 2;
                        }
                        // At least two chars remain, so there is a pair to decode.
                        if (remaining > 1) {
                            int step = decodeCounter + 97;
                            decodeToggle = step % 128;
                            // On the first decode after class load, decodeCounter is 0, so step is
                            // 97. That odd value selects case 0, and pairs are read from position
                            // 0.
                            switch (step % 2 == 0 ? 1 : 0) {
                                case 0:
                                    state.position = 0;
                                    break;
                                default:
                                    state.position = 1;
                                    break;
                            }
                            int innerPadding = 2 % 2;
                            // Pairs are read at position and position + 1, and position advances
                            // by 2 after each pair.
                            while (state.position < remaining) {
                                state.first = input[state.position];
                                state.second = input[state.position + 1];
                                // Identical chars skip the grid and go to the default branch. The
                                // grid cases below handle only differing chars.
                                switch (state.first == state.second ? 1 : 0) {
                                    case 0:
                                        {
                                            int intValue;
                                            try {
                                                // The method cached under -266014346 receives state
                                                // and width in a fixed 13-slot pattern. Its int
                                                // result is compared with state.secondColumn to
                                                // choose the next rule.
                                                Object[] args = new Object[13];
                                                args[12] = state;
                                                args[11] = (int) width;
                                                args[10] = state;
                                                args[9] = state;
                                                args[8] = (int) width;
                                                args[7] = state;
                                                args[6] = state;
                                                args[5] = (int) width;
                                                args[4] = state;
                                                args[3] = state;
                                                args[2] = (int) width;
                                                args[1] = state;
                                                args[0] = state;
                                                Object cached = ReflectionBridge.methodCache.get(-266014346);
                                                Object method;
                                                if (cached != null) {
                                                    method = cached;
                                                } else {
                                                    Class bridgeClass = (Class) ReflectionBridge.loadClass(860 + Color.blue(0),
                                                            (char) (10719 + View.MeasureSpec.getSize(0)),
                                                            19 - ExpandableListView.getPackedPositionType(0L));
                                                    byte nameKey = (byte) 0;
                                                    byte nameStep = (byte) (nameKey + 1);
                                                    Method found = bridgeClass.getMethod(decodeMethodName(nameKey, nameStep, (byte) (nameStep - 1)),
                                                            Object.class, Object.class, int.class, Object.class,
                                                            Object.class, int.class, Object.class, Object.class,
                                                            int.class, Object.class, Object.class, int.class,
                                                            Object.class);
                                                    ReflectionBridge.methodCache.put(-266014346, found);
                                                    method = found;
                                                }
                                                intValue = (Integer) ((Method) method).invoke(null, args);
                                            } catch (Throwable failure) {
                                                error = failure;
                                                break decode;
                                            }
                                            // On a match, a second reflective call supplies the
                                            // first char's grid index directly. The second char is
                                            // looked up from its own row and column.
                                            if (intValue == state.secondColumn) {
                                                int columnIndex;
                                                try {
                                                    Object[] args = new Object[11];
                                                    args[10] = state;
                                                    args[9] = (int) width;
                                                    args[8] = state;
                                                    args[7] = (int) width;
                                                    args[6] = (int) width;
                                                    args[5] = state;
                                                    args[4] = state;
                                                    args[3] = (int) width;
                                                    args[2] = (int) width;
                                                    args[1] = state;
                                                    args[0] = state;
                                                    Object cached = ReflectionBridge.methodCache.get(1447667381);
                                                    Object method;
                                                    if (cached != null) {
                                                        method = cached;
                                                    } else {
                                                        int classId = 802 + (ViewConfiguration.getJumpTapTimeout() >> 16);
                                                        char classKey = (char) Color.argb(0, 0, 0, 0);
                                                        long uptimeMillis = SystemClock.uptimeMillis();
                                                        Class bridgeClass = (Class) ReflectionBridge.loadClass(classId, classKey,
                                                                18
                                                                + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                                                        byte nameKey = (byte) 0;
                                                        byte nameStep = (byte) nameKey;
                                                        Method found = bridgeClass.getMethod(decodeMethodName(nameKey, nameStep, (byte) nameStep),
                                                                Object.class, Object.class, int.class, int.class,
                                                                Object.class, Object.class, int.class, int.class,
                                                                Object.class, int.class, Object.class);
                                                        ReflectionBridge.methodCache.put(1447667381, found);
                                                        method = found;
                                                    }
                                                    columnIndex = (Integer) ((Method) method).invoke(null, args);
                                                } catch (Throwable failure) {
                                                    error = failure;
                                                    break decode;
                                                }
                                                int firstIndex = columnIndex;
                                                // For example, with width 5, row 2 and column 3, the
                                                // index is 2 * 5 + 3 = 13.
                                                int secondIndex = state.secondRow * width + state.secondColumn;
                                                decoded[state.position] = grid[firstIndex];
                                                decoded[state.position + 1] = grid[secondIndex];
                                                break;
                                            }
                                            // Same row: step both columns back by one.
                                            if (state.firstRow == state.secondRow) {
                                                int rowStep = decodeToggle + 69;
                                                decodeCounter = rowStep % 128;
                                                if (rowStep % 2 != 0) {}
                                                // Adding width - 1 before the modulo keeps the
                                                // column non-negative. With width 5, column 0 wraps
                                                // to (0 + 4) % 5 = 4, the last column.
                                                state.firstColumn = (state.firstColumn + width - 1) % width;
                                                state.secondColumn = (state.secondColumn + width - 1) % width;
                                                int firstIndex = state.firstRow * width + state.firstColumn;
                                                int secondIndex = state.secondRow * width + state.secondColumn;
                                                decoded[state.position] = grid[firstIndex];
                                                decoded[state.position + 1] = grid[secondIndex];
                                                break;
                                            }
                                            // Rectangle: swap the columns.
                                            int firstIndex = state.firstRow * width + state.secondColumn;
                                            int secondIndex = state.secondRow * width + state.firstColumn;
                                            decoded[state.position] = grid[firstIndex];
                                            decoded[state.position + 1] = grid[secondIndex];
                                            break;
                                        }
                                    default:
                                        {
                                            int sameStep = decodeToggle + 113;
                                            decodeCounter = sameStep % 128;
                                            if (sameStep % 2 != 0) {}
                                            // Identical chars are only shifted back by delta, like
                                            // the odd trailing char.
                                            decoded[state.position] = (char) (state.first - delta);
                                            decoded[state.position + 1] = (char) (state.second - delta);
                                            break;
                                        }
                                }
                                state.position += 2;
                            }
                        }
                        // The XOR covers every decoded char, including the shifted trailing one,
                        // so the grid output is not yet the final text. Applying the same constant
                        // twice restores the value.
                        for (int index = 0; index < decoded.length; index++) {
                            int step = decodeToggle + 5;
                            decodeCounter = step % 128;
                            if (step % 2 != 0) {}
                            decoded[index] ^= 0x359a;
                        }
                        // Unlike KeyRevokedEvent, the whole decoded array becomes the String,
                        // since it already has the requested length.
                        output[0] = new String(decoded);
                        return;
                    }
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException.
            // Rethrowing the cause exposes the original exception.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Called only from the static initializer, before any reflective method lookup needs a name.
     */
    static void initMethodNameData() {
        methodNameBytes = new byte[]{};
        methodNameSeed = 237;
    }

    /**
     * Produces 4 * lengthKey + 1 ASCII bytes, the first being 72 - 2 * valueKey. Each later byte
     * adds the next methodNameBytes entry, read from position 4 - 2 * indexKey onward, to the
     * previous byte. For example, lengthKey 2 yields a nine-byte name. A null table starts instead
     * from the derived value length + index.
     */
    private static String decodeMethodName(byte lengthKey, int valueKey, int indexKey) {
        int written = 0;
        int index = 4 - 2 * indexKey;
        int length = 4 * lengthKey;
        // The array gets one more slot than the loop bound restored below, because written is
        // compared with the decremented length only after a byte is stored.
        length++;
        int value = 72 - 2 * valueKey;
        byte[] source = methodNameBytes;
        byte[] out = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        int state;
        if (source == null) {
            previous = length;
            delta = index;
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state != 0) {
                out[written] = (byte) value;
                if (written == length) {
                    // The hibyte constructor maps each byte to a char 0-255 with a zero high byte,
                    // independent of any charset.
                    return new String(out, 0);
                }
                previous = value;
                delta = source[index];
                written++;
                state = 0;
                continue;
            }
            index++;
            value = previous + delta;
            state = 1;
        }
    }

    /**
     * The cast is unchecked under erasure, so any Throwable leaves without a throws clause. The
     * RuntimeException return type only supports the throw rethrow(...) call form.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
