package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.DataValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represents an unencrypted privacy key set object.
 */
public class PlainPrivacyKeysetObject extends SymmetricKeysetObject<PrivacyKeysetFlags> {

    private final byte[] encryptionKey;
    private final byte[] macKey;
    private final byte[] kekEncKey;
    private final byte[] kekMacKey;

    /**
     * Creates a plain privacy key object with default values.
     *
     * @param keyNumber     The key number
     * @param flags         The keyset flags
     * @param encryptionKey The encryption key
     * @param macKey        The MAC key
     */
    public PlainPrivacyKeysetObject(KeyNumber keyNumber, PrivacyKeysetFlags flags, byte[] encryptionKey, byte[] macKey) {
        this(keyNumber, flags, encryptionKey, macKey, null, null);
    }

    /**
     * Creates a plain privacy key object.
     *
     * @param keyNumber     The key number
     * @param flags         The keyset flags
     * @param encryptionKey The encryption key
     * @param macKey        The MAC key
     * @param kekEncKey     The key encryption key encryption key
     * @param kekMacKey     The key encryption key MAC key
     */
    public PlainPrivacyKeysetObject(KeyNumber keyNumber, PrivacyKeysetFlags flags, byte[] encryptionKey, byte[] macKey,
                                    byte[] kekEncKey, byte[] kekMacKey) {
        super(keyNumber, flags);
        // Session keys must be exactly 16 bytes. The KEK keys are optional and not length-checked.
        DataValidator.length(encryptionKey, 16, "encryptionKey");
        this.encryptionKey = ArrayUtils.copy(encryptionKey);

        DataValidator.length(macKey, 16, "macKey");
        this.macKey = ArrayUtils.copy(macKey);
        this.kekEncKey = ArrayUtils.copy(kekEncKey);
        this.kekMacKey = ArrayUtils.copy(kekMacKey);
    }

    @Override
    protected List<SymmetricKey> keys(EncryptionAlgorithm encryptionAlgorithm) {
        List<SymmetricKey> keys = new ArrayList<>();
        // KEK keys are used only when both are present, and they come first in the list.
        if (kekEncKey != null && kekMacKey != null) {
            keys.add(new SymmetricKeyBc(encryptionAlgorithm, kekEncKey));
            keys.add(new SymmetricKeyBc(encryptionAlgorithm, kekMacKey));
        }
        keys.add(new SymmetricKeyBc(encryptionAlgorithm, encryptionKey));
        keys.add(new SymmetricKeyBc(encryptionAlgorithm, macKey));

        return keys;
    }

    public byte[] getEncryptionKey() {
        return ArrayUtils.copy(this.encryptionKey);
    }

    public byte[] getMacKey() {
        return ArrayUtils.copy(this.macKey);
    }

    static class Parser implements Parsable<PlainPrivacyKeysetObject> {
        @Override
        public PlainPrivacyKeysetObject parse(SeosTag tag, SeosTag nestedTag, byte[] data) {
            KeyNumber keyNumber = KeyNumber.fromSeosTag(tag);
            PrivacyKeysetFlags flags = PrivacyKeysetFlags.fromKeysetData(data);
            byte[] keys = Arrays.copyOfRange(data, flags.getFlagSize(), data.length);
            EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithm.fromKeyData(keys);
            int keyLength = encryptionAlgorithm.keySize();

            // The parser reads only the enc and MAC keys, so parsed objects never carry KEK keys.
            return new PlainPrivacyKeysetObject(keyNumber,
                    flags,
                    Arrays.copyOfRange(keys, 0, keyLength),
                    Arrays.copyOfRange(keys, keyLength, 2 * keyLength));
        }

        @Override
        public boolean canParse(SeosTag tag, SeosTag nested, byte[] data) {
            return KeyNumber.isKeysetTag(tag) && KeysetFlags.getKeyType(data) == KeysetFlags.KeyType.PRIVACY_KEY;
        }
    }
}
