/*
 * Holds report settings: a public list of URI strings and a mailTo string, plus the static routine
 * that produces mailTo's starting text. Each new instance calls decode, which remaps a character
 * table and fetches a key through reflectively located static methods, then turns its input into a
 * String written to a one-element result array. The getter and setter read or write mailTo while
 * stepping two shared static counters modulo 128. The static initializer runs initNames first, so
 * nameBytes is set before any decode call can reach methodName.
 */
package com.selbevia.origo.api.logger;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.stream.cipher.Bounds;
import com.app.archive.loader.ReflectionBridge;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Log4oReport {

    /**
     * decode indexes this table by input unit plus or minus the shift, working on a remapped local
     * copy and leaving this array unchanged.
     */
    private static char[] charTable;
    /**
     * Argument to the reflective call that yields the key subtracted from every decoded character.
     */
    private static int tableKey;
    /**
     * These flags choose decode's input: the byte path runs first when useByteInput is set, the
     * char path runs otherwise, and the int code path runs only when both are false.
     */
    private static boolean useCharInput;
    private static boolean useByteInput;
    /**
     * The accessors step this pair together, and each update keeps a value in 0..127 through %
     * 128.
     */
    private static int flowCounter;
    private static int flowState;
    private static int decodeCounter;
    private static int decodeState;
    private static byte[] nameBytes;
    private static int nameSeed;

    static {
        initNames();
        decodeCounter = 0;
        decodeState = 1;
        flowCounter = 0;
        flowState = 1;
        charTable = new char[]{};
        tableKey = 1875702505;
        useCharInput = true;
        useByteInput = true;
    }

    /**
     * Callers add to this list directly; nothing in this class reads it.
     */
    public final List<String> uris = new ArrayList<String>();
    private String mailTo;
    {
        // decode returns void and stores its String in result[0], so a one-slot array carries the
        // value back.
        Object[] result = new Object[1];
        decode(null, 127 - TextUtils.getCapsMode("", 0, 0), null,
                "",
                result);
        // intern returns the pooled instance, so instances with equal text share one String
        // object.
        mailTo = ((String) result[0]).intern();
    }

    /**
     * @return the mailTo option.
     */
    public String getMailTo() {
        int i = 2 % 2;
        // With flowCounter 0, next is 91 and flowState becomes 91; then after is 123 and flowState
        // ends at 123, and mailTo is returned.
        int next = flowCounter + 91;
        flowState = next % 128;
        String value;
        if (next % 2 == 0) {
            value = this.mailTo;
            ((Object) null).hashCode();
        } else {
            value = this.mailTo;
        }
        int after = flowCounter + 123;
        flowState = after % 128;
        if (after % 2 == 0) {
            int length = ((Object[]) null).length;
            return value;
        }
        return value;
    }

    /**
     * @param mailTo the mailTo option to set
     */
    public void setMailTo(String mailTo) {
        int i = 2 % 2;
        // With flowState 123, next is 220, so flowCounter becomes 92 and mailTo is stored; then
        // after is 203 and flowState becomes 75.
        int next = flowState + 97;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            this.mailTo = mailTo;
            int length = ((Object[]) null).length;
        } else {
            this.mailTo = mailTo;
        }
        int after = flowCounter + 111;
        flowState = after % 128;
    }

    /**
     * Decodes an obfuscated string into result[0], using the byte, char or code input.
     */
    private static void decode(int[] codes, int offset, String chars, String bytes, Object[] result) {
        // Every failure, including those from the reflective calls, ends in sneakyThrow at the
        // bottom, so callers get the original throwable with no checked-exception declaration.
        try {
            Object byteSource = bytes;
            Object charSource = chars;
            int i = 2 % 2;
            if (byteSource != null) {
                int next = decodeCounter + 5;
                decodeState = next % 128;
                if (next % 2 == 0) {
                    // ISO-8859-1 produces one byte per char, so byteInput has the same length as
                    // the string.
                    byteSource = ((String) byteSource).getBytes("ISO-8859-1");
                    int length = ((Object[]) null).length;
                } else {
                    byteSource = ((String) byteSource).getBytes("ISO-8859-1");
                }
            }
            byte[] byteInput = (byte[]) byteSource;
            if (charSource != null) {
                int next = decodeState + 115;
                decodeCounter = next % 128;
                if (next % 2 != 0) {
                    charSource = ((String) charSource).toCharArray();
                    int length = ((Object[]) null).length;
                } else {
                    charSource = ((String) charSource).toCharArray();
                }
            }
            char[] charInput = (char[]) charSource;
            int shift = offset;
            // bounds carries the loop index and length; the reflective advance call below updates
            // it in place.
            Bounds bounds = new Bounds();
            char[] table = charTable;
            Throwable failure;
            decoding: {
                // Each table entry is passed as an int to a static method found by reflection, and
                // the Character it returns goes into mapped.
                if (table != null) {
                    int length = table.length;
                    char[] mapped = new char[length];
                    int j = 2 % 2;
                    for (int k = 0; k < length; k++) {
                        char value;
                        try {
                            Object[] args = {(int) table[k]};
                            // After the first lookup, the Method is stored in
                            // ReflectionBridge.cache under this key and read back from there on
                            // later passes.
                            Object cached = ReflectionBridge.cache.get(-1824687445);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                int classId = 99 - (byte) KeyEvent.getModifierMetaStateMask();
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Method found = ((Class) ReflectionBridge.loadClass(classId,
                                        (char) (-1 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                        17 + Drawable.resolveOpacity(0, 0))).getMethod("", int.class);
                                ReflectionBridge.cache.put(-1824687445, found);
                                method = found;
                            }
                            value = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decoding;
                        }
                        mapped[k] = value;
                    }
                    table = mapped;
                }
                int key;
                // The key comes from invoking a second reflective static method with tableKey.
                try {
                    Object[] args = {tableKey};
                    Object cached = ReflectionBridge.cache.get(-2049536861);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        int classId = 326 + TextUtils.getOffsetBefore("", 0);
                        long uptimeMillis = SystemClock.uptimeMillis();
                        Class owner = (Class) ReflectionBridge.loadClass(classId,
                                (char) (-1 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                28 + TextUtils.lastIndexOf("", '0'));
                        byte zero = (byte) 0;
                        Method found = owner.getMethod(methodName(zero, zero, zero), int.class);
                        ReflectionBridge.cache.put(-2049536861, found);
                        method = found;
                    }
                    key = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break decoding;
                }
                // The byte path reads bytes from last to first, which reverses their order: for
                // length 3, index 0 takes source[2] and index 2 takes source[0]. Each char is
                // table[byte + shift] - key, and because Java bytes are signed the table must
                // cover indices shift - 128 through shift + 127.
                if (useByteInput) {
                    byte[] source = byteInput;
                    bounds.length = source.length;
                    char[] decoded = new char[bounds.length];
                    bounds.index = 0;
                    int next = decodeCounter + 97;
                    decodeState = next % 128;
                    int j = 2 % 2;
                    while (true) {
                        // The String is built only after the advance call has moved index up to
                        // length; an input of length 0 returns an empty String at once.
                        if (bounds.index >= bounds.length) {
                            result[0] = new String(decoded);
                            return;
                        }
                        decoded[bounds.index] = (char) (table[source[bounds.length - 1 - bounds.index] + shift] - key);
                        // bounds is advanced by a static method that receives it in both argument
                        // slots, and the loop ends only when that call brings index up to length.
                        try {
                            Object[] args = new Object[2];
                            args[1] = bounds;
                            args[0] = bounds;
                            Object cached = ReflectionBridge.cache.get(271104147);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                int classId = 1126 - Color.green(0);
                                char tag = (char) TextUtils.getOffsetBefore("", 0);
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                Class owner = (Class) ReflectionBridge.loadClass(classId, tag,
                                        20 - (currentThreadTimeMillis < -1L ? -1
                                        : currentThreadTimeMillis == -1L ? 0 : 1));
                                byte zero = (byte) 0;
                                Method found = owner.getMethod(methodName(zero, zero, (byte) (zero + 1)), Object.class,
                                        Object.class);
                                ReflectionBridge.cache.put(271104147, found);
                                method = found;
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decoding;
                        }
                    }
                }
                // This point is reached only when useByteInput is false, because the byte path
                // either returns or jumps to the rethrow code.
                charPath:
                if (useCharInput) {
                    int next = decodeCounter + 107;
                    decodeState = next % 128;
                    char[] source = charInput;
                    bounds.length = source.length;
                    char[] decoded = new char[bounds.length];
                    bounds.index = 0;
                    while (bounds.index < bounds.length) {
                        // The walk is reversed as in the byte path, but here the table index is
                        // the char minus shift.
                        decoded[bounds.index] = (char) (table[source[bounds.length - 1 - bounds.index] - shift] - key);
                        try {
                            Object[] args = new Object[2];
                            args[1] = bounds;
                            args[0] = bounds;
                            Object cached = ReflectionBridge.cache.get(271104147);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                int classId = 1126 - TextUtils.indexOf("", "", 0);
                                char tag = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Class owner = (Class) ReflectionBridge.loadClass(classId, tag,
                                        20 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                                byte zero = (byte) 0;
                                Method found = owner.getMethod(methodName(zero, zero, (byte) (zero + 1)), Object.class,
                                        Object.class);
                                ReflectionBridge.cache.put(271104147, found);
                                method = found;
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            // Leaving charPath also ends the decoding block, so this failure is
                            // rethrown by the same code below.
                            break charPath;
                        }
                    }
                    result[0] = new String(decoded);
                    return;
                } else {
                    int[] source = codes;
                    bounds.length = source.length;
                    char[] decoded = new char[bounds.length];
                    bounds.index = 0;
                    while (bounds.index < bounds.length) {
                        int next = decodeState + 123;
                        decodeCounter = next % 128;
                        if (next % 2 != 0) {
                            decoded[bounds.index] = (char) (table[source[bounds.length * 1 % bounds.index] >>> shift] * key);
                            bounds.index <<= 1;
                        } else {
                            // This branch applies the char path's formula to codes and moves
                            // forward one step.
                            decoded[bounds.index] = (char) (table[source[bounds.length - 1 - bounds.index] - shift] - key);
                            bounds.index++;
                        }
                    }
                    result[0] = new String(decoded);
                    return;
                }
            }
            // Method.invoke wraps exceptions thrown by the called method in
            // InvocationTargetException, so throwing getCause surfaces that method's own
            // exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets the bytes that methodName reads; the static initializer calls this before anything
     * else.
     */
    static void initNames() {
        nameBytes = new byte[]{};
        nameSeed = 227;
    }

    /**
     * Builds a reflective method name from nameBytes.
     */
    private static String methodName(short lengthSeed, short offsetSeed, byte valueSeed) {
        // The output length is 1 - 4 * lengthSeed and the first byte is 67 - valueSeed. Each later
        // byte is the one before plus the next nameBytes entry, read from index 4 - 2 * offsetSeed
        // onward. With the callers' seeds of 0, out holds one byte, so the first emit writes 67 -
        // valueSeed and returns without reading source.
        int value = 67 - valueSeed;
        int position = -1;
        int last = 1 - 4 * lengthSeed;
        int index = 4 - 2 * offsetSeed;
        byte[] source = nameBytes;
        byte[] out = new byte[last];
        last--;
        int base = 0;
        int step = 0;
        boolean emit;
        if (source == null) {
            base = value;
            step = index;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                position++;
                out[position] = (byte) value;
                if (position == last) {
                    // new String(bytes, 0) sets each char's high byte to 0, so every byte becomes
                    // the char with its unsigned value.
                    return new String(out, 0);
                }
                base = value;
                step = source[index];
                emit = false;
                continue;
            }
            index++;
            value = base + step;
            emit = true;
        }
    }

    /**
     * The cast to T is unchecked and erased, so the throwable leaves unchanged; the
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
