/*
 * Keyset object that stores a caller-supplied key list and returns that same list from keys,
 * whatever algorithm is asked for; the list is kept as passed, not copied.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;

import java.util.List;

class GenericKeysetObject extends SymmetricKeysetObject<KeysetFlags> {

    private List<SymmetricKey> keys;

    GenericKeysetObject(KeyNumber keyNumber, KeysetFlags keyFlags, List<SymmetricKey> keys) {
        super(keyNumber, keyFlags);
        this.keys = keys;
    }

    @Override
    protected List<SymmetricKey> keys(EncryptionAlgorithm encryptionAlgorithm) {
        return keys;
    }

}
