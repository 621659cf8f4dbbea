/*
 * Represents a one-time-password data object in two modes. Read mode wraps a 20-byte HMAC and
 * turns it into a decimal code by dynamic truncation. Write mode packs an 8-byte counter in front
 * of a shared secret for storage. The nested Parser builds read-mode objects, and the constructor
 * that runs fixes the mode, which writeEmpty and format check to refuse the wrong use. Most
 * overrides return the base-class result unchanged and only update two static counters kept in
 * 0..127, while short codes are left-padded with a string that decodeString builds at run time.
 */
package com.assaabloy.seos.access.domain;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.runtime.decode.DecodeState;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * SeosHotp models the *Seos object One Time Password* data object. The "Read" version contains the raw credential data read from Seos and can be formatted to a one time password. The "Write" version contains
 * the encoded counter and shared secret and cannot be formatted.
 */
public final class SeosHotp extends WritableSeosObjectBase {

    /**
     * Plugged into tag-driven parsing; it claims a value purely by its object tag and always
     * yields a read-mode object.
     */
    static class Parser implements Parsable<SeosHotp> {

        @Override
        public SeosHotp parse(SeosTag objectTag, SeosTag containerTag, byte[] value) {
            // The raw value goes to the read constructor, so a value that is not exactly 20 bytes
            // fails there rather than here.
            return new SeosHotp(value);
        }

        @Override
        public boolean canParse(SeosTag objectTag, SeosTag containerTag, byte[] value) {
            // Only the object tag is compared; the container tag and the value are ignored, so
            // length problems surface later in parse.
            return objectTag.equals(SeosHotp.HOTP_TAG);
        }
    }


    /**
     * GET marks an object built from read data, which can format codes; PUT marks one built from
     * counter and secret, which can be written.
     */
    enum Mode {
        GET,
        PUT
    }

    /**
     * Assigned in the static block after both init helpers run, so it is set before any instance
     * can exist.
     */
    public static final SeosTag HOTP_TAG;

    private static char[] keyChars;
    private static int seedKey;
    private static boolean reverseDecode;
    private static boolean forwardDecode;
    private static int cursorA;
    private static int cursorB;
    /**
     * rotationIndex and rotationCounter are rewritten by almost every method, always as a sum
     * taken modulo 128, so both stay in 0..127.
     */
    private static int rotationIndex;
    private static int rotationCounter;
    /**
     * byteTable and byteSeed are set by initByteTable; byteTable is the table decodeMethodName
     * walks.
     */
    private static byte[] byteTable;
    private static int byteSeed;

    private static final int EIGHT_BITS_FILTER = 0xff;
    private static final int FOUR_LOWER_BITS_FILTER = 0x0f;

    /**
     * 64 bits divided by 8 gives 8 bytes, the space the counter takes in the encoded form.
     */
    private static final int BYTES_IN_LONG = Long.SIZE / Byte.SIZE;
    /**
     * A 20-byte MAC guarantees that the truncation in format can read four bytes starting at any
     * offset from 0 to 15 without leaving the array.
     */
    private static final int EXPECTED_MAC_LENGTH = 20;
    private static final int SHARED_SECRET_MAX_LENGTH = 64;
    private static final int SHARED_SECRET_MIN_LENGTH = 1;

    /**
     * Set once by whichever constructor runs, and checked by writeEmpty and format.
     */
    private Mode mode;

