/*
 * Generates random secret key bytes and wraps them for transport: their Base64 text is encrypted
 * with a public key read from an app asset, and the ciphertext is returned as Base64. Algorithm
 * names, the cipher transformation, the logger name and the reflected method names are rebuilt at
 * run time by decodeLiteral and decodeText. Those decoders depend on the key characters and byte
 * pool that the static initializer sets up. decodeLiteral hands each round of its pair transform,
 * and each cursor step, to methods resolved once through ReflectionBridge and then cached under
 * integer keys.
 */
package com.selbevia.origo.api.sds;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.stream.cipher.IntBox;
import com.app.archive.loader.ReflectionBridge;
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

public final class SdsCrypto {
    /**
     * Returns the encoded bytes of a freshly generated 256-bit secret key. The algorithm name
     * comes from decodeLiteral, whose requested length is 3 minus the sign (-1, 0 or 1) of a
     * platform call's result.
     */
    public static byte[] generateSecretKey() throws NoSuchAlgorithmException {
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        Object[] algorithm = new Object[1];
        decodeLiteral("", 3 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                algorithm);
        KeyGenerator keyGen = KeyGenerator.getInstance(((String) algorithm[0]).intern());
        keyGen.init(256);
        SecretKey secretKey = keyGen.generateKey();
        return secretKey.getEncoded();
    }

