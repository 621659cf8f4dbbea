/*
 * Decodes one string while the class loads, parses it into an OkHttp MediaType and serves that
 * value through getMediaType. Java runs the static initializers in source order, so
 * initEncodedBytes and initKeys fill the byte table and keys before the main block calls
 * decodeInto. decodeInto rebuilds the characters one by one through two methods found by
 * reflection via ReflectionBridge. Their names come from decodeString, and each Method is cached
 * by an integer key. The counters stateA to stateD are shared static ints, reduced modulo 128
 * after each update.
 */
package com.selbevia.origo.analytics.reflect;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.stream.cipher.CharPermuter;
import com.app.archive.loader.ReflectionBridge;

import java.lang.reflect.Method;

import okhttp3.MediaType;

import org.jetbrains.annotations.Nullable;

/**
 * <p>Holds a media type that is decoded from an obfuscated string when the class loads.</p>
 */
public final class ReflectiveDecoder {
    /**
     * Read and rewritten by the static block, getMediaType and decodeInto; each write stores a
     * small sum modulo 128.
     */
    private static int stateA = 0;
    private static int stateB = 1;
    private static int stateC = 1;
    private static int stateD = 0;
    /** okhttp3.MediaType at runtime */
    @Nullable
    private static final MediaType mediaType;
    static { initEncodedBytes(); }
    static { initKeys(); }
    /**
     * These fields are declared without initializers after the static blocks that call initKeys
     * and initEncodedBytes. The values those methods assign are therefore kept, not reset, when
     * these declarations are reached.
     */
    private static long keyHigh;
    private static int keyInt;
    private static char keyChar;
    private static long keyLow;
    private static byte[] encodedBytes;
    private static int byteOffset;

    static {
        // The return values of these framework calls are discarded, and nothing below reads them.
        ViewConfiguration.getScrollDefaultDelay();
        SystemClock.uptimeMillis();
        ExpandableListView.getPackedPositionType(0L);
        View.MeasureSpec.getMode(0);
        ImageFormat.getBitsPerPixel(0);
        ViewConfiguration.getLongPressTimeout();
        MotionEvent.axisFromString("");
        ViewConfiguration.getScrollFriction();
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        android.os.Process.getElapsedCpuTime();
        ViewConfiguration.getScrollBarSize();
        View.MeasureSpec.getMode(0);
        TextUtils.indexOf("", "", 0);
        View.MeasureSpec.makeMeasureSpec(0, 0);
        ViewConfiguration.getScrollFriction();
        ViewConfiguration.getMaximumFlingVelocity();
        TextUtils.lastIndexOf("", '0', 0, 0);
        ViewConfiguration.getKeyRepeatTimeout();
        View.resolveSizeAndState(0, 0, 0);
        TextUtils.indexOf("", "", 0, 0);
        KeyEvent.keyCodeFromString("");
        PointF.length(0.0F, 0.0F);
        Gravity.getAbsoluteGravity(0, 0);
        ViewConfiguration.getScrollBarSize();
        TextUtils.getCapsMode("", 0, 0);
        SystemClock.currentThreadTimeMillis();
        ViewConfiguration.getWindowTouchSlop();
        TextUtils.indexOf("", "", 0);
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        MotionEvent.axisFromString("");
        AudioTrack.getMinVolume();
        ViewConfiguration.getJumpTapTimeout();
        ViewConfiguration.getJumpTapTimeout();
        TextUtils.getTrimmedLength("");
        TextUtils.indexOf("", '0', 0);
        View.getDefaultSize(0, 0);
        AudioTrack.getMaxVolume();
        AudioTrack.getMinVolume();
        TextUtils.getOffsetAfter("", 0);
        TextUtils.indexOf("", '0', 0);
        Color.argb(0, 0, 0, 0);
        AudioTrack.getMaxVolume();
        TextUtils.indexOf("", "", 0);
        ExpandableListView.getPackedPositionGroup(0L);
        TextUtils.lastIndexOf("", '0', 0);
        KeyEvent.getDeadChar(0, 0);
        TextUtils.indexOf("", '0', 0);
        AudioTrack.getMaxVolume();
        AudioTrack.getMinVolume();
        android.os.Process.getElapsedCpuTime();
        ImageFormat.getBitsPerPixel(0);
        ViewConfiguration.getKeyRepeatTimeout();
        View.MeasureSpec.getSize(0);
        AudioTrack.getMinVolume();
        Color.argb(0, 0, 0, 0);
        TextUtils.getCapsMode("", 0, 0);
        ViewConfiguration.getScrollDefaultDelay();
        ViewConfiguration.getKeyRepeatDelay();
        View.combineMeasuredStates(0, 0);
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        Color.rgb(0, 0, 0);
        ExpandableListView.getPackedPositionType(0L);
        Color.alpha(0);
        ViewConfiguration.getKeyRepeatTimeout();
        Color.blue(0);
        View.getDefaultSize(0, 0);
        SystemClock.elapsedRealtime();
        MediaType.Companion companion = MediaType.Companion;
        Object[] objArr = new Object[1];
        // decodeInto writes its result into the one-element array instead of returning it. The
        // second argument is passed on as the third argument of CharPermuter.split.
        decodeInto("", 1 - TextUtils.indexOf("", "", 0, 0), objArr);
        // MediaType.Companion.parse returns null instead of throwing for text that is not a valid
        // media type, which is why the field is Nullable.
        mediaType = companion.parse(((String) objArr[0]).intern());
        int i2 = stateA + 73;
        stateB = i2 % 128;
    }

