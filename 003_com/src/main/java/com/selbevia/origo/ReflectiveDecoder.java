package com.selbevia.origo;

import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.app.archive.IndexCursor;
import com.app.archive.loader.ReflectionBridge;

import java.lang.reflect.Method;

public final class ReflectiveDecoder {

    public static final boolean enabled;

    private static char[] scratchChars;
    private static char[] sourceChars;
    private static long key;
    private static int stepCounter;
    private static int stepParity;
    private static int decodeStep;
    private static int decodeParity;

    private static byte[] encodedBytes;
    private static int bias;

    static {
        initEncodedBytes();
        decodeStep = 0;
        decodeParity = 1;
        stepCounter = 0;
        stepParity = 1;
        initTables();

        // framework calls whose results are discarded
        android.os.Process.getElapsedCpuTime();
        KeyEvent.getDeadChar(0, 0);
        AudioTrack.getMaxVolume();
        PointF.length(0.0F, 0.0F);
        ImageFormat.getBitsPerPixel(0);
        Gravity.getAbsoluteGravity(0, 0);
        TextUtils.lastIndexOf("", '0', 0);
        ViewConfiguration.getScrollBarSize();
        ViewConfiguration.getFadingEdgeLength();
        View.getDefaultSize(0, 0);
        AudioTrack.getMaxVolume();
        ViewConfiguration.getMaximumDrawingCacheSize();
        TextUtils.getTrimmedLength("");
        PointF.length(0.0F, 0.0F);
        TextUtils.getOffsetBefore("", 0);
        android.os.Process.getElapsedCpuTime();
        View.combineMeasuredStates(0, 0);
        ViewConfiguration.getMaximumFlingVelocity();

        Object[] result;
        decodeInto(72 - TextUtils.getOffsetBefore("", 0), 4 - (ViewConfiguration.getTapTimeout() >> 16),
                (char) View.MeasureSpec.getMode(0), result = new Object[1]);
        enabled = Boolean.parseBoolean(((String) result[0]).intern());

        int i1 = stepCounter + 33;
        stepParity = i1 % 128;
        switch (i1 % 2 == 0 ? 4 : 67) {
            case 67:
                break;
            default:
                int i2 = 25 / 0;
        }
    }

    static void initTables() {
        scratchChars = new char[] {};
        sourceChars = new char[] {};
        key = -3875612627994579581L;
    }