    /**
     * Builds the public key from the asset's two serialized values. The read order, modulus then
     * exponent, must match the order they were written, because both are BigIntegers and the casts
     * cannot tell them apart.
     */
    private static Key loadPublicKey(Context applicationContext) throws IOException,
            ClassNotFoundException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        InputStream is = applicationContext.getAssets().open("");
        ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(is));
        PublicKey key;

        try {
            // the asset holds the modulus and the exponent as serialized BigIntegers
            BigInteger modulus = (java.math.BigInteger) ois.readObject();
            BigInteger exponent = (java.math.BigInteger) ois.readObject();

            Object[] algorithm = new Object[1];
            decodeLiteral("", 3 - TextUtils.getOffsetAfter("", 0), algorithm);
            KeyFactory keyFactory = KeyFactory.getInstance(((String) algorithm[0]).intern());
            RSAPublicKeySpec rsaPublicKey = new RSAPublicKeySpec(modulus, exponent);

            key = keyFactory.generatePublic(rsaPublicKey);
        } finally {
            // Closing the ObjectInputStream also closes the wrapped buffered and asset streams,
            // and it runs whether parsing succeeds or throws.
            ois.close();
        }
        return key;
    }

    /**
     * Wraps the given raw key. The key is first Base64-encoded without line breaks, the bytes of
     * that text are encrypted in one doFinal call, and the ciphertext is Base64-encoded again. The
     * public key is reloaded from the asset on every call. For a 32-byte key from
     * generateSecretKey, the encrypted input is 44 characters (11 groups of 4).
     */
    public static String encrypt(byte[] key, Context applicationContext)
            throws NoSuchPaddingException,
            NoSuchAlgorithmException, IOException, InvalidKeySpecException,
            ClassNotFoundException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {

        final Key publicKey = loadPublicKey(applicationContext);

        Object[] transformation = new Object[1];
        decodeLiteral("", 20 + (ViewConfiguration.getWindowTouchSlop() >> 8), transformation);

        Cipher cipher;

        cipher = Cipher.getInstance(((String) transformation[0]).intern());
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] keyEncrypted;
        keyEncrypted = cipher.doFinal(Base64.encodeToString(key, Base64.NO_WRAP).getBytes());

        return Base64.encodeToString(keyEncrypted, Base64.NO_WRAP);
    }

    /**
     * Byte pool read by decodeText, where each pool byte is a delta added to the previously
     * emitted byte.
     */
    private static byte[] stringPool;
    private static int poolOffset;

    /**
     * Round keys for decodeLiteral, assigned in initKeys. keyB and keyD are XORed with a fixed
     * long and truncated to a char before each use, while keyC and keyE go to the reflected round
     * method unchanged.
     */
    private static char keyD;
    private static char keyE;
    private static char keyC;
    private static char keyB;

    static void initKeys() {
        keyD = '\u4ff4';
        keyE = '\ue238';

        keyB = '\u481d';
        keyC = '\ue7d4';
    }

    /**
     * Transforms text two chars at a time and stores the first count output chars in result[0].
     * Each pair goes through 16 rounds. In each round the second char is replaced by a reflected
     * four-int method fed the old second char, a mix of the first char with i and keyB, the first
     * char shifted right by 5, and keyC. The first char is then updated the same way from the new
     * second char, using keyD and keyE.
     */
    private static void decodeLiteral(String text, int count, Object[] result) {
        try {
            char[] input = text != null ? text.toCharArray() : (char[]) (Object) text;
            int length = count;
            IntBox cursor = new IntBox();
            char[] output = new char[input.length];
            cursor.limit = 0;
            char[] tmp = new char[2];
            // Pairs are read as input[limit] and input[limit + 1], so the input is expected to
            // hold an even number of chars.
            while (cursor.limit < input.length) {
                tmp[0] = input[cursor.limit];
                tmp[1] = input[cursor.limit + 1];
                // i starts at 58224 and falls by 40503 after each round in int arithmetic, giving
                // 58224, 17721 and -22782 for the first three rounds.
                for (int i = 58224, r = 0; r < 16; r++) {
                    char high = tmp[1];
                    // Because + binds tighter than ^, this computes (first + i) XOR ((first << 4)
                    // + truncated key) in int arithmetic.
                    int mixed = tmp[0] + i ^ (tmp[0] << 4) + (char) (int) (keyB ^ 0x59a4745414ae3cfeL);
                    int shifted = tmp[0] >>> 5;
                    char roundKey = keyC;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) roundKey;
                        args[2] = shifted;
                        args[1] = mixed;
                        args[0] = (int) high;
                        // Both halves of every round look up the same cache key, so the round
                        // method is resolved at most once and then reused.
                        Object cached = ReflectionBridge.methodCache.get(-2015971093);
                        Method roundMethod;
                        if (cached != null) {
                            roundMethod = (Method) cached;
                        } else {
                            float complexToFloat = TypedValue.complexToFloat(0);
                            int classIndex = 280 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                            char classKey = (char) (48636 - MotionEvent.axisFromString(""));
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            // On a cache miss, ReflectionBridge.invokeWithArgs supplies the owning
                            // class, using arguments derived from platform calls. decodeText
                            // supplies the method name, and the method must take four int
                            // parameters.
                            Class<?> bridgeClass = (Class<?>) ReflectionBridge.invokeWithArgs(classIndex, classKey,
                                    19 + (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1));
                            roundMethod = bridgeClass.getMethod(decodeText((byte) 0, (byte) 0, (byte) 0),
                                    int.class, int.class, int.class, int.class);
                            ReflectionBridge.methodCache.put(-2015971093, roundMethod);
                        }
                        // The reflected method returns a boxed Character, which is unboxed into
                        // the pair's second slot.
                        tmp[1] = (Character) roundMethod.invoke(null, args);
                    } catch (Throwable t) {
                        // Reflection wraps exceptions thrown by the target in
                        // InvocationTargetException, so the cause is rethrown when present to
                        // surface the original error.
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }

                    // This half reads the already-updated second char, so the two updates within a
                    // round must stay in this order.
                    char low = tmp[0];
                    int mixed2 = tmp[1] + i ^ (tmp[1] << 4) + (char) (int) (keyD ^ 0x59a4745414ae3cfeL);
                    int shifted2 = tmp[1] >>> 5;
                    char roundKey2 = keyE;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) roundKey2;
                        args[2] = shifted2;
                        args[1] = mixed2;
                        args[0] = (int) low;
                        Object cached = ReflectionBridge.methodCache.get(-2015971093);
                        Method roundMethod;
                        if (cached != null) {
                            roundMethod = (Method) cached;
                        } else {
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Class<?> bridgeClass = (Class<?>) ReflectionBridge.invokeWithArgs(
                                    280 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                    (char) (48637 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)),
                                    19 - (ViewConfiguration.getLongPressTimeout() >> 16));
                            roundMethod = bridgeClass.getMethod(decodeText((byte) 0, (byte) 0, (byte) 0),
                                    int.class, int.class, int.class, int.class);
                            ReflectionBridge.methodCache.put(-2015971093, roundMethod);
                        }
                        tmp[0] = (Character) roundMethod.invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    i -= 40503;
                }
                // After 16 rounds the pair is written back at the positions it was read from, so
                // output matches input index for index.
                output[cursor.limit] = tmp[0];
                output[cursor.limit + 1] = tmp[1];
                // the reflected call moves the cursor on to the next pair
                try {
                    Object[] args = new Object[2];
                    // The same IntBox is passed as both arguments, and the while loop depends on
                    // this call moving limit forward.
                    args[1] = cursor;
                    args[0] = cursor;
                    Object cached = ReflectionBridge.methodCache.get(1430898957);
                    Method advanceMethod;
                    if (cached != null) {
                        advanceMethod = (Method) cached;
                    } else {
                        Class<?> localClass = (Class<?>) ReflectionBridge.invokeWithArgs(
                                225 + TextUtils.indexOf("", "", 0),
                                (char) (33537 + Drawable.resolveOpacity(0, 0)),
                                19 + ExpandableListView.getPackedPositionType(0L));
                        advanceMethod = localClass.getMethod(decodeText((byte) 0, (byte) 0, (byte) 1),
                                Object.class, Object.class);
                        ReflectionBridge.methodCache.put(1430898957, advanceMethod);
                    }
                    advanceMethod.invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
            }
            result[0] = new String(output, 0, length);
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping, so checked exceptions reach
            // callers even though this method declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Must run before decodeText is used, and the static initializer calls it first.
     */
    static void initStringPool() {
        stringPool = new byte[]{};
        poolOffset = 121;
    }

    /**
     * Builds 1 - 2*lengthParam bytes. The first byte is 122 - 51*seedParam, and each later byte is
     * the previous one plus stringPool[index], with index starting at 3*offsetParam + 4 and rising
     * by one per byte. For example, lengthParam -1 and offsetParam 0 give 3 bytes, whose deltas
     * come from pool[4] and pool[5].
     */
    private static String decodeText(short lengthParam, int offsetParam, int seedParam) {
        int value = 122 - 51 * seedParam;
        int size = 1 - 2 * lengthParam;
        int index = 3 * offsetParam + 4;
        int position = -1;
        byte[] pool = stringPool;
        byte[] arrayOfByte = new byte[size];
        int last = size - 1;
        int previous = 0;
        int delta = 0;
        boolean emit;
        // With no pool the loop starts on the add step with previous = index and delta = last, so
        // the first byte becomes index + last instead of the seed value.
        if (pool == null) {
            previous = index;
            delta = last;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                position++;
                arrayOfByte[position] = (byte) value;
                if (position == last) {
                    // The String(byte[], int) constructor sets each char's high byte to 0 here, so
                    // each char equals its byte's unsigned value.
                    return new String(arrayOfByte, 0);
                }
                previous = value;
                delta = pool[index];
                emit = false;
                continue;
            }
            value = previous + delta;
            index++;
            emit = true;
        }
    }

    /**
     * Casting to the inferred type parameter T makes the compiler treat the throw as unchecked.
     * Callers write "throw rethrow(t)" only to satisfy flow analysis, since this method always
     * throws and never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // The pool and keys are set here before any decode, because decodeLiteral below and every
        // later decode read them.
        initStringPool();
        initKeys();

        // Requests a logger from the Origo logger factory under a name built by decodeLiteral.
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        Object[] loggerName = new Object[1];
        decodeLiteral("", 19 - (Process.myTid() >> 22), loggerName);
        loggerFactory.getLogger(((String) loggerName[0]).intern());
    }
}
