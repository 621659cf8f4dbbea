/*
 * Wraps two ready-made key objects and a key reference fixed at construction, returning a new pair
 * around the same objects on every request regardless of the selection.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * A simple implementation for SymmetricAuthenticationKeyset where all fields are passed through the constructor and
 * returned from the getters.
 */
public final class SymmetricAuthenticationKeysetImpl implements SymmetricAuthenticationKeyset {
    private final boolean           global;
    private final byte              keyRef;
    private final SymmetricKey      encKey;
    private final SymmetricKey      macKey;

    public SymmetricAuthenticationKeysetImpl(final KeyNumber keyRef, final boolean global, final SymmetricKey encKey, final SymmetricKey macKey) {
        this.global = global;
        // The byte reference is resolved once from the key number and the global flag.
        this.keyRef = keyRef.keyReference(global);
        this.encKey = encKey;
        this.macKey = macKey;
    }

    @Override
    public byte keyReference() {
        return keyRef;
    }

    @Override
    public SymmetricKeyPair authenticationKeys(SelectionResult selectionResult) {
        // The selection result is ignored, so the keys are not adapted to the algorithm the card
        // selected.
        return new SymmetricKeyPair(encKey, macKey);
    }

    @Override
    public boolean isGlobalKeyReference() {
        return global;
    }
}
