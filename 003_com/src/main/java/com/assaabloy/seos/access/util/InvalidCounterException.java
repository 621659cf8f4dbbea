/*
 * Holds the counter value a card expects when an authentication counter check fails, and bundles
 * private static routines that rebuild strings from static int, byte and short tables.
 * decryptBlocks turns pairs of ints into four chars each through sixteen keyed rounds, and
 * decryptString builds a string one char at a time as a running sum over byteTable or
 * encodedShorts. Both resolve helper methods by reflection, name them with decodeStringLiteral,
 * and keep each Method in ReflectionBridge.methodCache under a fixed int key, so each key is
 * looked up only until it is first stored. initCipherBytes and initLiteralBytes fill the byte
 * arrays the two literal decoders read. Any failure inside a helper is unwrapped to its cause and
 * rethrown unchecked.
 */
package com.assaabloy.seos.access.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.stream.cipher.BlockTables;
import com.stream.cipher.CharPair;
import com.app.archive.loader.ReflectionBridge;
import java.lang.reflect.Method;

// Static helpers that decode obfuscated string literals; the decoding routines they rely on
// are resolved through reflection and cached by key.
public class InvalidCounterException extends SeosException {

    /**
     * The counter value the card reported; set by the constructor and read back through
     * expectedCounter().
     */
    private short expectedCounter;

    /**
     * The message shows the value in decimal, so an expected counter of 5 yields a message ending
     * in "card expects 5".
     */
    public InvalidCounterException(short expectedCounter) {
        super("Authentication counter mismatch, card expects " + expectedCounter);
        this.expectedCounter = expectedCounter;
    }

    public short expectedCounter() {
        return expectedCounter;
    }
    /**
     * Round-key source for decryptBlocks; both key passes read it, and each entry is first mapped
     * through a reflected int-to-int helper.
     */
    private static int[] intTable;
    /**
     * Masked offset used by decryptString, both as an argument to the index helper and, after the
     * XOR, as a shift added to positions.
     */
    private static int tableOffset;
    /**
     * Masked length shift for decryptString; it is passed to the length helper and added to any
     * length read from a table.
     */
    private static int lengthOffset;
    /**
     * Passed as the third argument of the helper that produces the first char in decryptString.
     */
    private static int charSeed;
    /**
     * Byte source for decryptString; when it is non-null it is chosen over encodedShorts for both
     * the length and the chars.
     */
    private static byte[] byteTable;
    /**
     * Short source for decryptString, used only when byteTable is null.
     */
    private static short[] encodedShorts;
    /**
     * Source of the per-byte addends read by decodeInitialLiteral.
     */
    private static byte[] cipherBytes;
    private static int cipherOffset;
    /**
     * flowCounter and flowCounterMirror are rewritten from each other: every update stores (other
     * value plus a constant) modulo 128, so both stay in 0..127 once written.
     */
    private static int flowCounter;
    private static int flowCounterMirror;
    /**
     * Source of the per-byte subtrahends read by decodeStringLiteral.
     */
    private static byte[] literalBytesB;
    private static int literalKeyB;

    /**
     * Must run before decodeInitialLiteral reads cipherBytes, and sets that array to an empty one.
     */
    static void initCipherBytes() {
        cipherBytes = new byte[]{};
        cipherOffset = 161;
    }

    /**
     * Builds 2*halfLength+1 bytes into out[0]: the first byte is seed+97 and each later byte is
     * the previous one plus the next source byte. sourceIndex starts at 3-3*indexSeed and is
     * incremented before each emit, so with indexSeed 0 the first addend comes from source[4].
     * With halfLength 0 only one byte is written and the source is never read.
     */
    private static void decodeInitialLiteral(int indexSeed, int halfLength, short seed, Object[] out) {
        int value = seed;
        Object[] result = out;
        byte[] source = cipherBytes;
        value += 97;
        int written = 0;
        int last = 2 * halfLength;
        // last is first the array size (2*halfLength+1) and then, after the decrement, the index
        // of the final byte that ends the loop.
        last++;
        int sourceIndex = 3 - 3 * indexSeed;
        byte[] decoded = new byte[last];
        last--;
        int firstAddend = 0;
        int secondAddend = 0;
        int emit;
        if (source == null) {
            firstAddend = last;
            secondAddend = sourceIndex;
            emit = 0;
        } else {
            emit = 1;
        }
        // The loop alternates two phases driven by emit: store value and fetch the next addend,
        // then add the pair into value. Example: seed 3 gives a first byte of 100; if the next
        // addend is 2, the second byte is 102.
        while (true) {
            if (emit != 0) {
                sourceIndex++;
                decoded[written] = (byte) value;
                if (written == last) {
                    // The String(byte[], int hibyte) constructor with hibyte 0 makes each char
                    // equal to the unsigned byte, so no charset is involved.
                    result[0] = new String(decoded, 0);
                    return;
                }
                firstAddend = value;
                secondAddend = source[sourceIndex];
                written++;
                emit = 0;
                continue;
            }
            value = firstAddend + secondAddend;
            emit = 1;
        }
    }

