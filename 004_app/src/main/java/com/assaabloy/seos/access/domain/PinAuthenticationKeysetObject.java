package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SeosPinKeyDeriver;
import com.assaabloy.seos.access.crypto.SymmetricKey;

import java.util.Arrays;
import java.util.List;

/**
 * PIN keyset entry. The keys are derived from the PIN once the object has been written to an ADF.
 */
public final class PinAuthenticationKeysetObject extends SymmetricKeysetObject<AuthenticationKeysetFlags> implements AdfAware {
    /**
     * This is a private copy of the caller's PIN. Clearing the caller's array later does not
     * affect derivation.
     */
    private final char[] pin;
    /**
     * This stays null until writtenTo runs. keys() dereferences it, so calling keys() first throws
     * a NullPointerException.
     */
    private KeyDerivationResult keyDerivationResult;

    /**
     * @param keyNumber The key number.
     * @param flags     Keyset flags.
     * @param pin       Pin used for key derivation.
     */
    public PinAuthenticationKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags flags, char[] pin) {
        super(keyNumber, flags);
        this.pin = Arrays.copyOf(pin, pin.length);
    }

    @Override
    public void writtenTo(Oid adfOid, Diversifier diversifier, EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm, int adfHeaderEntry) {
        super.writtenTo(adfOid, diversifier, encryptionAlgorithm, hashAlgorithm, adfHeaderEntry);
        // Derivation needs the ADF OID and the algorithms, which are known only once the object is
        // written. The parent bookkeeping runs first.
        keyDerivationResult = new SeosPinKeyDeriver(getKeyNumber(), adfOid, encryptionAlgorithm, hashAlgorithm).deriveFromPin(pin);
    }

    @Override
    protected List<SymmetricKey> keys(EncryptionAlgorithm encryptionAlgorithm) {
        // The order is encryption key first, then MAC key.
        return Arrays.asList(new SymmetricKey[]{keyDerivationResult.encryptionKey(), keyDerivationResult.macKey()});
    }
}
