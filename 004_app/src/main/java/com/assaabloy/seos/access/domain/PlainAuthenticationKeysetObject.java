/*
 * Holds an authentication keyset entry as raw encryption and MAC key bytes, plus an optional pair
 * of key encryption keys, and turns them into SymmetricKeyBc instances for whatever algorithm the
 * SymmetricKeysetObject base passes to keys. The nested Parser rebuilds an entry from keyset data
 * read from a credential by skipping the flag bytes and splitting the rest into the two keys.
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
 * Authentication keyset entry holding plain encryption and MAC keys, optionally with key encryption keys.
 * <p/>
 * See {@link AuthenticationKeysetFlags.Builder} for the keyset flags.
 */
public final class PlainAuthenticationKeysetObject extends SymmetricKeysetObject<AuthenticationKeysetFlags> {

    /**
     * Each array is a private copy taken in the constructor, so later changes to the caller's
     * arrays do not alter this keyset.
     */
    private final byte[] encryptionKey;
    private final byte[] macKey;
    private final byte[] kekEncKey;
    private final byte[] kekMacKey;

    public PlainAuthenticationKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags flags,
                                           byte[] encryptionKey, byte[] macKey) {
        this(keyNumber, flags, encryptionKey, macKey, null, null);
    }

    public PlainAuthenticationKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags flags,
                                           byte[] encryptionKey, byte[] macKey,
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
        // The key encryption keys are used only as a pair: if either is null, neither is listed.
        // When both are present they come first, giving the order KEK encryption, KEK MAC,
        // encryption, MAC.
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
        public PlainAuthenticationKeysetObject parse(SeosTag objectTag, SeosTag rawTag, byte[] data) {
            KeyNumber keyNumber = KeyNumber.fromSeosTag(objectTag);
            AuthenticationKeysetFlags flags = AuthenticationKeysetFlags.fromKeysetData(data);
            // Drops the flag bytes from the front; for example, with a one-byte flag field and 33
            // bytes of data, keyData holds the remaining 32 bytes.
            byte[] keyData = Arrays.copyOfRange(data, flags.getFlagSize(), data.length);
            EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithm.fromKeyData(keyData);
            int expectedLength = encryptionAlgorithm.keySize();
            // With a key size of 16, the encryption key is keyData[0..16) and the MAC key
            // keyData[16..32); a parsed object never carries key encryption keys.
            byte[] encryptionKey = Arrays.copyOfRange(keyData, 0, expectedLength);
            byte[] macKey = Arrays.copyOfRange(keyData, expectedLength, 2 * expectedLength);
            return new PlainAuthenticationKeysetObject(keyNumber, flags, encryptionKey, macKey);
        }

        @Override
        public boolean canParse(SeosTag objectTag, SeosTag rawTag, byte[] data) {
            // Both plain keyset parsers accept the same keyset tags, so the key type read from the
            // data is what separates this parser from PlainPrivacyKeysetObject.Parser.
            return KeyNumber.isKeysetTag(objectTag)
                    && KeysetFlags.getKeyType(data) == KeysetFlags.KeyType.AUTHENTICATION_KEY;
        }
    }
}
