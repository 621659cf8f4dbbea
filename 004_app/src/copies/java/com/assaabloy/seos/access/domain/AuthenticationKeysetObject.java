/*
 * Holds an authentication keyset: a key number and flags passed to the base class, a required
 * encryption and MAC key pair, and optionally a static KEK pair. A KEK pair is accepted only with
 * flags whose static-KEK bit is set, and keys() lists the KEK keys ahead of the regular pair.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.DataValidator;

import java.util.ArrayList;
import java.util.List;

public final class AuthenticationKeysetObject extends SymmetricKeysetObject<AuthenticationKeysetFlags> {

    private final SymmetricKey encryptionKey;
    private final SymmetricKey macKey;
    private SymmetricKeyPair kekKeyPair;

    public AuthenticationKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags flags, SymmetricKey encryptionKey,
                                      SymmetricKey macKey) {
        super(keyNumber, flags);
        DataValidator.notNull(encryptionKey, "encryptionKey");
        this.encryptionKey = encryptionKey;
        DataValidator.notNull(macKey, "macKey");
        this.macKey = macKey;
        this.kekKeyPair = null;
    }

    public AuthenticationKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags flags, SymmetricKey encryptionKey,
                                      SymmetricKey macKey, SymmetricKey kekEncKey, SymmetricKey kekMacKey) {
        // Delegating first runs the base constructor and the null checks on the regular keys
        // before the flag check, so a KEK keyset without the static-KEK flag is rejected only
        // after those pass.
        this(keyNumber, flags, encryptionKey, macKey);
        if (!flags.isStaticKekRequired()) {
            throw new IllegalArgumentException("Static KEK flag must be set on keyset containing static KEK");
        }
        kekKeyPair = new SymmetricKeyPair(kekEncKey, kekMacKey);
    }

    public SymmetricKey getEncryptionKey() {
        return encryptionKey;
    }

    public SymmetricKey getMacKey() {
        return macKey;
    }

    @Override
    protected List<SymmetricKey> keys(EncryptionAlgorithm encryptionAlgorithm) {
        List<SymmetricKey> keys = new ArrayList<>();
        if (kekKeyPair != null) {
            keys.add(kekKeyPair.encryptionKey());
            keys.add(kekKeyPair.macKey());
        }
        keys.add(encryptionKey);
        keys.add(macKey);
        return keys;
    }
}
