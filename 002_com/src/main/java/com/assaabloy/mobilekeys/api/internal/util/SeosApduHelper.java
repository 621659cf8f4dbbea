/*
 * Recognises applet identifiers and builds a select-style response for a given AID. An AID matches
 * when it equals the constant applet AID or is strictly longer than a byte prefix and starts with
 * it. The prefix is produced once in the static initializer. initMethodNameBytes and initKeys fill
 * the static tables, and decryptString turns its inputs into a hex string through reflectively
 * loaded steps that share one CharCipherState. HexUtils then converts that string to bytes.
 * buildResponse uses only its argument and the status word, not this state.
 */
package com.assaabloy.mobilekeys.api.internal.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;
import com.cipher.runtime.CharCipherState;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class SeosApduHelper {

    /**
     * Fixed once class initialization ends and read only by startsWithPrefix.
     */
    private static final byte[] prefix;
    /**
     * The long, int and char keys are each XORed with the same constant in decryptString and
     * folded into every output char, so initKeys must run before the first decrypt.
     */
    private static long longKey;
    private static int intKey;
    private static char charKey;
    /**
     * Delta table that decodeMethodName reads from index 2 * start + 4 onward when a name needs
     * more than one byte.
     */
    private static byte[] methodNameBytes;

    static {
        // Order matters: the table and keys must be filled before decryptString and
        // decodeMethodName read them below.
        initMethodNameBytes();
        initKeys();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] decoded = new Object[1];
        decryptString(-1 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), "",
                (char) Color.argb(0, 0, 0, 0),
                "",
                "", decoded);
        // The decrypted hex text is interned and then parsed into the prefix bytes used for
        // matching.
        prefix = HexUtils.toBytes(((String) decoded[0]).intern());
    }

    private SeosApduHelper() {
    }

    /**
     * Lays out tag 0x6F with length aid.length + 2, wrapping tag 0x84 with length aid.length and
     * the AID, then the status word; a 7-byte AID gives 6F 09 84 07, the 7 bytes and 2 status
     * bytes, 13 bytes in all.
     */
    public static ApduResult buildResponse(byte[] aid) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(111);
        // write(int) keeps only the low 8 bits, so these single-byte lengths encode correctly for
        // AIDs of up to 253 bytes.
        byteArrayOutputStream.write(aid.length + 2);
        byteArrayOutputStream.write(132);
        byteArrayOutputStream.write(aid.length);
        byteArrayOutputStream.write(aid, 0, aid.length);
        byteArrayOutputStream.write(StatusWord.NO_ERROR.toBytes(), 0, 2);
        return new ApduResult(byteArrayOutputStream.toByteArray());
    }

    /**
     * The result is just the OR of an exact match against the constant AID and the prefix test.
     */
    public static boolean isSeosAppletAid(byte[] aid) {
        if (Arrays.equals(SeosConstants.getSeosAppletAid(), aid) || startsWithPrefix(aid)) {
            return true;
        }
        return false;
    }

    private static boolean startsWithPrefix(byte[] aid) {
        boolean matches = false;
        // An AID no longer than the prefix is rejected, so the prefix alone never matches: with a
        // 5-byte prefix a 5-byte AID fails here, while a 6-byte one goes on to the comparison.
        if (aid.length <= prefix.length) {
            return false;
        }
        // Compares only the first prefix.length bytes of aid; any bytes after them are ignored.
        if (Arrays.equals(prefix, Arrays.copyOf(aid, prefix.length))) {
            matches = true;
        }
        return matches;
    }

    static void initKeys() {
        longKey = -8982115902156597092L;
        intKey = 545066974;
        charKey = '\u0fde';
    }

    static void initMethodNameBytes() {
        methodNameBytes = new byte[]{};
    }

    /**
     * Works on copies of seed and table: mask is XORed into the first key char and adjust is added
     * to table char 2 before the loop, so the same strings with a different mask or adjust give
     * different output; the result goes to out[0].
     */
    private static void decryptString(int adjust, String table, char mask, String input, String seed, Object[] out) {
        char[] seedChars = seed != null ? seed.toCharArray() : null;
        char[] inputChars = input != null ? input.toCharArray() : null;
        char[] tableChars = table != null ? table.toCharArray() : null;
        CharCipherState state = new CharCipherState();
        char[] keyChars = new char[seedChars.length];
        char[] tableCopy = new char[tableChars.length];
        System.arraycopy(seedChars, 0, keyChars, 0, keyChars.length);
        System.arraycopy(tableChars, 0, tableCopy, 0, tableCopy.length);
        keyChars[0] ^= mask;
        tableCopy[2] += (char) adjust;
        int length = inputChars.length;
        char[] output = new char[length];
        state.index = 0;
        // Each pass gets a table index and a key index from two reflected steps on the state,
        // feeds the state a scaled key char and a table char, and stores a reflected replacement
        // char into tableCopy[keyIndex] before producing one output char.
        while (state.index < length) {
            int tableIndex;
            int keyIndex;
            // Each cipher step is resolved reflectively once and then cached by its id.
            try {
                Object[] args = {state};
                // First use loads the owner class and decodes the method name; later passes reuse
                // the Method cached under this id in the shared map.
                Object cached = ReflectionCache.methods.get(-2147178761);
                Method method;
                if (cached != null) {
                    method = (Method) cached;
                } else {
                    char classKey = (char) (KeyEvent.getMaxKeyCode() >> 16);
                    int classOffset = 16778594 + Color.rgb(0, 0, 0);
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    Class<?> owner = (Class<?>) ReflectionCache.loadClass(classKey, classOffset,
                            19 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1));
                    Object[] name = new Object[1];
                    decodeMethodName((byte) 0, 2, 0, name);
                    method = owner.getMethod((String) name[0], Object.class);
                    ReflectionCache.methods.put(-2147178761, method);
                }
                tableIndex = (Integer) method.invoke(null, args);
                Object[] nextArgs = {state};
                Object nextCached = ReflectionCache.methods.get(-1346553599);
                Method nextMethod;
                if (nextCached != null) {
                    nextMethod = (Method) nextCached;
                } else {
                    char classKey = (char) (1 + TextUtils.lastIndexOf("", '0', 0, 0));
                    int classOffset = 1529 - MotionEvent.axisFromString("");
                    long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    Class<?> owner = (Class<?>) ReflectionCache.loadClass(classKey, classOffset,
                            17 + (timeout < 0L ? -1 : timeout == 0L ? 0 : 1));
                    Object[] name = new Object[1];
                    decodeMethodName((byte) 0, 0, 0, name);
                    nextMethod = owner.getMethod((String) name[0], Object.class);
                    ReflectionCache.methods.put(-1346553599, nextMethod);
                }
                keyIndex = (Integer) nextMethod.invoke(null, nextArgs);
            } catch (Throwable thrown) {
                throw unwrap(thrown);
            }
            // Key chars are taken cyclically from the first four positions and scaled by 32718
            // before being handed to the state step.
            int keyMix = keyChars[state.index % 4] * 32718;
            char tableChar = tableCopy[tableIndex];
            try {
                Object[] args = new Object[3];
                args[2] = (int) tableChar;
                args[1] = keyMix;
                args[0] = state;
                Object cached = ReflectionCache.methods.get(-1500492389);
                Method method;
                if (cached != null) {
                    method = (Method) cached;
                } else {
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    Class<?> owner = (Class<?>) ReflectionCache.loadClass((char) (1
                            - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
                            2020 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                            21 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                    Object[] name = new Object[1];
                    decodeMethodName((byte) 0, 1, 0, name);
                    method = owner.getMethod((String) name[0], Object.class, int.class, int.class);
                    ReflectionCache.methods.put(-1500492389, method);
                }
                method.invoke(null, args);
            } catch (Throwable thrown) {
                throw unwrap(thrown);
            }
            int nextMix = keyChars[keyIndex] * 32718;
            char nextChar = tableCopy[tableIndex];
            char replaced;
            try {
                Object[] args = new Object[2];
                args[1] = (int) nextChar;
                args[0] = nextMix;
                Object cached = ReflectionCache.methods.get(-1551595854);
                Method method;
                if (cached != null) {
                    method = (Method) cached;
                } else {
                    method = ((Class<?>) ReflectionCache.loadClass((char) Color.alpha(0),
                            2195 + Drawable.resolveOpacity(0, 0),
                            19 + (ViewConfiguration.getDoubleTapTimeout() >> 16)))
                            .getMethod("", int.class, int.class);
                    ReflectionCache.methods.put(-1551595854, method);
                }
                replaced = (Character) method.invoke(null, args);
            } catch (Throwable thrown) {
                throw unwrap(thrown);
            }
            // tableCopy and keyChars change as the loop runs, so each output char depends on every
            // earlier step; keyChars takes the state's current char.
            tableCopy[keyIndex] = replaced;
            keyChars[keyIndex] = state.current;
            // Each static key is XORed with the same constant and narrowed to its own type first;
            // the outer (char) cast keeps only the low 16 bits of the combined value.
            output[state.index] = (char) (int) (inputChars[state.index] ^ keyChars[keyIndex] ^ (longKey ^ 0xefeec6d207d0fdeL)
                    ^ (int) (intKey ^ 0xefeec6d207d0fdeL) ^ (char) (int) (charKey ^ 0xefeec6d207d0fdeL));
            // The index is advanced here after each output char, which is what ends the loop.
            state.index++;
        }
        out[0] = new String(output);
    }

    /**
     * Builds a name of 4 * count + 1 bytes: the first is value + 114, and each later byte is the
     * previous one plus the next methodNameBytes entry. Every call in this class passes count 0,
     * so the length is 1, only value + 114 is emitted and the table is never read.
     */
    private static void decodeMethodName(byte start, int value, int count, Object[] out) {
        byte[] source = methodNameBytes;
        int position = 2 * start + 4;
        int written = 0;
        int length = 4 * count + 1;
        value += 114;
        byte[] name = new byte[length];
        int base = 0;
        int delta = 0;
        boolean emit;
        // With a null table the loop starts in the add phase with base = length and delta = value,
        // so the first byte is length + value instead of value.
        if (source == null) {
            base = length;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                name[written++] = (byte) value;
                if (written == length) {
                    // The String(byte[], int) constructor builds each char from high byte 0 and
                    // the byte's low 8 bits, so every char falls in 0 to 255.
                    out[0] = new String(name, 0);
                    return;
                }
                base = value;
                delta = source[position];
                emit = false;
                continue;
            }
            // Add phase: the next byte is the last emitted byte plus the table delta, and the read
            // position then moves on.
            value = base + delta;
            position++;
            emit = true;
        }
    }

    // Rethrows the cause of a reflective failure, or the failure itself when it has none.
    private static RuntimeException unwrap(Throwable thrown) {
        // Taking the cause of an InvocationTargetException surfaces the reflected step's own
        // exception.
        Throwable cause = thrown.getCause();
        return rethrow(cause != null ? cause : thrown);
    }

    /**
     * T is inferred as RuntimeException at each call site, so checked throwables escape without a
     * throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
