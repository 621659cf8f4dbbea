/*
 * Supplies a fixed pair of key objects as privacy keys under a non-global key reference.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;

/**
 * A simple implementation for PrivacyKeyset where all fields are passed through the constructor and returned
 * from the getters.
 */
public class PrivacyKeysetImpl implements PrivacyKeyset {
    private final byte keyRef;

    private final SymmetricKey encKey;
    private final SymmetricKey macKey;

    public PrivacyKeysetImpl(KeyNumber keyRef, SymmetricKey encKey, SymmetricKey macKey) {
        // Privacy key references are always resolved with the global flag set to false.
        this.keyRef = keyRef.keyReference(false);
        this.encKey = encKey;
        this.macKey = macKey;
    }

    @Override
    public SymmetricKeyPair privacyKeys(EncryptionAlgorithm algorithm) {
        // The algorithm argument is ignored; the same two key objects are returned for any
        // algorithm.
        return new SymmetricKeyPair(encKey, macKey);
    }

    @Override
    public byte keyReference() {
        return keyRef;
    }
}
