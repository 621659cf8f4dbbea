/*
 * Supplies crypto helpers: a newly generated symmetric key as raw bytes, and encryption of a byte
 * payload under an RSA public key read from the app's assets, returned as Base64 text. Algorithm
 * names and a logger name are not literals; decryptString rebuilds them from charTable using the
 * parameters in an int array, calling helper methods found by reflection and cached in
 * MethodResolver.methodCache under integer keys. The static initializer fills charTable and
 * byteTable before anything decodes. Four static cursors are rewritten as calls run, and their
 * parity picks between branches.
 */
package com.selbevia.origo.api.sds;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.selvarel.stream.IndexHolder;
import com.selvarel.stream.reflect.MethodResolver;
import com.selbevia.origo.logger.OrigoLogger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.slf4j.ILoggerFactory;

public final class SdsCipher {

    /**
     * Source characters for decryptString, which first maps every entry through a reflective
     * helper and then copies a slice; set by initCharTable.
     */
    private static char[] charTable;
    private static int tableOffset;
    /**
     * Parity cursors stored modulo 128; each step adds a constant to one cursor and stores the
     * result in another, and only whether that sum is even selects a branch.
     */
    private static int cursorC = 0;
    private static int cursorD = 1;
    private static int cursorA = 0;
    private static int cursorB = 1;
    /**
     * Deltas read by decodeMethodName, starting five positions past the offset argument it
     * receives.
     */
    private static byte[] byteTable;

    static {
        // Tables are filled first because decryptString, used next for the logger name, reads
        // charTable, and decodeMethodName reads byteTable.
        SdsCipher.initByteTable();
        SdsCipher.initCharTable();
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        Object[] result;
        SdsCipher.decryptString("", false, new int[]{}, result = new Object[1]);
        loggerFactory.getLogger(((String) result[0]).intern());
        int step = cursorA + 81;
        cursorB = step % 128;
        if (step % 2 == 0) {}
    }

    /**
     * Returns the encoded bytes of a new key from a KeyGenerator whose algorithm name comes from
     * decryptString; which branch runs depends on the parity of cursorB + 39.
     */
    public static byte[] createSymmetricKey() throws NoSuchAlgorithmException {
        int zero = 2 % 2;
        int step = cursorB + 39;
        cursorA = step % 128;
        byte[] encoded;
        if (step % 2 == 0) {
            Object[] result;
            SdsCipher.decryptString("", true, new int[]{}, result = new Object[1]);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(((String) result[0]).intern());
            // A 256-bit key size, so a key with a raw encoding yields 32 bytes from getEncoded.
            keyGenerator.init(256);
            SecretKey secretKey = keyGenerator.generateKey();
            encoded = secretKey.getEncoded();
        } else {
            Object[] result;
            SdsCipher.decryptString("", true, new int[]{}, result = new Object[1]);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(((String) result[0]).intern());
            keyGenerator.init(12115);
            SecretKey secretKey = keyGenerator.generateKey();
            encoded = secretKey.getEncoded();
        }
        int nextStep = cursorB + 77;
        cursorA = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return encoded;
    }

    /** Reads the RSA modulus and exponent serialized in the bundled asset. */
    private static Key loadPublicKey(Context context) throws IOException, ClassNotFoundException, NoSuchAlgorithmException, InvalidKeySpecException {
        int zero = 2 % 2;
        // The asset "public.key" must hold two serialized BigInteger objects, the modulus first
        // and the exponent second; any other type fails the casts with ClassCastException, and
        // swapping them builds a different key.
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = assetManager.open("public.key");
        ObjectInputStream objectInputStream = new ObjectInputStream(new BufferedInputStream(inputStream));
        PublicKey publicKey;
        try {
            Object[] result;
            BigInteger modulus = (BigInteger) objectInputStream.readObject();
            BigInteger exponent = (BigInteger) objectInputStream.readObject();
            SdsCipher.decryptString("", true, new int[]{}, result = new Object[1]);
            // The factory name is decoded, and that factory must accept RSAPublicKeySpec or
            // generatePublic throws InvalidKeySpecException.
            KeyFactory keyFactory = KeyFactory.getInstance(((String) result[0]).intern());
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
            publicKey = keyFactory.generatePublic(keySpec);
        }
        finally {
            // Closing the object stream in finally also closes the buffered and asset streams
            // beneath it, even when reading or key building throws.
            objectInputStream.close();
        }
        int step = cursorA + 91;
        cursorB = step % 128;
        if (step % 2 == 0) {}
        int nextStep = cursorB + 119;
        cursorA = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return publicKey;
    }

