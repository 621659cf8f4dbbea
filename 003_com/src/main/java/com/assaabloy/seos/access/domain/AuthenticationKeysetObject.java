package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.DataValidator;

import java.util.ArrayList;
import java.util.List;

/*
   Represents an authentication keyset: an encryption key, a mac key and an optional static KEK key pair.
 */
@SuppressWarnings("unused")
public final class AuthenticationKeysetObject extends SymmetricKeysetObject<AuthenticationKeysetFlags> {

    private final SymmetricKey encryptionKey;

    private final SymmetricKey macKey;

    private SymmetricKeyPair kekKeyPair;

    /**
     * Creates an instance without static KEK keys.
     * @param number Key reference.
     * @param flags A set of flags to further describe the purpose of this key.
     * @param encryptionKey The encryption key.
     * @param macKey The mac key.
     */
    @SuppressWarnings("WeakerAccess") // public API
    public AuthenticationKeysetObject(
            KeyNumber number,
            AuthenticationKeysetFlags flags,
            SymmetricKey encryptionKey, SymmetricKey macKey) {

        this(number, flags, encryptionKey, macKey, null, null);
    }

    /**
     * Creates an instance with optional static KEK keys.
     * @param number Key reference.
     * @param flags A set of flags to further describe the purpose of this key.
     * @param encryptionKey The encryption key.
     * @param macKey The mac key.
     * @param kekEncryptionKey The KEK encryption key, or null; must be set together with kekMacKey.
     * @param kekMacKey The KEK mac key, or null; must be set together with kekEncryptionKey.
     * @throws IllegalArgumentException if only one KEK key is set, or KEK keys are set without the static KEK flag.
     */
    public AuthenticationKeysetObject(
            KeyNumber number,
            AuthenticationKeysetFlags flags,
            SymmetricKey encryptionKey, SymmetricKey macKey,
            SymmetricKey kekEncryptionKey, SymmetricKey kekMacKey) {

        super(number, flags);

        DataValidator.notNull(encryptionKey, "encryptionKey");
        this.encryptionKey = encryptionKey;

        DataValidator.notNull(macKey, "macKey");
        this.macKey = macKey;

        if ((kekEncryptionKey == null) != (kekMacKey == null)) {
            throw new IllegalArgumentException("KEK keys must both be set or both null");
        } else if (kekEncryptionKey != null) {
            if (!flags.isStaticKekRequired()) {
                throw new IllegalArgumentException(
                        "Static KEK flag must be set on keyset containing static KEK");
            }
            this.kekKeyPair = new SymmetricKeyPair(kekEncryptionKey, kekMacKey);
        }
    }

    public final SymmetricKey getEncryptionKey() {
        return encryptionKey;
    }

    public final SymmetricKey getMacKey() {
        return macKey;
    }

    public final SymmetricKeyPair getKekKeyPair() {
        return kekKeyPair;
    }

    @Override
    protected final List<SymmetricKey> keys(EncryptionAlgorithm encryptionAlgorithm) {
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
