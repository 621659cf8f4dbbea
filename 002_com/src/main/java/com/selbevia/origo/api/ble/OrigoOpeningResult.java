/*
 * Wraps a library OpeningResult and converts its status and type into OrigoOpeningStatus and
 * OrigoOpeningType through their static factory methods, while passing the payload and toString
 * through unchanged. The constructor builds a logger whose name is a decoded string prefix
 * followed by the simple class name. Strings are decoded at run time by decodeString. It runs each
 * character through two static methods that ReflectiveBridge resolves and caches in dispatchCache,
 * XORs each result with a mask derived from decodeKey, and hands back the text in a one-element
 * array. decodeName builds those method names from nameTable, which the static initializer fills
 * first.
 */
package com.selbevia.origo.api.ble;

import android.graphics.PointF;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.selvarel.stream.Bounds;
import com.loader.cache.ReflectiveBridge;
import com.selbevia.origo.logger.OrigoLogger;

import java.lang.reflect.Method;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public class OrigoOpeningResult {
    private final OpeningResult openingResult;
    private final Logger logger;
    /**
     * XORed with a fixed mask inside decodeString to form the key applied to every decoded value;
     * it is set in the static initializer.
     */
    private static long decodeKey;

    // Control-flow state; its parity selects the trap branches
    private static int flowState;
    private static int flowSeed;

    // Control-flow state used while decoding strings
    private static int decodeState;
    private static int decodeSeed;

    /**
     * Holds the step bytes that decodeName adds after its first emitted byte. It is empty here,
     * and decodeName never indexes it when count is 0.
     */
    private static byte[] nameTable;
    private static int nameSeed;

    static {
        // Runs first in the initializer because decodeName reads nameTable.
        initNameTable();
        decodeState = 0;
        decodeSeed = 1;
        flowState = 0;
        flowSeed = 1;
        decodeKey = 4410257246068645058L;
    }

    public OrigoOpeningResult(OpeningResult openingResult) {
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        StringBuilder builder = new StringBuilder();
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] decoded;
        // The seed is 11622 minus the sign of the global action key timeout, so a positive timeout
        // gives 11621 and a zero timeout gives 11622.
        decodeString("",
                11622 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), decoded = new Object[1]);
        // The logger name is the decoded prefix followed by the simple class name, so every
        // instance asks the factory for the same name.
        this.logger = loggerFactory.getLogger(builder.append(((String) decoded[0]).intern())
                .append(OrigoOpeningResult.class.getSimpleName()).toString());
        // The wrapped result is kept as given, and every getter reads it again on each call.
        this.openingResult = openingResult;
    }

    public OrigoOpeningStatus getOpeningStatus() {
        int next = flowSeed + 39;
        flowState = next % 128;
        OrigoOpeningStatus status;
        if (next % 2 != 0) {
            // Mapping is delegated to OrigoOpeningStatus.openingStatus, which receives the library
            // status unchanged.
            status = OrigoOpeningStatus.openingStatus(this.openingResult.getOpeningStatus());
            int length = ((Object[]) null).length;
        } else {
            status = OrigoOpeningStatus.openingStatus(this.openingResult.getOpeningStatus());
        }
        return status;
    }

    public byte[] getStatusPayload() {
        int next = flowState + 11;
        flowSeed = next % 128;
        byte[] statusPayload;
        if (next % 2 == 0) {
            // The payload comes from the wrapped result without conversion.
            statusPayload = this.openingResult.getStatusPayload();
            int trap = 87 / 0;
        } else {
            statusPayload = this.openingResult.getStatusPayload();
        }
        return statusPayload;
    }

    public OrigoOpeningType getOpeningType() {
        int next = flowSeed + 13;
        flowState = next % 128;
        OrigoOpeningType type;
        if (next % 2 == 0) {
            // The library type name is logged at debug level with a decoded template before the
            // conversion.
            String name = this.openingResult.getOpeningType().name();
            Logger logger = this.logger;
            Object[] decoded;
            // getMirror returns '0' unchanged because digits have no mirror, so the seed is 5951 -
            // 48 = 5903.
            decodeString("", 5951 - AndroidCharacter.getMirror('0'), decoded = new Object[1]);
            logger.debug(((String) decoded[0]).intern(), name);
            type = OrigoOpeningType.openingType(this.openingResult.getOpeningType());
        } else {
            String name = this.openingResult.getOpeningType().name();
            Logger logger = this.logger;
            Object[] decoded;
            // 'K' is not mirrored, so the seed here is 7901 + 75 = 7976.
            decodeString("", 7901 + AndroidCharacter.getMirror('K'), decoded = new Object[1]);
            logger.debug(((String) decoded[0]).intern(), name);
            type = OrigoOpeningType.openingType(this.openingResult.getOpeningType());
        }
        return type;
    }

    @Override
    @NonNull
    public String toString() {
        int next = flowSeed + 13;
        flowState = next % 128;
        String text;
        if (next % 2 != 0) {
            text = this.openingResult.toString();
            ((Object) null).hashCode();
        } else {
            // Delegates to the wrapped result's toString.
            text = this.openingResult.toString();
        }
        return text;
    }

    // Decodes an obfuscated string through reflectively resolved cipher steps; the result is stored in out[0]
    private static void decodeString(String encoded, int seed, Object[] out) {
        try {
            // A null input skips the char array conversion, which leaves chars null, so
            // chars.length throws and the exception leaves through sneakyThrow.
            Object source = encoded;
            int next = decodeSeed + 39;
            decodeState = next % 128;
            if (source != null) {
                source = ((String) source).toCharArray();
                next = decodeState + 67;
                decodeSeed = next % 128;
            }
            char[] chars = (char[]) source;
            // Bounds carries the seed and the running index. Both reflected methods receive it,
            // and neither loop increments bounds.index itself, so progress through the string
            // depends on the second method changing the index.
            Bounds bounds = new Bounds();
            bounds.seed = seed;
            // There is one long per input character, so the output has the same length as the
            // input.
            long[] values = new long[chars.length];
            bounds.index = 0;
            Throwable failure;
            decode:
            {
                while (bounds.index < chars.length) {
                    int position = bounds.index;
                    char current = chars[bounds.index];
                    long value;
                    try {
                        Object[] args = new Object[3];
                        args[2] = bounds;
                        args[1] = bounds;
                        args[0] = (int) current;
                        // The first-stage method is resolved once per process under key 3800629
                        // and is taken from dispatchCache after that.
                        Object cached = ReflectiveBridge.dispatchCache.get(3800629);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            // View.resolveSize(0, 0) is 0, so the third argument is 996.
                            Class type = (Class) ReflectiveBridge.DispatchMethod(27 + TextUtils.getCapsMode("", 0, 0),
                                    (char) (29743 - (ViewConfiguration.getScrollBarSize() >> 8)),
                                    996 - View.resolveSize(0, 0));
                            byte shift = (byte) 0;
                            byte count = (byte) shift;
                            // With shift 0 and count 0, decodeName returns a one-byte name. The
                            // method takes the char code and then the Bounds object twice.
                            Method found = type.getMethod(decodeName(shift, count, (byte) count), int.class,
                                    Object.class, Object.class);
                            ReflectiveBridge.dispatchCache.put(3800629, found);
                            method = found;
                        }
                        // The Long result for the current char code is the encoded value for that
                        // position.
                        value = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                    // The stored value is the result XOR decodeKey XOR the fixed mask; the later
                    // cast to char keeps only its low 16 bits.
                    values[position] = value ^ (decodeKey ^ 0x3869ca66c53ccf15L);
                    try {
                        Object[] args = new Object[2];
                        args[1] = bounds;
                        args[0] = bounds;
                        // The second-stage step method is cached under key 1049858680, and both
                        // branches of the output loop share that entry, so whichever site runs
                        // first fills it for all three.
                        Object cached = ReflectiveBridge.dispatchCache.get(1049858680);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            int first = 19 - TextUtils.indexOf("", "", 0);
                            float length = PointF.length(0.0F, 0.0F);
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Class type = (Class) ReflectiveBridge.DispatchMethod(first,
                                    (char) (22312 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1)),
                                    1277 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                            byte shift = (byte) 1;
                            byte count = (byte) (shift - 1);
                            // Shift 1 with count 0 gives a one-byte name whose byte is 5 * 1 + 116
                            // = 121.
                            Method found = type.getMethod(decodeName(shift, count, (byte) count), Object.class,
                                    Object.class);
                            ReflectiveBridge.dispatchCache.put(1049858680, found);
                            method = found;
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                }
                // The second pass copies each value into a char and advances through the same step
                // method.
                char[] result = new char[values.length];
                bounds.index = 0;
                while (bounds.index < chars.length) {
                    next = decodeState + 117;
                    decodeSeed = next % 128;
                    if (next % 2 != 0) {
                        result[bounds.index] = (char) (int) values[bounds.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = bounds;
                            args[0] = bounds;
                            Object cached = ReflectiveBridge.dispatchCache.get(1049858680);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                int first = 18 - TextUtils.lastIndexOf("", '0', 0, 0);
                                char second = (char) (22312 - TextUtils.indexOf("", "", 0, 0));
                                float length = PointF.length(0.0F, 0.0F);
                                Class type = (Class) ReflectiveBridge.DispatchMethod(first, second,
                                        1277 + (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
                                byte shift = (byte) 1;
                                byte count = (byte) (shift - 1);
                                Method found = type.getMethod(decodeName(shift, count, (byte) count),
                                        Object.class, Object.class);
                                ReflectiveBridge.dispatchCache.put(1049858680, found);
                                method = found;
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                    } else {
                        result[bounds.index] = (char) (int) values[bounds.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = bounds;
                            args[0] = bounds;
                            Object cached = ReflectiveBridge.dispatchCache.get(1049858680);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                // lastIndexOf of '0' in an empty string is -1 and the scroll
                                // friction is positive, so the arguments come to 19, 22312 and
                                // 1325 - 48 = 1277.
                                int first = 20 + TextUtils.lastIndexOf("", '0', 0);
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class type = (Class) ReflectiveBridge.DispatchMethod(first,
                                        (char) (22311 + (scrollFriction > 0.0F ? 1
                                        : scrollFriction == 0.0F ? 0 : -1)),
                                        1325 - AndroidCharacter.getMirror('0'));
                                byte shift = (byte) 1;
                                byte count = (byte) (shift - 1);
                                Method found = type.getMethod(decodeName(shift, count, (byte) count),
                                        Object.class, Object.class);
                                ReflectiveBridge.dispatchCache.put(1049858680, found);
                                method = found;
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        int trap = 8 / 0;
                    }
                }
                // This is reached only after both passes finish, and the text goes back through
                // out[0] because the method returns void.
                out[0] = new String(result);
                return;
            }
            // Method.invoke wraps failures in InvocationTargetException, so the underlying cause
            // is rethrown when it exists, and otherwise the caught Throwable itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // The outer catch also catches the throws just above and sends every Throwable through
            // sneakyThrow, so checked exceptions leave a method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets nameTable to an empty array and nameSeed to 156, and must run before any name is built.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameSeed = 156;
    }

    // Builds a reflective method name from the name table
    private static String decodeName(byte shift, int start, byte count) {
        // The first byte is 5 * shift + 116, so shift 0 gives 116 and shift 1 gives 121.
        int value = 5 * shift;
        value += 116;
        int position = 3 - 3 * start;
        byte[] table = nameTable;
        int last = 1 - 2 * count;
        int written = -1;
        // The name length is 1 - 2 * count, so count 0 gives one byte; count must be 0 or less for
        // the array size to be non-negative.
        byte[] name = new byte[last];
        last--;
        int base = 0;
        int step = 0;
        int emit;
        // A null table adds last to the starting value before the first byte is emitted, while a
        // non-null table emits the starting value first.
        if (table == null) {
            base = value;
            step = last;
            emit = 0;
        } else {
            emit = 1;
        }
        // Each pass emits a byte and returns after last + 1 bytes. Otherwise it reads the next
        // table byte as a step and adds it to the previous value.
        while (true) {
            if (emit != 0) {
                written++;
                position++;
                name[written] = (byte) value;
                if (written == last) {
                    // The String(byte[], int hibyte) constructor with high byte 0 turns each byte
                    // into the char with the same code.
                    return new String(name, 0);
                }
                base = value;
                step = table[position];
                emit = 0;
                continue;
            }
            value = base + step;
            emit = 1;
        }
    }

    /**
     * The unchecked cast to T makes the compiler treat any Throwable as unchecked. The declared
     * RuntimeException is never returned; callers write throw sneakyThrow(...) only to satisfy
     * flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
