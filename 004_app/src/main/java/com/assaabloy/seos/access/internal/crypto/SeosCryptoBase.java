package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.crypto.SymmetricKey;

/** Session keys of a {@link SessionCrypto}: CBC with a fixed IV under the encryption key, CMAC under the MAC key. */
abstract class SeosCryptoBase implements SessionCrypto {

    private final SymmetricKey encryptionKey;
    private final SymmetricKey macKey;
    private final boolean padded;
    private final byte[] iv;

    SeosCryptoBase(SymmetricKey encryptionKey, SymmetricKey macKey, boolean padded, byte[] iv) {
        this.encryptionKey = encryptionKey;
        this.macKey = macKey;
        this.padded = padded;
        this.iv = ArrayUtils.copy(iv);
    }

    @Override
    public byte[] encrypt(byte[] plainData) {
        return encryptionKey.encrypt(plainData, iv, padded);
    }

    @Override
    public byte[] decrypt(byte[] encryptedData) {
        return encryptionKey.decrypt(encryptedData, iv, padded);
    }

    byte[] calculateMac(byte[] data) {
        return macKey.cmac(data);
    }

    SymmetricKey encryptionKey() {
        return encryptionKey;
    }

    SymmetricKey macKey() {
        return macKey;
    }
}
