/*
 * isScreenInteractive gets a system service name from decrypt, casts the service to PowerManager
 * and returns whether it is interactive. decrypt converts each input char through two methods
 * found by reflection: ReflectionCache resolves them, and they are cached in
 * ReflectionCache.methodCache under fixed integer ids. decodeChars builds the second method's name
 * from byteTable. Static counters, updated on every call, pick between two branches by parity.
 * Throwables from reflection leave unchecked through sneakyThrow.
 */
package com.assaabloy.mobilekeys.common.reflect;

import android.content.Context;
import android.graphics.Color;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.cipher.state.CharDecodeState;

import java.lang.reflect.Method;

public final class DeviceState {

    /**
     * Source bytes for decodeChars. They are set only by initTables, which the static initializer
     * runs before any method can read them.
     */
    private static byte[] byteTable;

    private static int byteOffset;

    static {
        initTables();
    }

    /**
     * byte table initialization
     */
    static void initTables() {
        // Run once from the static initializer. Calling it again resets both fields.
        byteTable = new byte[]{};
        byteOffset = 172;
    }

    /**
     * Branch counters. Each method adds a constant to one counter, stores the result mod 128 in
     * its partner, and uses the parity of the sum to choose between two code paths.
     */
    private static int counterA = 0, counterB = 1, nextState = 0, lastError = 1;
    /**
     * Combined with each transformed value in decrypt together with a fixed mask: by AND in one
     * branch and by XOR in the other, so the branch taken changes the output.
     */
    private static long key = 5634630805358885104L;

    /**
     * The branch is chosen by the parity of lastError + 29. The decoded name is interned before
     * getSystemService, and the service is cast to PowerManager without a check.
     */
    public static boolean isScreenInteractive(Context context) {
        int padding = 2 % 2;
        int counter = lastError + 29;
        nextState = counter % 128;
        boolean isScreenInteractive;
        if (counter % 2 != 0) {
            String[] serviceName = new String[1];
            decrypt("", 64621 / Color.blue(0), serviceName);
            isScreenInteractive = ((PowerManager) context.getSystemService(serviceName[0].intern())).isInteractive();
        } else {
            String[] serviceName = new String[1];
            decrypt("", 64621 - Color.blue(0), serviceName);
            isScreenInteractive = ((PowerManager) context.getSystemService(serviceName[0].intern())).isInteractive();
        }
        // Sets lastError from nextState, so the next call's branch depends on this call.
        int next = nextState + 27;
        lastError = next % 128;
        if (next % 2 == 0) {
            int failure = 44 / 0;
        }
        return isScreenInteractive;
    }

