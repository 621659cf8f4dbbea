/*
 * Wraps a mobile-keys OpeningResult and exposes its status, payload, type and text, mapping status
 * and type through OrigoOpeningStatus and OrigoOpeningType. The constructor names its logger from
 * a string produced by decodeString followed by the simple class name, and getOpeningType logs
 * through a second decoded format string. decodeString transforms each char through methods it
 * finds by reflection via ReflectionBridge, caches in ReflectionBridge.methodCache and names with
 * buildName. buildName reads the nameBytes table that initTables fills during class
 * initialization. The getters and toString also update the shared static seed and toggle counters,
 * which only choose between branches.
 */
package com.selbevia.origo.api.ble;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.app.archive.loader.ReflectionBridge;
import com.stream.cipher.Triplet;
import com.selbevia.origo.logger.OrigoLogger;

import java.lang.reflect.Method;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public class OrigoOpeningResult
{
    /**
     * Every getter and toString call straight into this object, so a null passed to the
     * constructor is only noticed on the first such call.
     */
    private final OpeningResult openingResult;
    /**
     * Only getOpeningType logs through it.
     */
    private final Logger logger;
    /**
     * Passed unchanged as the second argument of the per-character transform in decodeString.
     */
    private static int decodeKey;
    // Branch-selection counters; they only steer the parity checks below.
    private static int toggle;
    /**
     * Read by the getters and written only by toString, so until toString runs it keeps its
     * initial value of 1.
     */
    private static int seed;
    /**
     * decodeCounter and decodeToggle are touched only inside decodeString.
     */
    private static int decodeCounter;
    private static int decodeToggle;
    /**
     * Delta table that buildName walks when it builds reflective method names.
     */
    private static byte[] nameBytes;
    private static int nameSeed;
    
    static {
        // Runs first so that nameBytes is in place before any constructor can reach decodeString
        // and buildName.
        initTables();
        decodeCounter = 0;
        decodeToggle = 1;
        toggle = 0;
        seed = 1;
        decodeKey = -1888474326;
    }
    
    public OrigoOpeningResult(final OpeningResult openingResult) {
        final ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        final StringBuilder builder = new StringBuilder();
        final Object[] decoded;
        // The decoded text comes back in decoded[0] rather than as a return value, because
        // decodeString returns void.
        decodeString(157 + (ViewConfiguration.getScrollBarFadeDuration() >> 16), true, "", 4 - KeyEvent.keyCodeFromString(""), 11 - TextUtils.getTrimmedLength(""), decoded = new Object[1]);
        // The logger name is the interned decoded prefix followed by getSimpleName(), built in a
        // fresh StringBuilder for each instance.
        this.logger = loggerFactory.getLogger(builder.append(((String) decoded[0]).intern()).append(OrigoOpeningResult.class.getSimpleName()).toString());
        this.openingResult = openingResult;
    }
    
    public OrigoOpeningStatus getOpeningStatus() {
        final int padding = 2 % 2;
        // With seed at its initial 1 this gives 58, so toggle becomes 58 and the empty if does
        // nothing.
        final int next = OrigoOpeningResult.seed + 57;
        OrigoOpeningResult.toggle = next % 128;
        if (next % 2 != 0) {}
        // The only work of this method: converts the library status into the local enum through
        // OrigoOpeningStatus.openingStatus.
        final OrigoOpeningStatus openingStatus = OrigoOpeningStatus.openingStatus(this.openingResult.getOpeningStatus());
        final int after = OrigoOpeningResult.seed + 99;
        OrigoOpeningResult.toggle = after % 128;
        // Chooses on the parity of seed + 99; with seed 1 that is 100, which is even, so the
        // default branch returns the mapped status directly.
        switch (after % 2 != 0 ? 1 : 0) {
            case 1:
                try {
                    final int unused = 95 / 0;
                    return openingStatus;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            default:
                return openingStatus;
        }
    }
    
    /**
     * Returns whatever array the library call gives; this method makes no copy of its own, so
     * callers may share it with the wrapped result.
     */
    public byte[] getStatusPayload() {
        final int padding = 2 % 2;
        final int next = OrigoOpeningResult.seed + 11;
        OrigoOpeningResult.toggle = next % 128;
        byte[] statusPayload;
        // With seed 1, next is 12, which is even, so case 1 runs: a single fetch and then the
        // return.
        switch (next % 2 != 0 ? 0 : 1) {
            case 1:
                statusPayload = this.openingResult.getStatusPayload();
                break;
            default:
                statusPayload = this.openingResult.getStatusPayload();
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable thrown) {
                    throw thrown;
                }
        }
        return statusPayload;
    }
    
    /**
     * Logs the library type's enum name at debug level and then returns it mapped to
     * OrigoOpeningType; the wrapped getOpeningType() is called twice, once for each step.
     */
    public OrigoOpeningType getOpeningType() {
        final int padding = 2 % 2;
        final int next = OrigoOpeningResult.seed + 97;
        OrigoOpeningResult.toggle = next % 128;
        if (next % 2 != 0) {}
        final String name = this.openingResult.getOpeningType().name();
        final Logger logger = this.logger;
        final float complexToFloat = TypedValue.complexToFloat(0);
        // complexToFloat(0) is 0.0, so the sign term adds 0 and shift is 167; Color.blue(0) is 0,
        // so rotation is 3.
        final int shift = 167 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        final int rotation = 3 - Color.blue(0);
        final long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        final Object[] decoded;
        // A child packed position has its top type bit set and is therefore negative, so the
        // length passed is 15 - (-1) = 16.
        decodeString(shift, false, "", rotation, 15 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), decoded = new Object[1]);
        // The decoded text serves as the SLF4J format, and name is its single argument.
        logger.debug(((String) decoded[0]).intern(), name);
        final OrigoOpeningType openingType = OrigoOpeningType.openingType(this.openingResult.getOpeningType());
        final int after = OrigoOpeningResult.seed + 85;
        OrigoOpeningResult.toggle = after % 128;
        // With seed 1, after is 86, which is even, so case 16 returns the mapped type.
        switch (after % 2 != 0 ? 33 : 16) {
            case 16:
                return openingType;
            default:
                try {
                    ((Object) null).hashCode();
                    return openingType;
                } catch (Throwable thrown) {
                    throw thrown;
                }
        }
    }
    
    /**
     * Delegates to the wrapped result's toString. It is the only method that writes seed, setting
     * it from toggle + 125 and then toggle + 113, each mod 128; for example, toggle 100 leaves
     * seed at 213 % 128 = 85.
     */
    @Override
    @NonNull
    public String toString() {
        final int padding = 2 % 2;
        final int next = OrigoOpeningResult.toggle + 125;
        OrigoOpeningResult.seed = next % 128;
        if (next % 2 == 0) {}
        final String text = this.openingResult.toString();
        final int after = OrigoOpeningResult.toggle + 113;
        OrigoOpeningResult.seed = after % 128;
        if (after % 2 == 0) {}
        return text;
    }
    
    // Decodes an encoded string into result[0]: shifts each char, transforms it through a
    // reflectively loaded helper, then optionally rotates and reverses the characters.
    private static void decodeString(final int shift, final boolean reverse, final String encoded, final int rotation, final int length, final Object[] result) {
        // The whole body sits in one try so that any Throwable, checked ones included, leaves
        // through rethrow without a throws clause.
        try {
            Object source = encoded;
            final int padding = 2 % 2;
            // A null encoded string skips the conversion and leaves input null.
            switch (source != null ? 1 : 0) {
                case 0:
                    break;
                default:
                    source = ((String) source).toCharArray();
                    break;
            }
            final char[] input = (char[]) source;
            // state carries index, current and offset between this loop and the reflective step
            // method, which receives state as both arguments; nothing in this method increments
            // state.index, so the loop advances only through that call.
            final Triplet state = new Triplet();
            char[] decoded = new char[length];
            state.index = 0;
            Throwable failure;
            decode: while (true) {
                if (state.index < length) {
                    state.current = input[state.index];
                    // Adds shift to the input char and truncates the sum to char; for example,
                    // shift 167 and 'A' (65) give 232 before the transform.
                    decoded[state.index] = (char) (shift + state.current);
                    final char[] target = decoded;
                    final int position = state.index;
                    final char value = target[position];
                    final int key = OrigoOpeningResult.decodeKey;
                    char charValue;
                    try {
                        final Object[] args = new Object[2];
                        args[1] = key;
                        args[0] = (int) value;
                        // The (int, int) transform is looked up once under key -1845335921 and
                        // served from the cache after that.
                        final Object cached = ReflectionBridge.methodCache.get(-1845335921);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            final Class type = (Class) ReflectionBridge.loadClass(1264 + TextUtils.lastIndexOf("", '0', 0),
                                    (char) (30036 - ExpandableListView.getPackedPositionType(0L)),
                                    20 - View.getDefaultSize(0, 0));
                            final byte first = (byte) 0;
                            final byte second = (byte) (first - 1);
                            final Method found = type.getMethod(buildName(first, second, (byte) (second + 1)), int.class, int.class);
                            ReflectionBridge.methodCache.put(-1845335921, found);
                            method = found;
                        }
                        // The boxed Character result is unboxed and written back in place of the
                        // shifted char.
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        // Any failure, whether in the lookup or in the call, leaves the labeled
                        // loop and is unwrapped after it.
                        failure = thrown;
                        break decode;
                    }
                    target[position] = charValue;
                    try {
                        final Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        // The (Object, Object) step method, cached under key 1087557445, is shared
                        // with the reverse loop below.
                        final Object cached = ReflectionBridge.methodCache.get(1087557445);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            final Class type = (Class) ReflectionBridge.loadClass(860 + KeyEvent.keyCodeFromString(""),
                                    (char) (10720 + MotionEvent.axisFromString("")), 19 - View.MeasureSpec.getSize(0));
                            final byte first = (byte) 1;
                            final byte second = (byte) -first;
                            final Method found = type.getMethod(buildName(first, second, (byte) (second + 1)), Object.class, Object.class);
                            ReflectionBridge.methodCache.put(1087557445, found);
                            method = found;
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                    final int next = decodeCounter + 35;
                    decodeToggle = next % 128;
                    if (next % 2 == 0) {}
                    final int loopPadding = 2 % 2;
                    continue;
                }
                // Rotates left by rotation: for length 5, "abcde" with rotation 2 becomes "cdeab",
                // with the first 2 chars copied to the tail and the rest moved to the front. A
                // rotation greater than length makes arraycopy throw.
                if (rotation > 0) {
                    state.offset = rotation;
                    final char[] copy = new char[length];
                    System.arraycopy(decoded, 0, copy, 0, length);
                    System.arraycopy(copy, 0, decoded, length - state.offset, state.offset);
                    System.arraycopy(copy, state.offset, decoded, 0, length - state.offset);
                }
                // Reverses into a new array; index is reset to 0 and again advances only through
                // the reflective step, and the default case swaps in the reversed array once index
                // reaches length.
                if (reverse) {
                    final char[] reversed = new char[length];
                    state.index = 0;
                    final int reversePadding = 2 % 2;
                    while (true) {
                        switch (state.index < length ? 0 : 1) {
                            case 0:
                                {
                                    reversed[state.index] = decoded[length - state.index - 1];
                                    try {
                                        final Object[] args = new Object[2];
                                        args[1] = state;
                                        args[0] = state;
                                        final Object cached = ReflectionBridge.methodCache.get(1087557445);
                                        Object method;
                                        if (cached != null) {
                                            method = cached;
                                        } else {
                                            // This lookup runs only when key 1087557445 is not
                                            // cached yet, which happens only if the forward loop
                                            // made no step call, for example when length is 0.
                                            final int classId = 860 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                            final long elapsedRealtime = SystemClock.elapsedRealtime();
                                            final float minVolume = AudioTrack.getMinVolume();
                                            final Class type = (Class) ReflectionBridge.loadClass(classId,
                                                    (char) (10718
                                                    + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                                                    19 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                                            final byte first = (byte) 1;
                                            final byte second = (byte) -first;
                                            final Method found = type.getMethod(buildName(first, second, (byte) (second + 1)), Object.class,
                                                    Object.class);
                                            ReflectionBridge.methodCache.put(1087557445, found);
                                            method = found;
                                        }
                                        ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decode;
                                    }
                                    final int stepPadding = 2 % 2;
                                    continue;
                                }
                            default:
                                decoded = reversed;
                                break;
                        }
                        break;
                    }
                }
                final String text = new String(decoded);
                final int next = decodeCounter + 9;
                decodeToggle = next % 128;
                if (next % 2 == 0) {}
                // Callers read the decoded text from result[0]; the counter update before it does
                // not change the text.
                result[0] = text;
                return;
            }
            // Method.invoke wraps a thrown exception in InvocationTargetException, so the
            // underlying cause is rethrown when present, and otherwise the failure itself.
            final Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Called from the static initializer to set the table and seed before any decoding.
     */
    static void initTables() {
        nameBytes = new byte[]{};
        nameSeed = 80;
    }
    
    // Builds a reflective member name from the byte table.
    private static String buildName(int first, int second, final int third) {
        // Skips the table index forward by 4 before the first delta is read.
        second += 4;
        final byte[] table = nameBytes;
        // The output has 1 - 4 * third bytes: third 0 gives one byte, and third -1 gives five.
        final int length = 1 - 4 * third;
        int value = 4 * first;
        value += 97;
        int written = 0;
        final byte[] out = new byte[length];
        int base = 0;
        int delta = 0;
        int emit;
        // With a non-null table, the loop starts in emit mode: the first byte is 4 * first + 97,
        // and each later byte is the previous one plus table[second], with second advanced once
        // per emitted byte. A null table instead seeds base and delta so that length is added
        // first.
        if (table == null) {
            base = value;
            delta = length;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                out[written++] = (byte) value;
                second++;
                // Returns after exactly length bytes. The String(byte[], int) constructor with
                // hibyte 0 turns each byte into a char from 0 to 255.
                if (written == length) {
                    return new String(out, 0);
                }
                base = value;
                delta = table[second];
                emit = 0;
                continue;
            }
            value = base + delta;
            emit = 1;
        }
    }
    
    /**
     * The unchecked cast to T is erased, so a checked Throwable escapes undeclared; the
     * RuntimeException return type lets callers write "throw rethrow(...)" so the compiler treats
     * the call site as terminal.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
