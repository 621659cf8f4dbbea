package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

import java.util.Collections;
import java.util.List;

/**
 * Represents an unencrypted shared secret keyset object.
 */
public class PlainSharedSecretKeysetObject extends SymmetricKeysetObject<SharedSecretKeysetFlags> {

    private final byte[] sharedSecret;

    /**
     * Creates a shared secret keyset object with default shared secret flags.
     *
     * @param keyNumber    our key number
     * @param sharedSecret the shared secret
     */
    public PlainSharedSecretKeysetObject(KeyNumber keyNumber, byte[] sharedSecret) {
        // Always uses the default shared secret flags, and the secret length is not validated
        // here.
        super(keyNumber, SharedSecretKeysetFlags.build());
        this.sharedSecret = ArrayUtils.copy(sharedSecret);
    }

    @Override
    protected List<SymmetricKey> keys(EncryptionAlgorithm encryptionAlgorithm) {
        // Exactly one key is produced, wrapped with the algorithm the caller supplies.
        return Collections.singletonList(new SymmetricKeyBc(encryptionAlgorithm, sharedSecret));
    }
}
