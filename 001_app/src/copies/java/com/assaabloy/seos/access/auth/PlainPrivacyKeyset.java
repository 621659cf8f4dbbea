/*
 * Supplies privacy keys from raw bytes, wrapped with whatever algorithm the caller passes, under a
 * key reference that is always resolved in its non-global form.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.internal.util.ArrayUtils;

/**
 *
 * Keyset where keys are in plain text
 */
public final class PlainPrivacyKeyset implements PrivacyKeyset {

    private final byte keyRef;
    private final byte[] encryptionKey;
    private final byte[] macKey;

    public PlainPrivacyKeyset(KeyNumber keyNumber, byte[] encryptionKey, byte[] macKey) {
        // Privacy keysets have no global flag; the reference is always computed with false.
        this.keyRef = keyNumber.keyReference(false);
        this.encryptionKey = ArrayUtils.copy(encryptionKey);
        this.macKey = ArrayUtils.copy(macKey);
    }

    @Override
    public SymmetricKeyPair privacyKeys(EncryptionAlgorithm algorithm) {
        // The stored arrays go to SymmetricKeyBc on every call without ArrayUtils.copy, so each
        // returned pair is built from the same two arrays.
        return new SymmetricKeyPair(
                new SymmetricKeyBc(algorithm, encryptionKey),
                new SymmetricKeyBc(algorithm, macKey)
        );
    }

    @Override
    public byte keyReference() {
        return keyRef;
    }
}
