/*
 * Holds a byte flag and a short code for instances and returns them through two final getters. Its
 * static helpers decodeSingle, decodeTable, decryptPairs and decryptString each turn stored
 * tables, keys and an input into one String, written to slot 0 of a caller-supplied Object array.
 * createHandle and the two decrypt helpers use those strings as class, method and field names for
 * reflective calls. They store each resolved Method in ReflectionCache.cache under a fixed integer
 * key, so later calls reuse it. Every helper reads counters, keys and tables set in the static
 * initializer, and failures of reflective calls are unwrapped to their cause and thrown on
 * unchecked through rethrow.
 */
package com.a.b.cardapplet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.cipher.Element;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.codec.state.CharIndex;
import com.codec.state.DecodeState;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Abstract base whose only instance state is flag and code; every other field is static, so all
 * instances and threads share the counters, tables and keys below.
 */
public abstract class ReflectiveDecoder implements ApduCommand2, Element {
    protected byte flag;
    protected short code;
    /**
     * Source characters for decryptString. Each char is first passed through a reflective
     * char-mapping helper, and the encoded input bytes then index into that mapped copy. The
     * static block sets it to a non-null array.
     */
    private static char[] charTable;
    /**
     * keyA and keyB feed the second half of each decryptPairs round, and keyC and keyD the first
     * half. keyA and keyC are only used after being XORed with a long constant, and the casts keep
     * just the low 16 bits of that XOR.
     */
    private static char keyA;
    private static char keyB;
    /**
     * enabled and active are both set true in the static block; decryptString builds its output
     * only while active is true.
     */
    private static boolean enabled;
    /**
     * Parity state shared by both getters. getCode moves it between 1 and 65, so it stays odd, and
     * that oddness is what makes getCode and getFlag take their returning branches.
     */
    private static int callOffset;
    /**
     * Only the nullness of tableA matters: decodeSingle writes byte 101 when it is set and byte 3
     * when it is null.
     */
    private static byte[] tableA;
    /**
     * Set to 1 in the static block and assigned nowhere else in this class. decryptPairs and
     * decryptString test the parity of counter plus a constant, for example 1 + 117 = 118, which
     * is even, so decryptPairs takes its working branch.
     */
    private static int counter;
    private static char keyC;
    private static char keyD;
    /**
     * Difference table read by decodeTable from index 4 - 4*offset onward; initTableB sets it to
     * an empty array.
     */
    private static byte[] tableB;
    /**
     * Set to 21 by initTableB; decryptPairs derives decodeTable's seed and offset from shift & 3.
     */
    private static int shift;
    private static boolean active;
    /**
     * Scratch value written by both getters; getCode reads it only after writing it itself, so a
     * getFlag call between two getCode calls does not change getCode's path.
     */
    private static int callIndex;
    /**
     * Passed through a reflective int-to-int helper in decryptString to get the mask that is
     * subtracted from every output char.
     */
    private static int key;

    static {
        // Class initialisation sets up everything the static helpers read. initTableB also sets
        // shift, and initTableA only makes tableA non-null. Nothing in this class assigns these
        // fields afterwards except the getters' counters.
        initTableB();
        counter = 1;
        initTableA();
        callIndex = 0;
        callOffset = 1;
        charTable = new char[]{};
        key = -834329652;
        enabled = true;
        active = true;
        // Fixed 16-bit keys; keyC and keyD are read in the first half of each decryptPairs round,
        // keyA and keyB in the second.
        keyA = '\u6f92';
        keyB = '\u7b29';
        keyC = '\uf44a';
        keyD = '\u82a4';
    }

    // Produces a one-byte string whose value depends on whether tableA is set.
    private static void decodeSingle(Object[] out) {
        // Uses the String(byte[], int hibyte) constructor with hibyte 0, so the result is a single
        // char whose code is the unsigned byte value. tableA is non-null after class
        // initialisation, so that value is 101. createHandle uses the result as a method name.
        Object[] target = out;
        int value = 101;
        byte[] table = tableA;
        byte[] bytes = new byte[1];
        if (table == null) {
            value = 3;
        }
        bytes[0] = (byte) value;
        target[0] = new String(bytes, 0);
    }

    @Override
    public final short getCode() {
        // next is callOffset + 125. Because callOffset is odd, next is even and case 46 is chosen.
        // Example with callOffset 1: next is 126, and callIndex becomes 126.
        int unused = 2 % 2;
        int next = callOffset + 125;
        callIndex = next % 128;
        switch (next % 2 != 0 ? 17 : 46) {
            case 46:
                {
                    short value = this.code;
                    // callIndex is even at this point, so nextStep is odd and case 64 returns
                    // code. With callIndex 126, nextStep is 193 and callOffset becomes 65. The
                    // next call gives 190 and then 129, which brings callOffset back to 1.
                    int nextStep = callIndex + 67;
                    callOffset = nextStep % 128;
                    switch (nextStep % 2 == 0 ? 62 : 64) {
                        case 64:
                            return value;
                        default:
                            try {
                                throw new ArithmeticException();
                            } catch (Throwable e) {
                                throw e;
                            }
                    }
                }
            default:
                {
                    short value = this.code;
                    try {
                        throw new NullPointerException();
                    } catch (Throwable e) {
                        throw e;
                    }
                }
        }
    }

    /**
     * Sets tableA to an empty, non-null array, which is all decodeSingle checks.
     */
    static void initTableA() {
        tableA = new byte[]{};
    }

