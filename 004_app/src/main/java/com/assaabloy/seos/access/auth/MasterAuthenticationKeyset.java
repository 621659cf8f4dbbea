package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SeosMasterKeyDeriver;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * Authentication keyset deriving encryption and MAC keys from a master key; OID and diversifier
 * are fixed at creation for global masters and captured on first use for local ones.
 */
public final class MasterAuthenticationKeyset implements SymmetricAuthenticationKeyset {

    private final KeyNumber keyRef;
    private final boolean global;
    private final SymmetricKey key;
    /**
     * Not final: filled lazily by authenticationKeys when created as local.
     */
    private Oid oid;
    private Diversifier diversifier;

    private MasterAuthenticationKeyset(KeyNumber keyNumber, boolean global, SymmetricKey key, Oid oid, Diversifier diversifier) {
        this.keyRef = keyNumber;
        this.global = global;
        this.key = key;
        this.oid = oid;
        this.diversifier = diversifier;
    }

    /**
     * Creates an instance of this class for a global master.
     *
     * This factory initiates OID and diversifier with fixed values which will be used for key derivation
     * regardless of the OID and diversifier received in the selection result.
     *
     * @param keyNumber a key number
     * @param masterKey a master key
     * @param gdfOid an OID
     * @param gdfDiversifier a diversifier
     *
     * @return an instance of this class for a global master
     */
    public static MasterAuthenticationKeyset globalMaster(KeyNumber keyNumber, SymmetricKey masterKey, Oid gdfOid, Diversifier gdfDiversifier) {
        return new MasterAuthenticationKeyset(keyNumber, true, masterKey, gdfOid, gdfDiversifier);
    }

    /**
     * Creates an instance of this class for a non global (local) master, i.e. a master that uses OID and diversifier
     * for key derivation.
     *
     * This factory will initially program this instance to derive key material using the OID and diversifier from
     * the selection result, but once it has been used by the authenticationKeys() method in this class,
     * all subsequent derivation will be performed using the OID and diversifier from the initial selection result.
     *
     * @param keyNumber a key number
     * @param masterKey a master key
     *
     * @return an instance of this class for a non global (local) master
     */
    public static MasterAuthenticationKeyset localMaster(KeyNumber keyNumber, SymmetricKey masterKey) {
        return new MasterAuthenticationKeyset(keyNumber, false, masterKey, null, null);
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
        // The first selection result fixes the OID; later results with a different ADF are ignored
        // for this instance.
        if (oid == null) {
            this.oid = selectionResult.selectedAdf();
        }

        // Captured once like the OID; a diversifier that is null in the selection result stays
        // null and will be re-read on the next call.
        if (diversifier == null) {
            this.diversifier = selectionResult.diversifier();
        }

        // Algorithms always come from the current selection result, even though OID and
        // diversifier may be from an earlier one.
        KeyDerivationResult result = new SeosMasterKeyDeriver(keyRef, oid, diversifier, selectionResult.encryptionAlgorithm(), selectionResult.hashAlgorithm())
                .deriveFromMasterKey(key, false);
        return new SymmetricKeyPair(result.encryptionKey(), result.macKey());
    }

    @Override
    public boolean isGlobalKeyReference() {
        return global;
    }

    @Override
    public byte keyReference() {
        // The same key number yields different reference bytes depending on the global flag.
        return keyRef.keyReference(global);
    }
}
