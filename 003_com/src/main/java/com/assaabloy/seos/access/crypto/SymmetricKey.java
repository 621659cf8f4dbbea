/*
 * Contract for a symmetric key bound to an EncryptionAlgorithm: encryption and decryption with an
 * IV, CMAC, SP 800-108 derivation of child keys, wrapping of other keys, export and destruction.
 */
package com.assaabloy.seos.access.crypto;

import java.util.List;

public interface SymmetricKey {
    byte[] encrypt(byte[] plaintext, byte[] iv, boolean partial);

    byte[] decrypt(byte[] ciphertext, byte[] iv, boolean partial);

    byte[] cmac(byte[] data);

    SymmetricKey deriveNIST_800_108(byte[] label, int counterLength, byte[] context);

    byte[] protect(List<SymmetricKey> keysToProtect);

    List<SymmetricKey> unprotect(byte[] protectedKeysData, SymmetricKeyWrapProvider wrapProvider);

    byte[] getBytes();

    void destroy();

    EncryptionAlgorithm algorithm();
}
