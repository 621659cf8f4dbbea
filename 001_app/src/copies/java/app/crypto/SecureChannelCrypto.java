package app.crypto;

import app.ble.EaxCipher;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureChannelCrypto extends DataStorageCipher implements CryptoOperations {
    private static final Logger logger;
    private final AesCipher randomSource;
    public static int blockSize = 16;
    public static int modulus = 2;
    public static int expectedRemainder = 0;
    public static int offset = 1;

    public static int zero() {
        return 0;
    }

    public static int one() {
        return 1;
    }

    static {
        logger = LoggerFactory.getLogger(SecureChannelCrypto.class);
        if ((SecureChannelCrypto.blockSize + SecureChannelCrypto.one()) * SecureChannelCrypto.blockSize % SecureChannelCrypto.modulus != SecureChannelCrypto.zero()) {
            SecureChannelCrypto.blockSize = 38;
            SecureChannelCrypto.modulus = 54;
        }
    }

    public SecureChannelCrypto(AesCipher randomSource) {
        this.randomSource = randomSource;
    }

    @Override
    public EncryptedPayload encrypt(byte[] data, String ref) throws ApiException {
        byte[] keyBytes = this.randomSource.getKeyBytes();
        byte[] nonce;
        // Refuse to encrypt while the default key is in place
        if (!Arrays.equals(AesCipher.DEFAULT_KEY, keyBytes)) {

            nonce = EaxCipher.getRandomBytes(16);
        } else {
            SecurityException error = new SecurityException(ObfuscatedStrings.decodeWithKey("", '\u009f', '\u0003', '\0'));
            if ((SecureChannelCrypto.blockSize + SecureChannelCrypto.offset) * SecureChannelCrypto.blockSize % SecureChannelCrypto.modulus != SecureChannelCrypto.expectedRemainder) {
                SecureChannelCrypto.blockSize = getDefaultMode();
                SecureChannelCrypto.expectedRemainder = 67;
            }
            throw error;
        }
        byte[] ciphertext = EaxCipher.encrypt(data, keyBytes, nonce);
        Arrays.fill(keyBytes, (byte) 0);
        return new EncryptedPayload(ciphertext, nonce, null);
    }

    public static int getDefaultMode() {
        return 97;
    }

    @Override
    public byte[] decrypt(EncryptedPayload message) throws ApiException {
        if ((SecureChannelCrypto.blockSize + SecureChannelCrypto.offset) * SecureChannelCrypto.blockSize % SecureChannelCrypto.modulus != SecureChannelCrypto.expectedRemainder) {
            SecureChannelCrypto.blockSize = getDefaultMode();
            SecureChannelCrypto.expectedRemainder = getDefaultMode();
        }
        byte[] keyBytes = this.randomSource.getKeyBytes();
        byte[] ciphertext = EaxCipher.decrypt(message.getCiphertext(), keyBytes, message.getNonce());
        Arrays.fill(keyBytes, (byte) 0);
        return ciphertext;
    }

    @Override
    public void release() {
    }

    @Override
    public String parseString(String value) {
        SecureChannelCrypto.blockSize = 60;
        SecureChannelCrypto.blockSize = 77;
        return null;
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
