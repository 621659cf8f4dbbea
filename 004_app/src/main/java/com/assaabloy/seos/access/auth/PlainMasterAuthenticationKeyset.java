package com.assaabloy.seos.access.auth;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SeosMasterKeyDeriver;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * Like MasterAuthenticationKeyset, but the master key is given as raw bytes and copied at
 * construction.
 */
public final class PlainMasterAuthenticationKeyset implements SymmetricAuthenticationKeyset {

    private final KeyNumber keyRef;
    private final boolean global;
    private final byte[] data;
    /**
     * Not final: filled lazily by authenticationKeys for local masters.
     */
    private Oid oid;
    private Diversifier diversifier;

    private PlainMasterAuthenticationKeyset(KeyNumber keyNumber, boolean global, byte[] data, Oid oid, Diversifier diversifier) {
        this.keyRef = keyNumber;
        this.global = global;
        this.data = ArrayUtils.copy(data);
        this.oid = oid;
        this.diversifier = diversifier;
    }

    /**
     * Creates an instance of this class for a global plain master.
     *
     * This factory initiates OID and diversifier with fixed values which will be used for key derivation
     * regardless of the OID and diversifier received in the selection result.
     *
     * @param keyNumber       a key number
     * @param masterKey a master key
     * @param gdfOid       an OID
     * @param gdfDiversifier a diversifier
     *
     * @return an instance of this class for a global plain master
     */
    public static PlainMasterAuthenticationKeyset globalMaster(KeyNumber keyNumber, byte[] masterKey, Oid gdfOid, Diversifier gdfDiversifier) {
        return new PlainMasterAuthenticationKeyset(keyNumber, true, masterKey, gdfOid, gdfDiversifier);
    }

    /**
     * Creates an instance of this class for a non global (local) plain master, i.e. a master that uses OID and diversifier
     * for key derivation.
     *
     * This factory will initially program this instance to derive key material using the OID and diversifier from
     * the selection result, but once it has been used by the authenticationKeys() method in this class,
     * all subsequent derivation will be performed using the OID and diversifier from the initial selection result.
     *
     * @param keyNumber a key number
     * @param masterKey a master key
     *
     * @return an instance of this class for a non global (local) plain master
     */
    public static PlainMasterAuthenticationKeyset localMaster(KeyNumber keyNumber, byte[] masterKey) {
        return new PlainMasterAuthenticationKeyset(keyNumber, false, masterKey, null, null);
    }

    /**
     * If oid is not known, use it from the selection result and save and use that OID in all subsequent key derivation.
     * If diversifier is not known, use it from the selection result and save and use that diversifier in all subsequent key derivation.
     *
     * @param selectionResult a selection result
     *
     * @return a symmetric key pair
     */
    @Override
    public SymmetricKeyPair authenticationKeys(SelectionResult selectionResult) {
        // First selection result fixes the OID; later ADFs are ignored for this instance.
        if (oid == null) {
            this.oid = selectionResult.selectedAdf();
        }

        // Captured once; a null diversifier in the result leaves it null and will be looked up
        // again on the next call.
        if (diversifier == null) {
            this.diversifier = selectionResult.diversifier();
        }

        // Encryption and hash algorithms are always taken from the current selection result.
        KeyDerivationResult result = new SeosMasterKeyDeriver(keyRef, oid, this.diversifier, selectionResult.encryptionAlgorithm(), selectionResult.hashAlgorithm())
                .deriveFromMasterKey(data, false);
        return new SymmetricKeyPair(result.encryptionKey(), result.macKey());
    }

    @Override
    public boolean isGlobalKeyReference() {
        return global;
    }

    @Override
    public byte keyReference() {
        // Same key number maps to a different byte for global and local use.
        return keyRef.keyReference(global);
    }
}
