/*
 * Holds an OTP value read from a Seos credential under tag 0x8F inside the Otp.OTP_TAG group, and
 * turns it into a digit string. Parser matches that tag pair and builds instances; the constructor
 * copies the bytes and picks a format from their length. Callers read the value through
 * formatted(), raw() or rawFormatted(), each guarded by the format type. rawFormatted() pads its
 * result with a string built by decodeChars(), which maps a static character table through methods
 * looked up by reflection and cached in ReflectionCache.methodCache. The static initializer fills
 * that table and key state before any instance exists.
 */
package com.assaabloy.seos.access.domain;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.codec.support.DecodeState;

import java.lang.reflect.Method;
import java.util.Arrays;

public class OtpValue implements SeosObject {

    /**
     * Returned by seosTag() and compared in Parser.canParse, so both sides of encoding and parsing
     * use the same tag.
     */
    static final SeosTag OTP_VALUE_NESTED_TAG;

    private static final int FOUR_LOWER_BITS_FILTER = 0x0F;
    private static final int EIGHT_BITS_FILTER = 0xFF;
    /**
     * Length in bytes that makes the constructor choose OtpFormat.rawHash(); rawFormatted reads up
     * to index 15 + 3 = 18, which fits inside this length.
     */
    private static final int EXPECTED_MAC_LENGTH = 20;

    /**
     * Copied on the way in and on every way out, so neither the caller's array nor a returned
     * array can change this value.
     */
    private final byte[] raw;
    private final OtpFormat format;

    /**
     * Static state read by decodeChars and decodeName; it is assigned only in initTables and
     * initKeyBytes, which the static initializer runs before the tag is created.
     */
    private static char[] encodedChars;
    private static int keySeed;
    private static boolean reverseIndexing;
    private static boolean decodeWithKeys;

    private static byte[] keyBytes;
    private static int keyOffset;

    static {
        // Must run before any decodeChars or decodeName call, because those methods index
        // encodedChars and keyBytes without null checks on the main path.
        initKeyBytes();
        initTables();
        OTP_VALUE_NESTED_TAG = new SeosTag(0x8F);
    }

    OtpValue(byte[] raw) {
        this.raw = ArrayUtils.copy(raw);
        // Any length other than 20, including 0, is treated as an already formatted value of that
        // many digits.
        this.format = (raw.length == EXPECTED_MAC_LENGTH) ? OtpFormat.rawHash() : OtpFormat.formatted(raw.length);
    }

    @Override
    public SeosTag seosTag() {
        return OTP_VALUE_NESTED_TAG;
    }

    @Override
    public byte[] seosData() {
        return ArrayUtils.copy(raw);
    }

    public OtpFormat format() {
        return format;
    }

    public String formatted() {
        // Only values whose format type is DIGITS can be rendered this way; raw hash values must
        // go through rawFormatted instead.
        if (this.format.type() != OtpFormat.Type.DIGITS) {
            throw new IllegalStateException("Value from Seos is not correctly formatted, OtpFormat: " + this.format);
        } else {
            StringBuilder intern = new StringBuilder();
            for (byte formattedByte : raw) {
                // Each byte is appended as its decimal number, so bytes {1, 2, 3} give "123"; each
                // byte is expected to hold one digit.
                intern.append(formattedByte);
            }
            return intern.toString();
        }
    }

    public byte[] raw() {
        // Returns a copy so the caller cannot alter the stored value.
        if (this.format.type() == OtpFormat.Type.RAW) {
            return ArrayUtils.copy(raw);
        } else {
            throw new IllegalStateException("Value from Seos is not raw, OtpFormat: " + this.format);
        }
    }

    public String rawFormatted(int size) {
        if (this.format.type() == OtpFormat.Type.RAW) {
            // Limits the code to 6 to 9 digits; 10^9 still leaves every remainder inside int
            // range.
            DataValidator.between(size, 6, 9, "size");

            // Work on a copy so the stored bytes are never touched while extracting the code.
            final byte[] rawDataCopy = Arrays.copyOf(raw, raw.length);
            // The low nibble of the last byte selects where the 31-bit code is taken from
            final int offset = rawDataCopy[rawDataCopy.length - 1] & FOUR_LOWER_BITS_FILTER;
            //@formatter:off
            final int code =((rawDataCopy[offset] & EIGHT_BITS_FILTER & 0x7f) << 24) |
                            ((rawDataCopy[offset + 1] & EIGHT_BITS_FILTER) << 16) |
                            ((rawDataCopy[offset + 2] & EIGHT_BITS_FILTER) << 8) |
                            (rawDataCopy[offset + 3] & EIGHT_BITS_FILTER);
            //@formatter:on
            final double divider = Math.pow(10, size);
            // Example: a last byte of 0x5A gives offset 10, so bytes 10 to 13 form the code; if
            // code is 1000042 and size is 6, 1000042 % 1000000 = 42, which asString then pads to
            // six characters.
            return asString(size, (int) (code % divider));
        } else {
            throw new IllegalStateException("Value from Seos is not raw, OtpFormat: " + this.format);
        }
    }