    static {
        // The table and key setup must come first, because decodeString and decodeMethodName read
        // these statics.
        initByteTable();
        cursorA = 0;
        cursorB = 1;
        rotationIndex = 0;
        rotationCounter = 1;

        initStatics();
        HOTP_TAG = new SeosTag(0xdf47);
        int next = rotationCounter + 3;
        rotationIndex = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    /**
     * Create a new HOTP object in the read version. This constructor is used when the object is read from Seos.
     *
     * @param seosOtp
     *     the corresponding Seos object read from Seos
     */
    SeosHotp(final byte seosOtp[]) {
        super(HOTP_TAG, seosOtp, false, AmrObjectPriority.RESERVED_TAGS_PRIORITY);
        // The length must be exactly 20 and not a range; a shorter MAC would let format index past
        // the end.
        DataValidator.length(seosOtp, SeosHotp.EXPECTED_MAC_LENGTH, "Seos HOTP HMAC");
        mode = Mode.GET;
    }

    /**
     * Create a new Seos HOTP object in the *WRITE* version. <br>
     * <strong>NOTE</strong>: The *WRITE* version of the object cannot be used to format passwords. Format passwords from the object read from Seos instead.
     *
     * @param counter
     *     the HOTP counter, must not be negative
     * @param sharedSecret
     *     the shared secret that will be used to generate passwords
     */
    public SeosHotp(final long counter, final byte sharedSecret[]) {
        // encodeData runs before the base constructor, so an invalid counter or secret fails
        // before any object state exists.
        super(HOTP_TAG, encodeData(counter, sharedSecret), false, AmrObjectPriority.RESERVED_TAGS_PRIORITY);
        mode = Mode.PUT;
    }

    private static byte[] encodeData(final long counter, final byte sharedSecret[]) {

        ByteBuffer buffer;

        int next = rotationIndex + 123;
        rotationCounter = next % 128;
        if (next % 2 == 0) {
            DataValidator.length(sharedSecret, 0, 37, "sharedSecret");
            DataValidator.notNegative(counter, "counter");

            buffer = ByteBuffer.allocate(sharedSecret.length << 67);
        }

        else {
            // The secret must be 1 to 64 bytes long, and the counter in the next check must be
            // zero or more.
            DataValidator.length(sharedSecret, SeosHotp.SHARED_SECRET_MIN_LENGTH, SeosHotp.SHARED_SECRET_MAX_LENGTH, "sharedSecret");
            DataValidator.notNegative(counter, "counter");

            // The capacity is exactly 8 plus the secret length, so array() afterwards returns the
            // filled bytes with no spare room. For example, counter 1 with a 3-byte secret gives
            // 11 bytes: seven zero bytes, then 01, then the secret.
            buffer = ByteBuffer.allocate(sharedSecret.length + SeosHotp.BYTES_IN_LONG);
        }
        // ByteBuffer writes big-endian by default, so the counter's most significant byte comes
        // first.
        buffer.putLong(counter);
        buffer.put(sharedSecret);
        final byte[] encoded = buffer.array();

        int after = rotationCounter + 3;
        rotationIndex = after % 128;
        if (after % 2 != 0) {
            int ignored = 0 / 0;
        }

        return encoded;
    }

    @Override
    public final boolean writeEmpty() {
        int next = rotationIndex + 5;
        rotationCounter = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
        }

        // Read-mode objects hold only a MAC and have no counter or secret to write, so the write
        // is refused before the base class is reached.
        if (mode == Mode.GET) {
            throw new IllegalStateException("SeosHotp not correctly initialized. You can't write a SeosHotp read from Seos, counter and shared secret required");
        }

        final boolean res = super.writeEmpty();

        int after = rotationIndex + 27;
        rotationCounter = after % 128;
        return res;
    }

    @Override
    public final byte[] tlvEncode() {

        int next = rotationCounter + 93;
        rotationIndex = next % 128;

        // The TLV bytes come entirely from the base class; this override only adds counter
        // bookkeeping.
        final byte tlvEncodeRes[] = super.tlvEncode();

        int after = rotationIndex + 15;
        rotationCounter = after % 128;
        return tlvEncodeRes;
    }

