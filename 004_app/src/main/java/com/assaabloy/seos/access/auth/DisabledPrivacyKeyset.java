/*
 * Implements a privacy keyset that only carries a key reference; any request for privacy keys ends
 * in a SeosException.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.util.SeosException;

public final class DisabledPrivacyKeyset implements PrivacyKeyset {

    private final byte keyRef;

    public DisabledPrivacyKeyset(KeyNumber keyNumber) {
        // Computed once with the non-global flag, so keyReference always reports the local form of
        // the given key number.
        this.keyRef = keyNumber.keyReference(false);
    }

    /**
     * @param encryptionAlgorithm ignored in this implementation
     * @throws SeosException always
     */
    @Override
    public SymmetricKeyPair privacyKeys(EncryptionAlgorithm encryptionAlgorithm) {
        throw new SeosException("Disabled privacy key does not support privacy cryptography");
    }

    @Override
    public byte keyReference() {
        return keyRef;
    }
}
