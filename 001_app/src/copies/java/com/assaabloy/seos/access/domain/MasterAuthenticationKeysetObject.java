/*
 * Authentication keyset whose actual keys are derived from a stored master key rather than held
 * directly. Derivation happens in writtenTo, from the key number together with the OID,
 * diversifier and algorithms it receives. writtenTo must therefore run before keys; until then
 * keyDerivationResult is null and keys throws NullPointerException.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SeosMasterKeyDeriver;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.internal.util.ArrayUtils;

import java.util.Arrays;
import java.util.List;

public final class MasterAuthenticationKeysetObject extends SymmetricKeysetObject<AuthenticationKeysetFlags> {

    private final byte[] masterKey;
    private KeyDerivationResult keyDerivationResult;

    public MasterAuthenticationKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags flags, byte[] masterKey) {
        super(keyNumber, flags);
        this.masterKey = ArrayUtils.copy(masterKey);
    }

    @Override
    public void writtenTo(Oid oid, Diversifier diversifier, EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm, int originalSize) {
        super.writtenTo(oid, diversifier, encryptionAlgorithm, hashAlgorithm, originalSize);

        SeosMasterKeyDeriver masterKeyDeriver = new SeosMasterKeyDeriver(getKeyNumber(), oid, diversifier, encryptionAlgorithm, hashAlgorithm);

        keyDerivationResult = masterKeyDeriver.deriveFromMasterKey(masterKey, false);
    }

    @Override
    protected List<SymmetricKey> keys(EncryptionAlgorithm encryptionAlgorithm) {
        // Order is encryption key then MAC key; the result depends only on the earlier derivation,
        // not on the algorithm passed here.
        return Arrays.asList(keyDerivationResult.encryptionKey(), keyDerivationResult.macKey());
    }
}