    /**
     * Returns the value fixed at class load, so every call yields the same instance; the counter
     * updates around the read do not touch it.
     */
    @Nullable
    public static final MediaType getMediaType() {
        int i2 = 2 % 2;
        int i3 = stateA + 109;
        stateB = i3 % 128;
        MediaType result = mediaType;
        int i4 = stateB + 53;
        stateA = i4 % 128;
        return result;
    }

    /**
     * keyLow feeds decodeInto twice: XORed with a constant for CharPermuter.split, and unchanged
     * as the third argument of each per-character call.
     */
    static void initKeys() {
        keyHigh = 1907890153561126172L;
        keyInt = -671703143;
        keyChar = '\u9f99';
        keyLow = -2740458364021722422L;
    }

    /** Decodes an obfuscated string and stores the result in objArr[0]. */
    private static void decodeInto(String str, int i, Object[] objArr) {
        try {
            char[] charArray = null;
            int i2 = 2 % 2;
            if (str != null) {
                int i3 = stateD + 109;
                stateC = i3 % 128;
                if (i3 % 2 == 0) {
                    charArray = str.toCharArray();
                    int i4 = 69 / 0;
                } else {
                    charArray = str.toCharArray();
                }
            }
            CharPermuter permuter = new CharPermuter();
            // The buffer's first four characters form a header, and every later character is
            // decoded in place, so the loop starts at index 4.
            char[] split = CharPermuter.split(keyLow ^ 0xb9d060c227666355L, charArray, i);
            permuter.index = 4;
            // The loop body never advances permuter.index itself, so the loop can end only if the
            // reflective step call below moves it forward.
            while (permuter.index < split.length) {
                permuter.offset = permuter.index - 4;
                int position = permuter.index;
                // Each character is XORed with the header character at index modulo 4, and offset
                // counts from the end of the header. For example, index 4 pairs with split[0] and
                // offset 0, and index 9 pairs with split[1] and offset 5.
                long value = split[permuter.index] ^ split[permuter.index % 4];
                long offset = permuter.offset;
                long key = keyLow;
                try {
                    Object[] charArgs = new Object[]{value, offset, key};
                    // The first pass loads the class through ReflectionBridge and looks the method
                    // up by a decoded name. Later passes, including those of later decodes, reuse
                    // the cached Method.
                    Object cached = ReflectionBridge.cache.get(1150684939);
                    Method method;
                    if (cached != null) {
                        method = (Method) cached;
                    } else {
                        int classId = 1126 + TextUtils.getTrimmedLength("");
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class<?> cls = (Class<?>) ReflectionBridge.loadClass(classId,
                                (char) (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                                19 - (ViewConfiguration.getLongPressTimeout() >> 16));
                        byte b1 = (byte) 0;
                        byte b2 = b1;
                        method = cls.getMethod(decodeString(b1, b2, b2), long.class, long.class, long.class);
                        ReflectionBridge.cache.put(1150684939, method);
                    }
                    // The reflected method must return a Character, and its unboxed value replaces
                    // the character at this position.
                    split[position] = (Character) method.invoke(null, charArgs);

                    Object[] stepArgs = new Object[]{permuter, permuter};
                    Object cachedStep = ReflectionBridge.cache.get(-578328797);
                    Method stepMethod;
                    if (cachedStep != null) {
                        stepMethod = (Method) cachedStep;
                    } else {
                        int classId = 1157 + AndroidCharacter.getMirror('0');
                        char c1 = (char) (21251 + (KeyEvent.getMaxKeyCode() >> 16));
                        long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Class<?> cls = (Class<?>) ReflectionBridge.loadClass(classId, c1,
                                19 + (timeout < 0L ? -1 : timeout == 0L ? 0 : 1));
                        byte b1 = (byte) (byteOffset & 5);
                        byte b2 = (byte) (b1 - 1);
                        stepMethod = cls.getMethod(decodeString(b1, b2, b2), Object.class, Object.class);
                        ReflectionBridge.cache.put(-578328797, stepMethod);
                    }
                    // Called statically with the permuter as both arguments, so any change it
                    // makes to index or offset is seen by the next loop test.
                    stepMethod.invoke(null, stepArgs);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                int i5 = stateC + 15;
                stateD = i5 % 128;
            }
            // The header is dropped: a 10-character buffer yields a 6-character string taken from
            // indexes 4 to 9.
            objArr[0] = new String(split, 4, split.length - 4);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        byteOffset = 219;
    }

    /** Builds a name from the encoded byte table. */
    private static String decodeString(short s, int i, byte b) {
        int value = 5 * s + 104;
        int last = 4 * i;
        byte[] bArr = new byte[last + 1];
        byte[] source = encodedBytes;
        int i3 = 4 * b + 4;
        int pos = 0;
        int base = 0;
        int delta = 0;
        boolean write;
        if (source == null) {
            base = value;
            delta = last;
            write = false;
        } else {
            write = true;
        }
        while (true) {
            if (write) {
                bArr[pos] = (byte) value;
                if (pos++ == last) {
                    return new String(bArr, 0);
                }
                base = value;
                delta = source[i3];
                write = false;
                continue;
            }
            i3++;
            value = base - delta;
            write = true;
        }
    }

    /**
     * The cast to the type variable is erased, so the original Throwable is thrown as is; the
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
