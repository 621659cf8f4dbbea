/*
 * Encrypts and decrypts byte arrays with per-key-type symmetric keys kept in a platform KeyStore,
 * creating a missing key on first use. encrypt and createAlias turn a key-type string into a
 * KeyType name used as the keystore alias, and getKey loads or generates that key. encryptWith and
 * decryptWith stream the bytes through a fresh Cipher, and the CipherText keeps the alias and IV
 * so decrypt can reach the same key. The KeyStore is loaded lazily once per instance and shared by
 * all methods.
 */
package app.ble;

import text.compaction.TextLookup;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encrypts and decrypts data with keys kept in the platform keystore.
 */
@TargetApi(Build.VERSION_CODES.M)
public class SharedPrefsStore extends PreferenceStore {
    private static final String decodedLabel = TextLookup.shiftSingleInterned("", (char) 0x1C, (char) 0x05);
    private static final String decodedMarker = TextLookup.shiftSingleInterned("", (char) 0xDA, (char) 0x04);
    private static final Logger log = LoggerFactory.getLogger(SharedPrefsStore.class);
    private static final int KEY_SIZE_BITS = 128;
    private final SharedPreferences preferences;
    private KeyStore keyStore;

    public SharedPrefsStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public boolean isUserAuthRequired() {
        // Keys are generated with user authentication turned off, so no user authentication is
        // needed before use.
        return false;
    }

