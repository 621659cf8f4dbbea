/*
 * Decides which event kinds may be reported. The filter starts from the set saved in preferences,
 * or from every known event and attribute name if none was saved, and a background request to a
 * device-specific URL may then replace it. Each constructor builds the URL first and then calls
 * loadThrottleConfig, and isEventEnabled and mapItem read whatever filter is current. The throttle
 * field is reassigned from a pool thread while callers may be reading it.
 */
package app.ble;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import app.crypto.AttributeConfig;
import app.crypto.ContextLabels;
import app.crypto.DeviceStore;
import app.crypto.EventFilter;
import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter;
import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads the event reporting configuration from the server.
 */
public class EventThrottleLoader implements EventFilter {

    private static final Logger LOG = LoggerFactory.getLogger(EventThrottleLoader.class);
    private static final String THROTTLE_CONFIG_KEY = "eventThrottleConfig";
    private static final String EVENT_NAMES_PATH = "event-names";
    private final HttpTransport serverClient;
    private final SharedPreferences prefs;
    private final String baseUrl;
    private final String deviceId;
    /**
     * Replaced as a whole, never changed in place: first from the stored or default set, later
     * from the server response.
     */
    private ValidEventFilter throttle;

    public EventThrottleLoader(Context context, String deviceId) {
        this.deviceId = deviceId;
        this.baseUrl = buildUrl(ContextLabels.getLabel(context));
        this.prefs = DeviceStore.getPreferencesFor(context);
        this.serverClient = new HttpApiClient();
        loadThrottleConfig();
    }

    private void loadThrottleConfig() {
        // The default set applies only while nothing is stored. After one successful download, the
        // stored set is used on every later start.
        Set<String> configuredEvents = prefs.getStringSet(THROTTLE_CONFIG_KEY, defaultEventNames());
        throttle = new ValidEventFilter(configuredEvents);

        // buildUrl returns null when the base URL cannot be parsed or escaped. In that case no
        // request is made and the local filter stays.
        if (baseUrl == null) {
            return;
        }

        executeTask(new AsyncTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                try {
                    ApiResponse response = serverClient.sendWithBody(baseUrl, null, HttpTransport.HttpMethod.GET);
                    // A non-success response leaves both the current filter and the stored set
                    // unchanged.
                    if (!response.isSuccessful()) {
                        return null;
                    }

                    // The JSON body becomes the new filter, and its events are saved so the next
                    // start begins from them.
                    throttle = new Gson().fromJson(response.getBody(), ValidEventFilter.class);

                    prefs.edit().putStringSet(THROTTLE_CONFIG_KEY, throttle.getEvents()).apply();

                } catch (SdkException ex) {
                    LOG.warn("Could not get EventThrottle from server, falling back to previous one", ex);
                }

                return null;
            }
        });
    }

    /**
     * Runs on the shared AsyncTask thread pool, so the download can run alongside other tasks.
     */
    public void executeTask(AsyncTask<Void, Void, Void> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private Set<String> defaultEventNames() {
        Set<String> eventNames = new HashSet<>();

        for (KeyEvent.EventKind phase : KeyEvent.EventKind.values()) {
            eventNames.add(phase.getLabel());
        }
        for (AttributeConfig.AttributeKind kind : AttributeConfig.AttributeKind.values()) {
            eventNames.add(kind.getEventName());
        }
        return eventNames;
    }

    public boolean isEventEnabled(KeyEvent event) {
        return throttle.getEvents().contains(event.getEventType().getLabel());
    }

    @Override
    public AttributeConfig mapItem(AttributeConfig item) {
        // Returns null to drop an attribute whose event name is not in the current filter.
        return throttle.getEvents().contains(item.getType().getEventName()) ? item : null;
    }

    private String buildUrl(String url) {
        String path = buildEventPath();

        try {
            URL parsedUrl = new URL(url);
            // The event path is appended to the base path, so a base path of /api/ gives
            // /api/event-names/manufacturer/model/release//deviceId/. The multi-argument URI
            // constructor escapes characters such as spaces in model names. Any query or fragment
            // of the base is dropped, and the path variable is used only in the error log.
            URI uri = new URI(parsedUrl.getProtocol(), null, parsedUrl.getHost(), parsedUrl.getPort(), parsedUrl.getPath() + buildEventPath(), null, null);
            return uri.toURL().toExternalForm();
        } catch (MalformedURLException ex) {
            LOG.error("Base url is invalid: {}", url, ex);
            return null;
        } catch (URISyntaxException ex) {
            LOG.error("Was not able to escape DevicePath: {}", path, ex);
            return null;
        }
    }

    private String buildEventPath() {
        StringBuilder builder = new StringBuilder();

        builder.append(EVENT_NAMES_PATH);
        builder.append('/');

        builder.append(Build.MANUFACTURER);
        builder.append('/');

        builder.append(Build.MODEL);
        builder.append('/');

        builder.append(Build.VERSION.RELEASE);
        builder.append('/');

        // The empty segment puts a double slash between the release and the device id.
        builder.append("");
        builder.append('/');

        builder.append(deviceId);
        builder.append('/');
        return builder.toString();
    }

    /**
     * Takes the transport and the base URL directly instead of the context label. The
     * initialisation order is the same as in the first constructor.
     */
    public EventThrottleLoader(Context context, String deviceId, HttpTransport serverClient, String baseUrl) {
        this.deviceId = deviceId;
        this.baseUrl = buildUrl(baseUrl);
        this.prefs = DeviceStore.getPreferencesFor(context);
        this.serverClient = serverClient;
        loadThrottleConfig();
    }
}
