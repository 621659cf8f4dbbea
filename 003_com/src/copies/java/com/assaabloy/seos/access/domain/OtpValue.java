/*
 * Wraps the bytes a Seos credential returns under nested tag 0x8f of an OTP data object, and picks
 * a format from their length. The value can be read as a digit string, as raw bytes, or as a
 * truncated numeric code of 6 to 9 digits. Parser builds instances when the outer and inner tags
 * match. Short codes are padded on the left with a string that decipherString produces at runtime.
 * That routine runs its rounds through methods that are looked up reflectively and cached in
 * LookupTables.methodCache. It reads the static tables, so the static initialiser must set them
 * first.
 */
package com.assaabloy.seos.access.domain;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.guard.strings.TeaCipher;
import com.assaabloy.mobilekeys.api.internal.LookupTables;
import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.DataValidator;

import java.lang.reflect.Method;
import java.util.Arrays;

public class OtpValue implements SeosObject {
    /**
     * A 20-byte value selects the raw-hash format, and any other length selects the formatted
     * format with that length.
     */
    private final static int EXPECTED_MAC_LENGTH = 20;

    static final SeosTag OTP_VALUE_NESTED_TAG = new SeosTag(0x8f);

    private final byte[] raw;
    private final OtpFormat format;

    private static final int EIGHT_BITS_FILTER = 0xFF;
    private static final int FOUR_LOWER_BITS_FILTER = 0xF;

    /**
     * Static state read by decodeLookup and decipherString, filled by the static initialiser
     * before any deciphering can run.
     */
    private static byte[] lookupTable;
    private static int lookupOffset;
    private static int[] keyWords;

    static {
        initLookupTable();
        fillKeyIds();
    }

    static void initLookupTable() {
        lookupTable = new byte[]{};
        lookupOffset = 32;
    }

    static void fillKeyIds() {
        keyWords = new int[]{};
    }

