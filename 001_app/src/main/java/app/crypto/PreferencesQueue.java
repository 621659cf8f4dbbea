package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.AbstractQueue;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Queue;

public class PreferencesQueue extends AbstractQueue<SessionKey> implements Queue<SessionKey> {
    public static final String PREF_KEY_PRIMARY = ObfuscatedStrings.decodeWithKey("", '{', '\\', (char) 0x03);
    public static final String PREF_KEY_SECONDARY = ObfuscatedStrings.decodeString("", '\u0019', (char) 0x04);
    public static final String PREF_KEY_TERTIARY = ObfuscatedStrings.decodeWithKey("", '$', '&', (char) 0x00);
    public static final String PREF_KEY_QUATERNARY = ObfuscatedStrings.decodeWithKey("", '\u0003', '¬', (char) 0x00);
    private final Context context;

    public PreferencesQueue(Context context) {
        this.context = context;
    }

    public Iterator<SessionKey> iterator() {
        return isEmpty() ? Collections.<SessionKey>emptyList().iterator() : Arrays.asList(new SessionKey[]{peek()}).iterator();
    }

    public int size() {
        return getPreferences().getString(ObfuscatedStrings.decodeString("", 'ý', (char) 0x03), null) == null ? 0 : 1;
    }

    public boolean offer(SessionKey e) {
        if (e != null) {
            if (!isEmpty()) {
                return false;
            }
            getPreferences().edit().putString(ObfuscatedStrings.decodeString("", '\u0093', (char) 0x00), e.getLabel()).putString(ObfuscatedStrings.decodeWithKey("", '\u009a', 'z', (char) 0x01), e.getTag()).putString(ObfuscatedStrings.decodeString("", 'Ú', '\u0005'), e.getType().toString()).commit();
            return true;
        }
        throw new IllegalArgumentException(ObfuscatedStrings.decodeString("", ' ', (char) 0x02));
    }

    public SessionKey poll() {
        SessionKey peek = peek();
        if (peek != null) {
            getPreferences().edit().remove(ObfuscatedStrings.decodeString("", '\u0085', (char) 0x00)).remove(ObfuscatedStrings.decodeString("", '\"', (char) 0x02)).commit();
        }
        return peek;
    }

    public SessionKey peek() {
        String string = getPreferences().getString(ObfuscatedStrings.decodeWithKey("", '6', (char) 0x02, (char) 0x00), null);
        String string2 = getPreferences().getString(ObfuscatedStrings.decodeWithKey("", 'd', 'ü', (char) 0x00), null);
        String string3 = getPreferences().getString(ObfuscatedStrings.decodeString("", 'r', '\u0005'), null);
        return string == null ? null : new SessionKey(string2, string, HttpClient.KeyKind.fromString(string3));
    }

    public void clear() {
        getPreferences().edit().clear().commit();
    }

    public SharedPreferences getPreferences() {
        return this.context.getSharedPreferences(ObfuscatedStrings.decodeWithKey("", 'V', 'ù', (char) 0x01), 0);
    }
}
