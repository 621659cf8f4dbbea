package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.internal.util.DataValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a privacy keyset object built from symmetric keys.
 */
public class PrivacyKeysetObject extends SymmetricKeysetObject<PrivacyKeysetFlags> {

    /**
     * Unlike the plain variant, keys are held as SymmetricKey objects and their length is not
     * checked here.
     */
    private final SymmetricKey encryptionKey;
    private final SymmetricKey macKey;
    private final SymmetricKey kekEncKey;
    private final SymmetricKey kekMacKey;

    /**
     * Creates a privacy keyset object with default values.
     *
     * @param keyNumber     The key number
     * @param flags         The keyset flags
     * @param encryptionKey The encryption key
     * @param macKey        The MAC key
     */
    public PrivacyKeysetObject(KeyNumber keyNumber, PrivacyKeysetFlags flags,
                               SymmetricKey encryptionKey, SymmetricKey macKey) {
        this(keyNumber, flags, encryptionKey, macKey, null, null);
    }

    /**
     * Creates a privacy keyset object.
     *
     * @param keyNumber     The key number
     * @param flags         The keyset flags
     * @param encryptionKey The encryption key
     * @param macKey        The MAC key
     * @param kekEncKey     The key encryption key encryption key
     * @param kekMacKey     The key encryption key MAC key
     */
    public PrivacyKeysetObject(KeyNumber keyNumber, PrivacyKeysetFlags flags,
                               SymmetricKey encryptionKey, SymmetricKey macKey,
                               SymmetricKey kekEncKey, SymmetricKey kekMacKey) {
        super(keyNumber, flags);
        // Encryption and MAC keys must not be null. The KEK keys may be null and are used only
        // when both are set.
        DataValidator.notNull(encryptionKey, "encryptionKey");
        this.encryptionKey = encryptionKey;

        DataValidator.notNull(macKey, "macKey");
        this.macKey = macKey;

        this.kekEncKey = kekEncKey;
        this.kekMacKey = kekMacKey;
    }

    @Override
    protected List<SymmetricKey> keys(EncryptionAlgorithm encryptionAlgorithm) {
        // Order is KEK enc, KEK MAC, enc, MAC. Callers that write keys by position depend on this
        // order.
        List<SymmetricKey> keys = new ArrayList<>();
        if (kekEncKey != null && kekMacKey != null) {
            keys.add(kekEncKey);
            keys.add(kekMacKey);
        }
        keys.add(encryptionKey);
        keys.add(macKey);

        return keys;
    }

    public SymmetricKey getEncryptionKey() {
        return encryptionKey;
    }

    public SymmetricKey getMacKey() {
        return macKey;
    }
}