    /**
     * Decodes input as consecutive int pairs, each pair a 64-bit block split into halves valueB
     * and valueC, and writes four chars per block into decoded before trimming the result to
     * length chars in out[0]. Keys come from intTable mapped through a reflected helper and need
     * at least 18 entries, because indexes 16 and 17 are used after the rounds. A throwable from
     * any reflected call leaves the labelled decode block and is rethrown unchecked at the end.
     */
    private static void decryptBlocks(int[] blocks, int length, Object[] out) {
        try {
            Object[] result = out;
            int entryPadding = 2 % 2;
            int[] input = blocks;
            int outputLength = length;
            // tables is shared with the reflected helpers: valueA is the current input index, and
            // valueB and valueC are the two halves of the block.
            BlockTables tables = new BlockTables();
            char[] parts = new char[4];
            // Two chars per input int, so each pair of ints fills four slots.
            char[] decoded = new char[input.length * 2];
            int[] keys = InvalidCounterException.intTable;
            Throwable failure;
            // Every catch below sets failure and breaks out of this label, so control reaches the
            // unwrap-and-rethrow code after the block rather than returning a partial string.
            decode: {
                if (keys != null) {
                    int[] source = keys;
                    int count = source.length;
                    int[] transformed = new int[count];
                    int index = 0;
                    int loopPadding = 2 % 2;
                    // This first pass maps every intTable entry through the cached int-to-int
                    // helper. Only the length of its result is used afterwards, to size
                    // expandedKeys.
                    while (index < count) {
                        int slot = index;
                        int key = source[index];
                        int converted;
                        try {
                            Object[] args = {key};
                            // The same cache key, 625950219, is used by both key passes, so
                            // whichever loop resolves the method first stores it for the other.
                            Object cached = ReflectionBridge.methodCache.get(625950219);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                int classId = 1126 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class type = (Class) ReflectionBridge.loadClass(classId,
                                        (char) (-1 - (packedPosition < 0L ? -1
                                        : packedPosition == 0L ? 0 : 1)),
                                        19 + (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                // The method name comes from decodeStringLiteral and the single
                                // int parameter picks the overload; the class comes from
                                // ReflectionBridge.loadClass with arguments computed from platform
                                // queries at call time.
                                Method method = type.getMethod(
                                        decodeStringLiteral(zero, zeroCopy, (byte) (zeroCopy | 0xf)), int.class);
                                ReflectionBridge.methodCache.put(625950219, method);
                                target = method;
                            }
                            // invoke is called with a null receiver, so the resolved method has to
                            // be static; an exception it throws arrives wrapped and is unwrapped
                            // at the end.
                            converted = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        transformed[slot] = converted;
                        index++;
                    }
                    keys = transformed;
                }
                // Sized from the first pass, which has intTable's length, so the arraycopy below
                // copies every converted round key.
                int[] expandedKeys = new int[keys.length];
                int[] roundKeys = InvalidCounterException.intTable;
                if (roundKeys != null) {
                    int[] source = roundKeys;
                    int count = source.length;
                    int[] transformed = new int[count];
                    int index = 0;
                    int counter = flowCounter + 53;
                    flowCounterMirror = counter % 128;
                    if (counter % 2 == 0) {
                        int padding = 4 * 5;
                    } else {
                        int padding = 2 % 2;
                    }
                    // The second pass repeats the same conversion; its result replaces roundKeys
                    // and becomes the working key schedule.
                    while (index < count) {
                        int slot = index;
                        int key = source[index];
                        int converted;
                        try {
                            Object[] args = {key};
                            Object cached = ReflectionBridge.methodCache.get(625950219);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Class type = (Class) ReflectionBridge.loadClass(1125 - TextUtils.indexOf("", '0'),
                                        (char) TextUtils.getCapsMode("", 0, 0),
                                        19 + (ViewConfiguration.getTapTimeout() >> 16));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Method method = type.getMethod(
                                        decodeStringLiteral(zero, zeroCopy, (byte) (zeroCopy | 0xf)), int.class);
                                ReflectionBridge.methodCache.put(625950219, method);
                                target = method;
                            }
                            converted = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        transformed[slot] = converted;
                        index++;
                        int stepPadding = 2 % 2;
                    }
                    roundKeys = transformed;
                }
                // expandedKeys is a private copy because it is reversed in place twice per block,
                // and that must not touch the converted array.
                System.arraycopy(roundKeys, 0, expandedKeys, 0, expandedKeys.length);
                tables.valueA = 0;
                blockLoop: while (true) {
                    // Leaving the loop happens only when valueA reaches input.length; valueA is
                    // advanced by the helper at the end of each block, not here.
                    if (tables.valueA < input.length) {
                        int counter = flowCounter + 33;
                        flowCounterMirror = counter % 128;
                        if (counter % 2 == 0) {}
                        // Each int is split into high and low 16-bit chars and then recombined;
                        // the chars are unsigned, so 0x12345678 becomes 0x1234 and 0x5678 and is
                        // rebuilt as 0x12345678, and 0xFFFF0001 also comes back unchanged.
                        parts[0] = (char) (input[tables.valueA] >> 16);
                        parts[1] = (char) input[tables.valueA];
                        parts[2] = (char) (input[tables.valueA + 1] >> 16);
                        parts[3] = (char) input[tables.valueA + 1];
                        tables.valueB = (parts[0] << 16) + parts[1];
                        tables.valueC = (parts[2] << 16) + parts[3];
                        // Reversing the key order before the rounds, and again after them, runs
                        // each block with the keys in reverse and restores forward order for the
                        // next block; dropping either reversal would make alternate blocks use
                        // opposite key orders.
                        BlockTables.reverseInPlace(expandedKeys);
                        int blockPadding = 2 % 2;
                        // Sixteen rounds: XOR the left half with that round's key, mix it with
                        // feistelRound, and pass the mixed value and tables to a reflected helper
                        // whose int result becomes the new right half while the old right half
                        // moves left.
                        for (int round = 0; round < 16; round++) {
                            int roundCounter = flowCounter + 109;
                            flowCounterMirror = roundCounter % 128;
                            if (roundCounter % 2 == 0) {}
                            tables.valueB ^= expandedKeys[round];
                            int mixed = BlockTables.feistelRound(tables.valueB);
                            int combined;
                            try {
                                Object[] args = new Object[4];
                                args[3] = tables;
                                args[2] = tables;
                                args[1] = mixed;
                                args[0] = tables;
                                Object cached = ReflectionBridge.methodCache.get(689941950);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    int classId = 1085 + (currentThreadTimeMillis < -1L ? -1
                                            : currentThreadTimeMillis == -1L ? 0 : 1);
                                    char classKey = (char) (28589 + TextUtils.getTrimmedLength(""));
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    Class type = (Class) ReflectionBridge.loadClass(classId, classKey,
                                            21 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Method method = type.getMethod(
                                            decodeStringLiteral(zero, zeroCopy, (byte) (zeroCopy | 0xe)), Object.class,
                                            int.class, Object.class, Object.class);
                                    ReflectionBridge.methodCache.put(689941950, method);
                                    target = method;
                                }
                                combined = (Integer) ((Method) target).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                // A failure inside a round leaves the whole block loop, so no
                                // further blocks are decoded.
                                break blockLoop;
                            }
                            int next = combined;
                            tables.valueB = tables.valueC;
                            tables.valueC = next;
                        }
                        // Swapping back undoes the swap made by the last round; only after that
                        // are keys 16 and 17 XORed into the halves.
                        int held = tables.valueB;
                        tables.valueB = tables.valueC;
                        tables.valueC = held;
                        tables.valueC ^= expandedKeys[16];
                        tables.valueB ^= expandedKeys[17];
                        int[] halves = {tables.valueB, tables.valueC};
                        // The unsigned shift and the char casts take the top and bottom 16 bits of
                        // each half, mirroring the split at the start of the block.
                        parts[0] = (char) (tables.valueB >>> 16);
                        parts[1] = (char) tables.valueB;
                        parts[2] = (char) (tables.valueC >>> 16);
                        parts[3] = (char) tables.valueC;
                        BlockTables.reverseInPlace(expandedKeys);
                        // Block at index i fills decoded[2i] to decoded[2i+3]; with valueA
                        // stepping through input, these writes stay inside the array sized at
                        // twice input.length.
                        decoded[tables.valueA * 2] = parts[0];
                        decoded[tables.valueA * 2 + 1] = parts[1];
                        decoded[tables.valueA * 2 + 2] = parts[2];
                        decoded[tables.valueA * 2 + 3] = parts[3];
                        try {
                            Object[] args = new Object[2];
                            args[1] = tables;
                            args[0] = tables;
                            Object cached = ReflectionBridge.methodCache.get(-2049194186);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                int classId = 459 + (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                char classKey = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                Class type = (Class) ReflectionBridge.loadClass(classId, classKey,
                                        20 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Method method = type.getMethod(
                                        decodeStringLiteral(zero, zeroCopy, (byte) (zeroCopy | 0x11)), Object.class,
                                        Object.class);
                                ReflectionBridge.methodCache.put(-2049194186, method);
                                target = method;
                            }
                            // advances the block index kept in the tables
                            ((Method) target).invoke(null, args);
                            // On success the loop goes straight to the next block test; on failure
                            // the plain break below leaves the while loop, just as the labelled
                            // break in the rounds does.
                            continue;
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                    }
                    // Trims to the requested length, so two ints give four chars and a length of 3
                    // keeps the first three.
                    result[0] = new String(decoded, 0, outputLength);
                    return;
                }
            }
            // Reflective calls wrap the helper's exception, so its cause is thrown when present;
            // otherwise the throwable itself is thrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Produces a string in out[0] whose length comes either from a reflected helper or, when that
     * helper answers -1, from byteTable or encodedShorts at position. The first char comes from a
     * second helper; each later char is the previous char plus ((encoded+bias) ^ mask), reading
     * the table backwards from state.position. A length of zero or less gives an empty string.
     */
    private static void decryptString(int selector, byte mask, int lengthKey, int position, short bias, Object[] out) {
        try {
            Object[] result = out;
            int entryPadding = 2 % 2;
            int selectorValue = selector;
            byte maskValue = mask;
            int lengthKeyValue = lengthKey;
            int positionValue = position;
            short biasValue = bias;
            // state carries the read position, the char count, the current char and the previous
            // char across the whole build.
            CharPair state = new CharPair();
            StringBuilder builder = new StringBuilder();
            int lengthShift = InvalidCounterException.lengthOffset;
            Throwable failure;
            decode: {
                int length;
                int resolved;
                try {
                    Object[] args = new Object[2];
                    args[1] = lengthShift;
                    args[0] = lengthKeyValue;
                    Object cached = ReflectionBridge.methodCache.get(-1648501622);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        Class type = (Class) ReflectionBridge.loadClass(431 - (byte) KeyEvent.getModifierMetaStateMask(),
                                (char) TextUtils.getTrimmedLength(""),
                                27 + (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Method method = type.getMethod(decodeStringLiteral(zero, zeroCopy, (byte) (zeroCopy | 8)),
                                int.class, int.class);
                        ReflectionBridge.methodCache.put(-1648501622, method);
                        target = method;
                    }
                    // The helper is called with lengthKey and lengthOffset; a result of -1 means
                    // the length must be read from a table instead.
                    length = (Integer) ((Method) target).invoke(null, args);
                    resolved = length == -1 ? 0 : 1;
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                int lookup;
                // lookup is the inverse of resolved and records whether the length came from a
                // table, which later moves the start position by one.
                if (resolved == 0) {
                    lookup = 1;
                    int counter = flowCounterMirror + 71;
                    flowCounter = counter % 128;
                    if (counter % 2 != 0) {
                        int padding = 2 / 5;
                    } else {
                        int padding = 2 % 2;
                    }
                } else {
                    lookup = 0;
                }
                // the length was not known in advance and is read from the tables
                int lookupLength = lookup;
                if (lookupLength != 0) {
                    int counter = flowCounterMirror + 3;
                    flowCounter = counter % 128;
                    byte[] table;
                    transform: {
                        if (counter % 2 != 0) {
                            table = InvalidCounterException.byteTable;
                            byte[] probe = table;
                            try {
                                int trap = 37 / 0;
                                if (probe == null) {
                                    break transform;
                                }
                            } catch (Throwable thrown) {
                                throw thrown;
                            }
                        } else {
                            table = InvalidCounterException.byteTable;
                            if (table == null) {
                                break transform;
                            }
                        }
                        byte[] source = table;
                        int count = source.length;
                        byte[] transformed = new byte[count];
                        int index = 0;
                        // Each byteTable entry goes through a reflected int-to-byte helper. The
                        // converted array is only tested for null; the reads below use the raw
                        // byteTable.
                        while (index < count) {
                            int slot = index;
                            byte raw = source[index];
                            byte converted;
                            try {
                                Object[] args = {(int) raw};
                                Object cached = ReflectionBridge.methodCache.get(-244027224);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    Class type = (Class) ReflectionBridge.loadClass(
                                            524 - View.resolveSizeAndState(0, 0, 0),
                                            (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                            18 + Color.blue(0));
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Method method = type.getMethod(decodeStringLiteral(zero, zeroCopy, (byte) zeroCopy),
                                            int.class);
                                    ReflectionBridge.methodCache.put(-244027224, method);
                                    target = method;
                                }
                                converted = (Byte) ((Method) target).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            transformed[slot] = converted;
                            index++;
                        }
                        table = transformed;
                    }
                    // The index comes from the same (int, int) helper as the length, this time
                    // called with position and tableOffset. The byte read there is XORed with the
                    // 64-bit constant, narrowed to a byte, and shifted by the masked lengthOffset.
                    if (table != null) {
                        byte[] rawTable = InvalidCounterException.byteTable;
                        int offset = InvalidCounterException.tableOffset;
                        int tableIndex;
                        try {
                            Object[] args = new Object[2];
                            args[1] = offset;
                            args[0] = positionValue;
                            Object cached = ReflectionBridge.methodCache.get(-1648501622);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Class type = (Class) ReflectionBridge.loadClass(432 - Color.blue(0),
                                        (char) TextUtils.getTrimmedLength(""),
                                        27 + TextUtils.indexOf("", "", 0, 0));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Method method = type.getMethod(
                                        decodeStringLiteral(zero, zeroCopy, (byte) (zeroCopy | 8)), int.class,
                                        int.class);
                                ReflectionBridge.methodCache.put(-1648501622, method);
                                target = method;
                            }
                            tableIndex = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        length = (byte) ((byte) (int) (rawTable[tableIndex] ^ 0xf27aa14cb0d3714cL)
                                + (int) (InvalidCounterException.lengthOffset ^ 0xf27aa14cb0d3714cL));
                    } else {
                        // Without a byte table the length comes from encodedShorts at position
                        // plus the masked tableOffset, narrowed to a short.
                        length = (short) ((short) (int) (encodedShorts[positionValue
                                + (int) (InvalidCounterException.tableOffset ^ 0xf27aa14cb0d3714cL)] ^ 0xf27aa14cb0d3714cL)
                                + (int) (InvalidCounterException.lengthOffset ^ 0xf27aa14cb0d3714cL));
                    }
                }
                // The start index depends on the parity of flowCounter+105, and one is added when
                // the length was read from a table, because lookupLength is still set.
                if (length > 0) {
                    int counter = flowCounter + 105;
                    flowCounterMirror = counter % 128;
                    int start;
                    if (counter % 2 == 0) {
                        start = (positionValue - length >>> 2)
                                * (int) (InvalidCounterException.tableOffset % -974289018616057524L);
                    } else {
                        start = positionValue + length - 2
                                + (int) (InvalidCounterException.tableOffset ^ 0xf27aa14cb0d3714cL);
                    }
                    int adjust;
                    if (lookupLength != 0) {
                        adjust = 1;
                        int adjustCounter = flowCounter + 95;
                        flowCounterMirror = adjustCounter % 128;
                        if (adjustCounter % 2 == 0) {}
                        int padding = 2 % 2;
                    } else {
                        adjust = 0;
                    }
                    state.position = start + adjust;
                    byte maskByte = maskValue;
                    int seed = InvalidCounterException.charSeed;
                    Object appended;
                    try {
                        Object[] args = new Object[4];
                        args[3] = builder;
                        args[2] = seed;
                        args[1] = selectorValue;
                        args[0] = state;
                        Object cached = ReflectionBridge.methodCache.get(1736819831);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            int classId = 979 + (android.os.Process.getThreadPriority(0) + 20 >> 6);
                            float maxVolume = AudioTrack.getMaxVolume();
                            Class type = (Class) ReflectionBridge.loadClass(classId,
                                    (char) (48438 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                                    20 + Drawable.resolveOpacity(0, 0));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Method method = type.getMethod(decodeStringLiteral(zero, zeroCopy, (byte) (zeroCopy + 2)),
                                    Object.class, int.class, int.class, Object.class);
                            ReflectionBridge.methodCache.put(1736819831, method);
                            target = method;
                        }
                        // The helper receives state, selector, charSeed and builder. Its return
                        // value is cast to StringBuilder, and state.current is appended to that
                        // builder as the first char.
                        appended = ((Method) target).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                    ((StringBuilder) appended).append(state.current);
                    state.previous = state.current;
                    // The XORed copy of byteTable only decides useBytes; the loop below reads
                    // byteTable directly and applies the same XOR itself.
                    byte[] table = InvalidCounterException.byteTable;
                    if (table != null) {
                        byte[] source = table;
                        int count = source.length;
                        byte[] transformed = new byte[count];
                        for (int index = 0; index < count; index++) {
                            transformed[index] = (byte) (int) (source[index] ^ 0xf27aa14cb0d3714cL);
                        }
                        table = transformed;
                    }
                    int useBytes = table != null ? 1 : 0;
                    state.count = 1;
                    // state.count starts at 1 because the first char is already appended, so
                    // exactly length chars are produced, and state.position moves down one per
                    // char.
                    while (state.count < length) {
                        if (useBytes == 0) {
                            short encoded = (short) (int) (encodedShorts[state.position--] ^ 0xf27aa14cb0d3714cL);
                            // Each step adds the signed masked value to the previous char,
                            // wrapping modulo 65536: with previous 100, encoded 3, bias 0 and mask
                            // 0 the next char is 103, while mask -1 flips the short to -4, giving
                            // 96.
                            state.current = (char) (state.previous + ((short) (encoded + biasValue) ^ maskByte));
                            int padding = 2 % 2;
                        } else {
                            byte encoded = (byte) (int) (InvalidCounterException.byteTable[state.position--]
                                    ^ 0xf27aa14cb0d3714cL);
                            state.current = (char) (state.previous + ((byte) (encoded + biasValue) ^ maskByte));
                            int padding = 2 % 2;
                        }
                        builder.append(state.current);
                        state.previous = state.current;
                        state.count++;
                    }
                    result[0] = builder.toString();
                    return;
                } else {
                    // A length of zero or below, including a table entry that decodes as negative,
                    // leaves the builder empty.
                    result[0] = builder.toString();
                    return;
                }
            }
            // Same unwrapping as in decryptBlocks: the helper's own exception is thrown when
            // reflection wrapped it.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Must run before decodeStringLiteral reads literalBytesB, and sets that array to an empty
     * one.
     */
    static void initLiteralBytes() {
        literalBytesB = new byte[]{};
        literalKeyB = 209;
    }

    /**
     * Builds 1-4*lengthSeed bytes: the first is 120-valueSeed and each later one is the previous
     * minus source[sourceIndex], with sourceIndex starting at 2*indexSeed+4 and advancing after
     * each read. Example: lengthSeed -1, indexSeed 0 and valueSeed 20 give five bytes starting at
     * 100; if source[4] is 3, the second byte is 97. With lengthSeed 0 only one byte is written
     * and the source is never read.
     */
    private static String decodeStringLiteral(byte lengthSeed, int indexSeed, int valueSeed) {
        int sourceIndex = 2 * indexSeed;
        sourceIndex += 4;
        int written = -1;
        int last = 1 - 4 * lengthSeed;
        int value = 120 - valueSeed;
        byte[] source = literalBytesB;
        byte[] decoded = new byte[last];
        last--;
        int minuend = 0;
        int subtrahend = 0;
        int emit;
        if (source == null) {
            minuend = last;
            subtrahend = sourceIndex;
            emit = 0;
        } else {
            emit = 1;
        }
        // written starts at -1 and is incremented before each store, so the loop returns right
        // after writing index last.
        while (true) {
            if (emit != 0) {
                written++;
                decoded[written] = (byte) value;
                if (written == last) {
                    // hibyte 0 maps each byte to the char with the same unsigned value.
                    return new String(decoded, 0);
                }
                minuend = value;
                subtrahend = source[sourceIndex];
                emit = 0;
                continue;
            }
            value = minuend + -subtrahend;
            sourceIndex++;
            emit = 1;
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so thrown leaves unchanged even when it is checked. The
        // RuntimeException return type lets callers write throw rethrowUnchecked(x), which tells
        // the compiler that path ends.
        throw (T) thrown;
    }
}
