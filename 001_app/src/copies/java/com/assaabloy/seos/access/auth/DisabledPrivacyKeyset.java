package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.util.SeosException;

/**
 * Implementation of {@link PrivacyKeyset} interface for disabled terminal privacy operations.
 * This keyset denotes that terminal privacy is disabled, but still provides a key reference.
 */
public final class DisabledPrivacyKeyset implements PrivacyKeyset {

    /**
     * The reference is always encoded as local, since the flag passed is false.
     */
    private final byte keyRef;

    public DisabledPrivacyKeyset(KeyNumber keyNumber) {
        keyRef = keyNumber.keyReference(false);
    }

    /**
     * Throws {@link SeosException} if called.
     */
    @Override
    public SymmetricKeyPair privacyKeys(EncryptionAlgorithm keyAlgorithm) {
        // Callers must check for this keyset before asking for privacy keys, because every call
        // fails.
        throw new SeosException("Disabled privacy key does not support privacy cryptography");
    }

    @Override
    public byte keyReference() {
        return this.keyRef;
    }
}
