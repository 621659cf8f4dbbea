package com.assaabloy.mobilekeys.api.internal.crypto2;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.io.CipherInputStream;
import org.bouncycastle.crypto.io.CipherOutputStream;
import org.bouncycastle.crypto.modes.EAXBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * {@code CryptoEngine} provides symmetric AES/EAX encryption and decryption functionalities
 */

//package
final class CryptoEngine
{

    /**
     * Tag length in bytes, passed to AEADParameters in bits (16 * 8 = 128), so ciphertext is
     * always 16 bytes longer than the plaintext.
     */
    private static final int TAG_SIZE = 16;

    /**
     * Encrypts data symmetrically using the key and initialization vector as parameters
     *
     * @param in  are the plain bytes
     * @param key is the encryption key
     * @param iv  is the initialization vector
     * @return the encrypted bytes
     */
    static byte[] encrypt(byte[] in, byte[] key, byte[] iv) {
        // The array order in, key, iv is fixed, since encryptData and decryptData read indexes 0,
        // 1 and 2.
        return (byte[]) dispatch(new Object[] {in, key, iv}, -35112353 * -1907563465, 35112353 * -140885352, (int) System.currentTimeMillis());
    }

    /**
     * Decrypts data symmetrically using the key and initialization vector as parameters
     *
     * @param in  are the encrypted bytes
     * @param key is the decryption key
     * @param iv  is the initialization vector
     * @return the decrypted bytes
     */
    static byte[] decrypt(byte[] in, byte[] key, byte[] iv) {
        return (byte[]) dispatch(new Object[] {in, key, iv}, -638991177 * 1347732345, 638991177 * 1347732345, (int) System.currentTimeMillis());
    }

    /**
     * Reads all the data from the stream until reaching EOF
     *
     * @param in is the stream to read data from
     * @return a byte array of the read data
     * @throws IOException if reading from the stream fails
     */
    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The buffer size only sets how much is read per call; the result is the same for any
        // size.
        byte[] buf = new byte[16];
        int read;
        while ((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
        }
        // The given stream is closed here, so callers must not use it afterwards.
        in.close();
        out.close();
        return out.toByteArray();
    }

    /**
     * Generates an unpredictable array of 16 bytes (128 bits)
     *
     * @return array of random bytes
     */
    //package
    static byte[] randomBytes()
    {
        byte[] bytes = new byte[16];
        (new SecureRandom()).nextBytes(bytes);
        return bytes;
    }

    private static Object decryptData(Object[] objs) {
        byte[] in = (byte[]) objs[0];
        byte[] key = (byte[]) objs[1];
        byte[] iv = (byte[]) objs[2];
        EAXBlockCipher eax = new EAXBlockCipher(new AESEngine());
        // Decryption must use the same key, IV and tag size as encryption; AES accepts only 16, 24
        // or 32 byte keys, other lengths fail here.
        eax.init(false, new AEADParameters(new KeyParameter(key), TAG_SIZE * 8, iv));

        ByteArrayInputStream input = new ByteArrayInputStream(in);
        CipherInputStream cipherStream = new CipherInputStream(input, eax);
        try {
            // EAX checks the tag only at end of stream, so a wrong key, IV or altered byte
            // surfaces as an IOException near the end of the read.
            return CryptoEngine.readAll(cipherStream);
        } catch (IOException ex) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, ex);
        }
    }

    private static Object encryptData(Object[] objs) {
        byte[] in = (byte[]) objs[0];
        byte[] key = (byte[]) objs[1];
        byte[] iv = (byte[]) objs[2];
        EAXBlockCipher eax = new EAXBlockCipher(new AESEngine());
        eax.init(true, new AEADParameters(new KeyParameter(key), TAG_SIZE * 8, iv));

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        CipherOutputStream cipherStream = new CipherOutputStream(output, eax);
        try {
            cipherStream.write(in);
            // Closing finalises EAX and appends the tag; reading output before this would give
            // data without its tag.
            cipherStream.close();
            output.close();
        } catch (IOException ex) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        }
        return output.toByteArray();
    }

    // Selects encryption when the selector expression evaluates to 1, decryption otherwise
    public static java.lang.Object dispatch(java.lang.Object[] p, int a, int b, int c) {
        // The branch depends on all of a, b and c, so callers must pass the exact values used
        // above.
        switch (-559 * a + 561 * b + -560 * ~(~c | a) + -560 * ~(~b | a | c) + 560 * (~(~a | b) | ~(~c | b))) {
          case 1: return encryptData(p);
          default: return decryptData(p);
        }
      }

}
