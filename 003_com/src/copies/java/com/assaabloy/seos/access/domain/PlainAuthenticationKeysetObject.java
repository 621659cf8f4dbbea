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
 * SEOS authentication keyset object, where keys are sent in plain data
 */
public final class PlainAuthenticationKeysetObject extends SymmetricKeysetObject<AuthenticationKeysetFlags> {

    /**
     * Authentication keyset object private key encryption key
     */
    private final byte[] encryptionKey;

    /**
     * Authentication keyset object private key MAC key
     */
    private final byte[] macKey;

    /**
     * Authentication keyset object private key encryption key encryption key
     */
    private final byte[] kekEncKey;

    /**
     * Authentication keyset object private key MAC key encryption key
     */
    private final byte[] kekMacKey;

    /**
     * Constructor for PlainAuthenticationKeysetObject when static Key Encryption Key isn't required
     *
     * @param number the key number
     * @param flags the keyset flags
     * @param encryptionKey key used for encrypt the private key
     * @param macKey key used for MAC the private key data
     */
    public PlainAuthenticationKeysetObject(final KeyNumber number, final AuthenticationKeysetFlags flags,
                                           final byte[] encryptionKey, final byte[] macKey) {
        this(number, flags, encryptionKey, macKey, null, null);
    }

    /**
     * Constructor for PlainAuthenticationKeysetObject with optional static Key Encryption Keys
     *
     * @param number the key number
     * @param flags the keyset flags
     * @param encryptionKey key used for encryption the private key
     * @param macKey key used for MAC the private key data
     * @param kekEncKey key used for encrypt the {@code encryptionKey} during sharing between two SEOS objects
     * @param kekMacKey key used for MAC the {@code encryptionKey} during sharing between two SEOS objects
     */
    public PlainAuthenticationKeysetObject(final KeyNumber number, final AuthenticationKeysetFlags flags,
                                           final byte[] encryptionKey, final byte[] macKey,
                                           final byte[] kekEncKey, final byte[] kekMacKey) {
        super(number, flags);

        DataValidator.length(encryptionKey, 16, "encryptionKey");
        this.encryptionKey = ArrayUtils.copy(encryptionKey);

        DataValidator.length(macKey, 16, "macKey");
        this.macKey = ArrayUtils.copy(macKey);

        if (flags.isStaticKekRequired() && (kekEncKey == null || kekMacKey == null)) {
            throw new IllegalArgumentException("Static KEK required for key but KEK keys not provided");
        }

        this.kekEncKey = ArrayUtils.copy(kekEncKey);
        this.kekMacKey = ArrayUtils.copy(kekMacKey);
    }

    @Override
    protected final List<SymmetricKey> keys(final EncryptionAlgorithm algorithm) {
        final List<SymmetricKey> keys = new ArrayList<>();

        if ((kekEncKey != null) && (kekMacKey != null)) {
            keys.add(new SymmetricKeyBc(algorithm, kekEncKey));
            keys.add(new SymmetricKeyBc(algorithm, kekMacKey));
        }

        keys.add(new SymmetricKeyBc(algorithm, encryptionKey));
        keys.add(new SymmetricKeyBc(algorithm, macKey));
        return keys;
    }

    static class Parser implements Parsable<PlainAuthenticationKeysetObject> {
        @Override
        public PlainAuthenticationKeysetObject parse(final SeosTag tag, final SeosTag certTag, final byte[] data) {
            final KeyNumber number = KeyNumber.fromSeosTag(tag);
            final AuthenticationKeysetFlags flags = AuthenticationKeysetFlags.fromKeysetData(data);

            final byte[] keysetData = Arrays.copyOfRange(data, flags.getFlagSize(), data.length);
            final EncryptionAlgorithm alg = EncryptionAlgorithm.fromKeyData(keysetData);
            final int keySize = alg.keySize();
            final int KEK_KEY_COUNT = 2;
            final int KEY_COUNT = KEK_KEY_COUNT + 2;
            final byte[][] keys = new byte[KEY_COUNT][keySize];

            keys[0] = null;
            keys[1] = null;

            int srcPos = 0;
            for (int i = KEY_COUNT - (flags.isStaticKekRequired() ? KEY_COUNT : KEK_KEY_COUNT); i < KEY_COUNT; ++i) {
                keys[i] = Arrays.copyOfRange(keysetData, srcPos, srcPos + keySize);
                srcPos += keySize;
            }

            return new PlainAuthenticationKeysetObject(number, flags, keys[2], keys[3], keys[0], keys[1]);
        }

        @Override
        public boolean canParse(final SeosTag tag, final SeosTag certTag, final byte[] data) {
            return KeyNumber.isKeysetTag(tag) &&
                    KeysetFlags.getKeyType(data) == KeysetFlags.KeyType.AUTHENTICATION_KEY;
        }
    }
}
