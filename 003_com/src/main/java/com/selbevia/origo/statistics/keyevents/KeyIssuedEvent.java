package com.selbevia.origo.statistics.keyevents;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.stream.cipher.Slot;
import com.app.archive.loader.ReflectionBridge;
import com.selbevia.origo.statistics.BasicStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

/**
 * Statistics event created whenever a key is issued.
 */
public final class KeyIssuedEvent extends BasicStatisticsEvent {

    private final Map<String, Number> entries = createSingletonMap();

    public KeyIssuedEvent() {
        super(StatisticsEvent.EventType.KEY_ISSUED);
    }

    @Override
    public final Map<String, Number> getNumericAttributes() {
        int i = 2 % 2;
        int i2=currentSlot+45;
        nextSlot = i2%128;
        if (i2%2!=0) {
        }
        Map<String, Number> map = entries;
        int i3=nextSlot+117;
        currentSlot = i3%128;
        switch (i3%2==0?65:30) {
            case 65:
                try {
                    ((Object) null).hashCode();
                    return map;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                return map;
        }
    }

    private static long xorKeyLong;
    private static int xorKeyInt;
    private static char xorKeyChar;
    private static int nextSlot;
    private static int currentSlot;
    private static int pendingIndex;
    private static int pendingCount;
    private static byte[] keyBytes;
    private static int keyOffset;

    static {
        initBytes();
        pendingIndex = 0;
        pendingCount = 1;
        nextSlot = 0;
        currentSlot = 1;
        initKey();
        ViewConfiguration.getKeyRepeatTimeout();
        Color.rgb(0, 0, 0);
        int i=currentSlot+67;
        nextSlot = i%128;
        if (i%2!=0) {
        }
    }

    private static Map<String, Number> createSingletonMap() {
        int i = 2 % 2;
        int i2=nextSlot+25;
        currentSlot = i2%128;
        if (i2%2==0) {
        }
        Object[] objArr = new Object[1];
        decryptString("", "\u0000\u0000\u0000\u0000", "", 403843404 - Color.alpha(0), (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16), objArr);
        Map<String, Number> singletonMap = Collections.singletonMap(((String) objArr[0]).intern(), 1);
        int i3=nextSlot+107;
        currentSlot = i3%128;
        switch (i3%2==0?77:1) {
            case 77:
                try {
                    int length = ((Object[]) null).length;
                    return singletonMap;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                return singletonMap;
        }
    }

    static void initKey() {
        xorKeyLong = -9213262169842999399L;
        xorKeyInt = -671703143;
        xorKeyChar = '\u0e06';
    }

    // Decodes an obfuscated string and stores it in result[0]; the helper methods are looked up reflectively and cached.
    private static void decryptString(String str, String keyString, String cipherString, int seedInt, char seedChar, Object[] result) {
        try {
            Object cipherObj = cipherString;
            Object keyObj = keyString;
            Object strObj = str;
            int i = 2 % 2;
            switch (cipherObj != null ? 8 : 75) {
                case 8:
                    cipherObj = ((String) cipherObj).toCharArray();
                    break;
                default:
                    break;
            }
            char[] cipherChars = (char[]) cipherObj;
            switch (keyObj != null ? 1 : 0) {
                case 1:
                    keyObj = ((String) keyObj).toCharArray();
                    break;
                default:
                    break;
            }
            char[] keyChars = (char[]) keyObj;
            if (strObj != null) {
                int i2=pendingCount+71;
                pendingIndex = i2%128;
                if (i2%2!=0) {
                }
                strObj = ((String) strObj).toCharArray();
            }
            char[] maskChars = (char[]) strObj;
            Slot slot = new Slot();
            char[] mask = new char[maskChars.length];
            char[] key = new char[keyChars.length];
            System.arraycopy(maskChars, 0, mask, 0, mask.length);
            System.arraycopy(keyChars, 0, key, 0, key.length);
            mask[0] ^= seedChar;
            key[2] += (char) seedInt;
            int length = cipherChars.length;
            char[] out = new char[length];
            slot.code = 0;
            while (slot.code < length) {
                int i3=pendingIndex+83;
                pendingCount = i3%128;
                if (i3%2==0) {
                }
                int keyIndex;
                int swapIndex;
                try {
                    Object[] args = {slot};
                    Object cached = ReflectionBridge.methodCache.get(-1202870517);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        Class<?> bridgeClass = (Class<?>) ReflectionBridge.resolveClass(1067 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                (char) Color.alpha(0), 21 + TextUtils.lastIndexOf("", '0'));
                        byte b1 = (byte) 0;
                        byte b2 = (byte) (b1 - 1);
                        Method found = bridgeClass.getMethod(unscrambleString(b1, b2, (byte) (b2 & 0x33)), Object.class);
                        ReflectionBridge.methodCache.put(-1202870517, found);
                        method = found;
                    }
                    keyIndex = (Integer) ((Method) method).invoke(null, args);
                    Object[] args2 = {slot};
                    Object cached2 = ReflectionBridge.methodCache.get(1668621716);
                    Object method2;
                    if (cached2 != null) {
                        method2 = cached2;
                    } else {
                        Method found = ((Class<?>) ReflectionBridge.resolveClass(33 + (ViewConfiguration.getJumpTapTimeout() >> 16),
                                (char) (47061 - TextUtils.indexOf("", "", 0)), 16 - MotionEvent.axisFromString("")))
                                .getMethod("", Object.class);
                        ReflectionBridge.methodCache.put(1668621716, found);
                        method2 = found;
                    }
                    swapIndex = (Integer) ((Method) method2).invoke(null, args2);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                int scaled = mask[slot.code % 4] * 32718;
                char keyChar = key[keyIndex];
                try {
                    Object[] args = new Object[3];
                    args[2] = (int) keyChar;
                    args[1] = scaled;
                    args[0] = slot;
                    Object cached = ReflectionBridge.methodCache.get(2112846223);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        int classId = 168 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                        char classKey = (char) (7738 + (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                        long uptimeMillis = SystemClock.uptimeMillis();
                        Class<?> bridgeClass = (Class<?>) ReflectionBridge.resolveClass(classId, classKey, 18 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                        byte b1 = (byte) 0;
                        byte b2 = (byte) (b1 - 1);
                        Method found = bridgeClass.getMethod(unscrambleString(b1, b2, (byte) (b2 & 0x31)), Object.class, int.class,
                                int.class);
                        ReflectionBridge.methodCache.put(2112846223, found);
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
                int scaledSwap = mask[swapIndex] * 32718;
                char swapKeyChar = key[keyIndex];
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) swapKeyChar;
                    args[0] = scaledSwap;
                    Object cached = ReflectionBridge.methodCache.get(1067134964);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        Class<?> bridgeClass = (Class<?>) ReflectionBridge.resolveClass(634 + (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                18 - TextUtils.lastIndexOf("", '0'));
                        byte b1 = (byte) 0;
                        byte b2 = (byte) (b1 - 1);
                        Method found = bridgeClass.getMethod(unscrambleString(b1, b2, (byte) (b2 + 1)), int.class, int.class);
                        ReflectionBridge.methodCache.put(1067134964, found);
                        method = found;
                    }
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                key[swapIndex] = charValue;
                mask[swapIndex] = slot.value;
                out[slot.code] = (char) (int) (cipherChars[slot.code] ^ mask[swapIndex] ^ (xorKeyLong ^ 0x8023eaded7f69f99L)
                        ^ (int) (xorKeyInt ^ 0x8023eaded7f69f99L) ^ (char) (int) (xorKeyChar ^ 0x8023eaded7f69f99L));
                slot.code++;
                int i7=pendingIndex+107;
                pendingCount = i7%128;
                if (i7%2==0) {
                }
                int i8 = 2 % 2;
            }
            result[0] = new String(out);
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    // Initialize key bytes
    static void initBytes() {
        keyBytes = new byte[]{};
        keyOffset = 208;
    }

    // Un-scramble and return the String from the key bytes
    private static String unscrambleString(short count, byte start, int seed) {
        int index = start;
        int outIndex = 0;
        index += 4;
        seed += 68;
        byte[] source = keyBytes;
        int length = 1 - 3 * count;
        byte[] out = new byte[length];
        int base = 0;
        int delta = 0;
        int emit;
        if (source == null) {
            base = index;
            delta = seed;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                index++;
                out[outIndex++] = (byte) seed;
                if (outIndex == length) {
                    return new String(out, 0);
                }
                base = seed;
                delta = source[index];
                emit = 0;
                continue;
            }
            seed = base + delta;
            emit = 1;
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable obj) throws T {
        throw (T) obj;
    }
}
