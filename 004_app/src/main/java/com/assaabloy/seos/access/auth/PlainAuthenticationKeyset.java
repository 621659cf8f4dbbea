package com.assaabloy.seos.access.auth;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * Keyset holding ready encryption and MAC keys; no derivation takes place.
 */
public final class PlainAuthenticationKeyset implements SymmetricAuthenticationKeyset {

    private final byte keyRef;
    private final byte[] encKey;
    private final byte[] macKey;
    private final boolean global;

    /**
     * Create a new instance with the supplied parameters. The keys encKey and macKey must be the correct length
     * with respect to the encryption algorithm used.
     *
     * @param keyNumber a key number
     * @param global    true only if the selected key is global
     * @param encKey    encryption key
     * @param macKey    mac key
     */
    public PlainAuthenticationKeyset(KeyNumber keyNumber, boolean global, byte[] encKey, byte[] macKey) {
        this.global = global;
        // Reference is resolved once here, unlike the derived keysets which resolve it on each
        // call.
        this.keyRef = keyNumber.keyReference(global);
        // Defensive copies so later changes to the caller's arrays do not alter these keys.
        this.encKey = ArrayUtils.copy(encKey);
        this.macKey = ArrayUtils.copy(macKey);
    }

    @Override
    public byte keyReference() {
        return keyRef;
    }

    /**
     * Uses only the encryption algorithm from the selection result.
     *
     * @return a key pair built from copies of the stored encryption and MAC keys
     */
    @Override
    public SymmetricKeyPair authenticationKeys(SelectionResult selectionResult) {
        // Fresh copies per call so no returned key object shares the stored arrays; key lengths
        // are not checked against the algorithm.
        return new SymmetricKeyPair(
                new SymmetricKeyBc(selectionResult.encryptionAlgorithm(), ArrayUtils.copy(encKey)),
                new SymmetricKeyBc(selectionResult.encryptionAlgorithm(), ArrayUtils.copy(macKey))
        );
    }

    @Override
    public boolean isGlobalKeyReference() {
        return global;
    }
}
