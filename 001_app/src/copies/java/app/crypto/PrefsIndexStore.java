package app.crypto;

import android.content.SharedPreferences;

public class PrefsIndexStore {

    private static final String KEY_PREFIX = ObfuscatedStrings.decodeWithKey("", '\u00fd', '¨', '\u0003');
    private final String namespace;
    private final SharedPreferences prefs;

    public PrefsIndexStore(String namespace, SharedPreferences prefs) {
        this.namespace = namespace;
        this.prefs = prefs;
    }

    private String buildKey(int index) {
        return this.namespace + '|' + index;
    }

    public boolean updateIfChanged(int index) {
        String key = buildKey(index);
        if (!this.prefs.getString(ObfuscatedStrings.decodeString("", '\u009c', '\u0001'), "").equals(key)) {
            this.prefs.edit().putString(ObfuscatedStrings.decodeString("", 'É', '\u0005'), key).commit();
            return true;
        }
        return false;
    }

}
