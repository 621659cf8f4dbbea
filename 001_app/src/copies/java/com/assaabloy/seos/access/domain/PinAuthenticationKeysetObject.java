/*
 * An authentication keyset whose encryption and MAC keys are derived from a PIN rather than given
 * directly. The constructor keeps its own copy of the PIN. writtenTo derives the two keys once the
 * target ADF and algorithms are known, and keys returns that derived pair, so writtenTo must run
 * before keys.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SeosPinKeyDeriver;
import com.assaabloy.seos.access.crypto.SymmetricKey;

import java.util.Arrays;
import java.util.List;

/**
 * Represents a PIN authentication keyset object.
 */
public final class PinAuthenticationKeysetObject extends SymmetricKeysetObject<AuthenticationKeysetFlags>
        implements AdfAware {

    private final char[] pin;
    private KeyDerivationResult keyDerivationResult;

    public PinAuthenticationKeysetObject(KeyNumber key, AuthenticationKeysetFlags flags, char[] pin) {
        super(key, flags);
        this.pin = Arrays.copyOf(pin, pin.length);
    }

    @Override
    public void writtenTo(Oid adfOid,
                          Diversifier adfDiversifier,
                          EncryptionAlgorithm encryptionAlgorithm,
                          HashAlgorithm hashAlgorithm,
                          int seed) {
        super.writtenTo(adfOid, adfDiversifier, encryptionAlgorithm, hashAlgorithm, seed);
        final SeosPinKeyDeriver deriver = new SeosPinKeyDeriver(
                getKeyNumber(), adfOid, encryptionAlgorithm, hashAlgorithm);
        // The derivation uses this object's key number, the ADF OID and both algorithms; the
        // diversifier and seed go only to the superclass.
        this.keyDerivationResult = deriver.deriveFromPin(pin);
    }

    @Override
    protected List<SymmetricKey> keys(EncryptionAlgorithm encryptionAlgorithm) {
        return Arrays.asList(keyDerivationResult.encryptionKey(), keyDerivationResult.macKey());
    }
}