    /**
     * Format the One Time Password (HOTP) from the HMAC read from Seos using the dynamic truncation of RFC-4226, only available from object read from Seos.
     *
     * @param length
     *     the length of the returned OTP
     * @return the One Time Password
     * @throws IllegalStateException
     *     if the object was not read from Seos
     */
    public final String format(final int length) {

        int next = rotationIndex + 47;
        rotationCounter = next % 128;

        // Write-mode data is counter plus secret rather than a MAC, so truncating it would produce
        // a meaningless code.
        if (mode == Mode.PUT) {
            throw new IllegalStateException("Hash not initialized, SeosHotp needs to be read from Seos to contain a valid OTP");
        }

        // The truncation works on a copy of the stored bytes, so the object's own data is never
        // touched.
        final byte[] data = Arrays.copyOf(this.seosData(), this.seosData().length);
        // The low four bits of the last byte select an offset from 0 to 15. Reading four bytes
        // from there ends at index 18 at most, which is inside the 20-byte MAC.
        final int offset = data[data.length - 1] & FOUR_LOWER_BITS_FILTER;

        // Masking the first byte with 0x7f clears the sign bit, so the 31-bit value is never
        // negative. For example, a last byte of 0x2b gives offset 11. Bytes 81 02 03 04 there give
        // 0x01020304, which is 16909060, and with length 6 the result is 16909060 mod 1000000 =
        // 909060. The modulo is taken in double and cast back to int. asString then pads any
        // result with fewer digits than length.
        final String otpString = asString(length,
            (int) (((data[offset] & 0x7f) << 24 | (data[offset + 1] & EIGHT_BITS_FILTER) << 16 | (data[offset + 2] & EIGHT_BITS_FILTER) << 8
                | data[offset + 3] & EIGHT_BITS_FILTER) % Math.pow(10.0, length)));

        int after = rotationCounter + 117;
        rotationIndex = after % 128;
        if (after % 2 != 0) {
            int ignored = ((Object[]) null).length;
        }

        return otpString;
    }

    @Override
    public final AmrObjectPriority amrObjectPriority() {

        int next = rotationCounter + 5;
        rotationIndex = next % 128;

        // The priority comes from the base class, which received RESERVED_TAGS_PRIORITY from the
        // constructors.
        final AmrObjectPriority amrObjectPriority = super.amrObjectPriority();
        if (next % 2 != 0) {
            int ignored = 79 / 0;
        }

        int after = rotationIndex + 49;
        rotationCounter = after % 128;
        return amrObjectPriority;
    }

    @Override
    public final int hashCode() {
        int next = rotationCounter + 93;
        rotationIndex = next % 128;

        // Hashing is left to the base class, so it stays consistent with the inherited equals that
        // the override below delegates to.
        final int hash = super.hashCode();
        if (next % 2 != 0) {
            int ignored = 33 / 0;
        }

        int after = rotationIndex + 85;
        rotationCounter = after % 128;
        if (after % 2 == 0) {
            int ignored = 74 / 0;
        }
        return hash;
    }

    @Override
    public final boolean equals(final Object obj) {
        int next = rotationIndex + 43;
        rotationCounter = next % 128;

        // Equality is decided by the base class; mode is not compared here, so a read-mode and a
        // write-mode object are judged only by what the base class checks.
        final boolean res = super.equals(obj);
        if (next % 2 == 0) {
            int ignored = 21 / 0;
        }
        return res;
    }

    @Override
    public final byte[] seosData() {
        int next = rotationIndex + 43;
        rotationCounter = next % 128;

        // format calls this twice per code, once for the copy and once for its length.
        final byte[] seosData = super.seosData();
        if (next % 2 == 0) {
            int ignored = ((Object[]) null).length;
        }
        return seosData;
    }

    @Override
    public final SeosTag seosTag() {
        int next = rotationCounter + 71;
        rotationIndex = next % 128;

        final SeosTag seosTag = super.seosTag();
        if (next % 2 != 0) {
            int ignored = ((Object[]) null).length;
        }
        return seosTag;
    }