    private static String asString(int size, int value) {
        // The value starts as its plain decimal form, which can be shorter than size when the
        // remainder has fewer digits.
        StringBuilder sb = new StringBuilder(Integer.toString(value));

        // Pads the value on the left until it has the requested size
        while (sb.length() < size) {
            Object[] padding = new Object[1];
            // The padding string comes from decodeChars with an empty key string, so it depends on
            // the static table state set up in the initializer.
            decodeChars(null, 127 + (ViewConfiguration.getKeyRepeatDelay() >> 16), null, "", padding);
            sb.insert(0, ((String) padding[0]).intern());
        }

        return sb.toString();
    }

    /**
     * canParse is the precondition for parse; parse itself builds an OtpValue from any bytes
     * without checking the tags.
     */
    static class Parser implements Parsable<OtpValue> {

        @Override
        public OtpValue parse(SeosTag groupTag, SeosTag tag, byte[] value) {
            return new OtpValue(value);
        }

        @Override
        public boolean canParse(SeosTag groupTag, SeosTag tag, byte[] value) {
            // Matches only the 0x8F tag when it sits inside the Otp group, so the same tag under
            // another group is left to other parsers.
            return (groupTag.equals(Otp.OTP_TAG) && tag.equals(OTP_VALUE_NESTED_TAG));
        }
    }

