/*
 * Models a symmetric authentication key set that does not store its encryption and MAC keys but
 * derives them from a master key. The keys are derived when writtenTo is called: it runs the base
 * class step first and then builds a SeosMasterKeyDeriver from the key number, the target OID, the
 * diversifier and the algorithms. keys() reads the derived pair, so writtenTo must run before
 * keys(); otherwise keyDerivationResult is null and keys() fails.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SeosMasterKeyDeriver;
import com.assaabloy.seos.access.crypto.SymmetricKey;

import java.util.Arrays;
import java.util.List;

public final class MasterAuthenticationKeysetObject extends SymmetricKeysetObject<AuthenticationKeysetFlags> {

    /**
     * A copy of the caller's array, so changing that array after construction does not change the
     * derived keys.
     */
    private final byte[] masterKey;

    /**
     * Null until writtenTo runs, and replaced on each later write, so the keys always reflect the
     * most recent OID and diversifier.
     */
    private KeyDerivationResult keyDerivationResult;

    /**
     * Key set object whose keys are derived from a master key
     * @param keyNumber Key number
     * @param flags Key flags, only authentication key types
     * @param masterKey MasterKey
     */
    public MasterAuthenticationKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags flags, byte[] masterKey) {
        super(keyNumber, flags);
        this.masterKey = ArrayUtils.copy(masterKey);
    }

    @Override
    public void writtenTo(Oid oid, Diversifier diversifier, EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm, int position) {
        super.writtenTo(oid, diversifier, encryptionAlgorithm, hashAlgorithm, position);

        SeosMasterKeyDeriver deriver = new SeosMasterKeyDeriver(getKeyNumber(), oid, diversifier, encryptionAlgorithm, hashAlgorithm);

        this.keyDerivationResult = deriver.deriveFromMasterKey(masterKey, false);
    }

    @Override
    protected List<SymmetricKey> keys(EncryptionAlgorithm encryptionAlgorithm) {
        // The encryption key comes first and the MAC key second.
        return Arrays.asList(keyDerivationResult.encryptionKey(), keyDerivationResult.macKey());
    }
}