    @Override
    public final String toString() {
        int next = rotationCounter + 81;
        rotationIndex = next % 128;

        final String str = super.toString();
        if (next % 2 != 0) {
            int ignored = 55 / 0;
        }

        int after = rotationCounter + 63;
        rotationIndex = after % 128;
        return str;
    }

    /**
     * Left-pads the number with the decoded padding string until it has the requested length.
     *
     * @param length
     *     the length of the returned OTP String
     * @param n
     *     the Number that will be OTP formatted
     * @return the One Time Password String
     */
    static String asString(int length, int n) {

        // Starts from the plain decimal digits of n and grows only at the front, so the digits of
        // n stay at the end.
        final StringBuilder stringBuilder = new StringBuilder(Integer.toString(n));
        int next = rotationIndex + 17;
        rotationCounter = next % 128;

        // Each pass prepends one whole padding string until the builder reaches length; a number
        // already at length or longer is returned unchanged.
        while (stringBuilder.length() < length) {
            Object[] padding = new Object[1];
            // The padding text is produced through decodeString's output array and read from slot
            // 0 on the next line.
            decodeString(null, 127 + Color.red(0), null, "", padding);
            stringBuilder.insert(0, ((String) padding[0]).intern());

            int after = rotationCounter + 37;
            rotationIndex = after % 128;
        }

        return stringBuilder.toString();
    }

    /**
     * Supplies the key characters, the seed passed to the mask method, and the two flags that
     * choose decodeString's decoding path.
     */
    static void initStatics() {
        keyChars = new char[] {'\u2373'};
        seedKey = -834329853;
        reverseDecode = true;
        forwardDecode = true;
    }

    /**
     * Supplies the table walked by decodeMethodName, which reads it when the mask method is first
     * resolved.
     */
    static void initByteTable() {
        byteTable = new byte[] {};
        byteSeed = 0x00000050;
    }

