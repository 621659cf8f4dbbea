package com.assaabloy.seos.access.crypto;

/** Makes a key object from the bytes of a key that {@link SymmetricKey#unprotect} unwrapped. */
public interface SymmetricKeyWrapProvider {

    SymmetricKey createKey(EncryptionAlgorithm algorithm, byte[] keyBytes);
}
