package app.crypto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.hce.HceService;
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import java.io.File;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressLint("ApplySharedPref")
public class DeviceStore implements SessionStore {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceStore.class);

    public static final String
            DEVICE_INFO_KEY = ObfuscatedStrings.decodeWithKey("", '\u00eb', 'h', '\0');
    public static final String
            PREFS_NAME = ObfuscatedStrings.decodeWithKey("", '\u00a6', '\u00df', '\u0001');
    public static final String
            LEGACY_PREFS_NAME = ObfuscatedStrings.decodeString("", '\u000b', '\u0005');
    public static final String
            LEGACY_FLAG_KEY = ObfuscatedStrings.decodeString("", '\u001e', '\u0002');
    public static final String
            LEGACY_TOKEN_KEY = ObfuscatedStrings.decodeString("", '3', '\u0005');
    public static final String
            LEGACY_TIMESTAMP_KEY = ObfuscatedStrings.decodeString("", '\u009f', '\u0001');
    public static final String
            TIMESTAMP_KEY = ObfuscatedStrings.decodeString("", 'o', '\u0005');
    public static final String TOKEN_KEY = ObfuscatedStrings.decodeString("", '\u00da', '\0');
    public static final String FLAG_KEY = ObfuscatedStrings.decodeWithKey("", '\u00b7', '\u00a2', '\u0002');
    public static final String
            PUSH_TOKEN_KEY = ObfuscatedStrings.decodeString("", '\u00b1', '\u0003');
    public static final String
            BACKUP_TOKEN_KEY = ObfuscatedStrings.decodeString("", '\u00df', '\u0003');
    private static final String
            DEVICE_ID_KEY = ObfuscatedStrings.decodeWithKey("", 'K', '\u0093', '\u0002');

    private static boolean migrated = false;

    private final Context context;

    private long startTimeMillis = SystemClock.elapsedRealtime();

    public DeviceStore(Context context) {
        this.context = context;

        if (!migrated) {
            migrateLegacyStores();
        }

        clearCredentials();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(ObfuscatedStrings.decodeString("", '\u00ec', '\u0002'), Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferencesFor(Context context) {
        return context.getSharedPreferences(ObfuscatedStrings.decodeString("", '\u00dc', '\u0003'), Context.MODE_PRIVATE);
    }

    private String buildKey(String key) {
        return key + ObfuscatedStrings.decodeString("", '~', '\u0004') + ObfuscatedStrings.decodeWithKey("", '\u0089', '_', '\u0001');
    }

    private void migrateLegacyStores() {
        if (context.getSharedPreferences(ObfuscatedStrings.decodeString("", '\u001c', '\u0001'), Context.MODE_PRIVATE).contains(ObfuscatedStrings.decodeWithKey("", '`', '\u00b4', '\u0003'))) {
            SharedPreferences.Editor prefs = getPrefs().edit();

            boolean flag = context.getSharedPreferences(ObfuscatedStrings.decodeWithKey("", ':', 'y', '\u0001'),
                    Context.MODE_PRIVATE).getBoolean(ObfuscatedStrings.decodeString("", '\u0096', '\u0002'), false);

            prefs.putBoolean(ObfuscatedStrings.decodeString("", '\u00f6', '\u0005'), flag).commit();

            context.getSharedPreferences(ObfuscatedStrings.decodeWithKey("", '\u00be', '\u00d3', '\u0002'),
                    Context.MODE_PRIVATE).edit().clear().commit();

            deleteLegacyFile(ObfuscatedStrings.decodeWithKey("", '\u0007', '\u00af', '\u0002'));
        }

        if (context.getSharedPreferences(ObfuscatedStrings.decodeString("", '\u00ed', '\u0003'), Context.MODE_PRIVATE).contains(ObfuscatedStrings.decodeString("", '\u0016', '\0'))) {
            SharedPreferences.Editor prefs = getPrefs().edit();

            long l = context.getSharedPreferences(ObfuscatedStrings.decodeWithKey("", 'g', '\u00d7', '\u0001'),
                    Context.MODE_PRIVATE).getLong(ObfuscatedStrings.decodeString("", '#', '\u0004'), -1);

            prefs.putLong(ObfuscatedStrings.decodeString("", '?', '\0'), l).commit();

            context.getSharedPreferences(ObfuscatedStrings.decodeString("", '\u00e7', '\u0004'),
                    Context.MODE_PRIVATE).edit().clear().commit();

            deleteLegacyFile(ObfuscatedStrings.decodeString("", 'z', '\0'));
        }
    }

    private void deleteLegacyFile(String fileName) {
        String filePath = context.getFilesDir().getParent() + File.separator +
                ObfuscatedStrings.decodeWithKey("", '\u00fd', 'S', '\u0003');

        File legacy = new File(filePath, fileName + ObfuscatedStrings.decodeWithKey("", 'H', '\u00fe', '\0'));

        if (legacy.exists() && !legacy.delete()) {
            legacy.getAbsolutePath();
        }
    }

    @Override
    public String getVersion() {
        return ObfuscatedStrings.decodeWithKey("", '\u00be', '\u0087', '\u0003') + Build.VERSION.RELEASE;
    }

    @Override
    public String getUserId() {
        return ObfuscatedStrings.decodeWithKey("", '\u0091', '\u00c1', '\u0002');
    }

    @Override
    public boolean isRegistered() {
        return BleSupportHelper.supportsBle(context);
    }

    @Override
    public boolean isAutoUpdate() {
        return context.getPackageManager().hasSystemFeature(ObfuscatedStrings.decodeString("", '\u00f1', '\u0001'));
    }

    @Override
    public String getSecretKey() {
        String version = ObfuscatedStrings.decodeWithKey("", '^', '\u009a', '\u0003');
        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(ObfuscatedStrings.decodeString("", '\u00b1', '\u0004'), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // falls back to the default value
        }

        return version;
    }

    @Override
    public String getPublicKey() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getDeviceName() {
        return Build.MODEL;
    }

    @Override
    public String getCertificate() {
        String certificate = ObfuscatedStrings.decodeString("", '\u00f2', '\u0003');

        TelephonyManager tManager = (TelephonyManager)context.getSystemService(ObfuscatedStrings.decodeString("", '\u0098', '\u0005'));
        if (tManager != null && !tManager.getSimOperatorName().isEmpty()) {
            certificate = tManager.getSimOperatorName();
        }

        return certificate;
    }

    @Override
    public void setLastSync(long timestamp) {
        getPrefs().edit().putLong(ObfuscatedStrings.decodeWithKey("",
                'r', '\u00dd', '\0'), timestamp).commit();
    }

    @Override
    public long getLastSync() {
        return getPrefs().getLong(ObfuscatedStrings.decodeString("", '\u00ef', '\u0002'), -1);
    }

    @Override
    public String getLabel() {
        return ObfuscatedStrings.decodeWithKey("", '\u00b8', '\u00e8', '\u0003');
    }

    @Override
    public void clearCredentials() {
        if (!FeatureGate.enabled && isAutoUpdate()) {
            FeatureGate.enable();
        }
    }

    @Override
    public boolean isLocked() {
        return FeatureGate.enabled;
    }

    @Override
    public boolean isDebugMode() {
        NfcManager manager = (NfcManager)context.getSystemService(ObfuscatedStrings.decodeWithKey("", '\u00cf', '\u00c5', '\u0001'));
        if (manager != null) {
            NfcAdapter adapter = manager.getDefaultAdapter();
            if (adapter != null) {
                return adapter.isEnabled();
            }
        }

        return false;
    }

    @Override
    public boolean hasPendingUpload() {
        return AndroidComponentUtil.isComponentEnabled(context, HceService.class);
    }

    @Override
    public void setDeviceName(String name) {
        getPrefs().edit().putString(ObfuscatedStrings.decodeWithKey("", 'S', '8', '\u0003'),
                name).commit();
    }

    @Override
    public String getToken() {
        return getPrefs().getString(ObfuscatedStrings.decodeString("", '\u0093', '\u0001'), null);
    }

    @Override
    public long getTimestamp(String scope) {
        return getPrefs().getLong(buildKey(scope), -1);
    }

    @Override
    public void putTimestamp(String scope, long timestamp) {
        getPrefs().edit().putLong(buildKey(scope), timestamp).commit();
    }

    @Override
    public String getServerAddress() {
        return getPrefs().getString(ObfuscatedStrings.decodeWithKey("", 'e', '8', '\u0001'), null);
    }

    @Override
    public void setEndpointUrl(String value) {
        getPrefs().edit().putString(ObfuscatedStrings.decodeString("", 'P', '\0'), value).commit();
    }

    @Override
    public String getIssuer() {
        return getPrefs().getString(ObfuscatedStrings.decodeString("", '\u0084', '\u0005'), null);
    }

    @Override
    public String getVersionUuid() {
        String uuid = UUID.randomUUID().toString();
        getPrefs().edit().putString(ObfuscatedStrings.decodeWithKey("", '8', '\u00fa', '\0'), uuid).commit();
        return uuid;
    }

    @Override
    public boolean isActivated() {
        return getPrefs().getBoolean(ObfuscatedStrings.decodeString("", '\u00d5', '\u0005'), false);
    }

    @Override
    public void setActivated(boolean activated) {
        getPrefs().edit().putBoolean(ObfuscatedStrings.decodeWithKey("", '[', '\u00ad', '\u0003'), activated).commit();
    }

    @Override
    public long getExpiryTime() {
        return SystemClock.elapsedRealtime() - startTimeMillis;
    }

    public void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs().registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs().unregisterOnSharedPreferenceChangeListener(listener);
    }
}