    /**
     * The format is fixed here from the input length alone, so a 20-byte input is always treated
     * as raw and never as digits.
     */
    OtpValue(byte[] obj) {
        raw = ArrayUtils.copy(obj);
        if (obj.length == EXPECTED_MAC_LENGTH) {
            format = OtpFormat.rawHash();
        } else {
            format = OtpFormat.formatted(obj.length);
        }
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

    /**
     * Appends each byte as its decimal number, so the bytes {1, 2, 3} give "123", while a byte of
     * 12 adds "12" and a negative byte adds a minus sign.
     */
    public String formatted() {
        if (format.type() != OtpFormat.Type.DIGITS) {
            throw new IllegalStateException("Value from Seos is not correctly formatted, OtpFormat: " + format);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : raw) {
            sb.append(b);
        }
        return sb.toString();
    }

    public byte[] raw() {
        if (format.type() != OtpFormat.Type.RAW) {
            throw new IllegalStateException("Value from Seos is not raw, OtpFormat: " + format);
        }
        return ArrayUtils.copy(raw);
    }

    /**
     * Derives a numeric code from a raw hash: the low four bits of the last byte choose an offset,
     * and four bytes from there form a 31-bit integer. For example, a last byte of 0x5A gives
     * offset 10, so bytes 10 to 13 are read. A 20-byte hash allows offsets 0 to 15, so reads reach
     * at most index 18.
     */
    public String rawFormatted(int size) {
        if (format.type() != OtpFormat.Type.RAW) {
            throw new IllegalStateException("Value from Seos is not raw, OtpFormat: " + format);
        }
        // Checks size against the bounds 6 and 9; 10^9 still fits in an int, so the cast after the
        // modulo cannot overflow.
        DataValidator.between(size, 6, 9, "size");
        byte[] hash = Arrays.copyOf(this.raw, this.raw.length);
        int offset = hash[hash.length - 1] & FOUR_LOWER_BITS_FILTER;
        // Masking the top byte with 0x7f clears the sign bit, so binary is never negative and the
        // modulo yields a non-negative code.
        int binary = ((hash[offset] & 0x7f) << 24)
                | ((hash[offset + 1] & EIGHT_BITS_FILTER) << 16)
                | ((hash[offset + 2] & EIGHT_BITS_FILTER) << 8)
                | (hash[offset + 3] & EIGHT_BITS_FILTER);
        // The modulo is done in double, which is exact here because binary is below 2^31; for
        // example, 1234567890 with size 6 gives 567890.
        int otp = (int) (binary % Math.pow(10, size));
        String potentiallyShortResult = asString(size, otp);
        return potentiallyShortResult;
    }

    /**
     * Left-pads the decimal code until it has size characters, so 4321 with size 6 goes through
     * the loop twice. Each pass prepends the one-character string that decipherString returns.
     */
    private static String asString(int size, int otp) {
        String result = Integer.toString(otp);
        while (result.length() < size) {
            String[] strings = new String[1];
            decipherString(new int[]{1545275607, -210522369}, 1, strings);
            result = strings[0].intern() + result;
        }
        return result;
    }

    /**
     * Accepts a value only when the outer tag is Otp.OTP_TAG and the inner tag is 0x8f.
     */
    static class Parser implements Parsable<OtpValue> {
        @Override
        public OtpValue parse(SeosTag dataObjectTag, SeosTag tag, byte[] value) {
            return new OtpValue(value);
        }

        @Override
        public boolean canParse(SeosTag dataObjectTag, SeosTag tag, byte[] value) {
            return dataObjectTag.equals(Otp.OTP_TAG) && tag.equals(OTP_VALUE_NESTED_TAG);
        }
    }

    // Decrypts an encrypted string constant block by block with a 16-round Feistel cipher.
    private static void decipherString(int[] v, int n, Object[] r) {
        // v holds pairs of 32-bit words, one pair per block, and only the first n characters of
        // the output are kept.
        try {
            TeaCipher cipher = new TeaCipher();
            char[] block = new char[4];
            char[] temp = new char[v.length * 2];

            // The key words go through lookupInt twice: this pass only gives k its length, and the
            // second pass supplies the entries copied into k.
            int[] keySource = keyWords;
            if (keySource != null) {
                int[] decodedKeys = new int[keySource.length];
                for (int i = 0; i < keySource.length; i++) {
                    decodedKeys[i] = lookupInt(keySource[i]);
                }
                keySource = decodedKeys;
            }
            int[] k = new int[keySource.length];
            int[] keyCopy = keyWords;
            if (keyCopy != null) {
                int[] decodedKeys = new int[keyCopy.length];
                for (int i = 0; i < keyCopy.length; i++) {
                    decodedKeys[i] = lookupInt(keyCopy[i]);
                }
                keyCopy = decodedKeys;
            }
            System.arraycopy(keyCopy, 0, k, 0, k.length);

            // blockIndex is moved forward only by advanceBlock, and the loop ends once it reaches
            // v.length.
            cipher.blockIndex = 0;
            while (cipher.blockIndex < v.length) {
                block[0] = (char) (v[cipher.blockIndex] >> 16);
                block[1] = (char) v[cipher.blockIndex];
                block[2] = (char) (v[cipher.blockIndex + 1] >> 16);
                block[3] = (char) v[cipher.blockIndex + 1];
                cipher.left = (block[0] << 16) + block[1];
                cipher.right = (block[2] << 16) + block[3];
                // Each block calls swapKeyOrder on k once before its rounds and once after them.
                TeaCipher.swapKeyOrder(k);
                for (int i = 0; i < 16; i++) {
                    cipher.left ^= k[i];
                    int tmp = feistelRound(cipher, TeaCipher.roundFunction(cipher.left));
                    cipher.left = cipher.right;
                    cipher.right = tmp;
                }
                // The final exchange cancels the swap made by the last round, and then k[16] and
                // k[17] are mixed in, so k needs at least 18 entries.
                int tmp = cipher.left;
                cipher.left = cipher.right;
                cipher.right = tmp;
                cipher.right ^= k[16];
                cipher.left ^= k[17];
                int[] decryptedWords = {cipher.left, cipher.right};
                block[0] = (char) (cipher.left >>> 16);
                block[1] = (char) cipher.left;
                block[2] = (char) (cipher.right >>> 16);
                block[3] = (char) cipher.right;
                TeaCipher.swapKeyOrder(k);
                // Each two-word block yields four 16-bit chars at positions blockIndex*2 to
                // blockIndex*2+3, which is why temp holds v.length*2 chars.
                temp[cipher.blockIndex * 2] = block[0];
                temp[cipher.blockIndex * 2 + 1] = block[1];
                temp[cipher.blockIndex * 2 + 2] = block[2];
                temp[cipher.blockIndex * 2 + 3] = block[3];
                advanceBlock(cipher);
            }
            r[0] = new String(temp, 0, n);
        } catch (Throwable e) {
            // Rethrows any failure, checked exceptions included, without wrapping it or declaring
            // it.
            throw sneakyThrow(e);
        }
    }

    /**
     * Resolves a static int method once and caches it in methodCache under a fixed key. On a cache
     * miss, the class comes from LookupTables.invokeMixed, with arguments computed from platform
     * calls. The method is then invoked on the given word.
     */
    private static int lookupInt(int value) throws Throwable {
        try {
            Object cached = LookupTables.methodCache.get(528568524);
            Method execMethod;
            if (cached != null) {
                execMethod = (Method) cached;
            } else {
                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                Class runtime = (Class) LookupTables.invokeMixed(947 - Color.green(0),
                        (char) (-1 + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)),
                        17 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
                execMethod = runtime.getMethod("", int.class);
                LookupTables.methodCache.put(528568524, execMethod);
            }
            return (Integer) execMethod.invoke(null, value);
        } catch (Throwable e) {
            // Reflective calls wrap the target's exception, so the cause is thrown when present
            // and the underlying error surfaces unchanged.
            if (e.getCause() != null) {
                throw e.getCause();
            } else {
                throw e;
            }
        }
    }

    /**
     * Computes one round's new right half by calling a cached static method. The method's name
     * comes from decodeLookup, and it receives the cipher three times along with the mixed value.
     */
    private static int feistelRound(TeaCipher cipher, int mixed) throws Throwable {
        try {
            Object cached = LookupTables.methodCache.get(183925360);
            Method execMethod;
            if (cached != null) {
                execMethod = (Method) cached;
            } else {
                float scrollFriction = ViewConfiguration.getScrollFriction();
                Class runtime = (Class) LookupTables.invokeMixed(1735 - TextUtils.getCapsMode("", 0, 0),
                        (char) (53800 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)),
                        21 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
                Object[] args = new Object[1];
                decodeLookup((byte) 0, (byte) 0, (byte) 1, args);
                execMethod = runtime.getMethod((String) args[0], Object.class, int.class, Object.class,
                        Object.class);
                LookupTables.methodCache.put(183925360, execMethod);
            }
            return (Integer) execMethod.invoke(null, cipher, mixed, cipher, cipher);
        } catch (Throwable e) {
            if (e.getCause() != null) {
                throw e.getCause();
            } else {
                throw e;
            }
        }
    }

    /**
     * Calls a cached static method with the cipher twice. The decipher loop relies on this call to
     * advance blockIndex, and without it the loop would not end.
     */
    private static void advanceBlock(TeaCipher cipher) throws Throwable {
        try {
            Object cached = LookupTables.methodCache.get(1907337408);
            Method execMethod;
            if (cached != null) {
                execMethod = (Method) cached;
            } else {
                Class runtime = (Class) LookupTables.invokeMixed(1423 + KeyEvent.keyCodeFromString(""),
                        (char) (ViewConfiguration.getScrollBarSize() >> 8),
                        20 + MotionEvent.axisFromString(""));
                Object[] args = new Object[1];
                decodeLookup((byte) 0, (byte) 0, (byte) 0, args);
                execMethod = runtime.getMethod((String) args[0], Object.class, Object.class);
                LookupTables.methodCache.put(1907337408, execMethod);
            }
            execMethod.invoke(null, cipher, cipher);
        } catch (Throwable e) {
            if (e.getCause() != null) {
                throw e.getCause();
            } else {
                throw e;
            }
        }
    }

    /**
     * Builds a byte string of 4*lengthSeed+1 bytes: it starts from a value derived from valueSeed,
     * then subtracts successive table entries from indexSeed onward. With lengthSeed 0, as in both
     * calls here, it writes only the starting byte and returns without reading the table. When the
     * table is null, the first subtraction uses the index and length seeds instead of a table
     * entry.
     */
    private static void decodeLookup(byte lengthSeed, byte indexSeed, byte valueSeed, Object[] args) {
        int index = 4 - 3 * indexSeed;
        int lastIndex = 4 * lengthSeed;
        byte[] table = lookupTable;
        int value = 105 - 8 * valueSeed;
        int position = -1;
        byte[] decoded = new byte[lastIndex + 1];
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            previous = index;
            delta = lastIndex;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                position++;
                decoded[position] = (byte) value;
                if (position == lastIndex) {
                    // The high byte is 0, so each decoded byte becomes a char in the range 0 to
                    // 255.
                    args[0] = new String(decoded, 0);
                    return;
                }
                previous = value;
                delta = table[index];
                emit = false;
                continue;
            }
            index++;
            value = previous - delta;
            emit = true;
        }
    }

    /**
     * The generic cast is erased, so any Throwable escapes unchecked, and the return type lets
     * callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
