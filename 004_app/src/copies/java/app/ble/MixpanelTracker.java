package app.ble;

import text.compaction.TextLookup;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MixpanelTracker implements Tracker {
    private static final Logger logger = LoggerFactory.getLogger(MixpanelTracker.class);

    private static final String label1  = TextLookup.shiftSingleInterned("", 'ß', (char) 0);
    private static final String label2 = TextLookup.shiftSingleInterned("", (char) 125, (char) 3);
    private static final String label3 = TextLookup.shiftSingleInterned("", (char) 242, (char) 4);
    private static final String label4 = TextLookup.shiftSingleInterned("", (char) 151, (char) 3);
    private static final String label5 = TextLookup.shiftPair("", (char) 186, (char) 24, (char) 2);
    private static final String label6 = TextLookup.shiftSingleInterned("", (char) 114, (char) 3);
    private static final String label7 = TextLookup.shiftSingleInterned("", (char) 77, (char) 3);
    private static final String label8 = TextLookup.shiftSingleInterned("", 'y', (char) 0);
    private static final String label9 = TextLookup.shiftSingleInterned("", (char) 71, (char) 5);
    private static final String label10 = TextLookup.shiftSingleInterned("", (char) 120, (char) 0);
    private static final String label11 = TextLookup.shiftSingleInterned("", (char) 201, (char) 5);
    public static final String sharedLabel = TextLookup.shiftSingleInterned("", (char) 252, (char) 3);

    private final SessionManager sessionManager;
    private final MixpanelAPI mixpanel;
    private final String token;
    private final EventScheduler eventScheduler;
    private final boolean isDebug;
    private final DeviceProfile profile;
    private final Settings2 settings;

    public MixpanelTracker(Context context, DeviceProfile profile, Settings2 settings2, String token)  {
        this.profile = profile;
        this.token = token;
        this.settings = settings2;
        this.sessionManager = new SessionManager(context, token);
        this.mixpanel = createMixpanel(context);
        this.eventScheduler = new EventScheduler(
                buildIdentity(profile),
                SdkConfig.load(context)
        );
        this.isDebug = isDebuggable(context);

        logger.debug(TextLookup.shiftPair("", (char) 230, (char) 249, (char) 1), isDebug, true);
        onReset();
    }

    private MixpanelAPI createMixpanel(Context context) {
        MixpanelAPI mixPanel = MixpanelAPI.getInstance(context, TextLookup.shiftPair("", (char) 213, (char) 200, (char) 2));
        String deviceId = getOrCreateDeviceId(context);

        mixPanel.getPeople().identify(deviceId);
        mixPanel.identify(deviceId);

        return mixPanel;
    }

    @Override
    public void onReset() {
        Map<String, Object> props = new HashMap<>();
        props.put(TextLookup.shiftSingleInterned("", '³', (char) 2), token);
        String deviceName = profile.getDeviceName();
        props.put(TextLookup.shiftSingleInterned("", 'f', (char) 3), deviceName);
        props.put(TextLookup.shiftSingleInterned("", 'É', (char) 3), buildIdentity(profile));
        props.put(TextLookup.shiftSingleInterned("", 'ì', (char) 3), profile.isSyncPending());

        props.put(TextLookup.shiftSingleInterned("", (char) 145, (char) 5), isEnabled());
        props.put(TextLookup.shiftSingleInterned("", (char) 182, (char) 5), isDebug);

        mixpanel.registerSuperPropertiesMap(props);
    }

    private static boolean isEnabled() {
        return true;
    }

    private boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private String getOrCreateDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(TextLookup.shiftPair("", 'X', '\u00f4', '\u0001'), Context.MODE_PRIVATE);
        String deviceId = prefs.getString(TextLookup.shiftSingleInterned("", (char) 231, (char) 1), null);

        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit()
                    .putString(TextLookup.shiftPair("", (char) 114, (char) 214, (char) 2), deviceId)
                    .commit();
        }

        return deviceId;
    }

    @Override
    public void onProgress(String identity, int percent) {
        Map<String, Object> props = new HashMap<>();
        this.putIdentity(identity, props);
        mixpanel.getPeople().set(TextLookup.shiftPair("", (char) 140, (char) 129, (char) 1), percent);
        mixpanel.registerSuperPropertiesMap(props);

        if (eventScheduler.updateStartupState(percent)) {
            onEventDetails(new TimedEvent(percent));
        }
    }

    private String buildIdentity(DeviceProfile profile) {
        return profile.getPublicKey() +
                '|' +
                profile.getVaultId() +
                '|' +
                profile.getServerUrl() +
                '|' +
                profile.getDeviceName();
    }

    @Override
    public void onEvent(KeyEvent.EventKind event) {
        mixpanel.timeEvent(event.getEventName());
    }

    @Override
    public void onEventDetails(KeyEvent event) {
        if (!sessionManager.isEventEnabled(event)) {
            return;
        }

        Map<String,? extends Number> metrics = event.getEventMetrics();

        if (!metrics.isEmpty()) {
            mixpanel.getPeople().increment(metrics);
        }

        Map<String, Object> data = event.getEventData();
        data.put(TextLookup.shiftPair("", (char) 42, (char) 205, (char) 1), TimeUnit.MILLISECONDS.toHours(profile.getLastErrorTime()));
        data.put(TextLookup.shiftSingleInterned("", (char) 225, (char) 1), settings.getBuildVersion());

        logger.debug(TextLookup.shiftSingleInterned("", (char) 243, (char) 5), event.getEventType());
        mixpanel.trackMap(event.getEventType().getEventName(), data);
    }

    @Override
    public void onMessage(String identity) {
        Map<String, Object> props = new HashMap<>();
        this.putIdentity(identity, props);
        mixpanel.registerSuperPropertiesMap(props);
    }

    private void putIdentity(String identity, Map<String, Object> props) {
        if (identity != null) {
            mixpanel.getPeople().set(TextLookup.shiftSingleInterned("", 'q', (char) 1), identity);
            props.put(TextLookup.shiftSingleInterned("", '§', (char) 1), identity);
        }
        mixpanel.getPeople().set(TextLookup.shiftSingleInterned("", (char) 133, (char) 2), "");
        props.put(TextLookup.shiftPair("", '\u0090', (char) 11, (char) 1), "");
    }
}
