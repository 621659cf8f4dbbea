/*
 * Wraps a DeviceEligibilityException in a checked exception of this package, built from a message,
 * a message plus cause, or an existing instance. getCauseMessage returns the wrapped exception's
 * cause message. When there is no cause it gets a string from decodeChars instead. decodeChars
 * turns byte, char or int input into characters through a character table, a subtracted delta and
 * reflectively found methods that ReflectiveBridge.methodCache keeps under fixed integer keys.
 * Static fields set once in the static block choose the input branch and seed the counters that
 * these methods rewrite as they run.
 */
package com.selbevia.origo.api;

import android.graphics.Color;
import android.media.AudioTrack;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.DeviceEligibilityException;
import com.selvarel.stream.Range;
import com.loader.cache.ReflectiveBridge;

import java.lang.reflect.Method;

/**
 * Holds a DeviceEligibilityException instead of extending it, so only getCauseMessage exposes the
 * wrapped data. The constructors pass nothing to super(), so getMessage() and getCause() on this
 * object itself return null.
 */
public class OrigoDeviceEligibilityException extends Exception {

    /**
     * Set once by each constructor and never replaced. Being transient keeps it out of Java
     * serialization, so a deserialized copy would hold null here.
     */
    private final transient DeviceEligibilityException aamsRef;

    static {
        // The static fields are declared further down without initializers, so these assignments
        // are their starting values. An initializer added to one of those declarations would run
        // after this block and overwrite the value set here. initEncodedBytes runs first so
        // encodedBytes and byteKey exist before any decode.
        initEncodedBytes();
        counterOffset = 0;
        counterIndex = 1;
        stateOffset = 0;
        stateIndex = 1;
        // An empty table makes the mapping loop in decodeChars run zero times.
        decodedChars = new char[]{};
        keySeed = 1585976033;
        useDirectDecode = true;
        // With useAltDecode true, decodeChars either returns from its byte branch or fails there,
        // so the useDirectDecode switch is reached only when useAltDecode is false.
        useAltDecode = true;
    }

    public OrigoDeviceEligibilityException(String message, Throwable cause) {
        // The message and cause go only to the newly built DeviceEligibilityException held in
        // aamsRef.
        aamsRef = new DeviceEligibilityException(message, cause);
    }

    public OrigoDeviceEligibilityException(String message) {
        aamsRef = new DeviceEligibilityException(message);
    }

    public OrigoDeviceEligibilityException(DeviceEligibilityException e) {
        // Wraps the given instance as is, so getCauseMessage reads that instance's cause.
        aamsRef = e;
    }

    /**
     * Returns the message of the wrapped exception's cause, which may itself be null. When there
     * is no cause, decodeChars produces a string that is interned and returned instead. Each
     * branch also rewrites stateIndex from stateOffset.
     */
    public String getCauseMessage() {
        int i = 2 % 2;
        switch (aamsRef.getCause() != null ? 1 : 0) {
            case 1:
                {
                    // With stateOffset at its starting 0, next is 11, which is odd, so the default
                    // branch below returns the cause message.
                    int next = stateOffset + 11;
                    stateIndex = next % 128;
                    switch (next % 2 == 0 ? 0 : 1) {
                        case 0:
                            {
                                String message = aamsRef.getCause().getMessage();
                                try {
                                    ((Object) null).hashCode();
                                    return message;
                                } catch (Throwable e) {
                                    throw e;
                                }
                            }
                        default:
                            return aamsRef.getCause().getMessage();
                    }
                }
            default:
                {
                    Object[] result;
                    // decodeChars writes its String into result[0] rather than returning it. The
                    // offset is 128 plus MotionEvent.axisFromString(""), which returns -1 for an
                    // axis name it does not know, giving 127. Null charSource and intSource leave
                    // only the byte input in use.
                    decodeChars(null, 128 + MotionEvent.axisFromString(""), null,
                            "",
                            result = new Object[1]);
                    String fallback = ((String) result[0]).intern();
                    // From stateOffset 0 this gives 57, stored as stateIndex. The parity test does
                    // not affect the returned value.
                    int next = stateOffset + 57;
                    stateIndex = next % 128;
                    if (next % 2 == 0) {}
                    return fallback;
                }
        }
    }

