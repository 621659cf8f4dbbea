/*
 * Wraps a library DeviceEligibilityException inside a checked Exception, built from an existing
 * instance, a message, or a message plus cause, and kept in a transient field. getCauseMessage
 * returns the wrapped exception's cause message when there is a cause, and otherwise a string that
 * decodeString builds from the static encodedChars table. decodeString resolves three static
 * helper methods by reflection through ReflectionBridge and caches them under fixed integer keys.
 * It passes each table character through a lookup call and a mixing call keyed by charKey and a
 * seed char. decodeName produces the reflective method names from nameBytes, so the static
 * initializer has to fill the tables and counters before any decode runs.
 */
package com.selbevia.origo.api;

import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.DeviceEligibilityException;
import com.app.archive.loader.ReflectionBridge;
import com.stream.cipher.DecodeState;

import java.lang.reflect.Method;

public class OrigoDeviceEligibilityException extends Exception {
    /**
     * Transient fields are skipped by Java serialization, so a deserialized instance holds null
     * here and every method that reads it will throw NullPointerException.
     */
    private final transient DeviceEligibilityException wrapped;

    private static char[] encodedChars;
    private static long charKey;
    /**
     * These counters and the decode pair below are stepped modulo 128 on each call; their parity
     * only chooses between branches.
     */
    private static int causeTurn;
    private static int causeSeed;
    private static int decodeSeed;
    private static int decodeTurn;
    private static byte[] nameBytes;
    private static int nameKey;

