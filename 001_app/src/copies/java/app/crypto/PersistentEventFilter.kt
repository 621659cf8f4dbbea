/*
 * Keeps an allow-list of event names and drops any event whose type name is not on it. The list
 * comes from a string set in the injected preferences, or from every AttributeKind event name when
 * nothing is stored. After setup, it is refreshed from a URL built from the context's label. A
 * successful JSON response replaces the in-memory filter and writes its event names back to
 * preferences. mapItem reads whatever filter is current at call time.
 */
package app.crypto

import app.ble.HttpApiClient

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Build
import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter
import com.google.gson.Gson
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.util.concurrent.Executor
import org.slf4j.LoggerFactory

/**
 * If baseUrl is null, for example when the label is not a valid URL, no remote refresh is
 * attempted and the stored or default list stays in use.
 */
class PersistentEventFilter(context: Context, appId: String,
                            private val preferences: SharedPreferences,
                            private val httpClient: HttpClient,
                            private val baseUrl: String? = buildUrl(ContextLabels.getLabel(context), appId),
                            private val executor: Executor = AsyncTask.THREAD_POOL_EXECUTOR) :
        EventFilter {

    constructor(context: Context, appId: String) :
            this(context, appId, DeviceStore.getPreferencesFor(context), HttpApiClient())

    companion object {

        private val logger = LoggerFactory.getLogger(PersistentEventFilter::class.java)

        private val tagKey = ObfuscatedStrings.decodeString("", 'n', '\u0002')

        private val prefsKey = ObfuscatedStrings.decodeString("", '\u00b5', '\u0003')

        // Joins the device manufacturer, model and OS release with slashes, then the app id with a
        // trailing slash. Fixed decoded segments go before the device part and before the app id.
        private fun buildUserAgent(appId: String): String? =
                with(StringBuilder()) {
                    append(ObfuscatedStrings.decodeString("", 'o', '\u0002'))
                    append(Build.MANUFACTURER)
                    append('/')
                    append(Build.MODEL)
                    append('/')
                    append(Build.VERSION.RELEASE)
                    append(ObfuscatedStrings.decodeString("", '\u00dc', '\u0004'))
                    append(appId)
                    append('/')
                }.toString()

        // Rebuilds the URL from its protocol, host and port, with the user agent appended to the
        // path. A label whose path is /base/ yields the path /base/ followed by the agent.
        // Malformed input returns null.
        private fun buildUrl(url: String, appId: String): String? {
            val userAgent = buildUserAgent(appId)
            return try {
                val aUrl: URL = URL(url)
                val uri = URI(aUrl.protocol, null,
                        aUrl.host, aUrl.port, "${aUrl.path}$userAgent", null, null)
                uri.toURL().toExternalForm()
            } catch (badUrl: MalformedURLException) {
                logger
                null
            } catch (badUri: URISyntaxException) {
                logger
                null
            }
        }

    }

    private var filter: ValidEventFilter

    /**
     * Fetches in the background. Only a response reporting success changes anything, and errors
     * leave the current filter as it was.
     */
    private fun refreshFilter() {
        if (baseUrl != null) {
            createAsyncTask(httpClient.deferRequest(baseUrl, HttpClient.KeyKind.FILTER),
                    onError = {
                        // Nothing to do
                        logger
                    },
                    onSuccess = { response ->
                        if (response.isSuccess) {
                            filter = Gson().fromJson(response.body, ValidEventFilter::class.java)
                            preferences.edit().putStringSet(
                                    ObfuscatedStrings.decodeWithKey("", 'd', '\u0098', '\u0002'),
                                    filter.events
                            ).apply()
                        }
                    }
            ).executeTask()
        }
    }

    /**
     * Runs on the injected executor instead of the default serial one that AsyncTask.execute would
     * use.
     */
    private fun AsyncTask<Void, Void, *>.executeTask() {
        executeOnExecutor(executor)
    }

    /**
     * Used as the default list, so before any filter is stored or fetched every known event type
     * passes.
     */
    private fun allEventNames(): Set<String> {
        val set = HashSet<String>()
        for (eventType in AttributeConfig.AttributeKind.values()) {
            set.add(eventType.eventName)
        }
        return set
    }

    /**
     * Returns the event unchanged if its type's event name is in the current set, and null
     * otherwise.
     */
    override fun mapItem(event: AttributeConfig): AttributeConfig? {
        val eventName = event.type.eventName
        return if (filter.events.contains(eventName)) event else null
    }

    override fun selectProfiles(events: Iterable<AttributeConfig>): List<AttributeConfig> {
        return super.selectProfiles(events)
    }


    /**
     * Runs after the constructor properties are set. filter must be assigned before refreshFilter
     * starts, because its callback and mapItem both read it. getStringSet returns the default set
     * when the key is absent.
     */
    init {
        filter = ValidEventFilter(preferences.getStringSet(ObfuscatedStrings.decodeWithKey("", '\u00f7', '\u00d2', '\u0000'), allEventNames())!!)
        refreshFilter()
    }

}
