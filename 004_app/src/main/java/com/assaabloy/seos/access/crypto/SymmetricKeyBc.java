package com.assaabloy.seos.access.crypto;

import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * A symmetric key (AES-128 or two-key triple DES) over Bouncy Castle: CBC encryption with an
 * optional ISO 7816-4 padding, CMAC, NIST SP 800-108 key derivation and key wrapping.
 */
public class SymmetricKeyBc implements SymmetricKey {

    private final EncryptionAlgorithm algorithm;
    private final byte[] key;

    public SymmetricKeyBc(EncryptionAlgorithm algorithm, byte[] key) {
        if (algorithm == null || key == null) {
            throw new IllegalArgumentException("Algorithm and key must be given");
        }
        this.algorithm = algorithm;
        this.key = Arrays.copyOf(key, key.length);
    }

    private BlockCipher engine() {
        return algorithm == EncryptionAlgorithm.AES_128 ? new AESEngine() : new DESedeEngine();
    }

    private byte[] cbc(boolean forEncryption, byte[] data, byte[] iv) {
        CBCBlockCipher cipher = new CBCBlockCipher(engine());
        byte[] initialVector = iv != null ? iv : new byte[cipher.getBlockSize()];
        cipher.init(forEncryption, new ParametersWithIV(new KeyParameter(key), initialVector));
        int blockSize = cipher.getBlockSize();
        if (data.length % blockSize != 0) {
            throw new SeosException("Data length " + data.length + " is not a multiple of the block size");
        }
        byte[] out = new byte[data.length];
        for (int offset = 0; offset < data.length; offset += blockSize) {
            cipher.processBlock(data, offset, out, offset);
        }
        return out;
    }

    @Override
    public byte[] encrypt(byte[] plaintext, byte[] iv, boolean padded) {
        byte[] input = plaintext;
        if (padded) {
            int blockSize = algorithm.blockSize();
            input = Arrays.copyOf(plaintext, (plaintext.length / blockSize + 1) * blockSize);
            new ISO7816d4Padding().addPadding(input, plaintext.length);
        }
        return cbc(true, input, iv);
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, byte[] iv, boolean padded) {
        byte[] plain = cbc(false, ciphertext, iv);
        if (!padded) {
            return plain;
        }
        try {
            int padCount = new ISO7816d4Padding().padCount(plain);
            return Arrays.copyOf(plain, plain.length - padCount);
        } catch (InvalidCipherTextException e) {
            throw new SeosException("Invalid padding in decrypted data", e);
        }
    }

    @Override
    public byte[] cmac(byte[] data) {
        CMac mac = new CMac(engine());
        mac.init(new KeyParameter(key));
        mac.update(data, 0, data.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return out;
    }

    /**
     * NIST SP 800-108 in counter mode with CMAC as the PRF: block i is
     * CMAC(label || i || context), i written on counterLength bytes from 1; the blocks are joined
     * and cut to the algorithm's key size.
     */
    @Override
    public SymmetricKey deriveNIST_800_108(byte[] label, int counterLength, byte[] context) {
        int keySize = algorithm.keySize();
        FluentOutputStream derived = new FluentOutputStream();
        for (int i = 1; derived.size() < keySize; i++) {
            FluentOutputStream input = new FluentOutputStream().write(label);
            for (int b = counterLength - 1; b >= 0; b--) {
                input.write(i >> (8 * b));
            }
            derived.write(cmac(input.write(context).toByteArray()));
        }
        return new SymmetricKeyBc(algorithm, Arrays.copyOf(derived.toByteArray(), keySize));
    }

    /**
     * Encrypts the joined bytes of the keys with a zero IV and no padding, so that with the MAC
     * block that follows they fill a key object of the plain size (keys and one block).
     */
    @Override
    public byte[] protect(List<SymmetricKey> keysToProtect) {
        FluentOutputStream plain = new FluentOutputStream();
        for (SymmetricKey k : keysToProtect) {
            plain.write(k.getBytes());
        }
        return encrypt(plain.toByteArray(), null, false);
    }

    /** Reverses {@link #protect}: the plain bytes are cut into keys of this algorithm's key size. */
    @Override
    public List<SymmetricKey> unprotect(byte[] protectedKeysData, SymmetricKeyWrapProvider wrapProvider) {
        byte[] plain = decrypt(protectedKeysData, null, false);
        int keySize = algorithm.keySize();
        List<SymmetricKey> keys = new ArrayList<>();
        for (int offset = 0; offset + keySize <= plain.length; offset += keySize) {
            byte[] keyBytes = Arrays.copyOfRange(plain, offset, offset + keySize);
            keys.add(wrapProvider != null ? wrapProvider.createKey(algorithm, keyBytes)
                    : new SymmetricKeyBc(algorithm, keyBytes));
        }
        return keys;
    }

    @Override
    public byte[] getBytes() {
        return Arrays.copyOf(key, key.length);
    }

    @Override
    public void destroy() {
        Arrays.fill(key, (byte) 0);
    }

    @Override
    public EncryptionAlgorithm algorithm() {
        return algorithm;
    }
}
