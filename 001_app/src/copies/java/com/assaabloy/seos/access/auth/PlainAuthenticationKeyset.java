/*
 * Holds raw encryption and MAC key bytes and wraps them on each request in keys of the algorithm
 * the card's selection reports. The key reference is resolved once, in the constructor.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.util.ArrayUtils;

public final class PlainAuthenticationKeyset implements SymmetricAuthenticationKeyset {

    private final boolean global;
    private final byte keyRef;
    private final byte[] encKey;
    private final byte[] macKey;

    public PlainAuthenticationKeyset(KeyNumber keyRef, boolean global, byte[] encKey, byte[] macKey) {
        this.global = global;
        // The byte reference depends on the global flag, so the same KeyNumber yields different
        // references for global and local keysets.
        this.keyRef = keyRef.keyReference(global);
        this.encKey = ArrayUtils.copy(encKey);
        this.macKey = ArrayUtils.copy(macKey);
    }

    @Override
    public byte keyReference() {
        return keyRef;
    }

    @Override
    public SymmetricKeyPair authenticationKeys(SelectionResult selectionResult) {
        // Each call takes the algorithm from the selection, so the same bytes serve whichever
        // algorithm was selected; the stored arrays pass through ArrayUtils.copy here as in the
        // constructor.
        return new SymmetricKeyPair(
                new SymmetricKeyBc(selectionResult.encryptionAlgorithm(), ArrayUtils.copy(encKey)),
                new SymmetricKeyBc(selectionResult.encryptionAlgorithm(), ArrayUtils.copy(macKey)));
    }

    @Override
    public boolean isGlobalKeyReference() {
        return global;
    }
}
