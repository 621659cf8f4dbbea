/*
 * Wraps an RssiConfiguration and returns its four int values and its toString text. Each getter
 * calls the same wrapped getter in both arms of its switch and steps two static counters by a
 * fixed amount modulo 128. The static part is separate from the getters. invokeReflective resolves
 * a class through ReflectionBridge, looks up a public two-Object method by a name that
 * decodeString rebuilds from encodedBytes, and caches that Method in ReflectionBridge.registry. It
 * then invokes the method statically with obj and arg0.
 */
package com.selbevia.origo.api.ble;

import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.app.archive.loader.ReflectionBridge;
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;

import java.lang.reflect.Method;

// Forwards to the wrapped RssiConfiguration; the static counters only select branches.
public class OrigoRssiConfiguration {
    private final RssiConfiguration config;
    private static int stateA = 0;
    private static int stateB = 1;
    /**
     * Read only by decodeString; the static initializer fills it before any static method here can
     * run.
     */
    private static byte[] encodedBytes;
    private static int encodedKey;

    static {
        // initEncodedFields has to run before decodeString reads encodedBytes; the counters are
        // then given their start values.
        initEncodedFields();
        stateA = 0;
        stateB = 1;
    }
    public OrigoRssiConfiguration(RssiConfiguration aamsRef) {
        config = aamsRef;
    }
    public int proximity() {
        int zero = 2 % 2;
        int counter = stateB;
        int step = -(-53);
        int negated = -(step & ~-1 | ~0 & ~step);
        // negated is -(~53), which is 54, and ~-1 is 0, so next is stateB plus 54 minus 1, that is
        // plus 53.
        int next = (counter & negated) + (counter | negated) - ~-1 - 1;
        stateA = next % 128;
        if (next % 2 != 0) {}
        int value = config.proximity();
        int active = stateB;
        int base = -87;
        int positive = -base;
        // Reduces to active plus 87; it reads stateB again rather than the stateA just written, so
        // the earlier write to stateA is replaced.
        int following = (active & ~positive | positive & ~active) - ~-(-((active & -base) << 1)) - 1;
        stateA = following % 128;
        switch (following % 2 != 0 ? 0 : 1) {
            case 0:
                try {
                    ((Object) null).hashCode();
                    return value;
                } catch (Throwable t) {
                    throw t;
                }
            default:
                return value;
        }
    }
    public int motion() {
        int zero = 2 % 2;
        int counter = stateA;
        int base = -119;
        int step = -base;
        int differing = counter & ~step | step & ~counter;
        int stepCopy = -base;
        int unusedXor = counter ^ ~stepCopy;
        int negatedCarry = -((counter & stepCopy) << 1);
        // differing is counter XOR 119 and -negatedCarry is the carry, so twice their OR minus
        // their XOR adds them, giving counter plus 119.
        int next = ((differing | -negatedCarry) << 1) - (differing ^ -negatedCarry);
        stateB = next % 128;
        int motion;
        switch (next % 2 == 0 ? 1 : 0) {
            case 1:
                motion = config.motion();
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable t) {
                    throw t;
                }
            default:
                motion = config.motion();
                break;
        }
        return motion;
    }
    public int seamless() {
        int zero = 2 % 2;
        int counter = stateA;
        int unusedXor = counter ^ ~85;
        // The second term is counter | 85, and AND plus OR is the sum, so next is counter plus 85.
        int next = (counter & 0x55) + (counter ^ 0x55 | counter & 0x55);
        stateB = next % 128;
        int seamless;
        switch (next % 2 == 0 ? 1 : 0) {
            case 1:
                seamless = config.seamless();
                try {
                    int quotient = 66 / 0;
                    break;
                } catch (Throwable t) {
                    throw t;
                }
            default:
                seamless = config.seamless();
                break;
        }
        return seamless;
    }
    public int applicationSpecific() {
        int zero = 2 % 2;
        int next = stateA + 117;
        stateB = next % 128;
        int score;
        switch (next % 2 == 0 ? 31 : 7) {
            case 7:
                score = config.applicationSpecific();
                break;
            default:
                score = config.applicationSpecific();
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable t) {
                    throw t;
                }
        }
        // Subtracting ~115, which is -116, adds 116; the next line then takes off 1 (~partial plus
        // twice partial), leaving stateA plus 115.
        int partial = stateA - (0x73 & ~-1 | ~0 & ~115);
        int following = (partial ^ -1) + ((partial & -1) << 1);
        stateB = following % 128;
        if (following % 2 == 0) {}
        return score;
    }
    @Override
    @NonNull
    public String toString() {
        int zero = 2 % 2;
        int counter = stateA;
        int differing = counter & ~25 | 0x19 & ~counter;
        int unusedXor = counter ^ ~25;
        int carry = (counter & 0x19) << 1;
        int next = (differing ^ carry) + ((differing & carry) << 1);
        stateB = next % 128;
        String des;
        switch (next % 2 == 0 ? 1 : 0) {
            case 0:
                des = config.toString();
                break;
            default:
                des = config.toString();
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable t) {
                    throw t;
                }
        }
        return des;
    }
    public static void invokeReflective(Object obj, Object arg0) {
        try {
            try {
                Object[] args = new Object[2];
                args[1] = arg0;
                args[0] = obj;
                // The Method is resolved once and kept under a fixed key in the shared registry,
                // so later calls skip the reflective lookup.
                Object cached = ReflectionBridge.registry.get(1087557445);
                Object target;
                if (cached != null) {
                    target = cached;
                } else {
                    int classId = 860 + (android.os.Process.myPid() >> 22);
                    char classKey = (char) (10720 + TextUtils.indexOf("", '0', 0, 0));
                    float complexToFloat = TypedValue.complexToFloat(0);
                    // The id, char key and int passed to invokeWithArgs are computed at run time
                    // from the process id, TextUtils.indexOf and the sign of
                    // TypedValue.complexToFloat.
                    Class cls = (Class) ReflectionBridge.invokeWithArgs(classId, classKey, 19 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                    byte offset = (byte) -1;
                    byte start = (byte) (offset + 1);
                    // getMethod finds only public members, so the target must be public and take
                    // exactly two Object parameters.
                    Method m = cls.getMethod(decodeString(offset, start, (byte) start), Object.class, Object.class);
                    ReflectionBridge.registry.put(1087557445, m);
                    target = m;
                }
                ((Method) target).invoke(null, args);
                return;
            } catch (Throwable th) {
                // Method.invoke wraps an exception thrown by the target in
                // InvocationTargetException, so its cause is rethrown; failures with no cause are
                // rethrown as they are.
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
        } catch (Throwable undeclared) {
            // rethrow lets a checked Throwable leave this method although none is declared.
            throw rethrow(undeclared);
        }
    }
    static void initEncodedFields() {
        encodedBytes = new byte[]{};
        encodedKey = 204;
    }

    // Rebuilds a string from encodedBytes, each character being the previous one minus the next stored byte.
    private static String decodeString(int key1, short key2, short key3) {
        int n = -1;
        // The output holds 1 - 4 * key3 bytes, the first being 4 * key2 + 101, and the bytes
        // subtracted come from encodedBytes starting at index key1 + 5.
        int padding = 1 - 4 * key3;
        byte[] l = encodedBytes;
        key1 += 4;
        int v1 = 4 * key2;
        v1 += 101;
        byte[] array = new byte[padding];
        padding--;
        int previous = 0;
        int delta = 0;
        int emit;
        if (l == null) {
            previous = v1;
            delta = padding;
            emit = 0;
        } else {
            emit = 1;
        }
        // The loop alternates two steps: emit stores v1 and returns when n reaches the last index,
        // otherwise it loads the next byte; the other step subtracts that byte from the previous
        // value.
        while (true) {
            if (emit != 0) {
                n++;
                key1++;
                array[n] = (byte) v1;
                if (n == padding) {
                    return new String(array, 0);
                }
                previous = v1;
                delta = l[key1];
                emit = 0;
                continue;
            }
            v1 = previous + -delta;
            emit = 1;
        }
    }

    /**
     * The cast to T is erased at run time, so any Throwable passes through; the method always
     * throws, and its RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
