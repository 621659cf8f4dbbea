package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.DataValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Object representing an authentication keyset.
 *
 */
public final class AuthenticationKeysetObject extends SymmetricKeysetObject<AuthenticationKeysetFlags> {

    private final SymmetricKey encryptionKey;
    private final SymmetricKey macKey;

    private SymmetricKeyPair kekKeyPair;

    /**
     * Constructs an {@link AuthenticationKeysetObject} instance.
     *
     * @param number
     *            the key number
     * @param flags
     *            the keyset flags
     * @param encryptionKey
     *            the encryption key
     * @param macKey
     *            the MAC key
     */
    public AuthenticationKeysetObject(KeyNumber number, AuthenticationKeysetFlags flags, SymmetricKey encryptionKey,
            SymmetricKey macKey) {
        super(number, flags);
        DataValidator.notNull(encryptionKey, "encryptionKey");
        this.encryptionKey = encryptionKey;
        DataValidator.notNull(macKey, "macKey");
        this.macKey = macKey;
        this.kekKeyPair = null;
    }

    /**
     * Constructs an {@link AuthenticationKeysetObject} instance.
     *
     * @param number
     *            the key number
     * @param flags
     *            the keyset flags
     * @param encryptionKey
     *            the encryption key
     * @param macKey
     *            the MAC key
     * @param kekEncryptionKey
     *            the KEK encryption key
     * @param kekMacKey
     *            the KEK MAC key
     */
    public AuthenticationKeysetObject(KeyNumber number, AuthenticationKeysetFlags flags, SymmetricKey encryptionKey,
            SymmetricKey macKey, SymmetricKey kekEncryptionKey, SymmetricKey kekMacKey) {
        // KEK keys are accepted only when the flags demand a static KEK; otherwise the constructor
        // throws rather than silently dropping the keys.
        this(number, flags, encryptionKey, macKey);

        if (flags.isStaticKekRequired()) {
            this.kekKeyPair = new SymmetricKeyPair(kekEncryptionKey, kekMacKey);
        } else {
            throw new IllegalArgumentException("Static KEK flag must be set on keyset containing static KEK");
        }

    }

    /**
     * Returns the encryption key.
     *
     * @return the encryption key
     */
    public SymmetricKey getEncryptionKey() {
        return encryptionKey;
    }

    /**
     * Returns the MAC key.
     *
     * @return the MAC key
     */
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