    /**
     * Called first from the static block, so the table that decodeString reads is set before any
     * method lookup needs it.
     */
    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        byteKey = 107;
    }

    /**
     * Builds a String of 4*s+1 characters. The first is 3*i+112, and each later one is the
     * previous value minus encodedBytes[keyIndex], where keyIndex starts at 4-2*b and moves up by
     * one per character. For s = 0, as in each call in this class, the array has one slot, the
     * loop writes it and returns at once, and encodedBytes is not read.
     */
    private static String decodeString(byte b, int i, short s) {
        int index = 0;
        int value = 3 * i;
        value += 112;
        byte[] key = encodedBytes;
        int size = 4 * s;
        size++;
        int keyIndex = 4 - 2 * b;
        byte[] out = new byte[size];
        size--;
        int base = 0;
        int delta = 0;
        int ready;
        if (key == null) {
            base = size;
            delta = value;
            ready = 0;
        } else {
            // With a table present, ready = 1 makes the loop store the current value first and
            // only then fetch the next delta.
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                out[index] = (byte) value;
                if (index == size) {
                    // new String(byte[], int) puts the given high byte above each byte, so with 0
                    // each char equals its byte read as 0 to 255 rather than signed.
                    return new String(out, 0);
                }
                index++;
                base = value;
                delta = key[keyIndex];
                ready = 0;
                continue;
            }
            keyIndex++;
            // The subtraction is done in int, and the later (byte) cast keeps only the low eight
            // bits, so results outside -128..127 wrap around.
            value = base + -delta;
            ready = 1;
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, leave without a throws
     * clause. The RuntimeException return type lets callers write throw rethrow(x) so the compiler
     * sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Character table whose entries decodeChars runs through a reflectively found method before
     * indexing the mapped copy with input values.
     */
    private static char[] decodedChars;
    /**
     * Passed to a reflectively found method whose int result is subtracted from every decoded
     * character.
     */
    private static int keySeed;
    /**
     * Written from counterOffset plus a constant at each step of decodeChars and not read back by
     * these methods.
     */
    private static int counterIndex;
    /**
     * When true, decodeChars decodes byteSource and returns from that branch, so useDirectDecode
     * is not consulted.
     */
    private static boolean useAltDecode;
    /**
     * Chooses the charSource branch when true and the intSource branch when false; read only when
     * useAltDecode is false.
     */
    private static boolean useDirectDecode;
    private static byte[] encodedBytes;
    /**
     * Base for the stateIndex steps in getCauseMessage; in this class it is set only in the static
     * block.
     */
    private static int stateOffset;
    /**
     * Base for every counterIndex step in decodeChars; at 0 each step's parity is that of its
     * constant.
     */
    private static int counterOffset;
    private static int stateIndex;
    private static int byteKey;

    /**
     * Decodes one input into output[0]: byteSource when useAltDecode is set, otherwise charSource
     * or intSource as useDirectDecode chooses. Each character is alphabet[input value plus or
     * minus offset] minus a delta, with the input read from last to first. The byte and char
     * branches also advance through it using a cached reflected method. Failures are rethrown
     * unchecked and unwrapped to their cause when they have one.
     */
    private static void decodeChars(String charSource, int offset, int[] intSource, String byteSource, Object[] result) {
        try {
            Object bytesValue = byteSource;
            Object charsValue = charSource;
            Object[] output = result;
            int i = 2 % 2;
            switch (bytesValue != null ? 3 : 38) {
                case 3:
                    // ISO-8859-1 maps each char up to U+00FF to one byte of the same value and any
                    // other char to '?'. The checked UnsupportedEncodingException this call
                    // declares would end in the outer catch.
                    bytesValue = ((String) bytesValue).getBytes("ISO-8859-1");
                    break;
                default:
                    break;
            }
            byte[] bytes = (byte[]) bytesValue;
            // A null charSource stays null, which matters only if the char branch is chosen, where
            // input.length would throw.
            if (charsValue != null) {
                int next = counterOffset + 43;
                counterIndex = next % 128;
                if (next % 2 == 0) {}
                charsValue = ((String) charsValue).toCharArray();
            }
            char[] chars = (char[]) charsValue;
            int shift = offset;
            int[] ints = intSource;
            byte[] byteInput = bytes;
            Range range = new Range();
            char[] table = OrigoDeviceEligibilityException.decodedChars;
            Throwable failure;
            decode: {
                if (table != null) {
                    int next = counterOffset + 21;
                    counterIndex = next % 128;
                    char[] source;
                    int length;
                    char[] mapped;
                    int index;
                    if (next % 2 == 0) {
                        source = table;
                        length = source.length;
                        mapped = new char[length];
                        index = 1;
                    } else {
                        source = table;
                        length = source.length;
                        mapped = new char[length];
                        index = 0;
                    }
                    while (true) {
                        switch (index < length ? 1 : 0) {
                            case 1:
                                {
                                    char[] target = mapped;
                                    int slot = index;
                                    char original = source[index];
                                    char charValue;
                                    try {
                                        Object[] args = {(int) original};
                                        // Looked up for each character, but once a method is
                                        // cached under this key getReflectiveClass is called again
                                        // only while the cache lacks the entry.
                                        Object cached = ReflectiveBridge.methodCache.get(-682636429);
                                        Object resolved;
                                        if (cached != null) {
                                            resolved = cached;
                                        } else {
                                            // The arguments to getReflectiveClass are built from
                                            // platform calls; the sign tests reduce
                                            // AudioTrack.getMinVolume() and the elapsed CPU time
                                            // to -1, 0 or 1 before they are added.
                                            float minVolume = AudioTrack.getMinVolume();
                                            int classId = 19 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                                            char classKey = (char) (35112 - ExpandableListView.getPackedPositionGroup(0L));
                                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                            Method method = ((Class) ReflectiveBridge.getReflectiveClass(classId, classKey,
                                                    1395 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)))
                                                    .getMethod("", int.class);
                                            ReflectiveBridge.methodCache.put(-682636429, method);
                                            resolved = method;
                                        }
                                        // invoke with a null receiver needs a static method; its
                                        // Character result is unboxed into the mapped table.
                                        charValue = (Character) ((Method) resolved).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        // An exception from the lookup or the call ends the whole
                                        // decode block and is rethrown after it.
                                        failure = thrown;
                                        break decode;
                                    }
                                    target[slot] = charValue;
                                    index++;
                                    continue;
                                }
                            default:
                                {
                                    // The mapped copy lives only in this local; decodedChars keeps
                                    // its raw entries, so every call maps them again.
                                    table = mapped;
                                    int j = 2 % 2;
                                    break;
                                }
                        }
                        break;
                    }
                }
                char[] alphabet = table;
                // keySeed goes through a second cached method; its int result becomes delta, the
                // amount taken off each character.
                int seed = OrigoDeviceEligibilityException.keySeed;
                int intValue;
                try {
                    Object[] args = {seed};
                    Object cached = ReflectiveBridge.methodCache.get(-1269009082);
                    Object resolved;
                    if (cached != null) {
                        resolved = cached;
                    } else {
                        Class reflectiveClass = (Class) ReflectiveBridge.getReflectiveClass(20 + (ViewConfiguration.getWindowTouchSlop() >> 8),
                                (char) View.combineMeasuredStates(0, 0),
                                1101 + (ViewConfiguration.getScrollBarSize() >> 8));
                        byte first = (byte) 0;
                        byte second = (byte) (first + 1);
                        // decodeString(0, 1, 0) yields a one-character method name, since s = 0
                        // gives a single-slot array.
                        Method method = reflectiveClass.getMethod(decodeString(first, second, (byte) (second - 1)), int.class);
                        ReflectiveBridge.methodCache.put(-1269009082, method);
                        resolved = method;
                    }
                    intValue = (Integer) ((Method) resolved).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                int delta = intValue;
                if (OrigoDeviceEligibilityException.useAltDecode) {
                    int next = counterOffset + 37;
                    counterIndex = next % 128;
                    if (next % 2 == 0) {}
                    byte[] input = byteInput;
                    // range carries the loop state: limit is the input length and position the
                    // index being written. The reflected method called after each character
                    // advances position.
                    range.limit = input.length;
                    char[] decoded = new char[range.limit];
                    range.position = 0;
                    while (true) {
                        switch (range.position < range.limit ? 9 : 32) {
                            case 32:
                                {
                                    String text = new String(decoded);
                                    int step = counterOffset + 55;
                                    counterIndex = step % 128;
                                    if (step % 2 == 0) {}
                                    output[0] = text;
                                    return;
                                }
                            default:
                                {
                                    int step = counterOffset + 39;
                                    counterIndex = step % 128;
                                    // counterOffset + 39 is 39 from a starting 0, odd, so the
                                    // default branch below runs.
                                    switch (step % 2 == 0 ? 17 : 77) {
                                        case 17:
                                            decoded[range.position] = (char) (alphabet[input[range.limit / 1 >> range.position] >>> shift] >>> delta);
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = range;
                                                args[0] = range;
                                                Object cached = ReflectiveBridge.methodCache.get(1793570052);
                                                Object resolved;
                                                if (cached != null) {
                                                    resolved = cached;
                                                } else {
                                                    Class reflectiveClass = (Class) ReflectiveBridge.getReflectiveClass(19
                                                            + View.MeasureSpec.makeMeasureSpec(0, 0),
                                                            (char) (2983 + (byte) KeyEvent.getModifierMetaStateMask()),
                                                            1222 + ExpandableListView.getPackedPositionChild(0L));
                                                    byte first = (byte) 0;
                                                    byte second = (byte) first;
                                                    Method method = reflectiveClass.getMethod(decodeString(first, second, (byte) second), Object.class,
                                                            Object.class);
                                                    ReflectiveBridge.methodCache.put(1793570052, method);
                                                    resolved = method;
                                                }
                                                ((Method) resolved).invoke(null, args);
                                                continue;
                                            } catch (Throwable thrown) {
                                                failure = thrown;
                                                // This break leaves only the inner switch; the break
                                                // decode after it sends the failure to the rethrow
                                                // at the end.
                                                break;
                                            }
                                        default:
                                            // Bytes are read from last to first, so for a 3-byte
                                            // input position 0 reads input[2]. They are signed, so
                                            // with offset 127 a byte 0xFF (-1) indexes
                                            // alphabet[126] and 0x41 indexes alphabet[192]. The
                                            // char cast keeps the low 16 bits after delta is
                                            // subtracted.
                                            decoded[range.position] = (char) (alphabet[input[range.limit - 1 - range.position] + shift] - delta);
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = range;
                                                args[0] = range;
                                                Object cached = ReflectiveBridge.methodCache.get(1793570052);
                                                Object resolved;
                                                if (cached != null) {
                                                    resolved = cached;
                                                } else {
                                                    Class reflectiveClass = (Class) ReflectiveBridge.getReflectiveClass(19
                                                            + (ViewConfiguration.getPressedStateDuration() >> 16),
                                                            (char) (2982 + View.MeasureSpec.makeMeasureSpec(0, 0)),
                                                            1221 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                                                    byte first = (byte) 0;
                                                    byte second = (byte) first;
                                                    Method method = reflectiveClass.getMethod(decodeString(first, second, (byte) second), Object.class,
                                                            Object.class);
                                                    ReflectiveBridge.methodCache.put(1793570052, method);
                                                    resolved = method;
                                                }
                                                ((Method) resolved).invoke(null, args);
                                                continue;
                                            } catch (Throwable thrown) {
                                                failure = thrown;
                                                break;
                                            }
                                    }
                                    break decode;
                                }
                        }
                    }
                }
                // Reached only when useAltDecode is false; 64 selects charSource and 21 selects
                // the intSource branch.
                charDecode: switch (OrigoDeviceEligibilityException.useDirectDecode ? 64 : 21) {
                    case 64:
                        {
                            char[] input = chars;
                            range.limit = input.length;
                            char[] decoded = new char[range.limit];
                            range.position = 0;
                            while (range.position < range.limit) {
                                // Unlike the byte branch, the offset is subtracted from each input
                                // value here.
                                decoded[range.position] = (char) (alphabet[input[range.limit - 1 - range.position] - shift] - delta);
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = range;
                                    args[0] = range;
                                    Object cached = ReflectiveBridge.methodCache.get(1793570052);
                                    Object resolved;
                                    if (cached != null) {
                                        resolved = cached;
                                    } else {
                                        // Color.rgb(0, 0, 0) is 0xFF000000, that is -16777216, so
                                        // classId works out to 19.
                                        int classId = -16777197 - Color.rgb(0, 0, 0);
                                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                        Class reflectiveClass = (Class) ReflectiveBridge.getReflectiveClass(classId,
                                                (char) (2982
                                                - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)),
                                                1221 + (ViewConfiguration.getScrollBarSize() >> 8));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Method method = reflectiveClass.getMethod(decodeString(first, second, (byte) second), Object.class, Object.class);
                                        ReflectiveBridge.methodCache.put(1793570052, method);
                                        resolved = method;
                                    }
                                    ((Method) resolved).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    // Leaves the switch and falls through to the rethrow after the
                                    // decode block.
                                    break charDecode;
                                }
                            }
                            String text = new String(decoded);
                            int next = counterOffset + 13;
                            counterIndex = next % 128;
                            if (next % 2 == 0) {}
                            output[0] = text;
                            return;
                        }
                    default:
                        {
                            // This branch advances range.position itself and calls no reflected
                            // method. A null intSource throws at input.length, which ends in the
                            // outer catch.
                            int[] input = ints;
                            range.limit = input.length;
                            char[] decoded = new char[range.limit];
                            range.position = 0;
                            int j = 2 % 2;
                            while (range.position < range.limit) {
                                int next = counterOffset + 87;
                                counterIndex = next % 128;
                                if (next % 2 == 0) {}
                                decoded[range.position] = (char) (alphabet[input[range.limit - 1 - range.position] - shift] - delta);
                                range.position++;
                            }
                            output[0] = new String(decoded);
                            return;
                        }
                }
            }
            // Method.invoke wraps an exception thrown by the called method in
            // InvocationTargetException, so its cause, when present, is the original error and is
            // thrown in its place.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Lets any Throwable, checked or not, reach the caller without a throws clause.
            throw rethrow(thrown);
        }
    }
}
