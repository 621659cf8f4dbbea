/*
 * Defines the key-issued statistics event. The constructor passes the KEY_ISSUED type to the base
 * class, and each instance's entries map holds one constant that buildConstants creates. The class
 * initializer runs first and sets the shared static state: the byte table and mask that buildName
 * reads, the long seed, and four counters that each step recomputes from one another modulo 128.
 * buildConstants gets its key from processChars. processChars turns each input char into a long
 * through a reflectively resolved method, XORs it with a mask derived from seed, and narrows the
 * results to chars. The reflective methods are found once by names from buildName and kept in
 * ReflectiveBridge.methodCache under fixed ids; their failures are unwrapped and rethrown
 * unchecked through rethrow.
 */
package com.selbevia.origo.statistics.keyevents;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewConfiguration;

import com.selvarel.stream.Bounds;
import com.loader.cache.ReflectiveBridge;
import com.selbevia.origo.statistics.MelStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

public final class KeyIssuedEvent extends MelStatisticsEvent
{
    /**
     * A field initializer, so buildConstants runs, and updates the shared counters, on every
     * construction; the map is immutable and has exactly one entry.
     */
    private final Map<String, Number> entries = buildConstants();
    /**
     * Set only by initSeed; processChars XORs it with a fixed constant to form the single mask
     * applied to every decoded value.
     */
    private static long seed;
    /**
     * lastIndex, nextIndex, tickA and tickB are counters shared by all instances; each update sets
     * one of them to another plus a constant, modulo 128, so from their non-negative start values
     * they stay in 0..127.
     */
    private static int lastIndex;
    private static int nextIndex;
    private static int tickA;
    private static int tickB;
    /**
     * Read by buildName only when a name needs more than one byte; the low bit of tickMask feeds
     * the first argument of some buildName calls.
     */
    private static byte[] table;
    private static int tickMask;

    static {
        // Must come before any method name is built, because buildName reads table and several
        // name calls read tickMask.
        initTable();
        tickA = 0;
        tickB = 1;
        lastIndex = 0;
        nextIndex = 1;
        initSeed();
        TypedValue.complexToFloat(0);
        int tick = nextIndex + 65;
        lastIndex = tick % 128;
    }

    /**
     * Java runs the base constructor with KEY_ISSUED first and then the entries initializer, so
     * buildConstants runs after the base class is set up.
     */
    public KeyIssuedEvent() {
        super(StatisticsMelEvent.EventType.KEY_ISSUED);
    }

    /**
     * Builds the single-entry map: processChars writes its decoded text into result[0], and that
     * text is interned and paired with the value 1.
     */
    private static Map<String, Number> buildConstants()
    {
        int tick = lastIndex + 29;
        nextIndex = tick % 128;
        Object[] result = new Object[1];
        processChars("", 24470 + TextUtils.indexOf("", '0', 0), result);
        Map<String, Number> constants = Collections.<String, Number>singletonMap(((String) result[0]).intern(), 1);
        tick = nextIndex + 63;
        lastIndex = tick % 128;
        if (tick % 2 != 0) {
            // Deliberate null dereference on odd ticks
            int length = ((Object[]) null).length;
        }
        return constants;
    }

    static void initSeed() {
        seed = -1378870368258666516L;
    }

