/*
 * Shared base for session crypto that pairs an encryption key with a MAC key and a stored IV.
 * Every encrypt and decrypt call passes the same IV, with the padding flag always true. Subclasses
 * reach the keys and CMAC through package-private final methods, so the stored state cannot change
 * after construction.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

abstract class SeosCryptoBase implements SessionCrypto {

    private final SymmetricKey encryptionKey;
    private final SymmetricKey macKey;
    private final boolean padded;
    private final byte[] iv;

    /**
     * The padding flag is fixed to true here; no constructor argument can change it.
     */
    SeosCryptoBase(SymmetricKey encryptionKey, SymmetricKey macKey, byte[] iv) {
        this.encryptionKey = encryptionKey;
        this.macKey = macKey;
        this.padded = true;
        this.iv = ArrayUtils.copy(iv);
    }

    public final byte[] encrypt(byte[] plaintext) {
        return this.encryptionKey.encrypt(plaintext, this.iv, this.padded);
    }

    @Override
    public final byte[] decrypt(byte[] encrypted) {
        return this.encryptionKey.decrypt(encrypted, this.iv, this.padded);
    }

    final byte[] cmac(byte[] authenticated) {
        return this.macKey.cmac(authenticated);
    }

    final SymmetricKey getEncryptionKey() {
        return this.encryptionKey;
    }

    final SymmetricKey getMacKey() {
        return this.macKey;
    }
}
