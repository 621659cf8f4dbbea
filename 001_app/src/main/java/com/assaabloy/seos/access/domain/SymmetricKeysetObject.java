package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import java.util.List;

/**
 * Represent a keyset object containing a number of symmetric keys to be used by an AD file or AMR
 * in a customer credential.
 */
public abstract class SymmetricKeysetObject<T extends KeysetFlags> extends KeysetObject<T> implements AdfAware {

    private EncryptionAlgorithm encryptionAlgorithm;

    protected SymmetricKeysetObject(KeyNumber keyNumber, T keyFlags) {
        super(keyNumber, keyFlags);
    }

    protected abstract List<SymmetricKey> keys(EncryptionAlgorithm algorithmType);

    private byte[] encodeWithKek() {
        // keys() is called with the algorithm set by writtenTo; this runs only after seosData has
        // checked that it is set.
        byte[] encryptionFacility = wrappingKeys().encryptionKey().protect(keys(encryptionAlgorithm));

        byte[] keyFlags = getKeyFlags().encode();
        // The MAC covers the key flags as well as the encrypted keys, so the flags are bound to
        // the wrapped keys.
        byte[] macInput = new FluentOutputStream()
                .write(keyFlags)
                .write(encryptionFacility).toByteArray();
        byte[] mac = wrappingKeys().macKey().cmac(macInput);

        return new FluentOutputStream()
                .write(encryptionFacility)
                .write(mac)
                .toByteArray();
    }

    @Override
    public void writtenTo(Oid typeOid, Diversifier diversifier, EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm, int adfOffset) {
        // Only the algorithm is kept. Until this has been called, seosData throws.
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    /**
     * Creates a byte array for this keyset with key flags and encoded keys.
     *
     * @return a byte array with key flags and keys in a format that SEOS understands (for this
     * algorithm type). The data will contain the keyFlag and can immediately be written to file
     * system or read from there.
     */
    @Override
    public byte[] seosData() {
        if (this.encryptionAlgorithm != null) {
            // When there are no wrapping keys, the keys are written in plain form.
            byte[] keysetData = wrappingKeys() != null ? encodeWithKek() : encodeInPlain();
            // The key flags are written first and also appear inside the MAC input when the keys
            // are wrapped.
            return new FluentOutputStream()
                    .write(getKeyFlags().encode())
                    .write(keysetData)
                    .toByteArray();
        } else {
            throw new SeosException("Keyset has not been added to an ADF, encryption algorithm is null");
        }
    }

    EncryptionAlgorithm encryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    byte[] encodeInPlain() {
        // Keys in plain, followed by one zero-filled block
        FluentOutputStream outputStream = new FluentOutputStream();
        for (SymmetricKey k : keys(encryptionAlgorithm)) {
            outputStream.write(k.getBytes());
        }
        return outputStream
                .write(new byte[encryptionAlgorithm.blockSize()])
                .toByteArray();
    }

}