    // Decodes the packed characters through reflectively resolved helpers and stores the text in out[0]
    private static void processChars(String s, int n, Object[] out) {
        // Every failure, including exceptions from the reflective calls, ends in the outer catch
        // and is rethrown unchecked.
        try {
            Object source = s;
            if (source != null) {
                int charTick = tickB + 51;
                tickA = charTick % 128;
                if (charTick % 2 != 0) {
                    source = ((String) source).toCharArray();
                    int trap = 60 / 0;
                } else {
                    source = ((String) source).toCharArray();
                }
            }
            char[] charArray = (char[]) source;
            // bounds.low holds n and bounds.high is the loop index; the same object is passed to
            // both reflective helpers.
            Bounds bounds = new Bounds();
            bounds.low = n;
            long[] decoded = new long[charArray.length];
            bounds.high = 0;
            int tick = tickA + 19;
            tickB = tick % 128;
            Throwable error;
            decode: {
                // Nothing shown in this loop increments bounds.high, so the loop moves on only
                // through the second reflective call at the end of each pass.
                while (bounds.high < charArray.length) {
                    int index = bounds.high;
                    char ch = charArray[bounds.high];
                    long value;
                    try {
                        Object[] args = new Object[3];
                        args[2] = bounds;
                        args[1] = bounds;
                        args[0] = (int) ch;
                        // The method is looked up once and cached under a fixed id; later chars
                        // and later calls reuse it without resolving the class again.
                        Object cached = ReflectiveBridge.methodCache.get(3800629);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            int classId = 27 - MeasureSpec.makeMeasureSpec(0, 0);
                            long threadTime = SystemClock.currentThreadTimeMillis();
                            float maxVolume = AudioTrack.getMaxVolume();
                            // Each class argument is a fixed number adjusted by the sign (-1, 0 or
                            // 1) of a platform value, for example 29742 plus the sign of the
                            // thread time.
                            Class<?> target = (Class<?>) ReflectiveBridge.resolveClass(classId,
                                    (char) (29742
                                    + (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)),
                                    995 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            // buildName(0, 0, 0) yields a one-byte name: a count of 0 makes the
                            // length 1, so the table is never read.
                            Method found = target.getMethod(buildName(first, second, (byte) second), int.class,
                                    Object.class, Object.class);
                            ReflectiveBridge.methodCache.put(3800629, found);
                            method = found;
                        }
                        // Invoked as a static method with the char code and the shared bounds;
                        // unboxing the Long fails on a null return, and that failure is caught
                        // below.
                        value = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        // Breaking out of the labelled block skips the output and goes straight to
                        // the unwrapping code after it.
                        error = t;
                        break decode;
                    }
                    // Every char gets the same mask, seed XORed with a fixed constant, so only the
                    // reflective result varies from char to char.
                    decoded[index] = value ^ (seed ^ 0x3869ca66c53ccf15L);
                    try {
                        Object[] args = new Object[2];
                        args[1] = bounds;
                        args[0] = bounds;
                        Object cached = ReflectiveBridge.methodCache.get(1049858680);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            int classId = 18 - ImageFormat.getBitsPerPixel(0);
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Class<?> target = (Class<?>) ReflectiveBridge.resolveClass(classId,
                                    (char) (22312 + (degrees > 0.0 ? 1
                                    : degrees == 0.0 ? 0 : -1)),
                                    1277 + (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                            // With tickMask at 127, first is 1 and second is 0, so the name starts
                            // 5 above the previous one and is still one byte long.
                            byte first = (byte) (tickMask & 1);
                            byte second = (byte) (first - 1);
                            Method found = target.getMethod(buildName(first, second, (byte) second), Object.class,
                                    Object.class);
                            ReflectiveBridge.methodCache.put(1049858680, found);
                            method = found;
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        error = t;
                        break decode;
                    }
                }

                // The second pass resets the index and narrows each masked long to a char, keeping
                // only its low 16 bits.
                char[] value = new char[decoded.length];
                bounds.high = 0;
                while (bounds.high < charArray.length) {
                    int loopTick = tickA + 75;
                    tickB = loopTick % 128;
                    if (loopTick % 2 == 0) {
                        value[bounds.high] = (char) (int) decoded[bounds.high];
                        try {
                            Object[] args = new Object[2];
                            args[1] = bounds;
                            args[0] = bounds;
                            // Uses the same cache id as the first pass, so the method is normally
                            // found already cached.
                            Object cached = ReflectiveBridge.methodCache.get(1049858680);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                int classId = 19 - MeasureSpec.getMode(0);
                                char key = (char) (22312 + Color.alpha(0));
                                long uptime = SystemClock.uptimeMillis();
                                Class<?> target = (Class<?>) ReflectiveBridge.resolveClass(classId, key,
                                        1278 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1));
                                byte first = (byte) (tickMask & 1);
                                byte second = (byte) (first - 1);
                                Method found = target.getMethod(buildName(first, second, (byte) second), Object.class,
                                        Object.class);
                                ReflectiveBridge.methodCache.put(1049858680, found);
                                method = found;
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            break decode;
                        }
                        int trap = 21 / 0;
                    } else {
                        value[bounds.high] = (char) (int) decoded[bounds.high];
                        try {
                            Object[] args = new Object[2];
                            args[1] = bounds;
                            args[0] = bounds;
                            Object cached = ReflectiveBridge.methodCache.get(1049858680);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class<?> target = (Class<?>) ReflectiveBridge.resolveClass(19
                                        + View.resolveSizeAndState(0, 0, 0),
                                        (char) (22311 - TextUtils.indexOf("", '0', 0, 0)),
                                        1277 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                                byte first = (byte) (tickMask & 1);
                                byte second = (byte) (first - 1);
                                Method found = target.getMethod(buildName(first, second, (byte) second), Object.class,
                                        Object.class);
                                ReflectiveBridge.methodCache.put(1049858680, found);
                                method = found;
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            break decode;
                        }
                    }
                    loopTick = tickA + 115;
                    tickB = loopTick % 128;
                }
                // The result has one char per input char.
                out[0] = new String(value);
                return;
            }
            // Unwrap the reflective invocation failure
            Throwable cause = error.getCause();
            // Method.invoke wraps a helper's own exception in InvocationTargetException, so its
            // cause is thrown instead; errors with no cause are thrown unchanged.
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Runs first in the static initializer; tickMask 127 has its low bit set, and the helper names
     * built with tickMask & 1 depend on that bit.
     */
    static void initTable() { KeyIssuedEvent.table = new byte[]{}; KeyIssuedEvent.tickMask = 127; }

    /**
     * The first byte is 116 plus 5 times base, and each later byte adds the next table entry, read
     * from index 4 - 2 * offset upward, to the previous byte; the length is 1 - 4 * count, so
     * count 0 gives one byte and count -1 gives five.
     */
    private static String buildName(byte base, int count, short offset) {
        byte[] table = KeyIssuedEvent.table;
        int index = 0;
        int current = 5 * base;
        current += 116;
        int position = 4 - 2 * offset;
        int length = 1 - 4 * count;
        byte[] array = new byte[length];
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            previous = current;
            delta = length;
            emit = false;
        }
        else {
            emit = true;
        }
        while (true) {
            if (emit) {
                array[index] = (byte) current;
                if (++index == length) {
                    // String(byte[], int) uses its second argument as the high byte, so with 0
                    // each char equals the unsigned value of its byte.
                    return new String(array, 0);
                }
                previous = current;
                delta = table[position];
                emit = false;
                continue;
            }
            current = previous + delta;
            position++;
            emit = true;
        }
    }

    /**
     * Throws any Throwable unchecked: the cast to T is erased, so no throws clause is needed, and
     * the RuntimeException return type lets callers write throw rethrow(...) to end the path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
