/*
 * Holds report settings, a mutable mail-to string and a public list of URIs, along with a private
 * routine that produces the default mail-to text when an instance is created. decode works through
 * its input two chars at a time. Each pair goes through up to 16 add-shift-xor rounds whose
 * combining step is a static method found by reflection and cached in
 * ReflectiveBridge.methodCache, and a second reflectively found method advances the shared index.
 * decodeText builds the names for those lookups from the static byte table. Key chars and counters
 * are static, so all instances share them.
 */
package com.selbevia.origo.api.logger;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import com.selvarel.stream.IntValue;
import com.loader.cache.ReflectiveBridge;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Report settings: a mail-to address and a list of URIs.
 */
public class Log4oReport {
    /**
     * Public and final: the list reference can't change, but callers add or remove URIs directly,
     * with no copying or synchronisation.
     */
    public final List<String> uris = new ArrayList<>();

    /**
     * Starts as the decoded default set by the constructor; setMailTo replaces it and accepts
     * null.
     */
    private String mailTo;

    /**
     * Four static key chars, set in the static block and mixed into each round of decode.
     */
    private static char keyHigh;
    private static char keyLow;
    private static char keyMid;
    private static char keyTop;

    private static int stateA;
    private static int stateB;
    private static int stateC;
    private static int stateD;

    /**
     * Byte table read by decodeText and set by initEncodedData, which the static block runs before
     * anything else.
     */
    private static byte[] encodedBytes;

    private static int seedValue;

    static {
        // Runs first so that the table exists before any decode or decodeText call can reach it.
        initEncodedData();
        stateC = 0;
        stateD = 1;
        stateA = 0;
        stateB = 1;
        keyHigh = '\u75ed';
        keyLow = '\ubeb0';
        keyMid = '\uf7e3';
        keyTop = '\u2ca0';
    }

