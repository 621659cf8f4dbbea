/*
 * Holds a tag byte with a value array, and offers a static call that finds a method through
 * ReflectiveBridge and invokes it with a device, an RSSI and a transmit power. The Method is
 * resolved once, from a Class returned by ReflectiveBridge.dispatchTriple and a name built by
 * decodeString. It is then kept in ReflectiveBridge.cacheByKey under a fixed key, and failures are
 * unwrapped to their cause and rethrown unchecked.
 */
package com.assaabloy.mobilekeys.api.ble.reflect2;

import android.graphics.Color;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.loader.cache.ReflectiveBridge;

import java.lang.reflect.Method;

public final class ManufacturerEntry {

    private static final byte[] DECODE_TABLE = {};
    private static final int DECODE_OFFSET = 0x00F9;

    final byte tag;

    final byte[] value;

    public ManufacturerEntry(byte tag, byte[] value) {
        this.tag = tag;
        this.value = ArrayUtils.copy(value);
    }

    public static void invokeReflective(Object device, int rssi, int txPower) {
        try {
            try {
                Object[] args = new Object[3];
                args[2] = txPower;
                args[1] = rssi;
                args[0] = device;
                // the target method is resolved once and then served from the cache
                Object cached = ReflectiveBridge.cacheByKey.get(488984776);
                Object method;
                if (cached != null) {
                    method = cached;
                } else {
                    // The three dispatch arguments combine constants with Android platform calls;
                    // the returned Class is taken as the owner of a public method taking Object,
                    // int and int.
                    Class owner = (Class) ReflectiveBridge.dispatchTriple(26 + (ViewConfiguration.getScrollDefaultDelay() >> 16),
                            (char) (56045 - Color.red(0)), 472 - View.resolveSizeAndState(0, 0, 0));
                    byte zero = (byte) 0;
                    byte minusOne = (byte) (zero - 1);
                    Method resolved = owner.getMethod(
                            decodeString(zero, minusOne, (byte) (minusOne + 1)), Object.class, int.class, int.class);
                    ReflectiveBridge.cacheByKey.put(488984776, resolved);
                    method = resolved;
                }
                ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                // For an InvocationTargetException the cause is the target's own exception, so
                // callers see that rather than the wrapper; a throwable without a cause is
                // rethrown as is.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Builds length bytes, each after the first being the previous byte plus the next DECODE_TABLE
     * entry. The String is made with the high-byte constructor, so each char is one byte with a
     * zero high byte.
     */
    private static String decodeString(int dummy, byte dummy2, short numBytes) {
        int seek = dummy2;
        int result = (98) - (dummy * 3);
        final int length = 1 - (numBytes * 4);
        seek += 4;
        final byte[] table = DECODE_TABLE;
        int position = 0;
        final byte[] decoded = new byte[length];
        int base = 0;
        int step = 0;
        boolean emit;
        if (table == null) {
            base = seek;
            step = result;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                seek++;
                decoded[position] = ((byte) result);
                if (++position == length) {
                    return new String(decoded, 0);
                }
                base = result;
                step = table[seek];
                emit = false;
                continue;
            }
            result = base + step;
            emit = true;
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
