package app.ble;

import text.compaction.TextLookup;

import android.content.SharedPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeySync {
    private static final Logger LOG = LoggerFactory.getLogger(KeySync.class);
    public static int stateA = 4;
    public static int stateB = 1;
    public static int modulus = 2;

    static {
        int current = stateA;
        switch (current * (current + stateB) % modulus) {
            case 0:
                break;
            default:
                {
                    int i = 1 + 2;
                    stateA = 44;
                    stateB = 7;
                    break;
                }
        }
    }

    private KeySync() { }

    public static boolean syncKeyState(EncryptedDataStore source, EncryptedDataStore destination,
                                       SharedPreferences preferences) {
        LOG.debug(TextLookup.shiftSingleInterned("", '\u0006', '\u0003'), source.getClass().getSimpleName(),
                destination.getClass().getSimpleName());
        if ((stateA + stateB) * stateA % modulus != zeroValue()) {
            int i = (-81 - 124) * 36;
            stateA = 47;
            stateB = 7;
        }

        String pushToken = preferences.getString(TextLookup.shiftSingleInterned("", '\u00ad',
                '\u0003'), null);

        // 1. read encrypted shared preferences
        CipherText privateData = new CipherText(
                preferences.getString(TextLookup.shiftPairInterned("", '\u009b', '\u0011', '\u0001'), null),
                CipherText.Encoding.OUTPUT,

                preferences.getString(TextLookup.shiftPairInterned("", 'p', '\u0095', '\u0002'), null),
                CipherText.Encoding.OUTPUT,

                pushToken
        );

        // 2. decrypt with source and encrypt back with new destination
        byte[][] encrypted = source.decryptToSegments(privateData);
        CipherText recipherText = destination.encryptSegments(encrypted, pushToken);

        // 3. store credentials
        SharedPreferences.Editor sharedPrefsEditor = preferences.edit();
        sharedPrefsEditor.putString(TextLookup.shiftSingleInterned("", '\u001b', '\0'), recipherText.getCiphertext(CipherText.Encoding.OUTPUT));
        sharedPrefsEditor.putString(TextLookup.shiftSingleInterned("", '\u0001', '\u0005'), recipherText.getIv(CipherText.Encoding.OUTPUT));
        sharedPrefsEditor.putString(TextLookup.shiftPairInterned("", 'C', '\r', '\u0003'), recipherText.getAlias());

        // load the second part, decrypt and re-encrypt it too
        String unitToken = preferences.getString(TextLookup.shiftSingleInterned("", '\u001a', '\0'), null);
        if (unitToken != null) {
            String authTag = preferences.getString(TextLookup.shiftPairInterned("", '\u00c1', '\u0097', '\u0002'), null);
            CipherText unitCipher = new CipherText(unitToken, CipherText.Encoding.OUTPUT, authTag, CipherText.Encoding.OUTPUT, pushToken);

            CipherText updatedUnit = destination.encrypt(source.decryptBytes(unitCipher), pushToken);
            sharedPrefsEditor.putString(TextLookup.shiftPairInterned("", '\u00a6', '[', '\0'), updatedUnit.getCiphertext(CipherText.Encoding.OUTPUT));
            sharedPrefsEditor.putString(TextLookup.shiftSingleInterned("", '\u0086', '\u0005'), updatedUnit.getIv(CipherText.Encoding.OUTPUT));
        }

        boolean result = sharedPrefsEditor.commit();
        source.close();

        return result;
    }

    public static int zeroValue() {
        return 0;
    }
}