    public Log4oReport() {
        Object[] result;
        decode("", 35 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), result = new Object[1]);
        // The decoded text is interned, so equal defaults across instances share one String.
        this.mailTo = ((String) result[0]).intern();
    }

    public String getMailTo() {
        int next = stateA + 99;
        stateB = next % 128;
        String mailTo = this.mailTo;
        if (next % 2 == 0) {
            int trap = 93 / 0;
        }
        return mailTo;
    }

    public void setMailTo(String mailTo) {
        int next = stateA + 29;
        stateB = next % 128;
        if (next % 2 == 0) {
        }
        this.mailTo = mailTo;
        int after = stateB + 39;
        stateA = after % 128;
        if (after % 2 != 0) {
        }
    }

    /**
     * Writes its output into result[0] instead of returning it; the string is made from the first
     * outputLength chars of the decoded buffer.
     */
    private static void decode(String encoded, int outputLength, Object[] result) {
        try {
            Object source = encoded;
            int next = stateD + 7;
            stateC = next % 128;
            if (next % 2 != 0) {
                int trap = ((Object[]) null).length;
            }
            if (source != null) {
                source = ((String) source).toCharArray();
            }
            char[] input = (char[]) source;
            // The position is kept in a mutable holder so that the reflective advance method,
            // which receives it as an argument, can move it.
            IntValue index = new IntValue();
            char[] output = new char[input.length];
            index.value = 0;
            char[] block = new char[2];
            // Each pass reads input[index] and input[index+1], so the input is expected to hold an
            // even number of chars.
            while (index.value < input.length) {
                int step = stateC + 37;
                stateD = step % 128;
                int sum;
                int round;
                // The parity of a shared counter decides two things: whether the pair is read in
                // order or swapped, and whether the rounds start at 0 or 1. In-order pairs get 16
                // rounds (0 to 15) and swapped pairs get 15 (1 to 15).
                if (step % 2 != 0) {
                    block[0] = input[index.value];
                    block[1] = input[index.value + 1];
                    sum = 58224;
                    round = 0;
                } else {
                    block[1] = input[index.value];
                    block[0] = input[index.value + 1];
                    sum = 58224;
                    round = 1;
                }
                // Feistel-style rounds on each pair of chars; the round function is looked up reflectively
                while (round < 16) {
                    // Java precedence makes this (block[0] + sum) ^ ((block[0] << 4) + key),
                    // because + binds tighter than ^; the char cast keeps only the low 16 bits of
                    // the xored long.
                    int mixed = block[0] + sum ^ (block[0] << 4) + (char) (int) (keyMid ^ 0x8245839903f24adaL);
                    int shifted = block[0] >>> 5;
                    char updated;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) keyTop;
                        args[2] = shifted;
                        args[1] = mixed;
                        args[0] = (int) block[1];
                        // The round function is resolved once and then reused from the cache under
                        // this key; both halves of the round share the same entry.
                        Object cached = ReflectiveBridge.methodCache.get(-267867185);
                        Method roundFunction;
                        if (cached != null) {
                            roundFunction = (Method) cached;
                        } else {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            long uptimeMillis1 = SystemClock.uptimeMillis();
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Class roundClass = (Class) ReflectiveBridge.resolveClass(26
                                    + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                    (char) (-1 + (uptimeMillis1 < 0L ? -1 : uptimeMillis1 == 0L ? 0 : 1)),
                                    427 + (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
                            byte zero = (byte) 0;
                            byte one = (byte) (zero + 1);
                            Method method = roundClass.getMethod(decodeText(zero, one, (byte) (one - 1)), int.class,
                                    int.class, int.class, int.class);
                            ReflectiveBridge.methodCache.put(-267867185, method);
                            roundFunction = method;
                        }
                        // Called as a static method with four int arguments, and the cast requires
                        // it to return a boxed Character.
                        updated = (Character) roundFunction.invoke(null, args);
                    } catch (Throwable failure) {
                        // Method.invoke wraps anything the target throws in an
                        // InvocationTargetException, so the cause is rethrown to bring out the
                        // original error.
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                    block[1] = updated;

                    // The second half mirrors the first with the roles swapped: the freshly
                    // updated block[1] feeds the mix, and block[0] is replaced.
                    int mixedBack = block[1] + sum ^ (block[1] << 4) + (char) (int) (keyHigh ^ 0x8245839903f24adaL);
                    int shiftedBack = block[1] >>> 5;
                    char updatedBack;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) keyLow;
                        args[2] = shiftedBack;
                        args[1] = mixedBack;
                        args[0] = (int) block[0];
                        Object cached = ReflectiveBridge.methodCache.get(-267867185);
                        Method roundFunction;
                        if (cached != null) {
                            roundFunction = (Method) cached;
                        } else {
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Class roundClass = (Class) ReflectiveBridge.resolveClass(27
                                    - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                    (char) View.MeasureSpec.makeMeasureSpec(0, 0),
                                    426 - TextUtils.indexOf("", '0', 0, 0));
                            byte zero = (byte) 0;
                            byte one = (byte) (zero + 1);
                            Method method = roundClass.getMethod(decodeText(zero, one, (byte) (one - 1)), int.class,
                                    int.class, int.class, int.class);
                            ReflectiveBridge.methodCache.put(-267867185, method);
                            roundFunction = method;
                        }
                        updatedBack = (Character) roundFunction.invoke(null, args);
                    } catch (Throwable failure) {
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                    block[0] = updatedBack;
                    // sum drops by 40503 per round starting from 58224: 58224, 17721, -22782, and
                    // so on. It is a plain int, so it is negative from the third round onward and
                    // stays negative in later mixes.
                    sum -= 40503;
                    round++;
                }
                // The processed pair is stored at the positions it was read from, whether or not
                // it was read swapped.
                output[index.value] = block[0];
                output[index.value + 1] = block[1];
                try {
                    Object[] args = new Object[2];
                    args[1] = index;
                    args[0] = index;
                    // Nothing else in the loop changes index.value, so the loop ends only if this
                    // call moves it forward.
                    Object cached = ReflectiveBridge.methodCache.get(1019383188);
                    Method advance;
                    if (cached != null) {
                        advance = (Method) cached;
                    } else {
                        int classKey = 19 + View.resolveSize(0, 0);
                        float minVolume = AudioTrack.getMinVolume();
                        Class advanceClass = (Class) ReflectiveBridge.resolveClass(classKey,
                                (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                857 + (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                        byte zero = (byte) 0;
                        byte same = (byte) zero;
                        Method method = advanceClass.getMethod(decodeText(zero, same, (byte) same), Object.class,
                                Object.class);
                        ReflectiveBridge.methodCache.put(1019383188, method);
                        advance = method;
                    }
                    advance.invoke(null, args);
                } catch (Throwable failure) {
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            result[0] = new String(output, 0, outputLength);
        } catch (Throwable undeclared) {
            // Any Throwable, checked or not, leaves unchanged through rethrow, so decode declares
            // no exceptions yet callers can still receive checked ones.
            throw rethrow(undeclared);
        }
    }

    /**
     * Resets the table and seed; this runs from the static initialiser.
     */
    static void initEncodedData() {
        encodedBytes = new byte[0];
        seedValue = 165;
    }

    /**
     * Produces 3*lengthSeed + 1 bytes. The first byte is 111 - 6*keySeed, and each later byte is
     * the previous one minus the next table entry, starting at index 4 - 2*indexSeed and moving up
     * by one per byte.
     */
    private static String decodeText(short lengthSeed, short keySeed, byte indexSeed) {
        int pos = 0;
        int idx = 3 - 2 * indexSeed;
        byte[] data = encodedBytes;
        int key = 111 - 6 * keySeed;
        int len = 3 * lengthSeed;
        len++;
        byte[] outBytes = new byte[len];
        len--;
        int prevKey = 0;
        int prevByte = 0;
        int phase;
        // With a null table, the loop enters at the subtraction step using len and idx as seeds;
        // with a table present, it starts by writing the initial key.
        if (data == null) {
            prevKey = len;
            prevByte = idx;
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase != 0) {
                outBytes[pos] = (byte) key;
                if (pos++ == len) {
                    // new String(bytes, 0) is the hibyte constructor: each byte becomes one char
                    // in the range 0 to 255, with a zero high byte.
                    return new String(outBytes, 0);
                }
                idx++;
                prevKey = key;
                prevByte = data[idx];
                phase = 0;
            } else {
                key = prevKey + -prevByte;
                phase = 1;
            }
        }
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable is thrown as is while the
     * compiler treats it as unchecked; the RuntimeException return type only lets callers write
     * throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
