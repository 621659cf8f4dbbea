package app.ble;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

/**
 * Encrypts and decrypts what the SDK stores, with the key its alias names.
 */
public interface CryptoProvider {

    CipherText encrypt(byte[] data, String alias) throws ApiException;

    byte[] decrypt(CipherText cipherText) throws ApiException;

    void close();

    String resetSession(String alias);

    boolean isDisabled();

    /** Makes a key for the given key type and returns its alias; a store with one key keeps the alias. */
    default String createAlias(String keyType) {
        return keyType;
    }

    /** The keys a store keeps, by alias. */
    enum KeyType {
        DEFAULT;

        public static KeyType parse(String name, KeyType fallback) {
            for (KeyType type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
            return fallback;
        }

        public KeyType normalize() {
            return this;
        }
    }
}
