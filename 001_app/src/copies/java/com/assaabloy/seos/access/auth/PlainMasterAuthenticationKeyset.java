/*
 * Derives authentication keys from a master root key. The root key bytes are stored at
 * construction. On each request, a missing OID or diversifier is filled from the selection. Those
 * values, together with the selection's encryption and hash algorithms, go to a master key deriver
 * whose encryption and MAC keys form the pair. Global keysets fix the OID and organization
 * diversifier up front, while local ones take both from the card.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SeosMasterKeyDeriver;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.util.ArrayUtils;

public final class PlainMasterAuthenticationKeyset implements SymmetricAuthenticationKeyset {
    private final KeyNumber         keyRef;
    private final boolean           global;
    private final byte[]            data;
    /**
     * Both fields are mutable: a null is replaced on the first authenticationKeys call, and that
     * value is then kept for every later call.
     */
    private       Oid               oid;
    private       Diversifier       diversifier;

    private PlainMasterAuthenticationKeyset(KeyNumber keyRef, boolean global, byte[] data, Oid oid, Diversifier diversifier) {
        this.keyRef       = keyRef;
        this.global       = global;
        this.data         = ArrayUtils.copy(data);
        this.oid          = oid;
        this.diversifier  = diversifier;
    }

    /**
     * The organization identifier becomes the diversifier used in derivation.
     */
    public static PlainMasterAuthenticationKeyset globalMaster(KeyNumber keyRef, byte[] rootKey, Oid oid,
            Diversifier organizationId) {
        return new PlainMasterAuthenticationKeyset(keyRef, true, rootKey, oid, organizationId);
    }

    /**
     * Local keysets pass null for both OID and diversifier, so they take both from the first
     * selection.
     */
    public static PlainMasterAuthenticationKeyset localMaster(KeyNumber keyRef, byte[] rootKey) {
        return new PlainMasterAuthenticationKeyset(keyRef, false, rootKey, null, null);
    }

    @Override
    public SymmetricKeyPair authenticationKeys(SelectionResult selectionResult) {
        // The two fills are independent, so a global keyset built with a null diversifier still
        // takes the card's diversifier.
        if(oid == null) {
            oid         = selectionResult.selectedAdf();
        }
        if (diversifier == null) {
            diversifier = selectionResult.diversifier();
        }
        // A new deriver is built on each call from the current field values.
        KeyDerivationResult deriver = new SeosMasterKeyDeriver(keyRef,
                oid,
                diversifier,
                selectionResult.encryptionAlgorithm(),
                selectionResult.hashAlgorithm()).deriveFromMasterKey(data, false);
        return new SymmetricKeyPair(deriver.encryptionKey(), deriver.macKey());
    }

    @Override
    public boolean isGlobalKeyReference() {
        return global;
    }

    @Override
    public byte keyReference() {
        return keyRef.keyReference(global);
    }
}
