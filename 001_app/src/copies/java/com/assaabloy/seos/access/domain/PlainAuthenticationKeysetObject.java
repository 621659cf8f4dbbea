/*
 * Holds an authentication keyset whose keys are given as plain bytes, and reads one back from
 * keyset data. The constructor requires 16-byte encryption and MAC keys, and requires both KEK
 * keys when the flags call for a static KEK. keys wraps the stored bytes for the given algorithm,
 * putting the KEK pair first when both are set, which is the same order the parser reads them from
 * the data.
 */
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
 * Represents an unencrypted authentication keyset object.
 */
public final class PlainAuthenticationKeysetObject extends SymmetricKeysetObject<AuthenticationKeysetFlags> {

    private final byte[] encryptionKey;
    private final byte[] macKey;
    private final byte[] kekEncKey;
    private final byte[] kekMacKey;

    /**
     * Constructor for PlainAuthenticationKeysetObject.
     *
     * @param keyNumber     the key number for authentication keyset.
     * @param flags         authentication keyset flags.
     * @param encryptionKey the encryption key.
     * @param macKey        the MAC key.
     */
    public PlainAuthenticationKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags flags,
                                           byte[] encryptionKey, byte[] macKey) {
        this(keyNumber, flags, encryptionKey, macKey, null, null);
    }

    /**
     * Constructor for PlainAuthenticationKeysetObject.
     *
     * @param keyNumber     the key number for authentication keyset.
     * @param flags         authentication keyset flags.
     * @param encryptionKey the encryption key.
     * @param macKey        the MAC key.
     * @param kekEncKey     optional key encryption key.
     * @param kekMacKey     optional KEK MAC key.
     */
    public PlainAuthenticationKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags flags,
                                           byte[] encryptionKey, byte[] macKey, byte[] kekEncKey, byte[] kekMacKey) {
        super(keyNumber, flags);

        DataValidator.length(encryptionKey, 16, "encryptionKey");
        this.encryptionKey = ArrayUtils.copy(encryptionKey);

        DataValidator.length(macKey, 16, "macKey");
        this.macKey = ArrayUtils.copy(macKey);

        // Only a missing KEK is rejected here; KEK keys passed while the flags don't require one
        // are still stored and still returned by keys.
        if (flags.isStaticKekRequired() && (kekEncKey == null || kekMacKey == null)) {
            throw new IllegalArgumentException("Static KEK required for key but KEK keys not provided");
        }

        this.kekEncKey = ArrayUtils.copy(kekEncKey);
        this.kekMacKey = ArrayUtils.copy(kekMacKey);
    }

    @Override
    protected List<SymmetricKey> keys(EncryptionAlgorithm encryptionAlgorithm) {
        List<SymmetricKey> keys = new ArrayList<>();
        if (kekEncKey != null && kekMacKey != null) {
            keys.add(new SymmetricKeyBc(encryptionAlgorithm, kekEncKey));
            keys.add(new SymmetricKeyBc(encryptionAlgorithm, kekMacKey));
        }
        keys.add(new SymmetricKeyBc(encryptionAlgorithm, encryptionKey));
        keys.add(new SymmetricKeyBc(encryptionAlgorithm, macKey));
        return keys;
    }

    static class Parser implements Parsable<PlainAuthenticationKeysetObject> {
        @Override
        public PlainAuthenticationKeysetObject parse(SeosTag tag, SeosTag nestedTag, byte[] data) {
            KeyNumber keyNumber = KeyNumber.fromSeosTag(tag);
            AuthenticationKeysetFlags flags = AuthenticationKeysetFlags.fromKeysetData(data);

            // Key material starts right after the flag bytes, and the algorithm, and so the length
            // of each key, is chosen from that key material.
            byte[] keys = Arrays.copyOfRange(data, flags.getFlagSize(), data.length);
            EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithm.fromKeyData(keys);
            int keyLength = encryptionAlgorithm.keySize();

            byte[][] keyArray = new byte[4][keyLength];

            int cursor = 0;

            // start is 0 when a static KEK is required and 2 otherwise, so either all four slots
            // or only the last two are filled from consecutive keyLength-byte chunks. With 16-byte
            // keys and a KEK, bytes 0-15 go to slot 0 and 48-63 go to slot 3. Without a KEK, bytes
            // 0-31 fill slots 2 and 3, and slots 0 and 1 are set to null.
            for (int i = 0, start = 4 - (flags.isStaticKekRequired() ? 4 : 2); i < 4; i++) {
                if (i >= start) {
                    keyArray[i] = Arrays.copyOfRange(keys, cursor, cursor + keyLength);
                    cursor += keyLength;
                } else {
                    keyArray[i] = null;
                }
            }

            // Slots 2 and 3 hold the encryption and MAC keys and slots 0 and 1 hold the KEK keys,
            // so they are reordered here to match the constructor's arguments.
            return new PlainAuthenticationKeysetObject(keyNumber, flags, keyArray[2], keyArray[3], keyArray[0], keyArray[1]);
        }

        @Override
        public boolean canParse(SeosTag tag, SeosTag nested, byte[] data) {
            // The key type is read from the keyset data itself, which is what separates
            // authentication keysets from privacy keysets that pass the same keyset-tag check.
            return KeyNumber.isKeysetTag(tag) && KeysetFlags.getKeyType(data) == KeysetFlags.KeyType.AUTHENTICATION_KEY;
        }
    }
}