    @Override
    public CipherText encrypt(byte[] data, String keyType) {
        try {
            // The KeyType name is both the keystore alias and the alias stored in the CipherText,
            // which decrypt later uses to find the key.
            final String keyAlias = CryptoProvider.KeyType.parse(keyType, CryptoProvider.KeyType.DEFAULT).name();
            final Key key = getKey(keyAlias);
            return encryptWith(data, key, keyAlias);
        } catch (Exception exception) {
            // Any failure, including a RuntimeException from encryptWith, surfaces as
            // DATA_STORAGE_ENCRYPTION_FAILED.
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, exception);
        }
    }

    @Override
    public byte[] decrypt(CipherText cipherText) {
        try {
            String alias = cipherText.getAlias();
            // If the alias has been deleted, getKey creates a new key under it instead of failing,
            // so the old ciphertext is then run through a different key.
            Key key = getKey(alias);
            return decryptWith(cipherText.getCiphertext(), key, cipherText.getIv());
        } catch (Exception exception) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, exception);
        }
    }

    @Override
    public void clearAll() {
        try {
            for (final CryptoProvider.KeyType keyType : CryptoProvider.KeyType.values()) {
                deleteKey(keyType.name());
            }

            // commit writes synchronously, so the entry is gone when clearAll returns.
            preferences.edit().remove(TextLookup.shiftPairInterned("", (char) 0x96, (char) 0xD4, (char) 0x02)).commit();

        } catch (Exception exception) {
            throw new ApiException(InternalErrorCode.INTERNAL_ERROR, exception);
        }
    }

    @Override
    public String createAlias(String keyType) {
        try {
            final String aliasKey = CryptoProvider.KeyType.parse(keyType, CryptoProvider.KeyType.DEFAULT).normalize().name();
            // Deleting before getKey forces a new key under this alias, so data encrypted under
            // the previous key for it can no longer be decrypted.
            deleteKey(aliasKey);
            getKey(aliasKey);
            return aliasKey;
        } catch (Exception exception) {
            throw new ApiException(InternalErrorCode.INTERNAL_ERROR, exception);
        }
    }

    public Key getKey(String alias) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, NoSuchProviderException, InvalidAlgorithmParameterException {
        final KeyStore keyStore = getKeyStore();
        Key key = keyStore.getKey(alias, null);
        // A missing entry leads to generating a key under the same alias, so callers get a key or
        // an exception, never null.
        if (key == null || !keyStore.containsAlias(alias)) {
            key = generateKey(alias);
        }
        return key;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public Key generateKey(String alias) throws NoSuchProviderException,
            NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(TextLookup.shiftPairInterned("", (char) 0xB6, (char) 0x8D, (char) 0x03), TextLookup.shiftPairInterned("", (char) 0x9C, (char) 0x11, (char) 0x02));
        int purposes = KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT;
        String blockMode = TextLookup.shiftPairInterned("", (char) 0x59, (char) 0x4A, (char) 0x01);
        String[] blockModes = {blockMode};
        String padding = TextLookup.shiftSingleInterned("", (char) 0xA1, (char) 0x03);
        // With randomized encryption not required, the keystore also accepts a caller-chosen IV;
        // encryptWith passes none and reads the IV back from the cipher.
        KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(alias, purposes)
                .setBlockModes(blockModes)
                .setEncryptionPaddings(new String[]{padding})
                .setUserAuthenticationRequired(false)
                .setRandomizedEncryptionRequired(false)
                .setKeySize(KEY_SIZE_BITS)
                .build();
        keyGenerator.init(keyGenParameterSpec);
        return keyGenerator.generateKey();
    }

    public boolean hasKey(String alias) {
        try {
            // A keystore error counts as no key, so deleteKey then skips the delete.
            return getKeyStore().containsAlias(alias);
        } catch (KeyStoreException ignore) {
            return false;
        }
    }

    public void deleteKey(String alias) {
        try {
            if (hasKey(alias)) {
                getKeyStore().deleteEntry(alias);
            }
        } catch (KeyStoreException exception) {
            // Delete failures are only logged, so clearAll goes on with the other aliases, and
            // createAlias's getKey then returns the key that is still there.
            log.warn(TextLookup.shiftSingleInterned("", (char) 0x28, (char) 0x04), exception);
        }
    }

    public Cipher newCipher() throws NoSuchPaddingException, NoSuchAlgorithmException {
        Cipher cipher;
        String transformation = TextLookup.shiftSingleInterned("", (char) 0x4F, (char) 0x05);
        cipher = Cipher.getInstance(transformation);
        return cipher;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private CipherText encryptWith(byte[] bytes, Key key, String alias) {
        try {
            Cipher cipher = newCipher();
            // No IV is given here; the IV the cipher uses is read with getIV and saved in the
            // CipherText for decryptWith.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = runCipher(cipher, bytes);
            return new CipherText(data, cipher.getIV(), alias);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | IOException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            final String details;

            // The message always names the alias; when a key exists it adds its algorithm, format
            // and encoded length, with fixed text in place of the length when getEncoded is null.
            if (key == null) {
                String encodedString = TextLookup.shiftPairInterned("", (char) 0x4D, (char) 0x91, (char) 0x03);
                details = encodedString + alias;
            } else {
                details = TextLookup.shiftSingleInterned("", (char) 0x73, (char) 0x02) + alias +
                        TextLookup.shiftPairInterned("", (char) 0x4C, (char) 0x25, (char) 0x01) + key.getAlgorithm() +
                        TextLookup.shiftPairInterned("", (char) 0xD6, (char) 0xE0, (char) 0x01) + key.getFormat() +
                        TextLookup.shiftSingleInterned("", (char) 0xE1, (char) 0x00) + (key.getEncoded() != null ? key.getEncoded().length : TextLookup.shiftSingleInterned("", (char) 0x59, (char) 0x01));
            }
            throw new RuntimeException(details, e);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private byte[] decryptWith(byte[] data, Key key, byte[] iv) {
        try {
            final Cipher cipher = newCipher();
            // The IV must be the one used during encryption, or the output will not match the
            // original data.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            return runCipher(cipher, data);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException |
                 InvalidAlgorithmParameterException | IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        }
    }

    private KeyStore getKeyStore() {
        try {
            // Checked again inside the lock so threads racing here load the keystore only once.
            if (keyStore == null) {
                synchronized (this) {
                    if (keyStore == null) {
                        keyStore = KeyStore.getInstance(TextLookup.shiftSingleInterned("", (char) 0x02, (char) 0x04));
                        keyStore.load(null);
                    }
                }
            }
            return keyStore;
        } catch (Exception exception) {
            // Load failures become DATA_STORAGE_DECRYPTION_FAILED; hasKey and deleteKey let that
            // propagate, while encrypt, decrypt, clearAll and createAlias wrap it under their own
            // error codes.
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, exception);
        }
    }

    // Streams the data through the cipher in 1 KiB chunks
    private static byte[] runCipher(Cipher cipher, byte[] data) throws IOException {
        // Example: 2500 input bytes are written as 1024, 1024 and 452.
        final int len = 1024;
        final byte[] buffer = new byte[len];
        CipherOutputStream cipherOut = null;
        try {
            InputStream inputStream = new ByteArrayInputStream(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            cipherOut = new CipherOutputStream(out, cipher);
            int read;
            // read returns -1 at the end; an empty input skips the loop, so only the cipher's
            // final step produces output.
            while ((read = inputStream.read(buffer)) > 0) {
                cipherOut.write(buffer, 0, read);
            }
            inputStream.close();
            out.close();
            // Closing cipherOut runs the cipher's final step into out; closing out first is
            // harmless because ByteArrayOutputStream.close does nothing.
            cipherOut.close();
            // Set to null so the finally block does not close it twice.
            cipherOut = null;
            return out.toByteArray();
        } finally {
            // Still non-null only when writing threw, so the stream is closed before that
            // exception propagates.
            if (cipherOut != null)
                cipherOut.close();
        }
    }
}