    /**
     * Encrypts data and returns Base64 text; the public key is reloaded from assets on every call,
     * so each call pays for the asset read and the key parse. The branch depends on the parity of
     * cursorA + 41.
     */
    public static String encryptPayload(byte[] data, Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, IOException, InvalidKeySpecException, ClassNotFoundException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        int zero = 2 % 2;
        int step = cursorA + 41;
        cursorB = step % 128;
        if (!(step % 2 == 0)) {
            Key key = SdsCipher.loadPublicKey(context);
            Object[] result;
            SdsCipher.decryptString("", false, new int[]{}, result = new Object[1]);
            Cipher cipher = Cipher.getInstance(((String) result[0]).intern());
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, key);
            // The data is first turned into Base64 text (flag 2, NO_WRAP, no line breaks), and
            // those ASCII bytes are what get encrypted. The cipher input is therefore about four
            // thirds of the data size: 30 bytes become 40 characters. Any input limit the cipher
            // has applies to that larger size and surfaces as IllegalBlockSizeException.
            byte[] plainBytes = Base64.encodeToString(data, 2).getBytes();
            byte[] cipherBytes = cipher.doFinal(plainBytes);
            String encodedText = Base64.encodeToString(cipherBytes, 2);
            return encodedText;
        }
        Key key = SdsCipher.loadPublicKey(context);
        Object[] result;
        SdsCipher.decryptString("", true, new int[]{}, result = new Object[1]);
        Cipher cipher = Cipher.getInstance(((String) result[0]).intern());
        cipher.init(0, key);
        byte[] plainBytes = Base64.encodeToString(data, 5).getBytes();
        byte[] cipherBytes = cipher.doFinal(plainBytes);
        String encodedText = Base64.encodeToString(cipherBytes, 2);
        return encodedText;
    }

    /**
     * Must run before decryptString reads charTable; the static initializer calls it first.
     */
    static void initCharTable() {
        charTable = new char[]{};
    }

    /** Decodes an obfuscated string and stores the result in outputDecryptedArray[0]. */
    private static void decryptString(String string, boolean encryptionType, int[] cacheIdArr, Object[] outputDecryptedArray) {
        // Reads its parameters from cacheIdArr: [0] is the start index into the mapped charTable,
        // [1] the number of chars produced, [2] the amount subtracted from each char at the end,
        // and [3] the rotation count. The steps run in a fixed order: map the table, copy a slice,
        // run an optional per-char combine driven by string, rotate, optionally reverse, then
        // subtract.
        try {
            byte[] decodedBytes = null;
            int zero = 2 % 2;
            // string selects the combine pass: when it is null, decodedBytes stays null and that
            // pass is skipped.
            if (string != null) {
                // ISO-8859-1 gives one byte per char, so decodedBytes needs at least totalBytes
                // entries for the combine pass.
                decodedBytes = string.getBytes("ISO-8859-1");
            }
            boolean shouldProcess = encryptionType;
            int[] cipherParams = cacheIdArr;
            IndexHolder counter = new IndexHolder();
            int index = cipherParams[0];
            int totalBytes = cipherParams[1];
            int dataLength = cipherParams[2];
            int shiftSteps = cipherParams[3];
            char[] lookupTable = SdsCipher.charTable;
            Throwable failure;
            decode: {
                // Each table char is passed through a one-argument static helper found by
                // reflection; later calls reuse the Method cached under the fixed key instead of
                // resolving the class again.
                if (lookupTable != null) {
                    int tableStep = cursorC + 87;
                    cursorD = tableStep % 128;
                    if (tableStep % 2 == 0) {}
                    int tableLength = lookupTable.length;
                    char[] intermediateTable = new char[tableLength];
                    int i2 = 0;
                    while (i2 < tableLength) {
                        int loopStep = cursorC + 11;
                        cursorD = loopStep % 128;
                        if (loopStep % 2 == 0) {}
                        char mapped;
                        try {
                            Object[] args = {(int) lookupTable[i2]};
                            Object cached = MethodResolver.methodCache.get(-1588967562);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                int classIndex = 18 + MotionEvent.axisFromString("");
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                Method found = ((Class) MethodResolver.resolveClass(classIndex,
                                        (char) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
                                        67 + View.combineMeasuredStates(0, 0))).getMethod("", int.class);
                                MethodResolver.methodCache.put(-1588967562, found);
                                method = found;
                            }
                            mapped = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        intermediateTable[i2] = mapped;
                        ++i2;
                    }
                    lookupTable = intermediateTable;
                }
                char[] sourceArray = lookupTable;
                char[] buffer = new char[totalBytes];
                // Takes totalBytes chars starting at index; index + totalBytes must not exceed the
                // table length, or arraycopy throws IndexOutOfBoundsException.
                System.arraycopy(sourceArray, index, buffer, 0, totalBytes);
                switch (null != decodedBytes ? 20 : 7) {
                    case 20: {
                        int chainStep = cursorD + 113;
                        cursorC = chainStep % 128;
                        if (chainStep % 2 != 0) {}
                        char[] reorganizedBuffer = new char[totalBytes];
                        char targetIndex = '\0';
                        counter.index = 0;
                        int padding = 2 % 2;
                        // Each position is combined with the previous output char (targetIndex,
                        // starting at '\0'). A byte of 1 in decodedBytes picks one two-argument
                        // helper and any other value picks another, so each output char depends on
                        // the chain of earlier results.
                        while (counter.index < totalBytes) {
                            if (decodedBytes[counter.index] == 1) {
                                int branchStep = cursorC + 67;
                                cursorD = branchStep % 128;
                                if (branchStep % 2 == 0) {}
                                int position = counter.index;
                                char current = buffer[counter.index];
                                char previous = targetIndex;
                                char mapped;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) previous;
                                    args[0] = (int) current;
                                    Object cached = MethodResolver.methodCache.get(-557880600);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        Class mixerClass = (Class) MethodResolver.resolveClass(19 + Color.argb(0, 0, 0, 0),
                                                (char) Color.alpha(0),
                                                610 + TextUtils.indexOf("", '0', 0, 0));
                                        byte mark = (byte) -1;
                                        byte next = (byte) (mark + 1);
                                        Method found = mixerClass.getMethod(SdsCipher.decodeMethodName(mark, next, (byte) (next | 0x38)),
                                                int.class, int.class);
                                        MethodResolver.methodCache.put(-557880600, found);
                                        method = found;
                                    }
                                    mapped = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                reorganizedBuffer[position] = mapped;
                            } else {
                                int position = counter.index;
                                char current = buffer[counter.index];
                                char previous = targetIndex;
                                char mapped;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) previous;
                                    args[0] = (int) current;
                                    Object cached = MethodResolver.methodCache.get(-912190710);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                        int classIndex = 20 - (elapsedCpuTime < 0L ? -1
                                                : elapsedCpuTime == 0L ? 0 : 1);
                                        char classKey = (char) TextUtils.getTrimmedLength("");
                                        float maxVolume = AudioTrack.getMaxVolume();
                                        Class mixerClass = (Class) MethodResolver.resolveClass(classIndex, classKey,
                                                740 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                                        byte mark = (byte) -1;
                                        byte next = (byte) (mark + 1);
                                        Method found = mixerClass.getMethod(SdsCipher.decodeMethodName(mark, next, (byte) next),
                                                int.class, int.class);
                                        MethodResolver.methodCache.put(-912190710, found);
                                        method = found;
                                    }
                                    mapped = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                reorganizedBuffer[position] = mapped;
                            }
                            // Saves this output char for the next position's combine.
                            targetIndex = reorganizedBuffer[counter.index];
                            // Advances counter.index through the resolved helper.
                            try {
                                Object[] args = new Object[2];
                                // The same holder is passed as both arguments; the loop ends only
                                // if this helper moves counter.index forward.
                                args[1] = counter;
                                args[0] = counter;
                                Object cached = MethodResolver.methodCache.get(-1872756627);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    float minVolume = AudioTrack.getMinVolume();
                                    int classIndex = 19 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                                    char classKey = (char) (30758 + TextUtils.getOffsetAfter("", 0));
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    Class holderClass = (Class) MethodResolver.resolveClass(classIndex, classKey,
                                            684 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                                    byte mark = (byte) -1;
                                    byte next = (byte) (mark + 1);
                                    Method found = holderClass.getMethod(SdsCipher.decodeMethodName(mark, next, (byte) (next + 1)),
                                            Object.class, Object.class);
                                    MethodResolver.methodCache.put(-1872756627, found);
                                    method = found;
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            int loopPadding = 2 % 2;
                        }
                        buffer = reorganizedBuffer;
                        int endPadding = 2 % 2;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Requires shiftSteps <= totalBytes; otherwise the copy lengths go negative and
                // arraycopy throws.
                if (shiftSteps > 0) {
                    int shiftStep = cursorC + 35;
                    cursorD = shiftStep % 128;
                    switch (shiftStep % 2 == 0 ? 0 : 1) {
                        case 0: {
                            char[] rotatedBuffer = new char[totalBytes];
                            System.arraycopy(buffer, 0, rotatedBuffer, 1, totalBytes);
                            System.arraycopy(rotatedBuffer, 1, buffer, totalBytes / shiftSteps, shiftSteps);
                            System.arraycopy(rotatedBuffer, shiftSteps, buffer, 1, totalBytes >>> shiftSteps);
                            break;
                        }
                        default: {
                            // Rotates left by shiftSteps: with "abcde" and shiftSteps 2, the first
                            // two chars move to the end, giving "cdeab".
                            char[] rotatedBuffer = new char[totalBytes];
                            System.arraycopy(buffer, 0, rotatedBuffer, 0, totalBytes);
                            System.arraycopy(rotatedBuffer, 0, buffer, totalBytes - shiftSteps, shiftSteps);
                            System.arraycopy(rotatedBuffer, shiftSteps, buffer, 0, totalBytes - shiftSteps);
                            break;
                        }
                    }
                }
                // When shouldProcess is true, the buffer is reversed end to end, so "cdeab"
                // becomes "baedc".
                if (shouldProcess) {
                    char[] reversedBuffer = new char[totalBytes];
                    counter.index = 0;
                    while (counter.index < totalBytes) {
                        int reverseStep = cursorC + 31;
                        cursorD = reverseStep % 128;
                        if (reverseStep % 2 == 0) {}
                        reversedBuffer[counter.index] = buffer[totalBytes - counter.index - 1];
                        ++counter.index;
                    }
                    buffer = reversedBuffer;
                }
                // A positive cacheIdArr[2] is subtracted from every char, and char arithmetic
                // wraps modulo 65536; for example 'a' (97) minus 3 gives '^' (94).
                switch (dataLength > 0 ? '*' : '5') {
                    case 42: {
                        for (counter.index = 0; counter.index < totalBytes; ++counter.index) {
                            buffer[counter.index] = (char) (buffer[counter.index] - cacheIdArr[2]);
                            int subtractPadding = 2 % 2;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                outputDecryptedArray[0] = new String(buffer);
                return;
            }
            // Reflective calls wrap helper exceptions in InvocationTargetException, so the cause
            // is thrown when present and otherwise the throwable itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables leave this method without a throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Must run before decodeMethodName reads byteTable.
     */
    static void initByteTable() {
        byteTable = new byte[]{};
        tableOffset = 65;
    }

    /** Rebuilds a reflective method name from byteTable. */
    private static String decodeMethodName(int offset, byte length, short seed) {
        // Produces 2 * length + 1 bytes. The first is seed + 66, and each later byte is the
        // previous one minus the next byteTable entry, read from index offset + 5 onward. With
        // length 0, only the first byte is written and returned. Example with made-up data: seed
        // 4, length 1, and table bytes 10 and 3 at offset + 5 and offset + 6 give the bytes 70,
        // 60, 57.
        int current = seed;
        int size = 2 * length;
        size++;
        int position = 0;
        current += 66;
        byte[] table = byteTable;
        offset += 4;
        byte[] output = new byte[size];
        size--;
        int base = 0;
        int delta = 0;
        int emit;
        if (table == null) {
            base = current;
            delta = size;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                output[position] = (byte) current;
                offset++;
                if (position == size) {
                    // String(byte[], int hibyte) with hibyte 0 turns each byte into the char (byte
                    // & 0xFF), so bytes above 127 come out as chars 128 to 255 instead of negative
                    // values.
                    return new String(output, 0);
                }
                position++;
                base = current;
                delta = table[offset];
                emit = 0;
                continue;
            }
            current = base + -delta;
            emit = 1;
        }
    }

    /**
     * Casting to the inferred type T lets any throwable, checked or not, propagate without being
     * declared. The RuntimeException return type is never produced and only lets callers write
     * throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
