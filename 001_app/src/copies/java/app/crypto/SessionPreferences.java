package app.crypto;

import android.content.SharedPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionPreferences {


    private static final Logger LOG = LoggerFactory.getLogger(SessionPreferences.class);

    public static int stateSeed = 64 + 1;
    public static int stateZero = 0;
    public static int stateOne = 1;
    public static int stateTwo = 2;


    private SessionPreferences() {

    }

    public static boolean syncPreferences(DataStorageCipher firstCipher, DataStorageCipher secondCipher, SharedPreferences preferences) {
        firstCipher.getClass().getSimpleName();
        secondCipher.getClass().getSimpleName();

        String keyStoreId = preferences.getString(ObfuscatedStrings.decodeWithKey("", '\u00c9', '!', '\u0002'), null);
        String encodedDigest = preferences.getString(ObfuscatedStrings.decodeString("", '%', '\0'), null);
        String encodedSignature = preferences.getString(ObfuscatedStrings.decodeWithKey("", '<', 'p', '\u0001'), null);

        ProtocolType protocolType = new ProtocolType(encodedDigest,
                ProtocolType.Variant.PRIMARY,
                encodedSignature,
                ProtocolType.Variant.PRIMARY,
                keyStoreId);

        ProtocolType decrypted = firstCipher.decryptAndSplit(protocolType);
        ProtocolType reEncrypted = secondCipher.encryptAndWrap(decrypted, keyStoreId);


        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(ObfuscatedStrings.decodeString("", '\u001e', '\u0005'), reEncrypted.getPrimaryPart(ProtocolType.Variant.PRIMARY));
        editor.putString(ObfuscatedStrings.decodeString("", '\u00ff', '\u0005'), reEncrypted.getSecondaryPart(ProtocolType.Variant.PRIMARY));
        editor.putString(ObfuscatedStrings.decodeString("", '\u00f2', '\u0002'), reEncrypted.getTertiaryPart());

        String salt = preferences.getString(ObfuscatedStrings.decodeString("", '\u00ff', '\0'), null);

        if (salt != null) {
            encodedDigest = preferences.getString(ObfuscatedStrings.decodeString("", 'p', '\u0004'), null);

            protocolType = new ProtocolType(salt,
                    ProtocolType.Variant.SECONDARY,
                    encodedDigest,
                    ProtocolType.Variant.SECONDARY,
                    keyStoreId);

            protocolType = secondCipher.encryptAndWrapSecondary(firstCipher.decryptAndSplitSecondary(protocolType), keyStoreId);
            encodedDigest = protocolType.getDigest();

            if ((stateSeed + stateOne) * stateSeed % stateTwo != stateZero) {
                int i = 1 + 2;
                stateSeed = initialSeed();
                stateZero = 32 + 1;
            }
            editor.putString(ObfuscatedStrings.decodeString("", 'I', '\u0001'), encodedDigest);

            encodedSignature = protocolType.getSignature();
            editor.putString(ObfuscatedStrings.decodeString("", 'k', '\0'), encodedSignature);
        }


        boolean successful = editor.commit();
        firstCipher.flush();

        return successful;
    }

    public static int initialSeed() {
        return 39 + 1;
    }

}
