/*
 * Builds a plain-category statistics event whose only attribute pairs a name string, rebuilt by
 * decode on every construction, with the caller's event count. decode takes a window of the static
 * character table and maps each character through static methods. It finds those methods by
 * reflection and caches them in LookupTables.methodCache. It then optionally rotates, reverses and
 * shifts the window. decodeName builds the method names from keyBytes, so initTables must fill
 * keyBytes before any decode call, and the static initializer does that. Throwables raised during
 * decoding are unwrapped where they carry a cause and rethrown unchecked through rethrow.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.internal.LookupTables;
import com.runtime.support.ByteBuffer2;

import java.lang.reflect.Method;

import kotlin.Pair;
import kotlin.TuplesKt;

/**
 * Statistics event type.
 */
public final class StatisticEvent extends BasicEvent {

    /**
     * Source table that decode maps character by character and then slices with the offset and
     * count from its int parameters.
     */
    private static char[] encodedChars;
    /**
     * Paired with flowState: each decode call and each decoding step writes one from the other
     * plus 45, modulo 128, so both stay within 0..127.
     */
    private static int flowCounter;
    private static int flowState;
    /**
     * Key stream read by decodeName; its length is also passed to decodeName as the short argument
     * when resolving the default per-character method.
     */
    private static byte[] keyBytes;
    private static int keyOffset;

    static {
        // Runs first so keyBytes is set before any decode, and therefore any decodeName, can read
        // it.
        initTables();
        flowCounter = 0;
        flowState = 1;
        encodedChars = new char[]{};
    }

    /**
     * The category is fixed to PLAIN, and the attribute array always holds exactly one pair built
     * by createPairs.
     */
    public StatisticEvent(int events) {
        super(StatisticsEvent2.Category.PLAIN, createPairs(events));
    }

    /**
     * Gets the attribute name from decode through a one-slot out array and pairs it with the boxed
     * count.
     */
    private static Pair[] createPairs(int events) {
        Pair[] pairs = new Pair[1];
        Object[] objects = new Object[1];
        decode(false, "", new int[]{}, objects);
        // The decoded name is interned, so every event built this way shares one String instance
        // for its key.
        pairs[0] = TuplesKt.to(((String) objects[0]).intern(), events);
        return pairs;
    }

    /**
     * Reassigns both key fields. It is package-visible, so calling it again later resets keyBytes
     * for following decodeName calls.
     */
    static void initTables() {
        keyBytes = new byte[]{};
        keyOffset = 86;
    }

