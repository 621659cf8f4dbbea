/*
 * Defines the unchecked exception raised when a required manifest attribute is absent, with the
 * attribute's key placed in the message. It also offers a static helper that resolves a method
 * reflectively through ReflectiveBridge, keeps the Method in a shared cache under a fixed integer
 * key, and invokes it statically to get an int. Any failure in that lookup or call is unwrapped to
 * its cause and rethrown unchecked through sneakyThrow, so callers never see a checked exception.
 */
package com.assaabloy.mobilekeys.common.tools;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.loader.cache.ReflectiveBridge;

import java.lang.reflect.Method;

/**
 * Thrown when an expected attribute was not present in the manifest file.
 */
public class ManifestAttributeMissingException extends RuntimeException {
    private static final byte[] ENCODED = {};
    private static final int SEED;

    static {
        SEED = 215;
    }

    /**
     * The attribute must be non-null, because its key() is read while the message is being built.
     */
    public ManifestAttributeMissingException(ManifestReader.Attribute attribute) {
        super("Manifest file is missing required attribute: " + attribute.key());
    }

    /**
     * Looks up the target method reflectively (cached by key) and returns its int result for the given value.
     */
    public static int intValueOf(Object value) {
        try {
            try {
                Object[] args = {value};
                // Class loading and getMethod run only on the first call. After that the Method is
                // read from ReflectiveBridge.methodCache under the same key, which every caller of
                // this helper shares.
                Object cached = ReflectiveBridge.methodCache.get(1831263330);
                Object target;
                if (cached != null) {
                    target = cached;
                } else {
                    Class bridgeClass = (Class) ReflectiveBridge.loadClass(16 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                            (char) (27532 - View.getDefaultSize(0, 0)), 240 + TextUtils.getOffsetBefore("", 0));
                    byte zero = (byte) 0;
                    // The target must be a public method with exactly one Object parameter, or
                    // getMethod throws NoSuchMethodException.
                    Method method = bridgeClass.getMethod(decodeString(zero, zero, zero), Object.class);
                    ReflectiveBridge.methodCache.put(1831263330, method);
                    target = method;
                }
                // The null receiver means the target must be static. The boxed Integer is unboxed
                // on return, so a null result throws NullPointerException.
                return (Integer) ((Method) target).invoke(null, args);
            } catch (Throwable e) {
                // Reflection wraps whatever the target throws in InvocationTargetException.
                // Rethrowing its cause passes the target's own exception to the caller, and the
                // wrapper is only rethrown when it has no cause.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Decodes an obfuscated string from ENCODED
    private static String decodeString(short first, short second, int third) {
        int index = 3 * third;
        index += 4;
        int length = 4 * second;
        length++;
        int value = 101 - 2 * first;
        byte[] source = ENCODED;
        int written = 0;
        byte[] result = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (source == null) {
            previous = index;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }
        // The loop alternates two phases. An emit phase stores the current value as the next byte
        // and returns once the last slot is written. Otherwise the index advances and the next
        // value is derived from the previous value and a byte read from source.
        while (true) {
            if (emit) {
                result[written] = (byte) value;
                if (written++ == length) {
                    // The String(byte[], int) constructor turns each byte into one char whose high
                    // byte is the given 0.
                    return new String(result, 0);
                }
                previous = value;
                delta = source[index];
                emit = false;
                continue;
            }
            index++;
            value = previous + -delta;
            emit = true;
        }
    }

    /**
     * The unchecked cast to the type variable lets a checked Throwable escape a method that
     * declares none. The RuntimeException return type only lets callers write "throw
     * sneakyThrow(t)" so that the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
