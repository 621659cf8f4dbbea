/*
 * Rebuilds a string at run time from static tables and returns it through a one-slot array.
 * decodeString passes fixed arguments, each adjusted by an Android framework value, to decode.
 * decode settles a length, reflectively obtains the first character, then derives each later
 * character from the previous one and the next table entry, reading the table backwards. Helper
 * steps are Methods loaded once through ReflectionLoader and kept in its methodCache under fixed
 * integer keys. The static initializer must set the keys and tables before any decoding;
 * decodeName builds method names, and rethrow lets checked failures escape undeclared.
 */
package com.assaabloy.mobilekeys.api.internal;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.codec.text.DecodeCursor;

import java.lang.reflect.Method;

/**
 * All state is static and shared by every call, so the counters below change across calls and
 * threads without any locking.
 */
public final class StringDecoder {
    /**
     * Only used after XOR with a 64-bit constant, where it shifts every index into encodedBytes or
     * encodedShorts, or as an argument to the position lookup.
     */
    private static int keyOffset;
    /**
     * Second argument of the length lookup; on the table path it is folded into the length read
     * from the table.
     */
    private static int keyMask;
    /**
     * Passed as the third argument to the helper that produces the first character.
     */
    private static int seed;
    /**
     * Byte table read on the table path, indexed downwards from the cursor's start position.
     */
    private static byte[] encodedBytes;
    /**
     * Read in place of encodedBytes when that field is null.
     */
    private static short[] encodedShorts;
    /**
     * Counter pair: each update adds a constant and reduces modulo 128, so stored values stay in
     * 0..127 while non-negative, and branches test the parity of the unreduced sum.
     */
    private static int stateI;
    private static int stateF;
    /**
     * Second counter pair, advanced the same way inside decode and decodeName's callers.
     */
    private static int guardA;
    private static int guardB;
    /**
     * Source of the per-byte differences that decodeName subtracts to build names.
     */
    private static byte[] tableBytes;
    private static int tableSeed;

    static {
        // Tables are set first, then keys, so both are ready before decodeString can call decode;
        // class initialization runs this block once.
        initTables();
        guardA = 0;
        guardB = 1;
        stateI = 0;
        stateF = 1;
        initKeys();
        TextUtils.lastIndexOf("", '0', 0, 0);
        android.os.Process.myTid();
        ViewConfiguration.getKeyRepeatTimeout();
        Color.alpha(0);
        TextUtils.indexOf("", "", 0, 0);
        // Worked example: stateF is 1 here, so counter is 16 and stateI becomes 16, the value
        // decodeString's sums start from.
        int counter = stateF + 15;
        stateI = counter % 128;
        if (counter % 2 != 0) {}
    }