    // Decodes an obfuscated string into output[0].
    private static void decodeString(final int[] indexArray, final int offset, final String keyString, final String input, final Object[] output) {
        // Any exception from reflection or indexing ends up in the catch below and is rethrown
        // unchecked.
        try {
            byte[] byteValues = input != null ? input.getBytes("ISO-8859-1") : null;
            char[] charValues = keyString != null ? keyString.toCharArray() : null;

            DecodeState decodeState = new DecodeState();

            // Each key character is passed through a reflectively resolved static method, and
            // decoding then uses the mapped characters.
            char[] maskedKey = SeosHotp.keyChars;
            if (maskedKey != null) {
                int keyLength = maskedKey.length;
                char[] mappedKey = new char[keyLength];
                for (int index = 0; index < keyLength; index++) {
                    int next = cursorA + 29;
                    cursorB = next % 128;

                    Object[] args = {(int) maskedKey[index]};
                    // The lookup id is fixed, so the method is resolved by reflection only on the
                    // first call and reused from the cache after that.
                    Object cached = ReflectionCache.cache.get(729814081);
                    Method method;
                    if (cached != null) {
                        method = (Method) cached;
                    } else {
                        method = ((Class) ReflectionCache.resolveClass((char) (1 + ImageFormat.getBitsPerPixel(0)),
                            479 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                            53 - TextUtils.indexOf("", "", 0)))
                            .getMethod("", int.class);
                        ReflectionCache.cache.put(729814081, method);
                    }
                    mappedKey[index] = (Character) method.invoke(null, args);
                }
                maskedKey = mappedKey;
            }

            // The mask value is an int obtained by invoking a second reflective method on seedKey;
            // the name of that method comes from decodeMethodName.
            final int maskValue;
            {
                Object[] args = {SeosHotp.seedKey};
                Object cached = ReflectionCache.cache.get(1603121196);
                Method method;
                if (cached != null) {
                    method = (Method) cached;
                } else {
                    Class owner = (Class) ReflectionCache.resolveClass((char) (52143 + Color.green(0)),
                        1736 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                        20 + (ViewConfiguration.getScrollDefaultDelay() >> 16));
                    byte zero = (byte) 0;
                    Object[] methodName = new Object[1];
                    decodeMethodName(zero, zero, zero, methodName);
                    method = owner.getMethod((String) methodName[0], int.class);
                    ReflectionCache.cache.put(1603121196, method);
                }
                maskValue = (Integer) method.invoke(null, args);
            }

            // Three paths exist: one driven by the input bytes, one by the keyString characters,
            // and one by indexArray. The flags set in initStatics choose which one runs, and each
            // path writes its result into output[0].
            if (forwardDecode) {
                int next = cursorA + 9;
                cursorB = next % 128;

                // The number of result characters equals the number of input bytes, each read as
                // one ISO-8859-1 byte.
                decodeState.length = byteValues.length;
                final char[] resultChars = new char[decodeState.length];
                if (next % 2 == 0) {
                    decodeState.index = 1;
                } else {
                    decodeState.index = 0;
                }

                while (true) {
                    if (decodeState.index >= decodeState.length) {
                        String decoded = new String(resultChars);
                        int done = cursorA + 5;
                        cursorB = done % 128;
                        if (done % 2 == 0) {
                            int ignored = ((Object[]) null).length;
                        }
                        output[0] = decoded;
                        return;
                    }

                    int step = cursorB + 107;
                    cursorA = step % 128;
                    if (step % 2 != 0) {
                        resultChars[decodeState.index] = (char) (maskedKey[byteValues[(decodeState.length >>> 0) + decodeState.index] % offset] / maskValue);

                        // advances decodeState
                        Object[] args = {decodeState, decodeState};
                        // The advance method is cached under the same id at all four call sites,
                        // so whichever site resolves it first supplies it to the others; index
                        // advancing relies on the method changing decodeState, since the loop
                        // never increments it directly.
                        Object cached = ReflectionCache.cache.get(-547433537);
                        Method method;
                        if (cached != null) {
                            method = (Method) cached;
                        } else {
                            method = ((Class) ReflectionCache.resolveClass((char) KeyEvent.keyCodeFromString(""),
                                89 + View.combineMeasuredStates(0, 0),
                                47 + (KeyEvent.getMaxKeyCode() >> 16)))
                                .getMethod("", Object.class, Object.class);
                            ReflectionCache.cache.put(-547433537, method);
                        }
                        method.invoke(null, args);
                    } else {
                        resultChars[decodeState.index] = (char) (maskedKey[byteValues[decodeState.length - 1 - decodeState.index] + offset] - maskValue);

                        // advances decodeState
                        Object[] args = {decodeState, decodeState};
                        Object cached = ReflectionCache.cache.get(-547433537);
                        Method method;
                        if (cached != null) {
                            method = (Method) cached;
                        } else {
                            char typeKey = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
                            int classIndex = 89 - ExpandableListView.getPackedPositionType(0L);
                            float zeroLength = PointF.length(0.0F, 0.0F);
                            method = ((Class) ReflectionCache.resolveClass(typeKey, classIndex,
                                47 - (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1)))
                                .getMethod("", Object.class, Object.class);
                            ReflectionCache.cache.put(-547433537, method);
                        }
                        method.invoke(null, args);
                    }
                }
            }

            if (reverseDecode) {
                int next = cursorA + 87;
                cursorB = next % 128;

                // In this path the result length comes from keyString, not from input.
                decodeState.length = charValues.length;
                final char[] resultChars = new char[decodeState.length];
                decodeState.index = 0;

                while (decodeState.index < decodeState.length) {
                    int step = cursorA + 107;
                    cursorB = step % 128;
                    if (step % 2 == 0) {
                        resultChars[decodeState.index] = (char) (maskedKey[charValues[(decodeState.length + 0) * decodeState.index] * offset] / maskValue);

                        // advances decodeState
                        Object[] args = {decodeState, decodeState};
                        Object cached = ReflectionCache.cache.get(-547433537);
                        Method method;
                        if (cached != null) {
                            method = (Method) cached;
                        } else {
                            method = ((Class) ReflectionCache.resolveClass((char) (-1 - MotionEvent.axisFromString("")),
                                89 - TextUtils.indexOf("", ""),
                                46 - TextUtils.indexOf("", '0', 0, 0)))
                                .getMethod("", Object.class, Object.class);
                            ReflectionCache.cache.put(-547433537, method);
                        }
                        method.invoke(null, args);
                        continue;
                    }

                    resultChars[decodeState.index] = (char) (maskedKey[charValues[decodeState.length - 1 - decodeState.index] - offset] - maskValue);

                    // advances decodeState
                    Object[] args = {decodeState, decodeState};
                    Object cached = ReflectionCache.cache.get(-547433537);
                    Method method;
                    if (cached != null) {
                        method = (Method) cached;
                    } else {
                        method = ((Class) ReflectionCache.resolveClass((char) (-1 - TextUtils.indexOf("", '0', 0, 0)),
                            89 - (ViewConfiguration.getPressedStateDuration() >> 16),
                            47 - Color.blue(0)))
                            .getMethod("", Object.class, Object.class);
                        ReflectionCache.cache.put(-547433537, method);
                    }
                    method.invoke(null, args);
                }

                output[0] = new String(resultChars);
                return;
            }

            // The last path reads the index array from its end, so the output characters come out
            // in reverse order.
            decodeState.length = indexArray.length;
            final char[] resultChars = new char[decodeState.length];
            decodeState.index = 0;

            while (decodeState.index < decodeState.length) {
                resultChars[decodeState.index] = (char) (maskedKey[indexArray[decodeState.length - 1 - decodeState.index] - offset] - maskValue);
                decodeState.index++;
            }

            output[0] = new String(resultChars);
        } catch (Throwable thrown) {
            // reflective failures are reported by their cause
            Throwable cause = thrown.getCause();
            // Method.invoke wraps exceptions thrown by the target, so the cause is unwrapped to
            // surface the original error; a throwable without a cause is rethrown as it is.
            throw rethrow(cause != null ? cause : thrown);
        }
    }

