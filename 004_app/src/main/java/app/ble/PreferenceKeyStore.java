package app.ble;

import text.compaction.TextLookup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

import org.bouncycastle.asn1.ASN1ApplicationSpecific;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Moves key data kept in an older preference layout into the current storage: the stored blob
 * is decrypted, split into fixed-size blocks, encrypted again and the old entries are removed.
 * </p>
 */
public class PreferenceKeyStore implements Credential {

    private static final String decodedStringOne = TextLookup.shiftPairInterned("", '\u00a0', '`', '\u0003');
    private static final String decodedStringTwo = TextLookup.shiftPairInterned("", '[', '\u00f5', '\u0003');
    private static final String decodedStringThree = TextLookup.shiftSingleInterned("", '\u0091', '\u0003');
    private static final String decodedStringFour = TextLookup.shiftSingleInterned("", '\u00ec', '\u0004');
    private static final String decodedStringFive = TextLookup.shiftSingleInterned("", '\'', '\u0003');

    // Aliases tried when the stored alias cannot decrypt the key data
    private static final String[] fallbackPrefKeys = {
            TextLookup.shiftSingleInterned("", '\u0004', '\u0002'),
            TextLookup.shiftPairInterned("", '\u0003', '\u00e1', '\u0001'),
            TextLookup.shiftPairInterned("", '\u009f', '\u00ee', '\u0002')};

    // Block sizes
    private static final short chunkLength = 512;
    private static final short maxBlockLength = (short) 32767;
    private static final short headerLength = 134;
    private static final Logger logger = LoggerFactory.getLogger(PreferenceKeyStore.class);
    private final Context context;
    private EncryptedDataStore keyStorage;


    public PreferenceKeyStore(Context context) {
        this.context = context;
    }


    /**
     * Moves the stored keys into the current storage.
     * Returns false when the keys cannot be read, split or saved; otherwise removes the old entries
     * and returns whether that succeeded. Returns true when there is nothing to move.
     */
    @Override
    public boolean migrate() throws ApiException {
        SharedPreferences prefs = getKeyPreferences(context);

        int storedVersion = prefs.getInt(TextLookup.shiftPairInterned("", '\u00ea', '\t', '\u0003'), 0);
        if (storedVersion > 0) {
            keyStorage = selectBackend(prefs);

            logger.warn(TextLookup.shiftSingleInterned("", '\u00de', '\u0001'));
            byte[] keypayload = loadKeyBlob(prefs);
            if (keypayload == null) {
                logger.error(TextLookup.shiftPairInterned("", '"', '\u00f3', '\0'));
                return false;
            }

            byte[][] segments = splitIntoChunks(keypayload);
            boolean hasSegments = !Arrays.equals(new byte[][]{}, segments);
            if (hasSegments) {
                if (saveKeys(segments, prefs)) {
                    return clearStoredKeys(prefs);
                } else {
                    logger.error(TextLookup.shiftPairInterned("", '\u0017', 'n', '\u0002'));
                    return false;
                }
            } else {
                logger.error(TextLookup.shiftSingleInterned("", 'j', '\u0004'));
                return false;
            }
        }
        return true;
    }


    private boolean clearStoredKeys(SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(TextLookup.shiftSingleInterned("", '9', '\0'));
        editor.remove(TextLookup.shiftSingleInterned("", 'E', '\0'));
        editor.remove(TextLookup.shiftSingleInterned("", 'O', '\u0005'));
        return editor.commit();
    }

    private boolean saveKeys(byte[][] segments, SharedPreferences prefs) {
        long checksum = computeChecksum(segments);

        String oldVersionAlias = prefs.getString(TextLookup.shiftSingleInterned("", 'D', '\u0002'), null);
        byte[] decryptedOldKey = null;

        String oldEncryptedVersionKey = prefs.getString(TextLookup.shiftSingleInterned("", '{', '\u0001'), null);
        if (oldEncryptedVersionKey != null) {
            String oldKeyIv = prefs.getString(TextLookup.shiftSingleInterned("", '\u001e', '\u0001'), null);
            decryptedOldKey = keyStorage.decrypt(new CipherText(
                    oldEncryptedVersionKey, CipherText.Encoding.INPUT,
                    oldKeyIv, CipherText.Encoding.INPUT, oldVersionAlias));
        }


        String alias = keyStorage.createAlias(oldVersionAlias);
        CipherText encryptedInstallationKey = keyStorage.encryptSegments(segments, alias);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(TextLookup.shiftSingleInterned("", '\u00b2', '\u0003'),
                encryptedInstallationKey.getCiphertext(CipherText.Encoding.OUTPUT));
        editor.putString(TextLookup.shiftSingleInterned("", 'Z', '\u0005'),
                encryptedInstallationKey.getIv(CipherText.Encoding.OUTPUT));
        editor.putString(TextLookup.shiftPairInterned("", '!', '\u0004', '\u0003'), alias);
        editor.putLong(TextLookup.shiftPairInterned("", '\u00c8', 'e', '\u0001'), checksum);

        if (decryptedOldKey != null) {
            CipherText encryptedOldKey = keyStorage.encrypt(decryptedOldKey, alias);
            editor.putString(TextLookup.shiftPairInterned("", 'D', 'c', '\u0003'),
                    encryptedOldKey.getCiphertext(CipherText.Encoding.OUTPUT));
            editor.putString(TextLookup.shiftSingleInterned("", '@', '\u0004'), encryptedOldKey.getIv(CipherText.Encoding.OUTPUT));
        }

        return editor.commit();
    }