    /**
     * Decodes an obfuscated string.
     *
     * @param data   encoded input
     * @param seed   initial decoder state
     * @param result holder receiving the decoded string
     */
    private static void decrypt(String data, int seed, Object[] result) {
        try {
            Object input = data;
            int padding = 2 % 2;
            int counter = counterA + 77;
            counterB = counter % 128;
            if (counter % 2 == 0) {
                ((Object) null).hashCode();
                if (input != null) {
                    input = ((String) input).toCharArray();
                }
            } else if (input != null) {
                input = ((String) input).toCharArray();
            }
            // If data is null, input stays null and chars.length throws a NullPointerException,
            // which reaches the caller through sneakyThrow.
            char[] chars = (char[]) input;
            CharDecodeState charDecodeState = new CharDecodeState();
            charDecodeState.seed = seed;
            long[] values = new long[chars.length];
            charDecodeState.index = 0;
            while (charDecodeState.index < chars.length) {
                int branch = counterB + 61;
                counterA = branch % 128;
                int index = charDecodeState.index;
                char current = chars[charDecodeState.index];
                try {
                    if (branch % 2 != 0) {
                        Object[] transformArgs = {(int) current, charDecodeState, charDecodeState};
                        // Both branches share the cache ids, so resolveClass and getMethod run
                        // only while an id is absent. After that the cached Method is reused and
                        // the lookup arguments no longer matter.
                        Object cachedTransform = ReflectionCache.methodCache.get(19467782);
                        Method transform;
                        if (cachedTransform != null) {
                            transform = (Method) cachedTransform;
                        } else {
                            char kind = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
                            long threadTime = SystemClock.currentThreadTimeMillis();
                            transform = ((Class) ReflectionCache.resolveClass(kind,
                                    2234 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1), 19 - Color.green(0)))
                                    .getMethod("", int.class, Object.class, Object.class);
                            ReflectionCache.methodCache.put(19467782, transform);
                        }
                        // The transform is static (invoked on null) and takes the char code plus
                        // the state object twice. Its boxed Long result is unboxed here.
                        long value = (Long) transform.invoke(null, transformArgs);
                        values[index] = value & (key & 0x2c16bbe08905f4efL);

                        Object[] advanceArgs = {charDecodeState, charDecodeState};
                        Object cachedAdvance = ReflectionCache.methodCache.get(839647612);
                        Method advance;
                        if (cachedAdvance != null) {
                            advance = (Method) cachedAdvance;
                        } else {
                            Class owner = (Class) ReflectionCache.resolveClass((char) TextUtils.getTrimmedLength(""),
                                    1054 - AndroidCharacter.getMirror('0'),
                                    15 + ExpandableListView.getPackedPositionType(0L));
                            byte zero = (byte) 0;
                            Object[] methodName = new Object[1];
                            // The advance method's name comes from decodeChars, with every key
                            // argument zero.
                            decodeChars(zero, zero, zero, methodName);
                            advance = owner.getMethod((String) methodName[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(839647612, advance);
                        }
                        advance.invoke(null, advanceArgs);
                    } else {
                        Object[] transformArgs = {(int) current, charDecodeState, charDecodeState};
                        Object cachedTransform = ReflectionCache.methodCache.get(19467782);
                        Method transform;
                        if (cachedTransform != null) {
                            transform = (Method) cachedTransform;
                        } else {
                            char kind = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                            int classId = 2234 + TextUtils.lastIndexOf("", '0', 0);
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            transform = ((Class) ReflectionCache.resolveClass(kind, classId,
                                    19 + (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1)))
                                    .getMethod("", int.class, Object.class, Object.class);
                            ReflectionCache.methodCache.put(19467782, transform);
                        }
                        long value = (Long) transform.invoke(null, transformArgs);
                        values[index] = value ^ (key ^ 0x2c16bbe08905f4efL);

                        Object[] advanceArgs = {charDecodeState, charDecodeState};
                        Object cachedAdvance = ReflectionCache.methodCache.get(839647612);
                        Method advance;
                        if (cachedAdvance != null) {
                            advance = (Method) cachedAdvance;
                        } else {
                            long threadTime = SystemClock.currentThreadTimeMillis();
                            char kind = (char) (-1 + (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1));
                            int classId = 1006 + (ViewConfiguration.getWindowTouchSlop() >> 8);
                            long uptime = SystemClock.uptimeMillis();
                            Class owner = (Class) ReflectionCache.resolveClass(kind, classId,
                                    16 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1));
                            byte zero = (byte) 0;
                            Object[] methodName = new Object[1];
                            decodeChars(zero, zero, zero, methodName);
                            advance = owner.getMethod((String) methodName[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(839647612, advance);
                        }
                        advance.invoke(null, advanceArgs);
                    }
                } catch (Throwable invokeError) {
                    Throwable cause = invokeError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw invokeError;
                }
            }
            // The second pass restarts the index and copies the low 16 bits of each long into a
            // char, again advancing through the reflected method.
            char[] chars2 = new char[values.length];
            charDecodeState.index = 0;
            while (charDecodeState.index < chars.length) {
                chars2[charDecodeState.index] = (char) values[charDecodeState.index];
                try {
                    Object[] advanceArgs = {charDecodeState, charDecodeState};
                    Object cachedAdvance = ReflectionCache.methodCache.get(839647612);
                    Method advance;
                    if (cachedAdvance != null) {
                        advance = (Method) cachedAdvance;
                    } else {
                        long uptime = SystemClock.uptimeMillis();
                        Class owner = (Class) ReflectionCache.resolveClass((char) (1
                                        - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1)),
                                1006 + KeyEvent.normalizeMetaState(0),
                                15 + View.resolveSizeAndState(0, 0, 0));
                        byte zero = (byte) 0;
                        Object[] methodName = new Object[1];
                        decodeChars(zero, zero, zero, methodName);
                        advance = owner.getMethod((String) methodName[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(839647612, advance);
                    }
                    advance.invoke(null, advanceArgs);
                } catch (Throwable invokeError) {
                    Throwable cause = invokeError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw invokeError;
                }
            }
            // Results return through the caller's one-element array, the same convention
            // decodeChars uses.
            result[0] = new String(chars2);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Builds a short string from the byte table.
     *
     * @param sizeKey   determines the result length
     * @param offsetKey determines the start position in the byte table
     * @param valueKey  determines the first byte
     * @param out       result
     */
    private static void decodeChars(int sizeKey, short offsetKey, byte valueKey, Object[] out) {
        Object[] result = out;
        byte[] table = byteTable;
        int value = 3 * valueKey;
        value += 74;
        int position = 3 - 2 * offsetKey;
        int written = 0;
        int length = 1 - 4 * sizeKey;
        byte[] bytes = new byte[length];
        int previous = 0;
        int delta = 0;
        boolean emit;
        // With a null table the loop starts with the subtract step, using the starting value as
        // the previous value and the start position as the first delta.
        if (table == null) {
            previous = value;
            delta = position;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                position++;
                bytes[written++] = (byte) value;
                if (written == length) {
                    // String(byte[], int hibyte) with hibyte 0 maps each byte b to the char b &
                    // 0xff.
                    result[0] = new String(bytes, 0);
                    return;
                }
                previous = value;
                delta = table[position];
                emit = false;
                continue;
            }
            // Each next value is the previous one minus the table entry most recently read.
            value = previous + -delta;
            emit = true;
        }
    }

    /**
     * The cast to T is erased, so the throwable is thrown unchanged while the signature only
     * promises a RuntimeException. Callers write throw sneakyThrow(...) so that flow analysis
     * treats the call as ending the method.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
