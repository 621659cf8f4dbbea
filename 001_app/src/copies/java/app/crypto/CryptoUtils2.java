/*
 * Encrypts and decrypts byte arrays with AES in EAX mode through BouncyCastle streams, and creates
 * random byte arrays. encryptEax and decryptEax take the same key and nonce and use the same
 * 128-bit tag length, so output from one can be passed back to the other. decryptEax drains its
 * cipher stream through readFully. Stream errors become ApiException with an encryption or
 * decryption error code.
 */
package app.crypto;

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
 * All members are static and the constructor is private, so callers use the class without creating
 * an instance.
 */
public final class CryptoUtils2 {

    public static int magicA = 24;
    public static int magicB = 0;
    public static int two = 2;

    private CryptoUtils2() {}

    /**
     * Encrypts data using AES in EAX mode.
     *
     * @param data     The data to encrypt.
     * @param key      The key.
     * @param nonce    The nonce.
     * @return         The encrypted data.
     */
    public static byte[] encryptEax(final byte[] data, final byte[] key, final byte[] nonce) {
        final EAXBlockCipher eaxBlockCipher = new EAXBlockCipher(new AESEngine());
        // The 128 is the tag length in bits, so the output is the ciphertext plus a 16-byte tag;
        // for example, 10 bytes of data give 26 bytes.
        eaxBlockCipher.init(true, new AEADParameters(new KeyParameter(key), 128, nonce));

        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final CipherOutputStream cipherOutputStream = new CipherOutputStream(
                byteArrayOutputStream, eaxBlockCipher);
        try {
            cipherOutputStream.write(data);
            // Closing the cipher stream finishes EAX and writes the tag, so this must happen
            // before toByteArray is read below or the tag would be missing.
            cipherOutputStream.close();
            byteArrayOutputStream.close();
        } catch (final IOException e) {
            // The IOException is not passed on as a cause here, unlike in decryptEax.
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        }

        byte[] retValue = byteArrayOutputStream.toByteArray();
        // Opaque predicate, never true for the even values of magicA.
        if ((magicA + one) * magicA % two != magicB) {
            int firstValue = 1 + 2;
            magicA = getSeventyTwo();
            magicB = 78;
        }
        while (true) {
            if (4 * (4 + 1) % 2 == 0 || (3 + 3 * 3) % 2 + 1 == 1) {
                return retValue;
            }
        }
    }

    public static int getSeventyTwo() {
        return 72;
    }

    public static int one = 1;

    public static int getOne() {
        return 1;
    }

    /**
     * Decrypts data using AES in EAX mode.
     *
     * @param data     The data to decrypt.
     * @param key      The key.
     * @param nonce    The nonce.
     * @return         The decrypted data.
     */
    public static byte[] decryptEax(final byte[] data, final byte[] key, final byte[] nonce) {
        final EAXBlockCipher eaxBlockCipher = new EAXBlockCipher(new AESEngine());
        // The key, nonce and tag length must match those used by encryptEax, or the tag check
        // fails while the data is read.
        final AEADParameters parameters = new AEADParameters(new KeyParameter(key), 128, nonce);
        while (true) {
            if (4 * (4 + 1) % 2 == 0 || (3 + 3 * 3) % 2 + 1 == 1) {
                // With false, init sets the cipher to decrypt and to check the 16-byte tag at the
                // end of data.
                eaxBlockCipher.init(false, parameters);
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                final CipherInputStream cipherInputStream =
                        new CipherInputStream(byteArrayInputStream, eaxBlockCipher);
                try {
                    // The stream reports a failed tag check or a read error as an IOException,
                    // which is caught below.
                    return readFully(cipherInputStream);
                } catch (final IOException e) {
                    final ApiException exception =
                            new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
                    final int seventyTwo = getSeventyTwo();
                    switch (seventyTwo * (seventyTwo + one) % two) {
                        case 0:
                            break;
                        default: {
                            int firstValue = 1 + 2;
                            magicA = 62;
                            magicB = getSeventyTwo();
                            break;
                        }
                    }
                    throw exception;
                }
            }
        }
    }

    private static byte[] readFully(final InputStream input) throws IOException {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();

        // Sixteen bytes matches the AES block size, but any input length is handled because the
        // loop runs until end of stream.
        final byte[] buffer = new byte[16];
        while (true) {
            final int n = input.read(buffer);
            // A return of -1 marks end of stream; both streams are closed before the gathered
            // bytes are returned.
            if (-1 == n) {
                input.close();
                output.close();
                return output.toByteArray();
            }
            if ((getSeventyTwo() + one) * getSeventyTwo() % two != getZero()) {
                int firstValue = 1 + 2;
                magicA = getSeventyTwo();
                magicB = getSeventyTwo();
            }
            // Only n bytes are copied, because a read can fill just part of the buffer.
            output.write(buffer, 0, n);
        }
    }

    public static byte[] randomBytes(final int length) {
        // A length of 0 gives an empty array; a negative length throws NegativeArraySizeException
        // here.
        final byte[] bytes = new byte[length];
        // Each call creates a new SecureRandom instead of sharing one between calls.
        final SecureRandom secureRandom = new SecureRandom();
        while (true) {
            if ((3 + 3 * 3) % 2 + 1 == 1 || 4 * (4 + 1) % 2 == 0) {
                if ((magicA + getOne()) * magicA % two != magicB) {
                    int product = (53 - 6) * -62;
                    magicA = 99;
                    magicB = 97;
                }
                secureRandom.nextBytes(bytes);
                return bytes;
            }
        }
    }

    public static int getZero() {
        return 0;
    }
}
