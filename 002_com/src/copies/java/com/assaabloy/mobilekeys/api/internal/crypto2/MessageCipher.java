/*
 * Encrypts and decrypts byte arrays with a key taken from the CtsCipher given at construction,
 * handing the work to CryptoEngine.execute. encrypt makes a new salt for each call and stores it
 * in the returned EncryptedBlob, and decrypt passes that salt back. A key equal to
 * CtsCipher.blockedKey stops encryption with a logged message and a SecurityException. Both paths
 * overwrite the key array returned by getKey with zeros once execute returns. Message texts are
 * built at run time by decodeString, which rewrites characters through reflected methods cached in
 * ReflectionCache; decodeLiteral supplies those method names from the static byte table.
 */
package com.assaabloy.mobilekeys.api.internal.crypto2;

import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;
import com.text.codec.CharDecoder;

import java.lang.reflect.Method;
import java.util.Arrays;

class MessageCipher extends EventRecord {

    private static final Log4KeysLogger logger;
    /**
     * Key source; getKey is called once on each encrypt or decrypt and is not kept in a field.
     */
    private final CtsCipher keys;

    /**
     * Shared by every decodeString call: XORed with a constant for CharDecoder.prepare, and passed
     * unchanged to the per-character reflected method.
     */
    private static long decodeKey;
    // Counters updated on every call; they do not change any result.
    private static int callCounter;
    private static int callParity;
    private static int decodeCounter;
    private static int decodeParity;
    /**
     * Byte table that decodeLiteral steps through after the first character of a name.
     */
    private static byte[] tableBytes;
    private static int tableOffset;