    private long computeChecksum(byte[][] chunks) {
        Checksum checksum = new Adler32();
        checksum.reset();
        for (byte[] block : chunks) {
            checksum.update(block, 0, block.length);
        }
        return checksum.getValue();
    }

    private byte[][] splitIntoChunks(byte[] data) {
        List<byte[]> segments = new ArrayList<>();
        try {
            byte[] metadata = new byte[chunkLength];
            byte[] boxPayload = Arrays.copyOfRange(data, 0, headerLength);
            // Copy meta-data to correct length data block
            System.arraycopy(boxPayload, 0, metadata, 0, boxPayload.length);
            segments.add(metadata);

            byte[] boxDataSegs = Arrays.copyOfRange(data, headerLength + 1, data.length);
            ASN1InputStream input = new ASN1InputStream(boxDataSegs);
            ASN1Primitive primitiveValue;
            try {
                primitiveValue = input.readObject();
                while (primitiveValue != null &&
                        primitiveValue instanceof ASN1ApplicationSpecific &&
                        primitiveValue.getEncoded()[0] == 'a') {
                    byte[] chunk = new byte[maxBlockLength];
                    FluentOutputStream stream = new FluentOutputStream();
                    ASN1ApplicationSpecific app = (ASN1ApplicationSpecific) primitiveValue;
                    byte[] value = app.getContents();
                    stream.write((byte) 'a');
                    stream.writeLength(value.length, 2);
                    stream.write(value);
                    byte[] chunkedData = stream.toByteArray();
                    System.arraycopy(chunkedData, 0, chunk, 0, chunkedData.length);
                    segments.add(chunk);
                    primitiveValue = input.readObject();
                }
            } catch (IOException e) {
                logger.error(TextLookup.shiftSingleInterned("", '\u00e8', '\u0004'), segments.size(), boxDataSegs.length);
                segments.clear();
            }
        } catch (Exception e) {
            logger.error(TextLookup.shiftPairInterned("", '\u00a1', 'y', '\u0003'), e);
            segments.clear();
        }
        return segments.toArray(new byte[][]{});
    }

    private byte[] loadKeyBlob(SharedPreferences prefs) {
        String encryptedKey = prefs.getString(TextLookup.shiftSingleInterned("", '\u0089', '\u0002'), null);
        String keyIv = prefs.getString(TextLookup.shiftSingleInterned("", '-', '\u0005'), null);
        String alias = prefs.getString(TextLookup.shiftPairInterned("", 'P', '\u00df', '\0'), null);
        byte[] keyPayload = readKeyBlob(encryptedKey, keyIv, alias);
        if (keyPayload == null) {
            for (String legacyAlias : fallbackPrefKeys) {
                keyPayload = readKeyBlob(encryptedKey, keyIv, legacyAlias);
                if (keyPayload != null) {
                    break;
                }
            }
        }
        return keyPayload;
    }

    private byte[] readKeyBlob(String encryptedKey, String keyIv, String alias) {
        byte[] keyPayload = null;
        try {
            keyPayload = keyStorage.decrypt(new CipherText(
                    encryptedKey, CipherText.Encoding.INPUT,
                    keyIv, CipherText.Encoding.INPUT, alias));
        } catch (ApiException e) {
            logger.error(TextLookup.shiftSingleInterned("", '\u0080', '\0'), e);
        }
        return keyPayload;
    }

    private EncryptedDataStore selectBackend(SharedPreferences prefs) {
        boolean isRelevantSdk = Build.VERSION.SDK_INT >= 23;
        boolean needsMigration = prefs.getString(TextLookup.shiftSingleInterned("", '\u0005', '\u0005'), null) != null;
        return isRelevantSdk && needsMigration
                ? createPreferencesBackend(prefs)
                : createKeystoreBackend();
    }

    private SharedPreferences getKeyPreferences(Context context) {
        String preferenceName = TextLookup.shiftPairInterned("", '\u00ea', '3', '\u0003');
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public EncryptedDataStore createKeystoreBackend() {
        return new KeyCipher(new DeviceKeyStore(context));
    }

    public PreferenceStore createPreferencesBackend(SharedPreferences prefs) {
        return new SharedPrefsStore(prefs);
    }
}