    // Runs 16 rounds over each pair of characters of the text.
    private static void decryptPairs(String text, int length, Object[] out) {
        // Each pair of chars goes through 16 rounds of two reflective four-int calls. The rounds
        // update the pair in place, and the finished pair is copied to the same positions of
        // output. With counter 1, next is 118, which is even, so the branch below does the work.
        try {
            Object[] target = out;
            int unused = 2 % 2;
            int next = counter + 117;
            int nextIndex = next % 128;
            if (next % 2 == 0) {
                int step = counter + 37;
                int stepIndex = step % 128;
                if (step % 2 != 0) {}
                // The loop reads the chars at index and index + 1, so text is expected to have an
                // even length. Nothing in this method increases charIndex.index: the loop relies
                // on the per-pair reflective helper, which receives charIndex twice, to move it
                // forward.
                char[] input = text.toCharArray();
                // outLen is the number of output chars kept in the result. It must not exceed the
                // text length, or the final String constructor throws
                // StringIndexOutOfBoundsException.
                int outLen = length;
                CharIndex charIndex = new CharIndex();
                char[] output = new char[input.length];
                charIndex.index = 0;
                // pair is reused for every pair; both slots are reloaded from input at the start
                // of each one.
                char[] pair = new char[2];
                pairs: while (charIndex.index < input.length) {
                    pair[0] = input[charIndex.index];
                    pair[1] = input[charIndex.index + 1];
                    // delta starts at 58224 and falls by 40503 after each round: 58224, 17721,
                    // -22782 and so on, ending at 58224 - 15*40503 = -549321 in round 15. That
                    // stays well inside the int range.
                    int delta = 58224;
                    int round = 0;
                    while (true) {
                        Throwable failure;
                        // Rounds 0 to 15 take the default branch. At round 16 the pair is stored,
                        // the per-pair helper runs, and continue pairs starts the next pair with
                        // round and delta reset.
                        switch (round >= 16 ? 1 : 0) {
                            case 1:
                                // Results go to the same positions they came from, so output has
                                // the full input length and only its first outLen chars become the
                                // result.
                                output[charIndex.index] = pair[0];
                                output[charIndex.index + 1] = pair[1];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = charIndex;
                                    args[0] = charIndex;
                                    Object cached;
                                    Object method;
                                    // The per-pair helper is resolved once through
                                    // ReflectionCache.loadClass and stored under this key, so
                                    // later pairs and calls skip the lookup.
                                    if ((cached = ReflectionCache.cache.get(1679226610)) != null) {
                                        method = cached;
                                    } else {
                                        char selector = (char) TextUtils.getOffsetAfter("", 0);
                                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                        Method found = ((Class) ReflectionCache.loadClass(selector,
                                                908
                                                - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                                15 - TextUtils.indexOf("", '0', 0, 0)))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.cache.put(1679226610, found);
                                        method = found;
                                    }
                                    ((Method) method).invoke(null, args);
                                    continue pairs;
                                } catch (Throwable e) {
                                    // Any failure, including one thrown inside the helper, leaves
                                    // the round switch with failure set. The code after the switch
                                    // then throws it.
                                    failure = e;
                                    break;
                                }
                            default:
                                {
                                    char low = pair[1];
                                    // Java precedence makes this (pair[0] + delta) ^ ((pair[0] <<
                                    // 4) + k). Here k is keyC ^ 0x7848, because narrowing the long
                                    // XOR to int and then to char keeps only its low 16 bits.
                                    int mixed = pair[0] + delta ^ (pair[0] << 4) + (char) (int) (keyC ^ 0x4e3f407314d47848L);
                                    // pair[0] >>> 5 on a char value 0..65535 gives 0..2047. The
                                    // old pair[1], the mixed term, this shift and keyD go to the
                                    // reflective helper, and its Character result replaces
                                    // pair[1].
                                    int shifted = pair[0] >>> 5;
                                    char roundKey = keyD;
                                    char charValue;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = (int) roundKey;
                                        args[2] = shifted;
                                        args[1] = mixed;
                                        args[0] = (int) low;
                                        Object cached;
                                        Object method;
                                        if ((cached = ReflectionCache.cache.get(1531987314)) != null) {
                                            method = cached;
                                        } else {
                                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                            Class type = (Class) ReflectionCache.loadClass((char) (-1
                                                    + (currentThreadTimeMillis < -1L ? -1
                                                    : currentThreadTimeMillis == -1L ? 0 : 1)),
                                                    1397 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                                    19 + (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                                            // With shift 21, first is 21 & 3 = 1 and second is 0.
                                            // decodeTable therefore gets seed 1, offset 0 and size
                                            // 0, and returns a one-char name, since its length is
                                            // 1 - 2*0.
                                            byte first = (byte) (shift & 3);
                                            byte second = (byte) (first - 1);
                                            Object[] nameOut;
                                            decodeTable(first, second, (byte) second, nameOut = new Object[1]);
                                            Method found = type.getMethod((String) nameOut[0], int.class, int.class,
                                                    int.class, int.class);
                                            ReflectionCache.cache.put(1531987314, found);
                                            method = found;
                                        }
                                        // invoke returns Object. The result is unboxed as
                                        // Character, so the helper must return a char, or this
                                        // cast throws ClassCastException.
                                        charValue = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        failure = e;
                                        break;
                                    }
                                    // pair[1] is replaced before the second half runs, so the
                                    // second half mixes the new pair[1]. Reordering these halves
                                    // would change every output char.
                                    pair[1] = charValue;
                                    char high = pair[0];
                                    // Mirrors the first half with the roles swapped: it mixes the
                                    // new pair[1] with keyA, then passes the old pair[0] and keyB
                                    // to the same helper.
                                    int mixed2 = pair[1] + delta ^ (pair[1] << 4) + (char) (int) (keyA ^ 0x4e3f407314d47848L);
                                    int shifted2 = pair[1] >>> 5;
                                    char roundKey2 = keyB;
                                    char charValue2;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = (int) roundKey2;
                                        args[2] = shifted2;
                                        args[1] = mixed2;
                                        args[0] = (int) high;
                                        Object cached;
                                        Object method;
                                        // Uses the same cache key as the first half, so the Method
                                        // stored by whichever half resolves first serves both.
                                        if ((cached = ReflectionCache.cache.get(1531987314)) != null) {
                                            method = cached;
                                        } else {
                                            Class type = (Class) ReflectionCache.loadClass((char) (-1
                                                    - TextUtils.indexOf("", '0', 0, 0)),
                                                    1397 + Drawable.resolveOpacity(0, 0),
                                                    19 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                                            byte first = (byte) (shift & 3);
                                            byte second = (byte) (first - 1);
                                            Object[] nameOut;
                                            decodeTable(first, second, (byte) second, nameOut = new Object[1]);
                                            Method found = type.getMethod((String) nameOut[0], int.class, int.class,
                                                    int.class, int.class);
                                            ReflectionCache.cache.put(1531987314, found);
                                            method = found;
                                        }
                                        charValue2 = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        failure = e;
                                        break;
                                    }
                                    pair[0] = charValue2;
                                    // delta changes only after both halves, so each round uses one
                                    // value for both of its calls.
                                    delta -= 40503;
                                    round++;
                                    int unused2 = 2 % 2;
                                    continue;
                                }
                        }
                        // Reached only through a break with failure set. A wrapping exception such
                        // as InvocationTargetException is replaced by its cause, so callers see
                        // the helper's own exception.
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                }
                // Example: with a 6-char text and length 4, the result is the first four
                // transformed chars, and the last pair's output is dropped.
                target[0] = new String(output, 0, outLen);
                return;
            }
            try {
                throw new NullPointerException();
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable thrown) {
            // rethrow rethrows the Throwable without a checked-exception declaration, so this void
            // method needs no throws clause.
            throw rethrow(thrown);
        }
    }

    // Maps the bytes of the input, in reverse order and moved by offset, through the character table.
    private static void decryptString(int offset, String input, Object[] out) {
        // Works in three stages. First every char of charTable is mapped through a reflective
        // int-to-char helper. Then key becomes an int mask through a second helper. Finally the
        // input bytes are walked from last to first, each byte plus offset indexing the mapped
        // table, with mask subtracted from the char found.
        try {
            Object[] target = out;
            int unused = 2 % 2;
            int next = counter + 85;
            int nextIndex = next % 128;
            if (next % 2 != 0) {}
            // The input is converted to bytes with the named charset. The bytes are signed, and
            // each one plus offset becomes an index into the mapped table.
            byte[] bytes = input.getBytes("");
            int unused2 = 2 % 2;
            byte[] data = bytes;
            int shiftBy = offset;
            // progress carries the output position in state and the byte count in bufferIndex.
            // Nothing in the loop below increases state; the reflective helper called after each
            // char receives progress twice and must move it forward.
            DecodeState progress = new DecodeState();
            char[] table = charTable;
            Throwable failure;
            decode: {
                // charTable is non-null after class initialisation, so the default branch builds
                // the mapped copy.
                mapTable: switch (table == null ? 58 : 0) {
                    case 58:
                        break;
                    default:
                        {
                            int step = counter + 109;
                            int stepIndex = step % 128;
                            char[] source;
                            int length;
                            char[] mapped;
                            int position;
                            if (step % 2 != 0) {
                                source = table;
                                mapped = new char[length = table.length];
                                position = 0;
                            } else {
                                source = table;
                                mapped = new char[length = table.length];
                                position = 0;
                            }
                            while (true) {
                                // Once every char is mapped, table is swapped for the mapped copy
                                // and break mapTable continues at the mask step.
                                if (position >= length) {
                                    table = mapped;
                                    break mapTable;
                                }
                                // counter + 83 is 84 with counter 1, so each position runs the
                                // second copy of the mapping code below. Both copies call the same
                                // cached helper and store the same result.
                                int round = counter + 83;
                                int roundIndex = round % 128;
                                if (round % 2 != 0) {
                                    char[] targetChars = mapped;
                                    int slot = position;
                                    char ch = source[position];
                                    char charValue;
                                    try {
                                        Object[] args = {(int) ch};
                                        Object cached;
                                        Object method;
                                        if ((cached = ReflectionCache.cache.get(729814081)) != null) {
                                            method = cached;
                                        } else {
                                            char selector = (char) (1 + TextUtils.lastIndexOf("", '0', 0));
                                            long elapsedRealtime = SystemClock.elapsedRealtime();
                                            Method found = ((Class) ReflectionCache.loadClass(selector,
                                                    480 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                                    54 + TextUtils.lastIndexOf("", '0'))).getMethod("", int.class);
                                            ReflectionCache.cache.put(729814081, found);
                                            method = found;
                                        }
                                        charValue = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        failure = e;
                                        // A failed mapping leaves the while loop, and the break
                                        // decode below then jumps to the exception handling with
                                        // failure set.
                                        break;
                                    }
                                    targetChars[slot] = charValue;
                                    position++;
                                    continue;
                                }
                                char[] targetChars = mapped;
                                int slot = position;
                                char ch = source[position];
                                char charValue;
                                try {
                                    Object[] args = {(int) ch};
                                    Object cached;
                                    Object method;
                                    if ((cached = ReflectionCache.cache.get(729814081)) != null) {
                                        method = cached;
                                    } else {
                                        Method found = ((Class) ReflectionCache.loadClass((char) (ViewConfiguration.getScrollBarSize()
                                                >> 8), 479 + View.MeasureSpec.getSize(0),
                                                54 + ImageFormat.getBitsPerPixel(0))).getMethod("", int.class);
                                        ReflectionCache.cache.put(729814081, found);
                                        method = found;
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break;
                                }
                                targetChars[slot] = charValue;
                                position++;
                            }
                            // Reached only after a mapping failure, since a completed mapping
                            // leaves through break mapTable.
                            break decode;
                        }
                }
                char[] chars = table;
                // The static key goes through a cached int-to-int helper, and the result becomes
                // the mask subtracted from every output char.
                int keyValue = key;
                int shiftKey;
                try {
                    Object[] args = {keyValue};
                    Object cached;
                    Object method;
                    if ((cached = ReflectionCache.cache.get(1603121196)) != null) {
                        method = cached;
                    } else {
                        Class type = (Class) ReflectionCache.loadClass((char) (52144
                                + TextUtils.lastIndexOf("", '0', 0, 0)), 1736 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                20 + (ViewConfiguration.getScrollBarSize() >> 8));
                        Object[] nameOut;
                        // With seed 0, offset 0 and size 0, decodeTable emits a single byte, 0*31
                        // + 76 = 76, which becomes the helper's method name. tableB is never read.
                        decodeTable((short) 0, (byte) 0, (short) 0, nameOut = new Object[1]);
                        Method found = type.getMethod((String) nameOut[0], int.class);
                        ReflectionCache.cache.put(1603121196, found);
                        method = found;
                    }
                    shiftKey = ((Integer) ((Method) method).invoke(null, args)).intValue();
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                int mask = shiftKey;
                // active is true after class initialisation, so the default branch produces the
                // string.
                output: switch (!active ? 53 : 96) {
                    case 53:
                        switch (!enabled ? 3 : 21) {
                            case 3:
                                throw new NullPointerException();
                            default:
                                throw new NullPointerException();
                        }
                    default:
                        {
                            // bufferIndex holds the byte count and doubles as the result length,
                            // so the output has exactly one char per input byte.
                            progress.bufferIndex = data.length;
                            char[] result = new char[progress.bufferIndex];
                            progress.state = 0;
                            while (progress.state < progress.bufferIndex) {
                                // Position i reads byte n-1-i. Example: bytes {5, 9}, offset 2,
                                // mask 1 give result[0] = chars[11] - 1 and result[1] = chars[7] -
                                // 1. The int result is narrowed to char, so it wraps modulo 65536.
                                // A byte plus offset below zero or past the table end throws
                                // ArrayIndexOutOfBoundsException.
                                result[progress.state] = (char) (chars[data[progress.bufferIndex - 1 - progress.state] + shiftBy] - mask);
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = progress;
                                    args[0] = progress;
                                    Object cached;
                                    Object method;
                                    if ((cached = ReflectionCache.cache.get(-547433537)) != null) {
                                        method = cached;
                                    } else {
                                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                        Method found = ((Class) ReflectionCache.loadClass((char) (1
                                                - (globalActionKeyTimeout < 0L ? -1
                                                : globalActionKeyTimeout == 0L ? 0 : 1)),
                                                88 - TextUtils.indexOf("", '0', 0, 0), 16777263 + Color.rgb(0, 0, 0)))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.cache.put(-547433537, found);
                                        method = found;
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    // break output leaves both switches and the decode block, so
                                    // the failure is thrown by the unwinding code below.
                                    failure = e;
                                    break output;
                                }
                            }
                            target[0] = new String(result);
                            return;
                        }
                }
            }
            // Unwraps the cause of a failed reflective call when there is one, and otherwise
            // throws the failure itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sets tableB to an empty array and shift to 21; decryptPairs derives decodeTable's arguments
     * from shift.
     */
    static void initTableB() {
        tableB = new byte[]{};
        shift = 21;
    }

    // Builds a short string from the running differences stored in tableB.
    private static void decodeTable(short seed, byte offset, short size, Object[] out) {
        // Emits length = 1 - 2*size bytes. The first is seed*31 + 76 cut to a byte. Each later
        // byte is the previous value minus the next tableB entry, starting at index 4 - 4*offset.
        // Example: size -1 gives 3 bytes using tableB[4] and tableB[5]. A positive size gives a
        // negative array length and throws NegativeArraySizeException.
        Object[] target = out;
        int written = 0;
        int length = 1 - 2 * size;
        int current = seed * 31;
        current += 76;
        int index = 4 - 4 * offset;
        byte[] table = tableB;
        byte[] bytes = new byte[length];
        int previous = 0;
        int delta = 0;
        int emit;
        // If tableB were null, the first pass would skip writing and compute index - (seed*31 +
        // 76) as the first byte instead.
        if (table == null) {
            previous = index;
            delta = current;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                // Each byte is written before the length check, so a length of 1 stops after the
                // seed byte without reading tableB. With the empty tableB, only that length
                // completes.
                bytes[written++] = (byte) current;
                if (written == length) {
                    // The hibyte constructor with 0 makes each char code the unsigned value of its
                    // byte.
                    target[0] = new String(bytes, 0);
                    return;
                }
                previous = current;
                delta = table[index];
                emit = 0;
                continue;
            }
            index++;
            current = previous - delta;
            emit = 1;
        }
    }

    /**
     * The unchecked cast to the inferred T lets any Throwable, checked or not, escape without a
     * throws clause. The method never returns normally; its RuntimeException return type only lets
     * callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public final byte getFlag() {
        // next only updates callIndex. The branch depends on callOffset + 113, which is even
        // whenever callOffset is odd (1 gives 114, 65 gives 178), so flag is returned. getFlag
        // never changes callOffset.
        int unused = 2 % 2;
        int next = callOffset + 81;
        callIndex = next % 128;
        if (next % 2 != 0) {}
        byte value = this.flag;
        int nextStep = callOffset + 113;
        callIndex = nextStep % 128;
        switch (nextStep % 2 != 0 ? 1 : 0) {
            case 0:
                return value;
            default:
                try {
                    throw new NullPointerException();
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    // Fills a four-slot result; the second slot becomes handleId ^ 1 when one of the
    // context's entries matches one of the two expected values, else it stays handleId.
    public static Object[] createHandle(Context context, int handleId, int pid) {
        // Every path returns a fresh four-slot array. Slot 0 holds handleId, slot 1 holds handleId
        // or handleId ^ 1, and slot 2 is null. Slot 3 holds an int from a cached three-int helper
        // called with pid, a mode (0 or 16) and a seed mixed from handleId. Exceptions inside the
        // check become the unmatched result; a failure of the final helper call is thrown to the
        // caller.
        try {
            Throwable failure;
            lookup: {
                // A null context skips the check entirely and returns slot 1 equal to handleId,
                // with mode 0.
                if (context == null) {
                    Object[] result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    Object[] out = result;
                    ((int[]) result[0])[0] = handleId;
                    ((int[]) out[1])[0] = handleId;
                    out[2] = null;
                    // The seed is a bitwise mix of handleId with fixed masks, scaled by 449 and
                    // shifted by constants; int overflow wraps silently.
                    int seed = -1814869694 + 449 * (0xd21000 | ~(0x1ffefc3b | handleId)) - 1363816448
                            + 449 * (0xd21000 | ~(0xdd21c1a | ~handleId | 0x12fef021));
                    int intValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = seed;
                        args[1] = 0;
                        args[0] = pid;
                        Object cached;
                        Object method;
                        if ((cached = ReflectionCache.cache.get(-92680163)) != null) {
                            method = cached;
                        } else {
                            Class type = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getMinimumFlingVelocity()
                                    >> 16), 1843 + (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                    20 - (android.os.Process.myPid() >> 22));
                            Object[] nameOut;
                            // decodeSingle supplies the method name. All three result paths share
                            // cache key -92680163, so whichever runs first resolves the Method for
                            // the others.
                            decodeSingle(nameOut = new Object[1]);
                            Method found = type.getMethod((String) nameOut[0], int.class, int.class, int.class);
                            ReflectionCache.cache.put(-92680163, found);
                            method = found;
                        }
                        intValue = ((Integer) ((Method) method).invoke(null, args)).intValue();
                    } catch (Throwable e) {
                        failure = e;
                        break lookup;
                    }
                    ((int[]) out[3])[0] = intValue;
                    return result;
                }
                // Builds two expected objects, then reads an array of entries from objects reached
                // through context. Each entry is turned into a parsed object whose property is
                // compared with both expected objects. Any exception inside this block is kept in
                // error, not rethrown, and leads to the unmatched result.
                verify: {
                    Object[] expected;
                    Object[] entries;
                    int length;
                    int index;
                    Throwable error;
                    try {
                        int gidForName = android.os.Process.getGidForName("");
                        Object[] nameOut;
                        // The offset equals 0x80 + gidForName, by the identity (a ^ b) + ((a & b)
                        // << 1) = a + b. The decrypted name is the element class of the two-slot
                        // expected array.
                        decryptString((0x80 ^ gidForName) + ((0x80 & gidForName) << 1),
                                "",
                                nameOut = new Object[1]);
                        // expected has exactly two slots, which matches the candidate limit of 2
                        // in the comparison loop below.
                        Object[] created = (Object[]) Array.newInstance(Class.forName((String) nameOut[0]), 2);
                        int absoluteGravity;
                        // The term chains in this method only compute int offsets and lengths for
                        // the decrypt helpers. They use identities such as ((a | b) << 1) - (a ^
                        // b) = a + b, (a & b) + (a | b) = a + b, 0 | ~0 & ~x = ~x and ~(x & ~0) &
                        // (x | 0xffffffff) = ~x. Changing any constant changes the decrypted text.
                        int term4 = (absoluteGravity = Gravity.getAbsoluteGravity(0, 0)) * -496 - 15376;
                        int term5 = 0 | ~0 & ~absoluteGravity;
                        int term6 = 497 * ~(term5 ^ 0xffffffe0 | term5 & ~0x1f);
                        int term7 = ~(absoluteGravity & ~0) & (absoluteGravity | 0xffffffff);
                        int term8 = term7 ^ 0xffffffe0 | term7 & ~0x1f;
                        int term9 = term8 ^ handleId | term8 & handleId;
                        int term10 = ~(term9 & ~0) & (term9 | 0xffffffff);
                        int term11 = 0 | ~0 & ~handleId;
                        int term12 = 0xffffffe0 ^ term11 | ~0x1f & term11;
                        int term13 = 0 | ~0 & ~(term12 ^ absoluteGravity | term12 & absoluteGravity);
                        int term14 = ((term4 | term6) << 1) - (term4 ^ term6) - ~(497 * (term10 ^ term13 | term10 & term13)) - 1;
                        int term15 = ~absoluteGravity | ~(handleId & ~0) & (handleId | 0xffffffff);
                        int term16 = ~(term15 & ~0) & (term15 | 0xffffffff);
                        int term17 = 0 | ~0 & ~(~absoluteGravity | 0x1f);
                        int term18 = 0xffffffe0 | absoluteGravity;
                        int term19 = term18 ^ handleId | term18 & handleId;
                        int term20 = -(497 * (term16 ^ term17 | term16 & term17 | ~(term19 & ~0) & (term19 | 0xffffffff)));
                        Object[] firstNameOut;
                        // The second argument sets how many chars of the decrypted text are kept,
                        // so the term chain above decides the string passed to the constructor.
                        decryptPairs("",
                                (term14 ^ -term20) + ((term14 & -term20) << 1), firstNameOut = new Object[1]);
                        String firstName = (String) firstNameOut[0];
                        Object first;
                        try {
                            Object[] args = {firstName};
                            int term21;
                            int term22 = (term21 = -TextUtils.indexOf("", '0', 0, 0)) * 371 + 46746;
                            int term23 = ~handleId;
                            int term24 = 0 | ~0 & ~(0xffffff81 ^ term23 | ~0x7e & term23);
                            int term25 = ~term21;
                            int term26 = ~(term25 ^ handleId | term25 & handleId);
                            int term27 = term22 + -370 * (term24 ^ term26 | term24 & term26);
                            int term28 = ~(term21 & ~0) & (term21 | 0xffffffff);
                            int term29 = ~handleId;
                            int term30 = 0 | ~0 & ~(term28 ^ term29 | term28 & term29);
                            int term31 = ~(0xffffff81 ^ handleId | ~0x7e & handleId);
                            int term32 = term30 ^ term31 | term30 & term31;
                            int term33 = ~(term21 | 0x7e);
                            int term34 = -(-370 * (term32 ^ term33 | term32 & term33));
                            int term35 = ((term27 | -term34) << 1) - (term27 ^ -term34);
                            int term36 = 370 * ~(term21 ^ 0x7e | term21 & 0x7e);
                            Object[] typeOut;
                            decryptString(((term35 | term36) << 1) - (term35 ^ term36),
                                    "",
                                    typeOut = new Object[1]);
                            // Each expected object is built through a String-taking constructor of
                            // a class named by decryptString. A wrapped constructor exception is
                            // replaced by its cause before it propagates.
                            first = Class.forName((String) typeOut[0]).getDeclaredConstructor(String.class).newInstance(args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // The first expected object goes to slot 0 and the second to slot 1; the
                        // comparison loop tries them in that order.
                        created[0] = first;
                        int trimmedLength;
                        int term21 = (trimmedLength = TextUtils.getTrimmedLength("")) * -494;
                        int term22 = (term21 & ~0x3bd1) + (term21 | 0xffffc42e);
                        int term23 = -495 * (0 | ~0 & ~(trimmedLength ^ 0x1f | trimmedLength & 0x1f));
                        int term24 = 0 | ~0 & ~handleId;
                        int term25 = (term22 & term23) + (term22 | term23) + 495 * (trimmedLength ^ term24 | trimmedLength & term24);
                        int term26 = ~(trimmedLength & ~0) & (trimmedLength | 0xffffffff);
                        int term27 = term26 ^ 0xffffffe0 | term26 & ~0x1f;
                        int term28 = ~(term27 & ~0) & (term27 | 0xffffffff);
                        int term29 = 0 | ~0 & ~handleId;
                        int term30 = 0 | ~0 & ~(term29 ^ trimmedLength | term29 & trimmedLength);
                        int term31 = 495 * (term28 ^ term30 | term28 & term30);
                        Object[] secondNameOut;
                        decryptPairs("",
                                (term25 ^ term31) + ((term25 & term31) << 1), secondNameOut = new Object[1]);
                        String secondName = (String) secondNameOut[0];
                        Object second;
                        try {
                            Object[] args = {secondName};
                            int resolveSize;
                            int term32 = (resolveSize = View.resolveSize(0, 0)) * 141 - 17653;
                            int term33 = ~(resolveSize & ~0) & (resolveSize | 0xffffffff);
                            int term34 = term33 ^ 0x7f | term33 & 0x7f;
                            int term35 = ~(term34 & ~0) & (term34 | 0xffffffff);
                            int term36 = 0 | ~0 & ~resolveSize;
                            int term37 = ~(term36 ^ handleId | term36 & handleId);
                            int term38 = term32 + -280 * (term35 ^ term37 | term35 & term37);
                            int term39 = ~(resolveSize & ~0) & (resolveSize | 0xffffffff);
                            int term40 = term39 ^ handleId | term39 & handleId;
                            int term41 = ~(term40 & ~0) & (term40 | 0xffffffff);
                            int term42 = 0xffffff80 | handleId;
                            int term43 = ~(term42 & ~0) & (term42 | 0xffffffff);
                            int term44 = -(140 * (term41 ^ term43 | term41 & term43));
                            int term45 = ~resolveSize;
                            int term46 = 0 | ~0 & ~(term45 ^ 0xffffff80 | term45 & ~0x7f | handleId);
                            int term47 = ~(resolveSize & ~0) & (resolveSize | 0xffffffff) | ~handleId;
                            int term48 = ~(term47 ^ 0x7f | term47 & 0x7f);
                            Object[] typeOut;
                            decryptString(((term38 | -term44) << 1) - (term38 ^ -term44) + 140
                                    * (term46 ^ term48 | term46 & term48 | (0 | ~0 & ~(0xffffff80 | (0 | ~0 & ~handleId) | resolveSize))),
                                    "",
                                    typeOut = new Object[1]);
                            second = Class.forName((String) typeOut[0]).getDeclaredConstructor(String.class).newInstance(args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        created[1] = second;
                        expected = created;
                        // provider comes from a no-argument method on context. Passing null as the
                        // parameter types and arguments selects and calls a method with no
                        // parameters.
                        Object provider;
                        try {
                            int argb;
                            int term32 = (argb = Color.argb(0, 0, 0, 0)) * -515 + 65659;
                            int term33 = 0xffffff80 | handleId;
                            int term34 = ~(term33 & ~0) & (term33 | 0xffffffff);
                            int term35 = 0 | ~0 & ~handleId | argb;
                            int term36 = ~(term35 & ~0) & (term35 | 0xffffffff);
                            int term37 = term34 ^ term36 | term34 & term36;
                            int term38 = 0 | ~0 & ~handleId;
                            int term39 = 0 | ~0 & ~(term38 ^ 0x7f | term38 & 0x7f);
                            int term40 = term32 + -516 * (term37 ^ term39 | term37 & term39);
                            int term41 = ~argb;
                            int term42 = term41 ^ 0xffffff80 | term41 & ~0x7f;
                            int term43 = 0 | ~0 & ~(term42 ^ handleId | term42 & handleId);
                            int term44 = ~argb;
                            int term45 = 0 | ~0 & ~handleId;
                            int term46 = term44 ^ term45 | term44 & term45 | 0x7f;
                            int term47 = ~(term46 & ~0) & (term46 | 0xffffffff);
                            int term48 = 516 * (term43 ^ term47 | term43 & term47);
                            int term49 = (term40 ^ term48) + ((term40 & term48) << 1);
                            int term50 = ~(argb & ~0) & (argb | 0xffffffff) | 0x7f;
                            int term51 = ~(term50 & ~0) & (term50 | 0xffffffff);
                            int term52 = 0 | ~0 & ~handleId;
                            int term53 = 0 | ~0 & ~(term52 ^ 0x7f | term52 & 0x7f);
                            int term54 = -(516 * (term51 ^ term53 | term51 & term53));
                            Object[] typeOut;
                            decryptString((term49 ^ -term54) + ((term49 & -term54) << 1),
                                    "",
                                    typeOut = new Object[1]);
                            // The decrypted type only supplies the Method; it is invoked on
                            // context, so context must be an instance of that type.
                            Class type = Class.forName((String) typeOut[0]);
                            int term55;
                            int term56 = (term55 = ViewConfiguration.getScrollBarSize() >> 8) * 217;
                            int term57 = term55 | handleId;
                            int term58 = (term56 ^ 0xffff9557) + ((term56 & ~0x6aa8) << 1)
                                    + 216 * (~(term57 & ~0) & (term57 | 0xffffffff));
                            int term59 = term55 ^ 0xffffff80 | term55 & ~0x7f;
                            int term60 = ~handleId;
                            int term61 = -216 * (term59 ^ term60 | term59 & term60);
                            int term62 = (term58 & term61) + (term58 | term61);
                            int term63 = ~(handleId & ~0) & (handleId | 0xffffffff);
                            int term64 = term63 ^ term55 | term63 & term55;
                            int term65 = ~(term64 & ~0) & (term64 | 0xffffffff);
                            int term66 = 216 * (0x7f ^ term65 | 0x7f & term65);
                            Object[] methodOut;
                            decryptString((term62 & term66) + (term62 | term66),
                                    "",
                                    methodOut = new Object[1]);
                            provider = type.getMethod((String) methodOut[0], null).invoke(context, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // query is the result of a second no-argument method on context. It
                        // becomes the String first argument of the lookup on provider below.
                        Object query;
                        try {
                            int term32;
                            int term33 = (term32 = -TextUtils.getCapsMode("", 0, 0)) * 302;
                            int term34 = (term33 ^ 0x12b25) + ((term33 & 0x12b25) << 1);
                            int term35 = ~(term32 & ~0) & (term32 | 0xffffffff) | (0 | ~0 & ~handleId);
                            int term36 = ~(term35 & ~0) & (term35 | 0xffffffff);
                            int term37 = -602 * (0x7f ^ term36 | 0x7f & term36);
                            int term38 = ~(term32 & ~0) & (term32 | 0xffffffff);
                            int term39 = term38 ^ 0xffffff80 | term38 & ~0x7f;
                            int term40 = ~(term39 & ~0) & (term39 | 0xffffffff);
                            int term41 = 0 | ~0 & ~(0 | ~0 & ~term32 | handleId);
                            int term42 = term40 ^ term41 | term40 & term41;
                            int term43 = 0 | ~0 & ~handleId;
                            int term44 = term43 ^ term32 | term43 & term32;
                            int term45 = term44 ^ 0x7f | term44 & 0x7f;
                            int term46 = ~(term45 & ~0) & (term45 | 0xffffffff);
                            Object[] typeOut;
                            decryptString((term34 & term37) + (term34 | term37) - ~(-301 * (term42 ^ term46 | term42 & term46)) - 1
                                    + 301 * (0 | ~0 & ~(~handleId | 0x7f)),
                                    "",
                                    typeOut = new Object[1]);
                            Class type = Class.forName((String) typeOut[0]);
                            Object[] methodOut;
                            decryptPairs("",
                                    15 + TextUtils.lastIndexOf("", '0', 0), methodOut = new Object[1]);
                            query = type.getMethod((String) methodOut[0], null).invoke(context, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        Object info;
                        try {
                            // query and the int 64 are the two arguments of the lookup method,
                            // matching its String and int parameter types below.
                            Object[] args = new Object[2];
                            args[1] = 64;
                            args[0] = query;
                            float complexToFloat = TypedValue.complexToFloat(0);
                            int term32 = -(complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                            Object[] typeOut;
                            // The argument equals 0x7f + term32, by the identity (a & b) + (a | b)
                            // = a + b.
                            decryptString((0x7f & term32) + (0x7f | term32),
                                    "",
                                    typeOut = new Object[1]);
                            Class type = Class.forName((String) typeOut[0]);
                            int term33;
                            int term34 = (term33 = -(ViewConfiguration.getPressedStateDuration() >> 16)) * -494;
                            int term35 = ((term34 | 0xffffe4fc) << 1) - (term34 ^ 0xffffe4fc);
                            int term36 = -495 * (0 | ~0 & ~(term33 | 0xe));
                            int term37 = (term35 & term36) + (term35 | term36);
                            int term38 = 0 | ~0 & ~handleId;
                            int term39 = 495 * (term33 ^ term38 | term33 & term38);
                            int term40 = ~term33;
                            int term41 = 0 | ~0 & ~handleId;
                            int term42 = term41 ^ term33 | term41 & term33;
                            Object[] methodOut;
                            decryptPairs("",
                                    ((term37 | term39) << 1) - (term37 ^ term39) + 495
                                    * (0 | ~0 & ~(term40 ^ 0xfffffff1 | term40 & ~0xe) | ~(term42 & ~0) & (term42 | 0xffffffff)),
                                    methodOut = new Object[1]);
                            // The method is resolved on the decrypted type but invoked on
                            // provider, so provider must be an instance of that type.
                            info = type.getMethod((String) methodOut[0], String.class, int.class).invoke(provider, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // The terms below only build the offset for the class that declares the
                        // entries field.
                        int packedPositionType = ExpandableListView.getPackedPositionType(0L);
                        int term32 = -(packedPositionType * 530);
                        int term33 = (0x422 & -term32) + (0x422 | -term32);
                        int term34 = (term33 & 0x106ee) + (term33 | 0x106ee);
                        int term35 = 0 | ~0 & ~handleId;
                        int term36 = -(529 * (0 | ~0 & ~(term35 ^ packedPositionType | term35 & packedPositionType)
                                | ~(packedPositionType ^ 0x7f | packedPositionType & 0x7f)));
                        int term37 = ((term34 | -term36) << 1) - (term34 ^ -term36);
                        int term38 = 0 | ~0 & ~(packedPositionType ^ handleId | packedPositionType & handleId);
                        int term39 = -(529 * (0xffffff80 ^ term38 | ~0x7f & term38));
                        Object[] typeOut;
                        decryptString((term37 ^ -term39) + ((term37 & -term39) << 1),
                                "",
                                typeOut = new Object[1]);
                        Class type = Class.forName((String) typeOut[0]);
                        int red;
                        int term40 = (red = Color.red(0)) * 302 + 6030;
                        int term41 = 0 | ~0 & ~red;
                        int term42 = ~handleId;
                        int term43 = 0 | ~0 & ~(term41 ^ term42 | term41 & term42);
                        int term44 = -(-602 * (0xa ^ term43 | 0xa & term43));
                        int term45 = 0 | ~0 & ~red | 0xfffffff5;
                        int term46 = ~(term45 & ~0) & (term45 | 0xffffffff);
                        int term47 = ~(red & ~0) & (red | 0xffffffff);
                        int term48 = 0 | ~0 & ~(term47 ^ handleId | term47 & handleId);
                        int term49 = term46 ^ term48 | term46 & term48;
                        int term50 = 0 | ~0 & ~handleId | red;
                        int term51 = term50 ^ 0xa | term50 & 0xa;
                        int term52 = ~(term51 & ~0) & (term51 | 0xffffffff);
                        int term53 = 0 | ~0 & ~handleId;
                        Object[] fieldOut;
                        decryptPairs("",
                                ((term40 | -term44) << 1) - (term40 ^ -term44) + -301 * (term49 ^ term52 | term49 & term52)
                                - ~(301 * ~(term53 ^ 0xa | term53 & 0xa)) - 1, fieldOut = new Object[1]);
                        // The field named by the decrypted text is read from info and must hold an
                        // Object array. Its length bounds the scan, and an empty array leads
                        // straight to the unmatched result.
                        length = (entries = (Object[]) type.getField((String) fieldOut[0]).get(info)).length;
                        index = 0;
                    } catch (Throwable e) {
                        error = e;
                        break verify;
                    }
                    // For each entry in index order from 0, the scan gets a factory from a static
                    // String-taking method, reads the entry's bytes through a no-argument method,
                    // and builds an object from those bytes through the factory. That object's
                    // property is then compared with each expected object, and the first match
                    // returns.
                    scan: while (true) {
                        Object parsed;
                        Object[] expectedList;
                        int candidate;
                        try {
                            // Reaching length means no entry matched; the break leaves scan and
                            // verify and ends at the unmatched result.
                            if (index >= length) {
                                break;
                            }
                            Object entry = entries[index];
                            Object[] argumentOut;
                            decryptPairs("", 4 - ~-TextUtils.lastIndexOf("", '0', 0) - 1,
                                    argumentOut = new Object[1]);
                            String argument = (String) argumentOut[0];
                            Object factory;
                            try {
                                Object[] args = {argument};
                                int term5;
                                int term6 = (term5 = -(ViewConfiguration.getLongPressTimeout() >> 16)) * -209 - 7733;
                                int term7 = 0 | ~0 & ~term5;
                                int term8 = term7 ^ 0xffffffda | term7 & ~0x25;
                                int term9 = 210 * (~(term8 & ~0) & (term8 | 0xffffffff));
                                int term10 = 0 | ~0 & ~handleId;
                                int term11 = ~(0xffffffda ^ term10 | ~0x25 & term10);
                                int term12 = 0 | ~0 & ~term5;
                                int term13 = ~(term12 ^ handleId | term12 & handleId);
                                int term14 = ((term6 | term9) << 1) - (term6 ^ term9) + 210 * (term11 ^ term13 | term11 & term13);
                                int term15 = ~term5;
                                int term16 = ~(handleId & ~0) & (handleId | 0xffffffff);
                                int term17 = term15 ^ term16 | term15 & term16;
                                int term18 = 0xffffffda ^ term5 | ~0x25 & term5;
                                int term19 = -(210
                                        * (0 | ~0 & ~(term17 ^ 0x25 | term17 & 0x25) | (0 | ~0 & ~(term18 ^ handleId | term18 & handleId))));
                                Object[] typeOut;
                                decryptPairs("",
                                        (term14 & -term19) + (term14 | -term19), typeOut = new Object[1]);
                                Class type = Class.forName((String) typeOut[0]);
                                Object[] methodOut;
                                decryptPairs("",
                                        10 - ExpandableListView.getPackedPositionChild(0L), methodOut = new Object[1]);
                                // invoke with a null receiver means the factory method is static;
                                // its String argument is decrypted again for each entry.
                                factory = type.getMethod((String) methodOut[0], String.class).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            byte[] encoded;
                            try {
                                int term5;
                                int term6 = (term5 = -android.os.Process.getGidForName("")) * 829;
                                int term7 = (term6 & 0x19806) + (term6 | 0x19806);
                                int term8 = 0 | ~0 & ~term5;
                                int term9 = term8 ^ 0xffffff81 | term8 & ~0x7e;
                                int term10 = ~(term9 & ~0) & (term9 | 0xffffffff);
                                int term11 = ~(handleId & ~0) & (handleId | 0xffffffff);
                                int term12 = term11 ^ term5 | term11 & term5;
                                int term13 = ~(term12 ^ 0x7e | term12 & 0x7e);
                                int term14 = -(-828 * (term10 ^ term13 | term10 & term13));
                                int term15 = (term7 ^ -term14) + ((term7 & -term14) << 1);
                                int term16 = -828 * (term5 ^ 0x7e | term5 & 0x7e | (0 | ~0 & ~handleId));
                                Object[] typeOut;
                                decryptString(((term15 | term16) << 1) - (term15 ^ term16) + 828 * ~(term5 ^ 0x7e | term5 & 0x7e),
                                        "",
                                        typeOut = new Object[1]);
                                Class type = Class.forName((String) typeOut[0]);
                                int term17;
                                int term18 = (term17 = ViewConfiguration.getFadingEdgeLength() >> 16) * -1529 - 8404;
                                int term19 = ~term17;
                                int term20 = 0 | ~0 & ~(term19 ^ 0xfffffff4 | term19 & ~0xb | ~handleId);
                                int term21 = 0 | ~0 & ~term17;
                                int term22 = 0 | ~0 & ~(term21 ^ 0xb | term21 & 0xb | handleId);
                                int term23 = term20 ^ term22 | term20 & term22;
                                int term24 = 0xfffffff4 ^ term17 | ~0xb & term17;
                                int term25 = ~(term24 ^ handleId | term24 & handleId);
                                int term26 = 765 * (term23 ^ term25 | term23 & term25);
                                int term27 = (term18 & term26) + (term18 | term26);
                                int term28 = ~term17;
                                int term29 = term28 ^ 0xfffffff4 | term28 & ~0xb;
                                int term30 = ~(term29 & ~0) & (term29 | 0xffffffff);
                                int term31 = 0 | ~0 & ~term17;
                                int term32 = ~handleId;
                                int term33 = ~(term31 ^ term32 | term31 & term32);
                                int term34 = -(1530 * (term30 ^ term33 | term30 & term33));
                                int term35 = ((term27 | -term34) << 1) - (term27 ^ -term34);
                                int term36 = ~(term17 & ~0) & (term17 | 0xffffffff);
                                int term37 = 0 | ~0 & ~(term36 ^ handleId | term36 & handleId);
                                int term38 = 0xfffffff4 | ~handleId;
                                int term39 = ~(term38 ^ term17 | term38 & term17);
                                int term40 = 765 * (term37 ^ term39 | term37 & term39);
                                Object[] methodOut;
                                decryptPairs("",
                                        (term35 ^ term40) + ((term35 & term40) << 1), methodOut = new Object[1]);
                                // The no-argument method is called on the entry itself and must
                                // return a byte array, or the cast throws and the check ends
                                // unmatched.
                                encoded = (byte[]) type.getMethod((String) methodOut[0], null).invoke(entry, null);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            // The entry's bytes reach the factory's InputStream-taking method
                            // through this stream. A failure while building the object ends the
                            // scan with the unmatched result.
                            ByteArrayInputStream stream = new ByteArrayInputStream(encoded);
                            Object generated;
                            try {
                                Object[] args = {stream};
                                int term5;
                                int term6 = (term5 = -Color.blue(0)) * 69;
                                int term7 = (term6 ^ 0xfffff651) + ((term6 & ~0x9ae) << 1);
                                int term8 = 0 | ~0 & ~term5 | 0xffffffda;
                                int term9 = ~handleId;
                                int term10 = 0 | ~0 & ~(term8 ^ term9 | term8 & term9);
                                int term11 = 0 | ~0 & ~(term5 ^ 0x25 | term5 & 0x25);
                                int term12 = 0x25 ^ handleId | 0x25 & handleId;
                                int term13 = -68 * (term10 ^ term11 | term10 & term11 | ~(term12 & ~0) & (term12 | 0xffffffff));
                                int term14 = ~term5;
                                int term15 = ~(handleId & ~0) & (handleId | 0xffffffff);
                                int term16 = term14 ^ term15 | term14 & term15;
                                int term17 = ((term7 | term13) << 1) - (term7 ^ term13) - ~(-68 * ~(term16 ^ 0x25 | term16 & 0x25)) - 1;
                                int term18 = 0 | ~0 & ~handleId;
                                int term19 = -(68 * (0 | ~0 & ~term5 | (0 | ~0 & ~(0xffffffda ^ term18 | ~0x25 & term18))));
                                Object[] typeOut;
                                decryptPairs("",
                                        ((term17 | -term19) << 1) - (term17 ^ -term19), typeOut = new Object[1]);
                                Class type = Class.forName((String) typeOut[0]);
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                int term20;
                                int term21 = (term20 = elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) * -813 + 51408;
                                int term22 = 0 | ~0 & ~(0xffffff81 ^ term20 | ~0x7e & term20);
                                int term23 = term20 ^ handleId | term20 & handleId;
                                int term24 = ~(term23 & ~0) & (term23 | 0xffffffff);
                                int term25 = -814 * (term22 ^ term24 | term22 & term24);
                                int term26 = (term21 ^ term25) + ((term21 & term25) << 1);
                                int term27 = 0xffffff81 | (0 | ~0 & ~handleId);
                                int term28 = ~(term27 & ~0) & (term27 | 0xffffffff);
                                int term29 = 0 | ~0 & ~term20;
                                int term30 = term29 ^ 0x7e | term29 & 0x7e;
                                int term31 = ~(term30 & ~0) & (term30 | 0xffffffff);
                                int term32 = term28 ^ term31 | term28 & term31;
                                int term33 = ~(term20 ^ handleId | term20 & handleId);
                                int term34 = 407 * (term32 ^ term33 | term32 & term33);
                                int term35 = ~(term20 & ~0) & (term20 | 0xffffffff);
                                int term36 = ~(term20 & ~0) & (term20 | 0xffffffff);
                                int term37 = 0 | ~0 & ~(term35 ^ 0x7e | term35 & 0x7e) | ~(term36 ^ handleId | term36 & handleId);
                                int term38 = 0x7e ^ handleId | 0x7e & handleId;
                                int term39 = ~(term38 & ~0) & (term38 | 0xffffffff);
                                Object[] methodOut;
                                decryptString((term26 ^ term34) + ((term26 & term34) << 1) + 407 * (term37 ^ term39 | term37 & term39),
                                        "",
                                        methodOut = new Object[1]);
                                generated = type.getMethod((String) methodOut[0], InputStream.class).invoke(factory, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            parsed = generated;
                            expectedList = expected;
                            int expectedCount = expected.length;
                            // candidate walks both expected objects, and the same parsed object is
                            // compared with each.
                            candidate = 0;
                        } catch (Throwable e) {
                            error = e;
                            break;
                        }
                        while (true) {
                            try {
                                // Once candidate reaches 2, control falls through to the index
                                // step below and the next entry.
                                if (candidate < 2) {
                                    Object wanted = expectedList[candidate];
                                    Object actual;
                                    try {
                                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                        int term5;
                                        int term6 = (term5 = -(elapsedRealtimeNanos < 0L ? -1
                                                : elapsedRealtimeNanos == 0L ? 0 : 1)) * 193;
                                        int term7 = (term6 & 0x1a63) + (term6 | 0x1a63);
                                        int term8 = 0 | ~0 & ~handleId;
                                        int term9 = 0 | ~0 & ~term5;
                                        int term10 = 0 | ~0 & ~(term9 ^ 0x23 | term9 & 0x23);
                                        int term11 = -192 * (term8 ^ term10 | term8 & term10);
                                        int term12 = (term7 & term11) + (term7 | term11);
                                        int term13 = ~(term5 & ~0) & (term5 | 0xffffffff);
                                        int term14 = ~(term13 ^ 0xffffffdc | term13 & ~0x23);
                                        int term15 = 0 | ~0 & ~handleId;
                                        int term16 = ~(0xffffffdc ^ term15 | ~0x23 & term15);
                                        int term17 = -384 * (term14 ^ term16 | term14 & term16);
                                        int term18 = ((term12 | term17) << 1) - (term12 ^ term17);
                                        int term19 = ~(term5 & ~0) & (term5 | 0xffffffff);
                                        int term20 = 0 | ~0 & ~(term19 ^ 0xffffffdc | term19 & ~0x23 | handleId);
                                        int term21 = ~handleId;
                                        int term22 = 0xffffffdc ^ term21 | ~0x23 & term21;
                                        int term23 = ~(term22 ^ term5 | term22 & term5);
                                        int term24 = term20 ^ term23 | term20 & term23;
                                        int term25 = term5 | 0x23;
                                        int term26 = 0 | ~0 & ~(term25 ^ handleId | term25 & handleId);
                                        int term27 = -(192 * (term24 ^ term26 | term24 & term26));
                                        Object[] typeOut;
                                        decryptPairs("",
                                                (term18 & -term27) + (term18 | -term27), typeOut = new Object[1]);
                                        Class type = Class.forName((String) typeOut[0]);
                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                        int term28 = packedPositionForChild < 0L ? -1
                                                : packedPositionForChild == 0L ? 0 : 1;
                                        Object[] methodOut;
                                        decryptPairs("",
                                                (0x16 ^ -term28) + ((0x16 & -term28) << 1), methodOut = new Object[1]);
                                        // actual comes from a no-argument method on the parsed
                                        // object. wanted.equals(actual) decides the match, so the
                                        // expected object's class defines equality.
                                        actual = type.getMethod((String) methodOut[0], null).invoke(parsed, null);
                                    } catch (Throwable e) {
                                        Throwable cause = e.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw e;
                                    }
                                    if (wanted.equals(actual)) {
                                        // ~(h & 1) & (h | 1) equals h ^ 1: only bit 0 flips.
                                        // Example: handleId 6 gives 7, and 7 gives 6.
                                        int flagged = ~(handleId & 1) & (handleId | 1);
                                        Object[] result = new Object[4];
                                        result[0] = new int[1];
                                        result[1] = new int[1];
                                        result[3] = new int[1];
                                        Object[] out = result;
                                        ((int[]) result[0])[0] = handleId;
                                        ((int[]) out[1])[0] = flagged;
                                        out[2] = null;
                                        // The match path uses its own seed mix (factor 345) and
                                        // mode 16 in place of 0, so slot 3 is computed from
                                        // different inputs than on the unmatched path.
                                        int seed = 197335024 + 345 * (0x181000b | ~(0xfc5cae64 | handleId))
                                                + 345 * (~(0xfc5cae64 | ~handleId) | 0x88260) + 345 * ~(0xfe7efff4 | handleId);
                                        int intValue;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = seed;
                                            args[1] = 16;
                                            args[0] = pid;
                                            Object cached;
                                            Object method;
                                            if ((cached = ReflectionCache.cache.get(-92680163))
                                                    != null) {
                                                method = cached;
                                            } else {
                                                Class type = (Class) ReflectionCache.loadClass((char) (1
                                                        + TextUtils.indexOf("", '0')),
                                                        1842 - TextUtils.lastIndexOf("", '0', 0, 0), 20 + Color.blue(0));
                                                Object[] nameOut;
                                                decodeSingle(nameOut = new Object[1]);
                                                Method found = type.getMethod((String) nameOut[0], int.class, int.class,
                                                        int.class);
                                                ReflectionCache.cache.put(-92680163, found);
                                                method = found;
                                            }
                                            intValue = ((Integer) ((Method) method).invoke(null, args)).intValue();
                                        } catch (Throwable e) {
                                            Throwable cause = e.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw e;
                                        }
                                        ((int[]) out[3])[0] = intValue;
                                        return result;
                                    }
                                    // These two steps add -83 and then 84, giving candidate + 1.
                                    // The first is c + 0xffffffad, because ~0x52 is 0xffffffad;
                                    // the second is s + 0x54. Example: 0 becomes -83 and then 1.
                                    int step = (candidate ^ 0xffffffad) + ((candidate & ~0x52) << 1);
                                    candidate = ((step | 0x54) << 1) - (step ^ 0x54);
                                    continue;
                                }
                            } catch (Throwable e) {
                                error = e;
                                break scan;
                            }
                            // (i ^ 1) + ((i & 1) << 1) equals i + 1. The break leaves the
                            // candidate loop, and scan moves on to the next entry.
                            index = (index ^ 1) + ((index & 1) << 1);
                            break;
                        }
                    }
                }
                // Unmatched result, reached when no entry matches or when any step of the check
                // throws. Slot 1 keeps handleId and the mode is 0.
                Object[] result = new Object[4];
                result[0] = new int[1];
                result[1] = new int[1];
                result[3] = new int[1];
                Object[] out = result;
                ((int[]) result[0])[0] = handleId;
                ((int[]) out[1])[0] = handleId;
                out[2] = null;
                // The seed uses factor 398 and different masks from the other two paths, so each
                // path passes its own seed for the same handleId.
                int seed = 283014490 + 398 * (0x2caa3e6 | ~(0xfcc6474d | handleId)) + 1810192036
                        + 398 * (~(0xfcc6474d | ~handleId) | 0xc20344 | 0x208a0a2);
                int intValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = seed;
                    args[1] = 0;
                    args[0] = pid;
                    Object cached;
                    Object method;
                    if ((cached = ReflectionCache.cache.get(-92680163)) != null) {
                        method = cached;
                    } else {
                        Class type = (Class) ReflectionCache.loadClass((char) KeyEvent.getDeadChar(0, 0),
                                1843 + Color.alpha(0), 21 + android.os.Process.getGidForName(""));
                        Object[] nameOut;
                        decodeSingle(nameOut = new Object[1]);
                        Method found = type.getMethod((String) nameOut[0], int.class, int.class, int.class);
                        ReflectionCache.cache.put(-92680163, found);
                        method = found;
                    }
                    intValue = ((Integer) ((Method) method).invoke(null, args)).intValue();
                } catch (Throwable e) {
                    failure = e;
                    // A failure of this final call is not swallowed: break lookup leads to the
                    // unwinding below, which throws it to the caller.
                    break lookup;
                }
                ((int[]) out[3])[0] = intValue;
                return result;
            }
            // Unwraps the cause of a failed reflective call and throws it unchecked through
            // rethrow, so createHandle needs no throws clause.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