    static {
        // initTable and initSeed run first because decodeString reads decodeKey and decodeLiteral
        // reads tableBytes.
        initTable();
        decodeCounter = 0;
        decodeParity = 1;
        callCounter = 0;
        callParity = 1;
        initSeed();
        // The logger must exist before encrypt can log the blocked-key message.
        logger = DeviceProbe.getLogger(MessageCipher.class);
        int next = callCounter + 65;
        callParity = next % 128;
        switch (next % 2 == 0 ? 0 : 1) {
            case 1:
                break;
            default:
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable t) {
                    throw t;
                }
        }
    }

    /**
     * Stores the key source only; no key is read until encrypt or decrypt is called.
     */
    public MessageCipher(CtsCipher keys){this.keys = keys;}


    @Override
    public final EncryptedBlob encrypt(byte[] data, String alias) throws ApiException {
        int ignored = 2 % 2;
        int next = callParity + 75;
        callCounter = next % 128;
        if (next % 2 != 0) {}
        // The array returned here is filled with zeros later in this method, after execute
        // returns.
        byte[] key = keys.getKey();

        // This check comes before the salt is made, so a blocked key produces no ciphertext at
        // all.
        if(Arrays.equals(CtsCipher.blockedKey,key)){
            Object[] message;
            // getMirror('0') returns '0' (48) because a digit has no mirror, so the length
            // argument is 49 - 48 = 1.
            decodeString("",
                    49 - AndroidCharacter.getMirror('0'), message = new Object[1]);
            logger.error(((String) message[0]).intern());
            // The maximum key code is below 65536, so shifting it right by 16 gives 0 and this
            // length argument is also 1.
            Object[] error;
            decodeString("",
                    1 - (KeyEvent.getMaxKeyCode() >> 16), error = new Object[1]);
            throw new SecurityException(((String) error[0]).intern());
        }
        // The salt is stored in the blob below, because decrypt needs the same salt to reverse the
        // operation.
        byte[] salt = CryptoEngine.generateSalt();
        // execute receives data, key and salt in that order inside an Object array, plus three int
        // arguments; its result is cast to byte[].
        byte[] dataEnc = (byte[]) CryptoEngine.execute(new Object[]{data, key, salt}, -35112353 * -1907563465, 35112353 * -140885352,
                (int) System.currentTimeMillis());

        // Zeroing comes after execute, which still needs the key bytes.
        Arrays.fill(key, (byte) 0);

        // The third field is null: only ciphertext and salt are carried.
        EncryptedBlob blob = new EncryptedBlob(
                dataEnc,
                salt,
                null);
        int after = callParity + 7;
        callCounter = after % 128;
        if (after % 2 != 0) {}
        return blob;
    }

    @Override
    public final byte[] decrypt(EncryptedBlob data) throws ApiException {
        int ignored = 2 % 2;
        int next = callCounter + 121;
        callParity = next % 128;
        if (next % 2 == 0) {}
        // Decryption gives back the plaintext only if this returns the same key bytes that encrypt
        // used.
        byte[] key = keys.getKey();

        // Both values come from a blob shaped like the one encrypt returns.
        byte[] cipherText = data.getCiphertext();
        byte[] salt = data.getSalt();
        // Same argument layout as encrypt; the first two int arguments here are the negatives of
        // each other.
        byte[] data_ = (byte[]) CryptoEngine.execute(new Object[]{cipherText, key, salt}, -638991177 * 1347732345, 638991177 * 1347732345,
                (int) System.currentTimeMillis());
        // The key array is zeroed before the result is returned, as in encrypt.
        Arrays.fill(key, (byte) 0);
        int after = callParity + 1;
        callCounter = after % 128;
        switch (after % 2 != 0 ? 25 : 1) {
            case 1:
                return data_;
            default:
                try {
                    ((Object) null).hashCode();
                    return data_;
                } catch (Throwable t) {
                    throw t;
                }
        }
    }

    @Override
    public final void reset() {
        int ignored = 2 % 2;
        int next = callParity + 115;
        callCounter = next % 128;
        if (next % 2 != 0) {}
    }


    @Override
    public final String resolveAlias(String name) {
        int ignored = 2 % 2;
        int next = callCounter + 91;
        callParity = next % 128;
        if (next % 2 == 0) {}
        int after = callCounter + 39;
        callParity = after % 128;
        if (after % 2 == 0) {}
        return null;
    }

    /**
     * Has to run before the first decodeString call, since that method reads decodeKey.
     */
    static void initSeed() {
        decodeKey = 8760559074829174936L;
    }

    /**
     * decodeLiteral reads this table only for names longer than one byte.
     */
    static void initTable() {
        tableBytes = new byte[] {};
        tableOffset = 41;
    }

    // Decodes an obfuscated string literal into result[0].
    private static void decodeString(String value, int key, Object[] result) {
        // Any Throwable raised inside, checked or not, leaves through rethrow at the end.
        try {
            Object input = value;
            Object[] output = result;
            int ignored = 2 % 2;
            int next = decodeCounter + 125;
            decodeParity = next % 128;
            if (next % 2 == 0) {
                int hasInput;
                try {
                    int trap = 13 / 0;
                    hasInput = input != null ? 1 : 0;
                } catch (Throwable t) {
                    throw t;
                }
                switch (hasInput) {
                    case 1:
                        input = ((String) input).toCharArray();
                        break;
                    default:
                        break;
                }
            } else if (input != null) {
                input = ((String) input).toCharArray();
            }
            // Stays null when value is null; the null array is still passed on to
            // CharDecoder.prepare.
            char[] dataChars = (char[]) input;
            int length = key;
            CharDecoder cursor = new CharDecoder();
            // prepare returns the working array; its first four chars serve as a repeating mask
            // and are not part of the result.
            char[] chars = CharDecoder.prepare(decodeKey ^ 0x28fcb50c7cf4d4cbL, dataChars, length);
            // Decoding begins at index 4, just past the mask.
            cursor.index = 4;
            while (true) {
                switch (cursor.index < chars.length ? 1 : 0) {
                    case 1:
                        {
                            // offset is the position in the output string, e.g. index 4 gives
                            // offset 0.
                            cursor.offset = cursor.index - 4;
                            int position = cursor.index;
                            // Each char is XORed with mask char index % 4; for example index 6
                            // uses chars[2] and index 9 uses chars[1].
                            long mixed = chars[cursor.index] ^ chars[cursor.index % 4];
                            long offset = cursor.offset;
                            long seed = decodeKey;
                            Throwable failure;
                            invoke: {
                                char charValue;
                                try {
                                    Object[] args = new Object[3];
                                    args[2] = seed;
                                    args[1] = offset;
                                    args[0] = mixed;
                                    // The Method is looked up once under a fixed key and reused
                                    // from ReflectionCache.cache on later characters and later
                                    // calls.
                                    Object cached = ReflectionCache.cache.get(-255104783);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        Class owner = (Class) ReflectionCache.resolveClass((char) (64683
                                                + (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
                                                1586 + TextUtils.indexOf("", "", 0),
                                                20 + TextUtils.lastIndexOf("", '0', 0, 0));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] methodName;
                                        // All three byte arguments are 0, so decodeLiteral builds
                                        // a one-byte name with no table read.
                                        decodeLiteral(first, second, (byte) second, methodName = new Object[1]);
                                        Method method = owner.getMethod((String) methodName[0], long.class, long.class,
                                                long.class);
                                        ReflectionCache.cache.put(-255104783, method);
                                        target = method;
                                    }
                                    // Called statically with the mixed value, output offset and
                                    // seed as longs; the returned Character replaces
                                    // chars[position].
                                    charValue = (Character) ((Method) target).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break invoke;
                                }
                                chars[position] = charValue;
                                // cursor.index is not changed anywhere else in this method, so
                                // this second reflected call, which receives the cursor twice, is
                                // what moves the loop forward.
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cursor;
                                    args[0] = cursor;
                                    Object cached = ReflectionCache.cache.get(1413830415);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        long uptimeMillis = SystemClock.uptimeMillis();
                                        Class owner = (Class) ReflectionCache.resolveClass((char) (1
                                                - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                                1863 + TextUtils.indexOf("", ""), 19 + TextUtils.getCapsMode("", 0, 0));
                                        byte first = (byte) 0;
                                        byte second = (byte) (first + 1);
                                        Object[] methodName;
                                        // Arguments are 0, 1 and 0: again a one-byte name, with a
                                        // start value two higher than the first lookup.
                                        decodeLiteral(first, second, (byte) (second - 1), methodName = new Object[1]);
                                        Method method = owner.getMethod((String) methodName[0], Object.class, Object.class);
                                        ReflectionCache.cache.put(1413830415, method);
                                        target = method;
                                    }
                                    ((Method) target).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break invoke;
                                }
                                int step = 2 % 2;
                                continue;
                            }
                            // Method.invoke wraps a failure of the target in
                            // InvocationTargetException, so its cause is rethrown to expose the
                            // original error.
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                    default:
                        {
                            // The result leaves out the four mask chars at the front.
                            String decodedString = new String(chars, 4, chars.length - 4);
                            int after = decodeParity + 67;
                            decodeCounter = after % 128;
                            if (after % 2 != 0) {
                                try {
                                    ((Object) null).hashCode();
                                    output[0] = decodedString;
                                    return;
                                } catch (Throwable t) {
                                    throw t;
                                }
                            }
                            output[0] = decodedString;
                            return;
                        }
                }
            }
        } catch (Throwable undeclared) {
            // rethrow lets a checked Throwable pass out of a method that declares none.
            throw rethrow(undeclared);
        }
    }

    // Builds a short string from the byte table into result[0].
    private static void decodeLiteral(short lengthSeed, short valueSeed, int indexSeed, Object[] result) {
        Object[] output = result;
        // lengthSeed 0 gives a one-byte buffer, and each extra unit of lengthSeed adds four bytes.
        int length = 1 - 4 * lengthSeed;
        // The first byte is 2 * valueSeed + 119, so valueSeed 0 gives 119 and valueSeed 1 gives
        // 121.
        int current = 2 * valueSeed;
        current += 119;
        // indexSeed 0 puts the index at 3; the first table read is at index 4 after the increment.
        int index = 3 - 3 * indexSeed;
        int position = -1;
        byte[] table = tableBytes;
        byte[] buffer = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        int ready;
        if (table == null) {
            previous = current;
            delta = length;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            // Each pass writes current, and if the buffer is not full, reads the next table byte
            // as delta for the step below.
            if (ready != 0) {
                position++;
                buffer[position] = (byte) current;
                // With a one-byte buffer length is 0 here, so the first write returns at once and
                // the table is never read.
                if (position == length) {
                    output[0] = new String(buffer, 0);
                    return;
                }
                previous = current;
                index++;
                delta = table[index];
                ready = 0;
                continue;
            }
            // Each next byte is the previous one minus the table byte, e.g. 119 followed by a
            // table byte 5 gives 114.
            current = previous + -delta;
            ready = 1;
        }
    }

    /**
     * T is inferred at the call site, and the cast is unchecked because of type erasure, so the
     * Throwable is thrown unchanged; the return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }
}
