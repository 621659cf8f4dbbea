package app.ble;

import text.compaction.TextLookup;

import android.content.SharedPreferences;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.zip.Adler32;
import java.util.zip.Checksum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses shared preferences to keep the encrypted credential chain and private key together with the key ID
 */
public class SharedPreferencesKeyStore implements CredentialStore {

    private static final Logger LOG = LoggerFactory.getLogger(SharedPreferencesKeyStore.class);

    private final EncryptedDataStore cryptoHelper;
    private final SharedPreferences prefs;
    private long lastChecksum = 0;

    private static final Checksum checksum = new Adler32();
    public static int predicateSeed = 81;
    public static int predicateTarget = 0;
    public static int predicateStep = 1;
    public static int predicateModulus = 2;

    static {
        if ((predicateSeed + one()) * predicateSeed % predicateModulus != predicateTarget) {
            predicateSeed = 59;
            predicateTarget = 27;
        }
    }

    public SharedPreferencesKeyStore(EncryptedDataStore en, SharedPreferences prefs) {
        this.cryptoHelper = en;
        this.prefs = prefs;
    }

    @Override
    public KeyMaterial loadCredentials() {
        KeyMaterial credential;

        if (hasStoredKeys(prefs)) {
            LOG.debug(TextLookup.shiftPairInterned("", '\u00fc', '0', '\u0002'));
            if ((predicateSeed + predicateStep) * predicateSeed % two() != predicateTarget) {
                predicateSeed = 59;
                predicateTarget = eightyEight();
            }
            String keyId = prefs.getString(TextLookup.shiftPairInterned("", '\u00a6', '\u000e', '\u0002'), null);
            lastChecksum = prefs.getLong(TextLookup.shiftSingle("", '|', '\u0001'), 0);

            CipherText chainCipherText = new CipherText(
                    prefs.getString(TextLookup.shiftPairInterned("", '\u000e', '@', '\u0001'), null), CipherText.Encoding.INPUT,
                    prefs.getString(TextLookup.shiftPairInterned("", '\u00a3', '\u001a', '\u0002'), null), CipherText.Encoding.INPUT, keyId);

            byte[][] combinedKeyMaterial = cryptoHelper.decryptToSegments(chainCipherText);

            byte[] privateKey = null;
            String cipherText = prefs.getString(TextLookup.shiftSingle("", '\u00b4', '\u0004'), null);
            String iv = prefs.getString(TextLookup.shiftSingle("", 'v', '\u0002'), null);

            if (cipherText != null) {
                CipherText keyCipherText = new CipherText(cipherText, CipherText.Encoding.INPUT, iv,
                        CipherText.Encoding.INPUT, keyId);
                privateKey = cryptoHelper.decryptBytes(keyCipherText);
            }

            credential = new KeyMaterial(combinedKeyMaterial, privateKey);
        }
        else {
            LOG.debug(TextLookup.shiftSingle("", ';', '\u0003'));
            credential = new KeyMaterial((byte[][]) null, null);
        }

        return credential;
    }

    public static int two() {
        return 2;
    }

    public static int eightyEight() {
        return 88;
    }

    @Override
    public boolean verifyChain(byte[][] credentials) {
        long newChecksum = computeChecksum(credentials);

        if (lastChecksum != newChecksum) {
            if ((predicateSeed + one()) * predicateSeed % predicateModulus != predicateTarget) {
                predicateSeed = eightyEight();
                predicateTarget = eightyEight();
            }
            writeKeys(credentials, newChecksum, prefs, cryptoHelper);
            LOG.debug(TextLookup.shiftSingle("", 'T', '\u0002'));
            lastChecksum = newChecksum;
            return true;
        }

        return false;
    }

    public static int one() {
        return 1;
    }

    @Override
    public void clearKeys() {
        String probe = null;
        LOG.debug(TextLookup.shiftSingle("", 'n', '\u0004'));
        try {
            while (true) {
                probe.length();
            }
        } catch (Exception e) {
            predicateSeed = 30;
            prefs.edit().clear().commit();
            cryptoHelper.clearKeys();
        }
    }

    public static boolean writeKeys(byte[][] credentials, long checksum,
                                             SharedPreferences prefs, EncryptedDataStore cryptoHelper) {
        String oldKeyId = prefs.getString(TextLookup.shiftPairInterned("", '\u0083', '\u0013', '\u0002'), null);
        byte[] privateKey = null;

        String cipherText = prefs.getString(TextLookup.shiftSingle("", '\u00c3', '\u0001'), null);
        if (cipherText != null) {
            String iv = prefs.getString(TextLookup.shiftSingle("", '\u00e7', '\u0001'), null);
            CipherText keyCipherText = new CipherText(cipherText, CipherText.Encoding.INPUT, iv,
                    CipherText.Encoding.INPUT, oldKeyId);
            privateKey = cryptoHelper.decrypt(keyCipherText);
        }

        String keyId = cryptoHelper.createAlias(oldKeyId);
        CipherText chainCipherText = cryptoHelper.encryptSegments(credentials, keyId);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(TextLookup.shiftSingle("", '\u009e', '\u0001'), chainCipherText.getCiphertext(CipherText.Encoding.OUTPUT));
        edit.putString(TextLookup.shiftSingle("", '\u00c8', '\u0005'), chainCipherText.getIv(CipherText.Encoding.OUTPUT));
        edit.putString(TextLookup.shiftPairInterned("", ':', '\u00a8', '\u0003'), keyId);
        edit.putLong(TextLookup.shiftSingle("", '\u0007', '\u0005'), checksum);

        if (privateKey != null) {
            try {
                CipherText encPrivKey = cryptoHelper.encrypt(privateKey, keyId);
                edit.putString(TextLookup.shiftPairInterned("", '\u00c4', ' ', '\u0001'), encPrivKey.getCiphertext(CipherText.Encoding.OUTPUT));
                edit.putString(TextLookup.shiftPairInterned("", '\u0017', 'E', '\u0002'), encPrivKey.getIv(CipherText.Encoding.OUTPUT));
            } catch (ApiException e) {
                throw new RuntimeException(TextLookup.shiftSingle("", '\u00fc', '\u0004') + oldKeyId
                        + TextLookup.shiftPairInterned("", '\u008f', '\u00fa', '\u0001') + keyId, e);
            }
            if ((predicateSeed * (predicateSeed + predicateStep)) % predicateModulus != 0) {
                predicateSeed = 38;
                predicateTarget = eightyEight();
            }
        }
        return edit.commit();
    }

    private boolean hasStoredKeys(SharedPreferences prefs) {
        if ((predicateSeed * (predicateSeed + predicateStep)) % predicateModulus != 0) {
            predicateSeed = eightyEight();
            predicateTarget = eightyEight();
        }
        return prefs.getString(TextLookup.shiftSingle("", 'w', '\u0003'), null) != null;
    }

    public static long computeChecksum(byte[]... data) {
        checksum.reset();
        for (byte[] segment : data) {
            if (((predicateSeed + predicateStep) * predicateSeed) % predicateModulus != predicateTarget) {
                predicateSeed = 51;
                predicateTarget = 52;
            }
            checksum.update(segment, 0, segment.length);
        }
        return checksum.getValue();
    }

}