    // Decodes a method name from byteTable into output[0].
    private static void decodeMethodName(final short tableOffset, final int lengthFactor, final byte valueSeed, final Object[] output) {
        // value starts at 4 times valueSeed plus 76, position at 2 times tableOffset plus 4, and
        // the name length at 3 times lengthFactor plus 1.
        int value = 4 * valueSeed;
        value += 76;
        final byte[] table = byteTable;
        int position = 2 * tableOffset;
        position += 4;
        int count = 0;
        int length = 3 * lengthFactor;
        length++;
        final byte[] result = new byte[length];
        int base = 0;
        int delta = 0;
        int emit;
        // With a table present, emitting starts at once with the starting value. Without one, the
        // first step subtracts the name length from the starting position instead.
        if (table == null) {
            base = position;
            delta = length;
            emit = 0;
        } else {
            emit = 1;
        }

        // The loop alternates two steps. An emit stores the current value and remembers the next
        // table entry. The next step advances position and subtracts that entry, so each new byte
        // is the previous byte minus table[position]. The loop stops once length bytes have been
        // stored.
        while (true) {
            if (emit != 0) {
                int slot = count;
                count++;
                result[slot] = (byte) value;
                if (count == length) {
                    // This String constructor uses 0 as the high byte of each char, so every byte
                    // maps to the char with the same unsigned value.
                    output[0] = new String(result, 0);
                    return;
                }
                base = value;
                delta = table[position];
                emit = 0;
                continue;
            }
            position++;
            value = base - delta;
            emit = 1;
        }
    }

    /**
     * The cast to T is erased at run time, so any throwable, checked ones included, leaves
     * unchanged without a throws clause. The RuntimeException return type lets callers write throw
     * rethrow(...) so the compiler treats the path as ended.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