    // Decodes a string from the encoded character table through reflectively resolved helpers.
    private static void decodeString(int offset, int length, char seed, Object[] out) {
        // Runs in two phases over one DecodeState. While position is below count, each char at
        // start+position goes to the lookup helper, and the result is mixed with (position,
        // charKey, seed) and stored in decoded. Once position reaches count, position is reset and
        // every long is narrowed to a char. The finished String is written to out[0].
        try {
            Object[] result = out;
            int zero = 2 % 2;
            int start = offset;
            int count = length;
            char mask = seed;
            // Position moves only through the reflective advance helper, so each phase depends on
            // that call to step it forward.
            DecodeState state = new DecodeState();
            long[] decoded = new long[count];
            state.position = 0;
            int zeroAgain = 2 % 2;
            while (true) {
                Throwable failure;
                // 87 selects the filling phase and 62 the conversion phase. With count 13, the
                // default branch runs thirteen times before case 62 builds the string.
                decode: switch (state.position < count ? 87 : 62) {
                    case 62:
                        {
                            char[] chars = new char[decoded.length];
                            state.position = 0;
                            while (state.position < count) {
                                // The parity of step selects case 61 or default; both store the
                                // same char and call the same advance helper.
                                int step = decodeSeed + 101;
                                decodeTurn = step % 128;
                                switch (step % 2 == 0 ? 61 : 35) {
                                    case 61:
                                        // Narrowing through int keeps only the low 16 bits of the
                                        // mixed long.
                                        chars[state.position] = (char) (int) decoded[state.position];
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = state;
                                            args[0] = state;
                                            // Three call sites share key 1563220942, so the first
                                            // one to resolve the advance Method stores it and the
                                            // others reuse it.
                                            Object cached = ReflectionBridge.cache.get(1563220942);
                                            Object advance;
                                            if (cached != null) {
                                                advance = cached;
                                            } else {
                                                Class bridge = (Class) ReflectionBridge.resolveClass(206
                                                        + (ViewConfiguration.getFadingEdgeLength() >> 16),
                                                        (char) (android.os.Process.myPid() >> 22),
                                                        18 - TextUtils.indexOf("", '0'));
                                                byte first = (byte) 0;
                                                byte firstCopy = (byte) first;
                                                // The helper is looked up with two Object parameters
                                                // and is invoked as a static method with a null
                                                // receiver.
                                                Method method = bridge.getMethod(
                                                        decodeName(first, firstCopy, (byte) (firstCopy + 1)),
                                                        Object.class, Object.class);
                                                ReflectionBridge.cache.put(1563220942, method);
                                                advance = method;
                                            }
                                            ((Method) advance).invoke(null, args);
                                        } catch (Throwable t) {
                                            // A failure is recorded and the labelled break leaves
                                            // the switch so the unwrapping below can run.
                                            failure = t;
                                            break decode;
                                        }
                                        try {
                                            int nullLength = ((Object[]) null).length;
                                            break;
                                        } catch (Throwable t) {
                                            throw t;
                                        }
                                    default:
                                        chars[state.position] = (char) (int) decoded[state.position];
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = state;
                                            args[0] = state;
                                            Object cached = ReflectionBridge.cache.get(1563220942);
                                            Object advance;
                                            if (cached != null) {
                                                advance = cached;
                                            } else {
                                                Class bridge = (Class) ReflectionBridge.resolveClass(206
                                                        - (ViewConfiguration.getLongPressTimeout() >> 16),
                                                        (char) (1 + ExpandableListView.getPackedPositionChild(0L)),
                                                        19 - (ViewConfiguration.getLongPressTimeout() >> 16));
                                                byte first = (byte) 0;
                                                byte firstCopy = (byte) first;
                                                Method method = bridge.getMethod(
                                                        decodeName(first, firstCopy, (byte) (firstCopy + 1)),
                                                        Object.class, Object.class);
                                                ReflectionBridge.cache.put(1563220942, method);
                                                advance = method;
                                            }
                                            ((Method) advance).invoke(null, args);
                                            break;
                                        } catch (Throwable t) {
                                            failure = t;
                                            break decode;
                                        }
                                }
                                int zeroInLoop = 2 % 2;
                            }
                            // Callers pass a one-element array and read the decoded string from
                            // slot zero.
                            result[0] = new String(chars);
                            return;
                        }
                    default:
                        {
                            int step = decodeTurn + 27;
                            decodeSeed = step % 128;
                            if (step % 2 != 0) {}
                            int slot = state.position;
                            // Precondition: start + count must not exceed encodedChars.length.
                            char encoded = OrigoDeviceEligibilityException.encodedChars[start + state.position];
                            long charValue;
                            try {
                                Object[] args = {(int) encoded};
                                Object cached = ReflectionBridge.cache.get(1687772764);
                                Object lookup;
                                if (cached != null) {
                                    lookup = cached;
                                } else {
                                    Class bridge = (Class) ReflectionBridge.resolveClass(615 + KeyEvent.normalizeMetaState(0),
                                            (char) (490 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
                                            19 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                                    byte first = (byte) 0;
                                    Method method = bridge.getMethod(
                                            decodeName(first, (byte) first, (byte) nameBytes.length), int.class);
                                    ReflectionBridge.cache.put(1687772764, method);
                                    lookup = method;
                                }
                                charValue = (Long) ((Method) lookup).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break;
                            }
                            long index = state.position;
                            long key = OrigoDeviceEligibilityException.charKey;
                            long mixedValue;
                            try {
                                // The argument order (value, index, key, mask) matches the long,
                                // long, long, int signature requested at the getMethod call.
                                Object[] args = new Object[4];
                                args[3] = (int) mask;
                                args[2] = key;
                                args[1] = index;
                                args[0] = charValue;
                                Object cached = ReflectionBridge.cache.get(913309018);
                                Object mixer;
                                if (cached != null) {
                                    mixer = cached;
                                } else {
                                    int classId = 168 + TextUtils.getTrimmedLength("");
                                    char classKey = (char) (7738 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    Class bridge = (Class) ReflectionBridge.resolveClass(classId, classKey,
                                            20 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
                                    byte first = (byte) 0;
                                    byte firstCopy = (byte) first;
                                    Method method = bridge.getMethod(decodeName(first, firstCopy, (byte) firstCopy),
                                            long.class, long.class, long.class, int.class);
                                    ReflectionBridge.cache.put(913309018, method);
                                    mixer = method;
                                }
                                mixedValue = (Long) ((Method) mixer).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break;
                            }
                            // The slot was captured before the helper calls, so the mixed value
                            // lands at the index whose char was read.
                            decoded[slot] = mixedValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object cached = ReflectionBridge.cache.get(1563220942);
                                Object advance;
                                if (cached != null) {
                                    advance = cached;
                                } else {
                                    Class bridge = (Class) ReflectionBridge.resolveClass(206 + TextUtils.getOffsetAfter("", 0),
                                            (char) (ViewConfiguration.getLongPressTimeout() >> 16),
                                            19 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                                    byte first = (byte) 0;
                                    byte firstCopy = (byte) first;
                                    Method method = bridge.getMethod(
                                            decodeName(first, firstCopy, (byte) (firstCopy + 1)),
                                            Object.class, Object.class);
                                    ReflectionBridge.cache.put(1563220942, method);
                                    advance = method;
                                }
                                ((Method) advance).invoke(null, args);
                                // Continuing re-enters the outer loop so position is checked
                                // against count again.
                                continue;
                            } catch (Throwable t) {
                                failure = t;
                                break;
                            }
                        }
                }
                // Method.invoke wraps exceptions from the helper in InvocationTargetException, so
                // the inner cause is rethrown when present and the raw failure otherwise.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable thrown) {
            // Goes through rethrow so checked Throwables can leave a method that declares no
            // throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Runs first in the static initializer so nameBytes is set before decodeName reads it.
     */
    static void initNameTable() {
        nameBytes = new byte[]{};
        nameKey = 52;
    }

    /**
     * The implicit super() call leaves this Exception's own message null; the text lives only in
     * the wrapped instance.
     */
    public OrigoDeviceEligibilityException(String str) {
        this.wrapped = new DeviceEligibilityException(str);
    }

    public OrigoDeviceEligibilityException(DeviceEligibilityException deviceEligibilityException) {
        this.wrapped = deviceEligibilityException;
    }

    /**
     * The cause is handed to the wrapped exception, not to this one, so getCause() here returns
     * null while getCauseMessage still sees it.
     */
    public OrigoDeviceEligibilityException(String str, Throwable th) {
        this.wrapped = new DeviceEligibilityException(str, th);
    }

    public String getCauseMessage() {
        int zero = 2 % 2;
        int step = causeSeed + 9;
        causeTurn = step % 128;
        if (step % 2 != 0) {}
        // 0 means there is no cause and selects the decoded fallback; otherwise the cause's
        // message is returned.
        switch (this.wrapped.getCause() != null ? 1 : 0) {
            case 0:
                {
                    Object[] result;
                    // Offset, length and seed come from platform values added to constants; the
                    // helper writes the result into the new one-element array.
                    decodeString(ViewConfiguration.getKeyRepeatDelay() >> 16, (ViewConfiguration.getTouchSlop() >> 8) + 13,
                            (char) (ImageFormat.getBitsPerPixel(0) + 1), result = new Object[1]);
                    // Interning returns the canonical instance, so repeated calls share one String
                    // object.
                    String str = ((String) result[0]).intern();
                    int next = causeTurn + 123;
                    causeSeed = next % 128;
                    if (next % 2 == 0) {}
                    return str;
                }
            default:
                {
                    int next = causeSeed + 91;
                    causeTurn = next % 128;
                    if (next % 2 != 0) {}
                    // The cause's getMessage() can itself be null, and that null is returned
                    // unchanged.
                    return this.wrapped.getCause().getMessage();
                }
        }
    }

    static {
        // Order matters here: the name table has to exist before any reflective lookup in
        // decodeString calls decodeName.
        initNameTable();
        decodeSeed = 0;
        decodeTurn = 1;
        causeTurn = 0;
        causeSeed = 1;
        encodedChars = new char[]{};
        // charKey is passed as the third argument to the mixing helper for every character.
        charKey = -8396830876444482540L;
    }

    // Builds a reflective method name from the byte table.
    private static String decodeName(byte tableOffset, short halfLength, short base) {
        // Output length is 2*halfLength+1. The first byte is 111 - base, and each later byte is
        // the previous one minus table[cursor], with cursor starting at 3*tableOffset+4. For
        // example, halfLength 2 produces five bytes and reads table[4] through table[7].
        byte[] table = nameBytes;
        int value = 111 - base;
        int index = -1;
        int cursor = 3 * tableOffset;
        cursor += 4;
        int last = 2 * halfLength;
        last++;
        byte[] out = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        int emit;
        // A null table skips the first emit and seeds previous and delta from last and the start
        // value instead.
        if (table == null) {
            previous = last;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                index++;
                out[index] = (byte) value;
                if (index == last) {
                    // This deprecated constructor uses 0 as the high byte, so each byte maps
                    // straight to a char in the range 0 to 255 with no charset.
                    return new String(out, 0);
                }
                previous = value;
                delta = table[cursor];
                emit = 0;
                continue;
            }
            cursor++;
            value = previous + -delta;
            emit = 1;
        }
    }

    /**
     * Erasure turns the cast to T into a no-op, which lets any Throwable propagate unchecked. The
     * RuntimeException return type lets callers write throw rethrow(...), and the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