    /**
     * Returns the decoded text interned, so equal results share one pooled String instance.
     */
    public static String decodeString() {
        int zero = 2 % 2;
        // With stateI at 16, counter is 111 and stateF becomes 111.
        int counter = stateI + 95;
        stateF = counter % 128;
        if (counter % 2 == 0) {}
        // Becomes decode's xorKey, applied to every character after the first.
        byte key = (byte) (-4 + TextUtils.indexOf("", ""));
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Object[] result;
        // Each argument is a constant adjusted by a framework value: the signum of fraction, a
        // fading edge length shifted right by 16, or a packed position group.
        decode(key, -1012925577 + (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                (short) (11 + (ViewConfiguration.getFadingEdgeLength() >> 16)),
                -185858127 + ExpandableListView.getPackedPositionGroup(0L),
                -52 + (ViewConfiguration.getFadingEdgeLength() >> 16), result = new Object[1]);
        // decode either stores a String in result[0] or throws, so the cast holds whenever this
        // line is reached.
        String decoded = ((String) result[0]).intern();
        int nextCounter = stateI + 83;
        stateF = nextCounter % 128;
        // With stateI at 16, nextCounter is 99, which is odd, so case 65 returns decoded directly.
        switch (nextCounter % 2 == 0 ? 12 : 65) {
            case 65:
                return decoded;
            default:
                try {
                    ((Object) null).hashCode();
                    return decoded;
                } catch (Throwable thrown) {
                    throw thrown;
                }
        }
    }

    /**
     * Sets the key integers and the byte table; called from the static block after initTables.
     */
    static void initKeys() {
        keyOffset = -1114236517;
        keyMask = -1232739865;
        seed = -1964645083;
        encodedBytes = new byte[]{};
    }

    /**
     * Sets the table decodeName reads and tableSeed; runs first in the static block.
     */
    static void initTables() {
        tableBytes = new byte[]{};
        tableSeed = 233;
    }

    // Rebuilds a string from the encoded tables and stores it in out[0].
    private static void decode(byte xorKey, int charSeed, short addend, int offset, int lengthSeed, Object[] out) {
        // Any failure in the body reaches the outer catch and leaves through rethrow unchanged, so
        // callers see the original exception type.
        try {
            Object[] output = out;
            int zero = 2 % 2;
            byte xorValue = xorKey;
            int charValue = charSeed;
            short addValue = addend;
            int offsetValue = offset;
            int lengthValue = lengthSeed;
            // Shared working state: position indexes the table and moves down, current and
            // previous hold the last two characters, and count tracks how many are built.
            DecodeCursor cursor = new DecodeCursor();
            StringBuilder builder = new StringBuilder();
            int mask = keyMask;
            Throwable error;
            // Labeled block: normal completion falls through to store the string, while break
            // decoding jumps to the error handling after the block with error set.
            decoding: {
                int length;
                int marker;
                try {
                    Object[] args = new Object[2];
                    args[1] = mask;
                    args[0] = lengthValue;
                    // The Method is cached under a fixed integer key, so only the first call loads
                    // the class and looks the method up; later calls reuse it.
                    Object cached = ReflectionLoader.methodCache.get(1387733312);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        Method method = ((Class) ReflectionLoader.loadClass((char) Color.argb(0, 0, 0, 0),
                                940 - ExpandableListView.getPackedPositionGroup(0L),
                                16 - (ViewConfiguration.getTouchSlop() >> 8))).getMethod("", int.class, int.class);
                        ReflectionLoader.methodCache.put(1387733312, method);
                        target = method;
                    }
                    // Invoked with a null receiver, so the target must be static; exceptions it
                    // throws arrive wrapped in InvocationTargetException and are unwrapped after
                    // the block.
                    length = (Integer) ((Method) target).invoke(null, args);
                    // A result of -1 selects the table path (marker 40); any other value is kept
                    // as the string length as it stands.
                    marker = length == -1 ? 40 : 71;
                } catch (Throwable thrown) {
                    error = thrown;
                    break decoding;
                }
                int useTable;
                switch (marker) {
                    case 40:
                        {
                            useTable = 1;
                            // Only guardB changes here; both parity branches leave useTable at 1.
                            int counter = guardA + 57;
                            guardB = counter % 128;
                            if (counter % 2 == 0) {
                                int shifted = 2 >>> 5;
                                break;
                            }
                            int remainder = 2 % 2;
                            break;
                        }
                    default:
                        useTable = 0;
                        break;
                }
                int tableFlag = useTable;
                // Table path: the length is read from encodedBytes, or from encodedShorts when
                // encodedBytes is null, instead of coming from the lookup.
                if (tableFlag != 0) {
                    byte[] bytes = encodedBytes;
                    if (bytes != null) {
                        byte[] source = bytes;
                        int count = source.length;
                        // Each byte passes through the reflective converter into a fresh array;
                        // the source table itself is not modified.
                        byte[] converted = new byte[count];
                        int index = 0;
                        while (true) {
                            // An index below count converts the next byte (87); reaching count
                            // swaps in the converted array and leaves the loop (36).
                            switch (index < count ? 87 : 36) {
                                case 36:
                                    bytes = converted;
                                    break;
                                default:
                                    {
                                        int counter = guardA + 75;
                                        guardB = counter % 128;
                                        // Both cases convert the same byte and differ only in how
                                        // the class-loading arguments are computed; the parity of
                                        // counter picks one.
                                        switch (counter % 2 == 0 ? 75 : 39) {
                                            case 39:
                                                {
                                                    int slot = index;
                                                    byte value = source[index];
                                                    byte convertedValue;
                                                    try {
                                                        Object[] args = {(int) value};
                                                        Object cached = ReflectionLoader.methodCache.get(42343022);
                                                        Object target;
                                                        if (cached != null) {
                                                            target = cached;
                                                        } else {
                                                            Class loaded = (Class) ReflectionLoader.loadClass((char) (31443
                                                                    + (ViewConfiguration.getScrollBarSize() >> 8)),
                                                                    1804 + (ViewConfiguration.getScrollBarSize() >> 8),
                                                                    19 + (ViewConfiguration.getDoubleTapTimeout() >> 16));
                                                            byte nameStart = (byte) 0;
                                                            byte nameLength = (byte) nameStart;
                                                            Object[] name;
                                                            // All three arguments are 0, so decodeName returns a
                                                            // one-character name built from its seed without
                                                            // reading tableBytes; that name is then looked up as
                                                            // a method taking one int.
                                                            decodeName(nameStart, nameLength, (byte) nameLength, name = new Object[1]);
                                                            Method method = loaded.getMethod((String) name[0], int.class);
                                                            ReflectionLoader.methodCache.put(42343022, method);
                                                            target = method;
                                                        }
                                                        // The converter receives the byte widened to int and
                                                        // must return a Byte, or the cast throws.
                                                        convertedValue = (Byte) ((Method) target).invoke(null, args);
                                                    } catch (Throwable thrown) {
                                                        error = thrown;
                                                        // Leaves the switch; the break decoding below then
                                                        // sends the stored error to the handler.
                                                        break;
                                                    }
                                                    converted[slot] = convertedValue;
                                                    index++;
                                                    continue;
                                                }
                                            default:
                                                {
                                                    int slot = index;
                                                    byte value = source[index];
                                                    byte convertedValue;
                                                    try {
                                                        Object[] args = {(int) value};
                                                        Object cached = ReflectionLoader.methodCache.get(42343022);
                                                        Object target;
                                                        if (cached != null) {
                                                            target = cached;
                                                        } else {
                                                            float minVolume = AudioTrack.getMinVolume();
                                                            char classKey = (char) (31443 + (minVolume > 0.0F ? 1
                                                                    : minVolume == 0.0F ? 0 : -1));
                                                            int classIndex = 1804
                                                                    - (ViewConfiguration.getFadingEdgeLength() >> 16);
                                                            float maxVolume = AudioTrack.getMaxVolume();
                                                            Class loaded = (Class) ReflectionLoader.loadClass(classKey, classIndex,
                                                                    20 - (maxVolume > 0.0F ? 1
                                                                    : maxVolume == 0.0F ? 0 : -1));
                                                            byte nameStart = (byte) 0;
                                                            byte nameLength = (byte) nameStart;
                                                            Object[] name;
                                                            decodeName(nameStart, nameLength, (byte) nameLength, name = new Object[1]);
                                                            Method method = loaded.getMethod((String) name[0], int.class);
                                                            ReflectionLoader.methodCache.put(42343022, method);
                                                            target = method;
                                                        }
                                                        convertedValue = (Byte) ((Method) target).invoke(null, args);
                                                    } catch (Throwable thrown) {
                                                        error = thrown;
                                                        break;
                                                    }
                                                    converted[slot] = convertedValue;
                                                    index++;
                                                    continue;
                                                }
                                        }
                                        // Reached only after a conversion failure, because both
                                        // successful cases continue the loop.
                                        break decoding;
                                    }
                            }
                            break;
                        }
                    }
                    if (bytes != null) {
                        int counter = guardA + 23;
                        guardB = counter % 128;
                        // Counter parity chooses how the table byte and keyMask are combined into
                        // the length.
                        if (counter % 2 == 0) {
                            byte[] table = encodedBytes;
                            int offsetKey = keyOffset;
                            int position;
                            try {
                                Object[] args = new Object[2];
                                args[1] = offsetKey;
                                args[0] = offsetValue;
                                Object cached = ReflectionLoader.methodCache.get(1387733312);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    Method method = ((Class) ReflectionLoader.loadClass((char) View.combineMeasuredStates(0, 0),
                                            940 + (KeyEvent.getMaxKeyCode() >> 16),
                                            16 + (ViewConfiguration.getFadingEdgeLength() >> 16)))
                                            .getMethod("", int.class, int.class);
                                    ReflectionLoader.methodCache.put(1387733312, method);
                                    target = method;
                                }
                                // position indexes encodedBytes directly; an index outside the
                                // array throws ArrayIndexOutOfBoundsException, which the outer
                                // catch rethrows.
                                position = (Integer) ((Method) target).invoke(null, args);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break decoding;
                            }
                            // Even sum: the table byte minus the 64-bit constant, cut to a byte,
                            // modulo keyMask combined the same way, gives the length in -128..127.
                            length = (byte) ((byte) (int) (table[position] - -2966926648684453420L)
                                    % (int) (keyMask - -2966926648684453420L));
                        } else {
                            byte[] table = encodedBytes;
                            int offsetKey = keyOffset;
                            int position;
                            try {
                                Object[] args = new Object[2];
                                args[1] = offsetKey;
                                args[0] = offsetValue;
                                Object cached = ReflectionLoader.methodCache.get(1387733312);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    Method method = ((Class) ReflectionLoader.loadClass((char) View.MeasureSpec.getSize(0),
                                            940 - (KeyEvent.getMaxKeyCode() >> 16),
                                            16 + (ViewConfiguration.getTouchSlop() >> 8)))
                                            .getMethod("", int.class, int.class);
                                    ReflectionLoader.methodCache.put(1387733312, method);
                                    target = method;
                                }
                                position = (Integer) ((Method) target).invoke(null, args);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break decoding;
                            }
                            // Odd sum: the table byte XORed with the constant, plus keyMask XORed
                            // with it, cut to a byte, so a length of 128 or more wraps negative.
                            length = (byte) ((byte) (int) (table[position] ^ 0xd6d35beeb685e1d4L)
                                    + (int) (keyMask ^ 0xd6d35beeb685e1d4L));
                        }
                    } else {
                        // encodedBytes is null: the length comes from encodedShorts at offsetValue
                        // shifted by the decoded keyOffset, using the same XOR-and-add on a short.
                        length = (short) ((short) (int) (encodedShorts[offsetValue + (int) (keyOffset ^ 0xd6d35beeb685e1d4L)]
                                ^ 0xd6d35beeb685e1d4L) + (int) (keyMask ^ 0xd6d35beeb685e1d4L));
                    }
                }
                // A length of zero or below builds nothing, so out[0] receives an empty string.
                if (length > 0) {
                    // The cursor starts at this string's last entry and walks down. Example:
                    // offsetValue 10, length 5, decoded keyOffset 0 gives start 13; the table path
                    // adds 1, so the loop reads 14, 13, 12 and 11 for the four characters after
                    // the first.
                    int start = offsetValue + length - 2 + (int) (keyOffset ^ 0xd6d35beeb685e1d4L);
                    int extra;
                    if (tableFlag != 0) {
                        int counter = guardB + 53;
                        guardA = counter % 128;
                        if (counter % 2 != 0) {}
                        extra = 1;
                    } else {
                        extra = 0;
                    }
                    cursor.position = start + extra;
                    byte xorByte = xorValue;
                    int seedValue = seed;
                    Object appended;
                    try {
                        // The helper receives the cursor, charValue, seed and builder; whatever it
                        // leaves in cursor.current is appended as the first character to the
                        // StringBuilder it returns.
                        Object[] args = new Object[4];
                        args[3] = builder;
                        args[2] = seedValue;
                        args[1] = charValue;
                        args[0] = cursor;
                        Object cached = ReflectionLoader.methodCache.get(931731501);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            Method method = ((Class) ReflectionLoader.loadClass((char) (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                    586 - View.MeasureSpec.getMode(0), 53 - TextUtils.lastIndexOf("", '0', 0)))
                                    .getMethod("", Object.class, int.class, int.class, Object.class);
                            ReflectionLoader.methodCache.put(931731501, method);
                            target = method;
                        }
                        appended = ((Method) target).invoke(null, args);
                    } catch (Throwable thrown) {
                        error = thrown;
                        break decoding;
                    }
                    ((StringBuilder) appended).append(cursor.current);
                    cursor.previous = cursor.current;
                    // The XORed copy is checked only for null; the loop below reads encodedBytes
                    // itself and applies the XOR per entry.
                    byte[] bytes = encodedBytes;
                    if (bytes != null) {
                        byte[] source = bytes;
                        int count = source.length;
                        byte[] converted = new byte[count];
                        for (int index = 0; index < count; index++) {
                            int counter = guardA + 91;
                            guardB = counter % 128;
                            if (counter % 2 == 0) {}
                            converted[index] = (byte) (int) (source[index] ^ 0xd6d35beeb685e1d4L);
                        }
                        bytes = converted;
                    }
                    int hasBytes;
                    if (bytes != null) {
                        hasBytes = 1;
                        int remainder = 2 % 2;
                    } else {
                        hasBytes = 0;
                    }
                    int bytesFlag = hasBytes;
                    // count starts at 1 because the first character is already in builder, so the
                    // loop adds length - 1 more.
                    cursor.count = 1;
                    int remainder = 2 % 2;
                    // Each character is derived from the previous one and the next table entry.
                    while (cursor.count < length) {
                        // Example: previous 'a' (97), next decoding to 5, addValue 2 and xorByte 3
                        // give 97 + (7 ^ 3) = 101, so current is 'e'.
                        if (bytesFlag != 0) {
                            // The post-decrement reads first and then steps down, so entries are
                            // consumed from higher to lower indexes.
                            byte next = (byte) (int) (encodedBytes[cursor.position--] ^ 0xd6d35beeb685e1d4L);
                            cursor.current = (char) (cursor.previous + ((byte) (next + addValue) ^ xorByte));
                            int loopRemainder = 2 % 2;
                        } else {
                            short next = (short) (int) (encodedShorts[cursor.position--] ^ 0xd6d35beeb685e1d4L);
                            // Same step on the short table; the sum is cut to a short before the
                            // XOR, and the result to a char.
                            cursor.current = (char) (cursor.previous + ((short) (next + addValue) ^ xorByte));
                        }
                        builder.append(cursor.current);
                        cursor.previous = cursor.current;
                        cursor.count++;
                    }
                }
                // Reached on normal exit of the block, including a non-positive length that leaves
                // builder empty.
                output[0] = builder.toString();
                return;
            }
            // Reflection wraps the callee's exception in InvocationTargetException; throwing its
            // cause exposes the original, while errors without a cause are thrown as caught.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // rethrow always throws, so this throw only tells the compiler the path ends.
            throw rethrow(undeclared);
        }
    }

    // Builds a method name from tableBytes and stores it in out[0].
    private static void decodeName(byte start, short length, short seedValue, Object[] out) {
        Object[] output = out;
        // position is 3*start + 4 and size is 4*length + 1; for example start 0 and length 0 give
        // position 4 and a one-byte result.
        int position = 3 * start;
        position += 4;
        byte[] table = tableBytes;
        int size = 4 * length;
        size++;
        // The first byte is 118 - 2*seedValue; each later byte is the previous one minus
        // table[position], with position advancing by one per byte.
        int value = 118 - 2 * seedValue;
        int written = 0;
        byte[] chars = new byte[size];
        int base = 0;
        int delta = 0;
        int emit;
        if (table == null) {
            base = value;
            delta = position;
            emit = 0;
        } else {
            emit = 1;
        }
        // Alternates two steps: an emit step writes value and reads the next difference, and the
        // other advances position and subtracts that difference.
        while (true) {
            if (emit != 0) {
                chars[written] = (byte) value;
                // Stops once size bytes are written; with size 1 the table is never read.
                if (++written == size) {
                    // new String(bytes, 0) builds each char from one byte with a zero high byte,
                    // giving exactly size characters.
                    output[0] = new String(chars, 0);
                    return;
                }
                base = value;
                delta = table[position];
                emit = 0;
                continue;
            }
            position++;
            value = base + -delta;
            emit = 1;
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as-is; the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
