/*
 * Encrypts and decrypts byte arrays with AES in EAX mode, adding a 16-byte authentication tag when
 * encrypting and checking it when decrypting. Encryption writes through a Bouncy Castle
 * CipherOutputStream into memory. Decryption goes through dispatch to decryptInternal, which
 * drains a CipherInputStream via readAll; readAll is itself dispatched to readAllInternal. Stream
 * failures become an ApiException carrying a storage error code.
 */
package com.assaabloy.mobilekeys.api.internal.crypto;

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
 * AES in EAX mode with a 128-bit MAC.
 * <p>
 * Used in data storage encryption.
 */
final class AesEaxCipher {
    private static int phase = 0;
    private static int cycle = 1;

    /**
     * Encrypt data.
     *
     * @param   cleartext
     *          data to encrypt.
     * @param   key
     *          encryption key.
     * @param   nonce
     *          nonce.
     * @return  encrypted input data.
     */
    static byte[] encrypt(byte[] cleartext, byte[] key, byte[] nonce) {
        EAXBlockCipher cipher = new EAXBlockCipher(new AESEngine());
        // The 128 is the tag length in bits, which gives a 16-byte tag. The key must be a valid
        // AES length of 16, 24 or 32 bytes, or init rejects it.
        AEADParameters params
            = new AEADParameters(new KeyParameter(key), 128, nonce);
        cipher.init(true, params);
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        // Bytes reach os only through cos. Closing cos finishes the cipher and appends the tag, so
        // it must happen before toByteArray below. The output is always the cleartext length plus
        // 16; for example, 20 bytes in gives 36 out.
        CipherOutputStream cos = new CipherOutputStream(os, cipher);
        try {
            cos.write(cleartext);
            cos.close();
            os.close();
        }
        catch (IOException e) {
            // ByteArrayOutputStream never throws IOException, so a failure here comes from the
            // cipher layer. Unlike decryption, the cause is not kept.
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        }
        int next = phase + 45;
        cycle = next % 128;
        byte[] resultByteArray = os.toByteArray();
        int current = phase;
        int step = ((current | 81) << 1) - (current ^ 81);
        cycle = step % 128;
        return resultByteArray;
    }

    /**
     * Decrypt data.
     *
     * @param   encrypted
     *          data to decrypt.
     * @param   key
     *          encryption key.
     * @param   nonce
     *          nonce.
     * @return  decrypted input.
     */
    static byte[] decrypt(byte[] encrypted, byte[] key, byte[] nonce) {
        // Packs the three arguments into an Object array for dispatch and casts the result back.
        // The key and nonce must be the ones used to encrypt, or tag verification fails.
        return (byte[]) dispatch(new Object[]{encrypted, key, nonce}, 1802934819 * -1200742092,
                -1802934819 * -1200742092, (int) System.currentTimeMillis());
    }

    /**
     * Read until end of stream.
     *
     * @param   is
     *          the {@code InputStream}.
     * @return  all bytes read.
     */
    private static byte[] readAll(InputStream is)
        throws IOException {
        return (byte[]) dispatch(new Object[]{is}, -1137915301 * 2057380354, 1137915301 * -270414801,
                (int) System.currentTimeMillis());
    }

    /**
     * Returns 16 random bytes from {@link SecureRandom}.
     *
     * @return  16 random bytes
     */
    static byte[] randomBytes() {
        // Each call creates a fresh SecureRandom and fills one AES block of 16 bytes.
        byte[] aesCounterInitVec = new byte[16];
        new SecureRandom().nextBytes(aesCounterInitVec);
        int next = phase - ~9 - 1;
        cycle = next % 128;
        if (next % 2 == 0) {
            int unused = 4 / 0;
        }
        return aesCounterInitVec;
    }

    private static Object decryptInternal(Object[] a) {
        byte[] encrypted = (byte[]) a[0];
        byte[] key = (byte[]) a[1];
        byte[] nonce = (byte[]) a[2];
        EAXBlockCipher cipher = new EAXBlockCipher(new AESEngine());
        AEADParameters params
                = new AEADParameters(new KeyParameter(key), 128, nonce);
        cipher.init(false, params);
        ByteArrayInputStream bis = new ByteArrayInputStream(encrypted);
        // Decrypted bytes come only through cis. A tag mismatch surfaces from the stream as an
        // IOException once the end is reached, and it is wrapped below with its cause.
        CipherInputStream cis = new CipherInputStream(bis, cipher);
        byte[] decryptedData;
        try {
            decryptedData = readAll(cis);
        }
        catch (IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        }
        int next = phase - ~59 - 1;
        cycle = next % 128;
        return decryptedData;
    }

    private static Object readAllInternal(Object[] o) {
        try {
            InputStream cis = (InputStream) o[0];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Data moves through a 16-byte buffer. Only the r bytes reported by each read are
            // copied, so a short final read adds no stale bytes.
            byte[] buf = new byte[16];
            int current = cycle;
            int next = (current ^ 21) + ((current & 21) << 1);
            phase = next % 128;
            int r;
            while (-1 != (r = cis.read(buf))) {
                int step = cycle - ~71 - 1;
                phase = step % 128;
                bos.write(buf, 0, r);
                int latest = cycle;
                int after = ((latest | 95) << 1) - (latest ^ 95);
                phase = after % 128;
            }
            cis.close();
            bos.close();
            byte[] readBytes = bos.toByteArray();
            int last = phase;
            int end = (last ^ 0x1d) + ((last & 0x1d) << 1);
            cycle = end % 128;
            if (end % 2 == 0) {
                int unused = 54 / 0;
            }
            return readBytes;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Runs {@code readAllInternal} when the selector arguments evaluate to 1,
     * {@code decryptInternal} otherwise.
     */
    public static Object dispatch(Object[] x, int r, int s, int q) {
        Object result;
        // Only the exact int value of this mixed bitwise and arithmetic selector matters. Any
        // value other than 1 falls through to decryption.
        switch (905 * r + -903 * s + -1808 * (~(~r | q) | ~(~q | s)) + 904 * (~(~r | ~s | q) | ~(~q | r | s))
                + 904 * (~(~r | s) | ~(~s | q) | ~(~q | r))) {
            case 1:
                result = readAllInternal(x);
                break;
            default:
                result = decryptInternal(x);
                break;
        }
        return result;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to T a no-op, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(x); no value is ever
        // returned.
        throw (T) thrown;
    }
}
