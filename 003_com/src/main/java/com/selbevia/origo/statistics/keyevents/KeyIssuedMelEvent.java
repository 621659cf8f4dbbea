/*
 * Defines the MEL statistics event of type KEY_ISSUED and gives each instance a one-entry map from
 * a decoded attribute name to the number 1. The name comes from decryptString, which rebuilds text
 * one character at a time by calling methods found through reflection on classes that
 * ReflectionBridge.resolveClass returns. Each Method is cached in ReflectionBridge.methodCache
 * under a fixed integer key. The static block sets keyBytes and xorKeyLong through initBytes and
 * initKey, and it runs before any instance field is built. The counters stateHigh, stateLow,
 * pendingIndex and pendingCount are updated as calls go by.
 */
package com.selbevia.origo.statistics.keyevents;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.stream.cipher.CharPermuter;
import com.app.archive.loader.ReflectionBridge;
import com.selbevia.origo.statistics.MelStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

public final class KeyIssuedMelEvent extends MelStatisticsEvent {

    /**
     * Built during field initialization of every instance; Collections.singletonMap returns an
     * immutable map, so no attribute can be added later.
     */
    private final Map<String, Number> singleton = createSingletonMap();

    public KeyIssuedMelEvent() {
        super(StatisticsMelEvent.EventType.KEY_ISSUED);
    }

    private static long xorKeyLong;
    private static int stateHigh;
    private static int stateLow;
    private static int pendingIndex;
    private static int pendingCount;
    private static byte[] keyBytes;
    private static int keyOffset;

