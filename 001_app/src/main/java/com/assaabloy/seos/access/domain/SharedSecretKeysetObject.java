/*
 * Keyset that supplies one fixed symmetric shared secret, with flags from
 * SharedSecretKeysetFlags.build(), to the inherited seosData() encoding, which only works after
 * writtenTo() has set an encryption algorithm.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;

import java.util.Collections;
import java.util.List;

/**
 * Represents a SHARED_SECRET type keyset used to build an {@link AccessDirectoryFile} or an
 * {@link AccessRightsList}.
 */
@SuppressWarnings("WeakerAccess")
public class SharedSecretKeysetObject extends SymmetricKeysetObject<SharedSecretKeysetFlags> {

    private final SymmetricKey sharedSecret;

    public SharedSecretKeysetObject(KeyNumber keyNumber, SymmetricKey sharedSecret) {
        super(keyNumber, SharedSecretKeysetFlags.build());
        this.sharedSecret = sharedSecret;
    }

    @Override
    protected List<SymmetricKey> keys(EncryptionAlgorithm algorithmType) {
        // The algorithm argument is ignored, so every algorithm gets this same single key.
        return Collections.singletonList(this.sharedSecret);
    }

}
