/*
 * Runs a credential storage migration only when the app's private preferences hold legacy entries.
 * In that case it builds a keystore-backed file store and a preference-backed store and passes
 * both, with the preferences, to KeySync.syncKeyState, whose result becomes the migration result.
 * With no legacy entries it changes nothing and reports success.
 */
package app.ble;

import text.compaction.TextLookup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Migrates stored credentials when legacy entries are found
 */
public class PreferenceMigrator implements Credential {

    private static final Logger log = LoggerFactory.getLogger(PreferenceMigrator.class);

    private final Context context;

    public PreferenceMigrator(Context context) {
        this.context = context;
    }

    @Override
    public boolean migrate() {
        final SharedPreferences dataStore = getPreferences(context);

        if (hasLegacyEntries(dataStore)) {

            final EncryptedDataStore fileStore = createFileStorage();
            final PreferenceStore sharedPrefsStore = createPreferenceStorage(dataStore);

            log.warn(TextLookup.shiftPairInterned("",
                    (char) 0xE5,
                    (char) 0x84,
                    (char) 0x00));

            return KeySync.syncKeyState(fileStore, sharedPrefsStore, dataStore);
        }
        return true;
    }

    public SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the preferences file to this app.
        return context.getSharedPreferences(TextLookup.shiftSingleInterned("", (char) 0x90, (char) 0x05), Context.MODE_PRIVATE);
    }

    /**
     * Entries count as legacy only on API 23 or newer, when the first key holds a string and the
     * second key is absent; on older devices migrate always returns true.
     */
    private boolean hasLegacyEntries(SharedPreferences dataStore) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (dataStore.getString(TextLookup.shiftPairInterned("", (char) 0xD0, (char) 0xF8, (char) 0x03), null)) != null &&
                (dataStore.getString(TextLookup.shiftSingleInterned("", (char) 0x49, (char) 0x03), null)) == null;
    }

    public EncryptedDataStore createFileStorage() {
        return new KeyCipher(new DeviceKeyStore(context));
    }

    public PreferenceStore createPreferenceStorage(SharedPreferences dataStore) {
        return new SharedPrefsStore(dataStore);
    }
}