    /**
     * Decodes an obfuscated string and stores it in objects[0].
     */
    private static void decode(boolean b, String s, int[] ints, Object[] objects) {
        try {
            Object source = s;
            Object[] out = objects;
            int pad = 2 % 2;
            // A non-null string becomes the per-character flag bytes (ISO-8859-1, one byte per
            // char). A null string leaves flags null, which later skips the per-character
            // transform entirely.
            if (source != null) {
                int next = flowCounter + 45;
                flowState = next % 128;
                if (next % 2 == 0) {
                    source = ((String) source).getBytes("ISO-8859-1");
                    try {
                        int trap = 27 / 0;
                    } catch (Throwable trapped) {
                        throw trapped;
                    }
                } else {
                    source = ((String) source).getBytes("ISO-8859-1");
                }
                int padAfter = 2 % 2;
            }
            byte[] bytes = (byte[]) source;
            boolean reverse = b;
            byte[] flags = bytes;
            int[] params = ints;
            ByteBuffer2 cursor = new ByteBuffer2();
            // The int array is read positionally: offset into the table, number of characters, a
            // subtraction delta and a rotation amount. It must therefore hold at least four
            // entries.
            int offset = params[0];
            int count = params[1];
            int delta = params[2];
            int rotate = params[3];
            char[] table = encodedChars;
            Throwable e;
            decoding: {
                // Each table character is first passed through a one-argument reflected method.
                // The Method is resolved once and stored under a fixed cache key, so later calls
                // skip class loading and name building.
                if (table != null) {
                    char[] src = table;
                    int length = src.length;
                    char[] mapped = new char[length];
                    for (int k = 0; k < length; k++) {
                        int slot = k;
                        char ch = src[k];
                        char charValue;
                        try {
                            Object[] args = {(int) ch};
                            Object cached = LookupTables.methodCache.get(1519987867);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                float origin = PointF.length(0.0F, 0.0F);
                                Class type = (Class) LookupTables.loadClass(1033
                                        + (origin > 0.0F ? 1 : origin == 0.0F ? 0 : -1),
                                        (char) (64890 + (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
                                        19 - (android.os.Process.myTid() >> 22));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name;
                                decodeName(zero, zeroCopy, (byte) (zeroCopy + 1), name = new Object[1]);
                                Method resolved = type.getMethod((String) name[0], int.class);
                                LookupTables.methodCache.put(1519987867, resolved);
                                method = resolved;
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            e = thrown;
                            // Leaving the labelled block jumps to the error handling after it. No
                            // partial result is written to the out array.
                            break decoding;
                        }
                        mapped[slot] = charValue;
                    }
                    table = mapped;
                }
                char[] alphabet = table;
                char[] chars = new char[count];
                // Takes count characters starting at offset. offset plus count must not exceed the
                // table length, or arraycopy throws.
                System.arraycopy(alphabet, offset, chars, 0, count);
                // A null flag array selects case 22 and keeps the sliced characters unchanged. Any
                // non-null array selects the default case and its per-character loop.
                switch (null != flags ? 96 : 22) {
                    case 22:
                        break;
                    default:
                        {
                            char[] decoded = new char[count];
                            char previous = '\0';
                            cursor.index = 0;
                            int padLoop = 2 % 2;
                            while (true) {
                                // The loop ends only when cursor.index reaches count. In this loop
                                // the index is changed only by the reflected helper invoked at the
                                // bottom of each pass.
                                if (cursor.index >= count) {
                                    chars = decoded;
                                    break;
                                }
                                int step = flowState + 45;
                                flowCounter = step % 128;
                                if (step % 2 != 0) {}
                                // A flag byte of exactly 1 picks one two-argument method, and
                                // every other byte value picks the other. flags must be at least
                                // count long.
                                switch (flags[cursor.index] == 1 ? 1 : 0) {
                                    case 1:
                                        {
                                            int at = cursor.index;
                                            char current = chars[cursor.index];
                                            char last = previous;
                                            char charValue;
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = (int) last;
                                                // Both methods get the current character first and
                                                // the previously decoded character second. That
                                                // makes each output depend on the one before it,
                                                // starting from '\0'.
                                                args[0] = (int) current;
                                                Object cached = LookupTables.methodCache.get(-435445048);
                                                Object method;
                                                if (cached != null) {
                                                    method = cached;
                                                } else {
                                                    int classId = 1556 + (ViewConfiguration.getDoubleTapTimeout() >> 16);
                                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                                    Class type = (Class) LookupTables.loadClass(classId,
                                                            (char) (1 - (scrollFriction > 0.0F ? 1
                                                            : scrollFriction == 0.0F ? 0 : -1)),
                                                            18 + (elapsedRealtimeNanos < 0L ? -1
                                                            : elapsedRealtimeNanos == 0L ? 0 : 1));
                                                    byte zero = (byte) 0;
                                                    byte zeroCopy = (byte) zero;
                                                    Object[] name;
                                                    decodeName(zero, zeroCopy, (byte) (zeroCopy + 5), name = new Object[1]);
                                                    Method resolved = type.getMethod((String) name[0], int.class, int.class);
                                                    LookupTables.methodCache.put(-435445048, resolved);
                                                    method = resolved;
                                                }
                                                charValue = (Character) ((Method) method).invoke(null, args);
                                            } catch (Throwable thrown) {
                                                e = thrown;
                                                break decoding;
                                            }
                                            decoded[at] = charValue;
                                            break;
                                        }
                                    default:
                                        {
                                            int at = cursor.index;
                                            char current = chars[cursor.index];
                                            char last = previous;
                                            char charValue;
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = (int) last;
                                                args[0] = (int) current;
                                                Object cached = LookupTables.methodCache.get(1545440793);
                                                Object method;
                                                if (cached != null) {
                                                    method = cached;
                                                } else {
                                                    float maxVolume = AudioTrack.getMaxVolume();
                                                    Class type = (Class) LookupTables.loadClass(1931
                                                            + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                                            (char) (62016 + TextUtils.lastIndexOf("", '0', 0)),
                                                            19 + Color.alpha(0));
                                                    byte zero = (byte) 0;
                                                    Object[] name;
                                                    // This name comes from decodeName with the key
                                                    // length as its short argument, unlike the two other
                                                    // lookups, which pass fixed small values.
                                                    decodeName(zero, (byte) zero, (byte) keyBytes.length, name = new Object[1]);
                                                    Method resolved = type.getMethod((String) name[0], int.class, int.class);
                                                    LookupTables.methodCache.put(1545440793, resolved);
                                                    method = resolved;
                                                }
                                                charValue = (Character) ((Method) method).invoke(null, args);
                                            } catch (Throwable thrown) {
                                                e = thrown;
                                                break decoding;
                                            }
                                            decoded[at] = charValue;
                                            break;
                                        }
                                }
                                // Saved before the cursor moves so the next character's transform
                                // receives this decoded value.
                                previous = decoded[cursor.index];
                                // advance the cursor through the resolved helper
                                try {
                                    Object[] args = new Object[2];
                                    // The same ByteBuffer2 instance is passed as both arguments to
                                    // the helper.
                                    args[1] = cursor;
                                    args[0] = cursor;
                                    Object cached = LookupTables.methodCache.get(-2132424596);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                        Class type = (Class) LookupTables.loadClass(1107
                                                - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                                (char) KeyEvent.normalizeMetaState(0),
                                                18 + TextUtils.getTrimmedLength(""));
                                        byte zero = (byte) 0;
                                        byte zeroCopy = (byte) zero;
                                        Object[] name;
                                        decodeName(zero, zeroCopy, (byte) zeroCopy, name = new Object[1]);
                                        Method resolved = type.getMethod((String) name[0], Object.class, Object.class);
                                        LookupTables.methodCache.put(-2132424596, resolved);
                                        method = resolved;
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    e = thrown;
                                    break decoding;
                                }
                            }
                            break;
                        }
                }
                // Rotates left by rotate places. With count 5 and rotate 2, "abcde" becomes
                // "cdeab": the first two characters move to the end. rotate must not exceed count.
                if (rotate > 0) {
                    char[] copy = new char[count];
                    System.arraycopy(chars, 0, copy, 0, count);
                    System.arraycopy(copy, 0, chars, count - rotate, rotate);
                    System.arraycopy(copy, rotate, chars, 0, count - rotate);
                    int padRotate = 2 % 2;
                }
                // When the boolean flag is set, the characters are written in reverse order into a
                // fresh array. Here the cursor is advanced directly, not through a reflected
                // helper.
                reversing: switch (reverse ? 1 : 0) {
                    case 1:
                        {
                            char[] reversed = new char[count];
                            cursor.index = 0;
                            while (true) {
                                switch (cursor.index < count ? 31 : 48) {
                                    case 48:
                                        chars = reversed;
                                        break reversing;
                                    default:
                                        {
                                            reversed[cursor.index] = chars[count - cursor.index - 1];
                                            cursor.index++;
                                            int padReverse = 2 % 2;
                                            continue;
                                        }
                                }
                            }
                        }
                    default:
                        break;
                }
                // A positive delta lowers every character code by that amount; for example, code
                // 101 with delta 3 becomes 98. Zero or negative deltas leave the characters as
                // they are.
                switch (delta > 0 ? 0 : 1) {
                    case 0:
                        cursor.index = 0;
                        while (cursor.index < count) {
                            chars[cursor.index] = (char) (chars[cursor.index] - params[2]);
                            cursor.index++;
                        }
                        break;
                    default:
                        break;
                }
                // The sole output is written into slot 0 of the caller's array. Callers read it
                // back and cast it to String.
                out[0] = new String(chars);
                return;
            }
            // Reflective invocation wraps failures of the called method, so the cause is rethrown
            // when present to surface the original error.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        } catch (Throwable undeclared) {
            // All throwables, checked or not, leave through rethrow, so decode needs no throws
            // clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds a name from the key bytes and stores it in objects[0].
     */
    private static void decodeName(int i, byte b, short s, Object[] objects) {
        Object[] out = objects;
        // The output holds 2 * b + 1 bytes. With b of 0 it is a single byte, (byte) (107 - s), and
        // the loop returns right after writing it.
        int size = 2 * b;
        size++;
        byte[] key = keyBytes;
        int pos = 0;
        int value = 107 - s;
        // Key reading starts at index 3 * i + 4, so i shifts which part of keyBytes is used.
        int keyIndex = 3 * i;
        keyIndex += 4;
        byte[] result = new byte[size];
        size--;
        int base = 0;
        int diff = 0;
        int emit;
        // With a non-null key the loop emits first. With a null key it starts in the stepping
        // branch, seeded from size and the start index.
        if (key == null) {
            base = size;
            diff = keyIndex;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                // Each byte after the first is the previous byte minus the next key byte. The key
                // must therefore hold 3 * i + 4 + 2 * b entries.
                result[pos] = (byte) value;
                if (pos++ == size) {
                    // The deprecated String(byte[], int) constructor with high byte 0 turns each
                    // byte into the character with the same code in 0..255.
                    out[0] = new String(result, 0);
                    return;
                }
                base = value;
                diff = key[keyIndex];
                emit = 0;
                continue;
            }
            keyIndex++;
            value = base + -diff;
            emit = 1;
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown as is. The
     * RuntimeException return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
