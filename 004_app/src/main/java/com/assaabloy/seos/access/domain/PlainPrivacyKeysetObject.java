/*
 * Holds a privacy keyset entry as raw encryption and MAC key bytes, plus an optional pair of key
 * encryption keys, and turns them into SymmetricKeyBc instances for the algorithm the
 * SymmetricKeysetObject base passes to keys. The nested Parser rebuilds an entry from stored
 * keyset data, and the getters hand out copies of the two main keys.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.internal.util.DataValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Privacy keyset entry holding plain encryption and MAC keys, optionally with key encryption keys.
 * <p/>
 * See {@link PrivacyKeysetFlags.Builder} for the keyset flags.
 */
public class PlainPrivacyKeysetObject extends SymmetricKeysetObject<PrivacyKeysetFlags> {
    /**
     * Each array is a private copy taken in the constructor, so the caller's arrays can change
     * without affecting this keyset.
     */
    private final byte[] encryptionKey;
    private final byte[] macKey;
    private final byte[] kekEncKey;
    private final byte[] kekMacKey;

    public PlainPrivacyKeysetObject(KeyNumber keyNumber, PrivacyKeysetFlags flags, byte[] encryptionKey, byte[] macKey) {
        this(keyNumber, flags, encryptionKey, macKey, null, null);
    }

    public PlainPrivacyKeysetObject(KeyNumber keyNumber, PrivacyKeysetFlags flags, byte[] encryptionKey, byte[] macKey,
                                    byte[] kekEncKey, byte[] kekMacKey) {
        super(keyNumber, flags);
        // Both main keys go through DataValidator.length with a required length of 16 before they
        // are copied.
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
        // Key encryption keys are listed only when both are non-null, and then ahead of the main
        // keys: KEK encryption, KEK MAC, encryption, MAC.
        if (kekEncKey != null && kekMacKey != null) {
            keys.add(new SymmetricKeyBc(encryptionAlgorithm, kekEncKey));
            keys.add(new SymmetricKeyBc(encryptionAlgorithm, kekMacKey));
        }
        keys.add(new SymmetricKeyBc(encryptionAlgorithm, encryptionKey));
        keys.add(new SymmetricKeyBc(encryptionAlgorithm, macKey));
        return keys;
    }

    /**
     * Returns a fresh copy on each call, so callers cannot modify the stored key through the
     * result.
     */
    public byte[] getEncryptionKey() {
        return ArrayUtils.copy(encryptionKey);
    }

    public byte[] getMacKey() {
        return ArrayUtils.copy(macKey);
    }

    static class Parser implements Parsable<PlainPrivacyKeysetObject> {

        @Override
        public PlainPrivacyKeysetObject parse(SeosTag objectTag, SeosTag rawTag, byte[] data) {

            KeyNumber keyNumber = KeyNumber.fromSeosTag(objectTag);
            PrivacyKeysetFlags flags = PrivacyKeysetFlags.fromKeysetData(data);
            // Drops the flag bytes; for example, with a one-byte flag field and 33 bytes of data,
            // keyData holds the last 32 bytes.
            byte[] keyData = Arrays.copyOfRange(data, flags.getFlagSize(), data.length);
            EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithm.fromKeyData(keyData);
            int expectedLength = encryptionAlgorithm.keySize();
            // With a key size of 16, the encryption key is keyData[0..16) and the MAC key
            // keyData[16..32); key encryption keys are never read here.
            byte[] encryptionKey = Arrays.copyOfRange(keyData, 0, expectedLength);
            byte[] macKey = Arrays.copyOfRange(keyData, expectedLength, 2 * expectedLength);
            return new PlainPrivacyKeysetObject(keyNumber, flags, encryptionKey, macKey);
        }

        @Override
        public boolean canParse(SeosTag objectTag, SeosTag rawTag, byte[] data) {
            // The keyset tag alone does not tell privacy from authentication keysets, so the key
            // type in the data decides which parser claims the object.
            return KeyNumber.isKeysetTag(objectTag) && KeysetFlags.getKeyType(data) == KeysetFlags.KeyType.PRIVACY_KEY;
        }
    }
}