    static void initTables() {
        encodedChars = new char[]{'\u23b0'};
        keySeed = -834329792;
        reverseIndexing = true;
        decodeWithKeys = true;
    }

    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 174;
    }

    private static void decodeChars(int[] indices, int indexOffset, String keyString, String keyBytesString, Object[] outputArray) {
        try {
            byte[] sourceBytes = null;
            char[] sourceChars = null;

            if (keyBytesString != null) {
                // ISO-8859-1 maps each char to one byte, so the byte count equals the string
                // length.
                sourceBytes = keyBytesString.getBytes("ISO-8859-1");
            }

            if (keyString != null) {
                sourceChars = keyString.toCharArray();
            }

            DecodeState decodeState = new DecodeState();

            // Translate the lookup table through the reflectively resolved mapping
            char[] table = encodedChars;
            // Each table entry is passed through a reflected method that maps an int to a
            // Character, and the results form the table used for lookups below.
            if (table != null) {
                int tableLength = table.length;
                char[] decodedTable = new char[tableLength];
                for (int i = 0; i < tableLength; i++) {
                    char decoded;
                    try {
                        Object[] arguments = {(int) table[i]};
                        // The method is resolved once and cached under a fixed key; later calls
                        // skip the class lookup.
                        Object cached = ReflectionCache.methodCache.get(729814081);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            char classKey = (char) (ViewConfiguration.getScrollBarSize() >> 8);
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Method lookedUp = ((Class) ReflectionCache.resolveClass(classKey,
                                    478 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                    54 + android.os.Process.getGidForName(""))).getMethod("", int.class);
                            ReflectionCache.methodCache.put(729814081, lookedUp);
                            method = lookedUp;
                        }
                        decoded = (Character) ((Method) method).invoke(null, arguments);
                    } catch (Throwable thrown) {
                        // Reflection wraps failures in InvocationTargetException, so its cause is
                        // rethrown when present and the caller sees the underlying exception.
                        Throwable cause = thrown.getCause();
                        throw rethrow(cause != null ? cause : thrown);
                    }
                    decodedTable[i] = decoded;
                }
                table = decodedTable;
            }

            int keyValue;
            try {
                Object[] arguments = {keySeed};
                Object cached = ReflectionCache.methodCache.get(1603121196);
                Object method;
                if (cached != null) {
                    method = cached;
                } else {
                    char classKey = (char) (52144 + TextUtils.lastIndexOf("", '0'));
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    Class keyClass = (Class) ReflectionCache.resolveClass(classKey,
                            1737 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                            20 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                    byte nameStart = (byte) 0;
                    byte nameLength = (byte) nameStart;
                    Object[] methodName = new Object[1];
                    decodeName(nameStart, nameLength, (byte) nameLength, methodName);
                    Method lookedUp = keyClass.getMethod((String) methodName[0], int.class);
                    ReflectionCache.methodCache.put(1603121196, lookedUp);
                    method = lookedUp;
                }
                // keyValue is subtracted from every looked-up table entry in all three branches
                // below.
                keyValue = (Integer) ((Method) method).invoke(null, arguments);
            } catch (Throwable thrown) {
                Throwable cause = thrown.getCause();
                throw rethrow(cause != null ? cause : thrown);
            }

            // The flags pick the input source: the char key string, the int index array, or, with
            // decodeWithKeys true as initTables sets it, the ISO-8859-1 bytes.
            if (!decodeWithKeys && reverseIndexing) {
                char[] chars = sourceChars;
                decodeState.length = chars.length;
                char[] tempDecodedChars = new char[decodeState.length];
                decodeState.index = 0;
                while (decodeState.index < decodeState.length) {
                    // Input is read from the end toward the start, so the output is in reverse
                    // input order, and indexOffset is subtracted from each input value before
                    // indexing.
                    tempDecodedChars[decodeState.index] =
                            (char) (table[chars[decodeState.length - 1 - decodeState.index] - indexOffset] - keyValue);
                    // The resolved method advances the decode position
                    try {
                        Object[] arguments = new Object[2];
                        arguments[1] = decodeState;
                        arguments[0] = decodeState;
                        Object cached = ReflectionCache.methodCache.get(-547433537);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Method lookedUp = ((Class) ReflectionCache.resolveClass(
                                    (char) (ViewConfiguration.getWindowTouchSlop() >> 8),
                                    89 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                    47 - (android.os.Process.getThreadPriority(0) + 20 >> 6)))
                                    .getMethod("", Object.class, Object.class);
                            ReflectionCache.methodCache.put(-547433537, lookedUp);
                            method = lookedUp;
                        }
                        ((Method) method).invoke(null, arguments);
                    } catch (Throwable thrown) {
                        Throwable cause = thrown.getCause();
                        throw rethrow(cause != null ? cause : thrown);
                    }
                }
                outputArray[0] = new String(tempDecodedChars);
            } else if (!decodeWithKeys) {
                int[] sourceIndices = indices;
                decodeState.length = sourceIndices.length;
                char[] tempDecodedChars = new char[decodeState.length];
                decodeState.index = 0;
                while (decodeState.index < decodeState.length) {
                    tempDecodedChars[decodeState.index] =
                            (char) (table[sourceIndices[decodeState.length - 1 - decodeState.index] - indexOffset] - keyValue);
                    // Unlike the other two branches, this one advances the index directly.
                    decodeState.index++;
                }
                outputArray[0] = new String(tempDecodedChars);
            } else {
                byte[] bytes = sourceBytes;
                decodeState.length = bytes.length;
                char[] tempDecodedChars = new char[decodeState.length];
                decodeState.index = 0;
                while (decodeState.index < decodeState.length) {
                    tempDecodedChars[decodeState.index] =
                            (char) (table[bytes[decodeState.length - 1 - decodeState.index] + indexOffset] - keyValue);
                    // The resolved method advances the decode position
                    try {
                        Object[] arguments = new Object[2];
                        arguments[1] = decodeState;
                        arguments[0] = decodeState;
                        Object cached = ReflectionCache.methodCache.get(-547433537);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Method lookedUp = ((Class) ReflectionCache.resolveClass(
                                    (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                    89 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                    46 - TextUtils.indexOf("", '0', 0, 0)))
                                    .getMethod("", Object.class, Object.class);
                            ReflectionCache.methodCache.put(-547433537, lookedUp);
                            method = lookedUp;
                        }
                        ((Method) method).invoke(null, arguments);
                    } catch (Throwable thrown) {
                        Throwable cause = thrown.getCause();
                        throw rethrow(cause != null ? cause : thrown);
                    }
                }
                outputArray[0] = new String(tempDecodedChars);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static void decodeName(byte start, short length, short seed, Object[] outputArray) {
        // Each output byte after the first is the previous byte plus keyBytes[position], with
        // position moving forward one step per byte.
        int position = 4 - 2 * start;
        byte[] source = keyBytes;
        // A length of 0 gives a one-byte name that is written before keyBytes is indexed, so the
        // empty keyBytes array is never read in that case.
        int size = 3 * length;
        size++;
        int value = 76 - 3 * seed;
        int written = 0;
        byte[] result = new byte[size];
        int base = 0;
        int delta = 0;
        boolean emit;
        // With no key bytes, emit starts false, so the first byte written is position + size
        // rather than the seed-derived value.
        if (source == null) {
            base = position;
            delta = size;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                result[written++] = (byte) value;
                if (written == size) {
                    // The hibyte constructor sets the high byte of each char to zero, so each byte
                    // becomes one char.
                    outputArray[0] = new String(result, 0);
                    return;
                }
                base = value;
                delta = source[position];
                emit = false;
                continue;
            }
            position++;
            value = base + delta;
            emit = true;
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so any Throwable passes through unchanged; the
        // RuntimeException return type lets callers write throw rethrow(...) so the compiler sees
        // the branch end.
        throw (T) thrown;
    }
}