    private static void decodeInto(final int start, final int length, final char salt, final Object[] out) {
        final IndexCursor cursor = new IndexCursor();
        final long[] longs = new long[length];

        int step = decodeStep + 25;
        decodeParity = step % 128;

        // the reflected call with the cursor as both arguments advances cursor.index
        for (cursor.index = 0; cursor.index < length;) {
            step = decodeStep + 69;
            decodeParity = step % 128;
            final int position = cursor.index;
            final char source = sourceChars[start + cursor.index];

            final long mapped;
            try {
                Object cached = ReflectionBridge.methodCache.get(1687772764);
                Method method;
                if (cached != null) {
                    method = (Method) cached;
                } else {
                    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                    Class<?> type = (Class<?>) ReflectionBridge.loadClass(
                            615 + (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                            (char) (490 - TextUtils.getTrimmedLength("")),
                            19 + (ViewConfiguration.getEdgeSlop() >> 16));
                    byte zero = 0;
                    method = type.getMethod(decodeString(zero, zero, zero), int.class);
                    ReflectionBridge.methodCache.put(1687772764, method);
                }
                mapped = (Long) method.invoke(null, (int) source);
            } catch (Throwable thrown) {
                Throwable cause = thrown.getCause();
                throw sneakyThrow(cause != null ? cause : thrown);
            }

            final long combined;
            try {
                Object cached = ReflectionBridge.methodCache.get(913309018);
                Method method;
                if (cached != null) {
                    method = (Method) cached;
                } else {
                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    int classId = 168 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                    char classKey = (char) (7738 + TextUtils.indexOf("", "", 0, 0));
                    long nanos = SystemClock.elapsedRealtimeNanos();
                    Class<?> type = (Class<?>) ReflectionBridge.loadClass(classId, classKey,
                            20 - (nanos < 0L ? -1 : nanos == 0L ? 0 : 1));
                    byte zero = 0;
                    method = type.getMethod(decodeString(zero, zero, (byte) encodedBytes.length), long.class,
                            long.class, long.class, int.class);
                    ReflectionBridge.methodCache.put(913309018, method);
                }
                combined = (Long) method.invoke(null, mapped, (long) position, key, (int) salt);
            } catch (Throwable thrown) {
                Throwable cause = thrown.getCause();
                throw sneakyThrow(cause != null ? cause : thrown);
            }
            longs[position] = combined;

            try {
                Object cached = ReflectionBridge.methodCache.get(1563220942);
                Method method;
                if (cached != null) {
                    method = (Method) cached;
                } else {
                    Class<?> type = (Class<?>) ReflectionBridge.loadClass(206 + View.resolveSizeAndState(0, 0, 0),
                            (char) TextUtils.getOffsetAfter("", 0), 19 + KeyEvent.getDeadChar(0, 0));
                    byte zero = 0;
                    method = type.getMethod(decodeString(zero, zero, (byte) (zero + 3)), Object.class, Object.class);
                    ReflectionBridge.methodCache.put(1563220942, method);
                }
                method.invoke(null, cursor, cursor);
            } catch (Throwable thrown) {
                Throwable cause = thrown.getCause();
                throw sneakyThrow(cause != null ? cause : thrown);
            }
        }

        final char[] chars = new char[longs.length];
        for (cursor.index = 0; cursor.index < length;) {
            step = decodeParity + 57;
            decodeStep = step % 128;
            chars[cursor.index] = (char) longs[cursor.index];
            if (step % 2 == 0) {
                try {
                    Object cached = ReflectionBridge.methodCache.get(1563220942);
                    Method method;
                    if (cached != null) {
                        method = (Method) cached;
                    } else {
                        int classId = 207 + ImageFormat.getBitsPerPixel(0);
                        char classKey = (char) (KeyEvent.getMaxKeyCode() >> 16);
                        long threadMillis = SystemClock.currentThreadTimeMillis();
                        Class<?> type = (Class<?>) ReflectionBridge.loadClass(classId, classKey,
                                20 - (threadMillis < -1L ? -1 : threadMillis == -1L ? 0 : 1));
                        byte zero = 0;
                        method = type.getMethod(decodeString(zero, zero, (byte) (zero + 3)), Object.class,
                                Object.class);
                        ReflectionBridge.methodCache.put(1563220942, method);
                    }
                    method.invoke(null, cursor, cursor);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    throw sneakyThrow(cause != null ? cause : thrown);
                }
            } else {
                try {
                    Object cached = ReflectionBridge.methodCache.get(1563220942);
                    Method method;
                    if (cached != null) {
                        method = (Method) cached;
                    } else {
                        int classId = 206 - TextUtils.getTrimmedLength("");
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        long nanos = SystemClock.elapsedRealtimeNanos();
                        Class<?> type = (Class<?>) ReflectionBridge.loadClass(classId,
                                (char) (-1 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                                18 + (nanos < 0L ? -1 : nanos == 0L ? 0 : 1));
                        byte zero = 0;
                        method = type.getMethod(decodeString(zero, zero, (byte) (zero + 3)), Object.class,
                                Object.class);
                        ReflectionBridge.methodCache.put(1563220942, method);
                    }
                    method.invoke(null, cursor, cursor);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    throw sneakyThrow(cause != null ? cause : thrown);
                }
                int unused = 89 / 0;
            }
        }

        out[0] = new String(chars);
    }

    static void initEncodedBytes() {
        encodedBytes = new byte[] {};
        bias = 210;
    }

    private static String decodeString(final int first, final byte second, final short salt) {
        int value = salt;
        int last = 1 - 2 * second;
        int offset = 4 * first;
        offset += 4;
        final byte[] encoded = encodedBytes;
        int index = 0;
        value += 107;
        final byte[] out = new byte[last];
        last--;

        // without a table, the first byte is shifted by the last index
        if (encoded == null) {
            offset++;
            value += last;
        }

        while (true) {
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }
            final int delta = encoded[offset];
            index++;
            offset++;
            value += delta;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