    static {
        // initBytes and initKey set the values that unscrambleString and decryptString read, so
        // they must run before any instance is created.
        initBytes();
        pendingIndex = 0;
        pendingCount = 1;
        stateHigh = 0;
        stateLow = 1;
        initKey();
        TextUtils.getCapsMode("", 0, 0);
        // With stateLow starting at 1, i is 66, which is even, so the switch takes case 59 and
        // simply breaks.
        int i=stateLow+65;
        stateHigh = i%128;
        switch (i%2!=0?28:59) {
            case 59:
                break;
            default:
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    /**
     * Decodes the attribute name through decryptString and interns it so equal names share one
     * String, then maps it to 1.
     */
    private static Map<String, Number> createSingletonMap() {
        int i = 2 % 2;
        int i2=stateHigh+113;
        stateLow = i2%128;
        if (i2%2==0) {
        }
        Object[] objArr = new Object[1];
        // seedInt is 1 minus the tap timeout shifted right by 16, so any timeout below 65536 ms
        // gives a seed of exactly 1.
        decryptString("", 1 - (ViewConfiguration.getJumpTapTimeout() >> 16), objArr);
        Map<String, Number> singletonMap = Collections.singletonMap(((String) objArr[0]).intern(), 1);
        int i3=stateHigh+63;
        stateLow = i3%128;
        if (i3%2==0) {
        }
        return singletonMap;
    }

    static void initKey() {
        xorKeyLong = 4340902040217023808L;
    }

    // Decodes an obfuscated string and stores it in result[0]; the helper methods are looked up reflectively and cached.
    private static void decryptString(String keyString, int seedInt, Object[] result) {
        // Any throwable, checked or not, leaves through rethrowUnchecked, which is why the method
        // declares no exceptions.
        try {
            Object obj = keyString;
            int i = 2 % 2;
            int i2=pendingCount+49;
            pendingIndex = i2%128;
            if (i2%2!=0) {
            }
            switch (obj != null ? 47 : 38) {
                case 38:
                    break;
                default:
                    obj = ((String) obj).toCharArray();
                    break;
            }
            char[] strChars = (char[]) obj;
            CharPermuter permuter = new CharPermuter();
            char[] cArr = CharPermuter.splitByMask(xorKeyLong ^ 0xb9d060c227666355L, strChars, seedInt);
            // Positions 0 to 3 are only read through start % 4 and are never overwritten, and they
            // are left out of the result at the end.
            permuter.start = 4;
            while (permuter.start < cArr.length) {
                // end trails start by 4, so start values 4, 5 and 6 pass offsets 0, 1 and 2.
                permuter.end = permuter.start - 4;
                int index = permuter.start;
                // Each character is XORed with one of the first four in turn: start 5 pairs with
                // cArr[1], and start 8 pairs with cArr[0].
                long mixed = cArr[permuter.start] ^ cArr[permuter.start % 4];
                long offset = permuter.end;
                long key = xorKeyLong;
                char charValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = key;
                    args[1] = offset;
                    args[0] = mixed;
                    // The first pass resolves the class and method and stores the Method under
                    // this key, and later passes reuse it.
                    Object cached = ReflectionBridge.methodCache.get(1150684939);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        Class<?> bridgeClass = (Class<?>) ReflectionBridge.resolveClass(1126 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                (char) (ViewConfiguration.getEdgeSlop() >> 16),
                                19 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                        byte b = (byte) -1;
                        byte b1 = (byte) (b + 1);
                        Method found = bridgeClass.getMethod(unscrambleString(b, b1, (byte) (b1 + 1)), long.class, long.class,
                                long.class);
                        ReflectionBridge.methodCache.put(1150684939, found);
                        method = found;
                    }
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    // Reflection wraps the invoked method's own exception, so the cause is
                    // rethrown to surface the real failure instead of the wrapper.
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                cArr[index] = charValue;
                try {
                    Object[] args = new Object[2];
                    // No shown line changes permuter.start inside the loop, so the loop ends only
                    // if this call advances it.
                    args[1] = permuter;
                    args[0] = permuter;
                    Object cached = ReflectionBridge.methodCache.get(-578328797);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        Class<?> bridgeClass = (Class<?>) ReflectionBridge.resolveClass(1205 + Color.blue(0), (char) (21251 - Color.green(0)),
                                19 - ImageFormat.getBitsPerPixel(0));
                        byte b = (byte) -1;
                        byte b1 = (byte) (b + 1);
                        Method found = bridgeClass.getMethod(unscrambleString(b, b1, (byte) b1), Object.class, Object.class);
                        ReflectionBridge.methodCache.put(-578328797, found);
                        method = found;
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                int i4=pendingCount+77;
                pendingIndex = i4%128;
                if (i4%2!=0) {
                }
                int i5 = 2 % 2;
            }
            result[0] = new String(cArr, 4, cArr.length - 4);
        } catch (Throwable th2) {
            throw rethrowUnchecked(th2);
        }
    }

    // Initialize key bytes
    static void initBytes() {
        keyBytes = new byte[]{};
        keyOffset = 54;
    }

    // Builds a string from the key bytes, starting at the given position
    private static String unscrambleString(short start, short count, int seed) {
        // The output holds 1 − 4·count bytes, so a count of 0 gives a single byte.
        int index = start;
        int limit = 1 - 4 * count;
        int outIndex = 0;
        index += 4;
        int value = 109 - 5 * seed;
        byte[] source = keyBytes;
        byte[] out = new byte[limit];
        // limit now holds the last valid output index, and it is checked after each write.
        limit--;
        int base = 0;
        int delta = 0;
        int emit;
        // With no source array, the loop first computes index minus value before writing;
        // otherwise it writes the starting value right away.
        if (source == null) {
            base = index;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                out[outIndex] = (byte) value;
                int written = outIndex;
                index++;
                outIndex++;
                if (written == limit) {
                    // The two-argument byte constructor gives every char a high byte of 0.
                    return new String(out, 0);
                }
                base = value;
                delta = source[index];
                emit = 0;
                continue;
            }
            // Each following byte is the previous value minus the next source byte, cut to 8 bits
            // when written.
            value = base + -delta;
            emit = 1;
        }
    }

    /**
     * The generic cast lets a checked throwable be thrown without declaring it, and the return
     * type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable obj) throws T {
        throw (T) obj;
    }
}
