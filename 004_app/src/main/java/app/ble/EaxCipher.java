/*
 * Encrypts and decrypts byte arrays with AES in EAX mode through Bouncy Castle stream wrappers
 * over in-memory buffers. The ciphertext carries a 128-bit authentication tag. Each call builds
 * and initialises its own cipher, so the methods share no state. Stream failures become
 * ApiExceptions with storage encryption or decryption error codes.
 */
package app.ble;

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
import org.bouncycastle.crypto.modes.AEADBlockCipher;
import org.bouncycastle.crypto.modes.EAXBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

/*
 * EAX mode over AES, with a 128 bit MAC
 */
public final class EaxCipher {

    private EaxCipher() {
    }

    public static byte[] encrypt(byte[] clear, byte[] key, byte[] nonceBytes) {

        AEADBlockCipher cipher = new EAXBlockCipher(new AESEngine());
        KeyParameter keyParameter = new KeyParameter(key);
        // The 128 is the MAC size in bits, so the output is the clear length plus 16 bytes; 10
        // clear bytes give 26. The key must be 16, 24 or 32 bytes long for AES.
        AEADParameters params = new AEADParameters(keyParameter, 128, nonceBytes);
        cipher.init(true, params);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        CipherOutputStream aes = new CipherOutputStream(baos, cipher);

        try {
            aes.write(clear);
            // Closing the cipher stream finishes the cipher and writes the tag, so it must happen
            // before baos is read.
            aes.close();
            baos.close();
        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        }

        return baos.toByteArray();
    }

    public static byte[] decrypt(byte[] cipherText, byte[] key, byte[] npb) {

        AEADBlockCipher cipher = new EAXBlockCipher(new AESEngine());
        KeyParameter keyParameter = new KeyParameter(key);
        AEADParameters params = new AEADParameters(keyParameter, 128, npb);
        // Key, nonce and MAC size must match those used by encrypt; a wrong key or an altered tag
        // makes the read fail as an IOException.
        cipher.init(false, params);

        ByteArrayInputStream in = new ByteArrayInputStream(cipherText);
        CipherInputStream aes = new CipherInputStream(in, cipher);

        try {
            return readAll(aes);
        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // Reads 16 bytes at a time until read returns -1; a 26-byte ciphertext yields 10 bytes of
        // plaintext.
        byte[] buffer = new byte[16];
        int len;

        while (-1 != (len = in.read(buffer))) {
            bout.write(buffer, 0, len);
        }

        in.close();
        bout.close();

        return bout.toByteArray();
    }

    /**
     * A negative n throws when the array is created; n of 0 returns an empty array.
     */
    public static byte[] getRandomBytes(int n) {

        byte[] bytes = new byte[n];
        SecureRandom secRandom = new SecureRandom();
        secRandom.nextBytes(bytes);

        return bytes;
    }

}
