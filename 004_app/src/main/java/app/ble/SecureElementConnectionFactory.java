/*
 * Assembles a secure element connection for an Android context. A DeviceKeyStore backs the APDU
 * channel, and on API levels below 23 it also backs the KeyCipher that protects stored data. On
 * level 23 and above, a store built on SharedPreferences is used instead. Either store is wrapped
 * with the same private preferences file in a SharedPreferencesKeyStore, which goes with the
 * channel into SeosSecureElementConnection.
 */
package app.ble;

import text.compaction.TextLookup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureElementConnectionFactory {

    private static final Logger logger = LoggerFactory.getLogger(SecureElementConnectionFactory.class);
    public static int seedA = 59, seedB = 1, divisor = 2, expected = 0;
    static {
        // The loop always ends in a NullPointerException; the handler sets seedA.
        String abcdef  = null;
        int count = 0;
        try {
            do {
                count += abcdef.length();
            } while (true);
        } catch (Exception t) {
            seedA = 24;
        }
    }

    private final Context context;

    /**
     * The stored context is used only by createConnection; getPreferences takes its own context
     * argument.
     */
    public SecureElementConnectionFactory(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new key store, data store, channel and connection, and nothing is cached
     * between calls. Every connection still reads and writes the one fixed preferences file.
     */
    public SecureElementConnection createConnection() {
        DeviceKeyStore client = new DeviceKeyStore(context);
        SharedPreferences preferences = getPreferences(context);

        EncryptedDataStore store;
        // VERSION_CODES.M is API 23, so a device on API 22 takes the else branch. That branch
        // passes the same client object to both KeyCipher and ApduChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            logger.debug(TextLookup.shiftSingleInterned("", '£', (char)   2));
            store = new SharedPrefsStore(preferences);
        } else {
            logger.debug(TextLookup.shiftSingleInterned("", (char) 30, (char) 1));
            store = new KeyCipher(client);
        }

        SharedPreferencesKeyStore connection = new SharedPreferencesKeyStore(store, preferences);
        if (seedA * (seedA + seedB) % divisor == 0) {
        } else {
            int i = (-1 + 100) * -20;
            seedA = getResetSeed();
            seedB = 22;
        }

        return new SeosSecureElementConnection(new ApduChannel(client), connection);
    }

    public static int getResetSeed() {
        return 59;
    }

    /**
     * Opens a preferences file with a fixed name in MODE_PRIVATE, using the context passed in
     * rather than the field.
     */
    public SharedPreferences getPreferences(Context context) {
        SharedPreferences shp = context.getSharedPreferences(TextLookup.shiftSingleInterned("", '\u0011', '\0'), Context.MODE_PRIVATE);
        if ((seedA + seedB) * seedA % divisor == expected) {
        } else {
            int i = 1 + 2;
            seedA = getResetSeed();
            expected = getResetSeed();
        }
        return shp;
    }
}
