/*
 * Reports app session activity to Mixpanel. Construction builds a buffer from a pipe-joined device
 * string and shared preferences, creates the Mixpanel instance, and immediately registers super
 * properties through onStart. Status and message callbacks refresh the super properties. A status
 * whose key the buffer accepts becomes a profile-ready event, which passes through every selector
 * in order; each result is then tracked with expiry hours and an open flag added. Type changes
 * start a Mixpanel timer under the event name, so a later track of that name carries a duration.
 */
package app.crypto

import android.content.Context
import android.content.pm.ApplicationInfo
import com.assaabloy.mobilekeys.api.EventParameters
import com.mixpanel.android.mpmetrics.MixpanelAPI
import java.util.concurrent.TimeUnit
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AnalyticsTracker(
    context: Context,
    private val deviceInfo: SessionStore,
    private val userInfo: Channel,
    private val appKey: String,
    private val eventParameters: EventParameters,
    private val processors: List<ProfileSelector>
) : ProfileEventListener {

    // ===== Object Fields =====
    private val eventBuffer = app.ble.StartupStateStore(
        buildDeviceInfo(deviceInfo),
        DeviceStore.getPreferencesFor(context)
    )
    private val mixpanel: MixpanelAPI = createMixpanel(context)
    private val isDebuggable = isAppDebuggable(context)
    private val logger: Logger = LoggerFactory.getLogger(AnalyticsTracker::class.java)

    /**
     * Runs after the property initializers above, so mixpanel already exists when onStart uses it;
     * a field that onStart needs, if declared below this block, would still be uninitialized here.
     */
    init {
        // Trigger initial start event
        onStart()
    }

    override fun onStart() {
        // Initialize super properties
        val properties = mutableMapOf<String, Any?>(
            ObfuscatedStrings.decodeString("", '1', '\u0003') to appKey,
            ObfuscatedStrings.decodeString("", 'I', '\u0002') to deviceInfo.userId,
            ObfuscatedStrings.decodeString("", '\u00f9', '\u0005') to buildDeviceInfo(deviceInfo),
            ObfuscatedStrings.decodeString("", '\u00d0', '\u0005') to deviceInfo.isLocked,
            ObfuscatedStrings.decodeString("", '\u00fe', '\u0004') to isFeatureEnabled(),
            ObfuscatedStrings.decodeWithKey("", '+', '(', '\u0002') to isDebuggable
        )

        // When present, the custom value is narrowed to Short. When absent, a super property is
        // unregistered, because Mixpanel keeps super properties on later events until they are
        // removed.
        val customValue = eventParameters.customEventValue()
        if (customValue != null) {
            properties[ObfuscatedStrings.decodeString("", 'q', '\u0005')] = customValue.toShort()
        } else {
            mixpanel.unregisterSuperProperty(ObfuscatedStrings.decodeString("", 'Q', '\u0004'))
        }
        mixpanel.registerSuperPropertiesMap(properties)
    }

    fun hasFlag(value: Int, flag: Int): Boolean {
        return value and flag != 0
    }

    override fun onStatus(event: String, key: Int) {
        mixpanel.registerSuperPropertiesMap(buildSuperProperties(event))
        // Only a key for which updateStartupState returns true produces a tracked event; for any
        // other key the status only refreshes super properties.
        if (eventBuffer.updateStartupState(key)) {
            onProfileReady(KeyCountParams(key))
        }
    }

    override fun onTypeChanged(event: AttributeConfig.AttributeKind) {
        mixpanel.timeEvent(event.eventName())
    }

    override fun onProfileReady(event: AttributeConfig) {
        processEvents(event) { evt ->
            val properties = evt.properties().toMutableMap()
            // toHours truncates, so an expiry of 5,400,000 ms is reported as 1.
            val expHours = TimeUnit.MILLISECONDS.toHours(deviceInfo.expiryTime)
            properties[ObfuscatedStrings.decodeWithKey("", 'B', 'o', '\u0001')] = expHours
            properties[ObfuscatedStrings.decodeString("", 'd', '\u0003')] = userInfo.isOpen

            mixpanel.trackMap(evt.type().eventName(), properties)
        }
    }

    override fun onMessage(message: String) {
        mixpanel.registerSuperPropertiesMap(buildSuperProperties(message))
    }

    // Passes the event through every selector in turn and hands each resulting event to the callback
    private fun processEvents(event: AttributeConfig, selected: (AttributeConfig) -> Unit) {
        // Starts from a one-element list, and each selector receives the whole list produced by
        // the previous one, so a selector that returns an empty list stops all tracking for that
        // event.
        processors.fold(singletonListOf(event)) { item, profile -> profile.selectProfiles(item) }.forEach(selected)
    }

    private fun isAppDebuggable(context: Context): Boolean {
        return hasFlag(context.applicationInfo.flags, ApplicationInfo.FLAG_DEBUGGABLE)
    }

    private fun createMixpanel(context: Context): MixpanelAPI =
        MixpanelAPI.getInstance(context, ObfuscatedStrings.decodeString("", '\u00fd', '\u0005'), false)


    private fun buildDeviceInfo(sessionStore: SessionStore): String {
        // Joins four session fields with '|': key k, name n, version 3 and user u give "k|n|3|u".
        // The same string seeds the buffer and a super property.
        return "${sessionStore.publicKey}|${sessionStore.deviceName}|${sessionStore.version}|${sessionStore.userId}"
    }

    private fun buildSuperProperties(event: String?): Map<String, Any> = buildMap {
        if (event != null) {
            put(ObfuscatedStrings.decodeString("", '~', '\u0004'), event)
        }
        // Added on every call, so even a null event yields a one-entry map.
        put(ObfuscatedStrings.decodeString("", '\u00da', '\u0002'), "")
    }

    companion object {
        private val MIXPANEL_APP_KEY_LABEL = ObfuscatedStrings.decodeWithKey("", '\u008d', '>', '\u0003')
        private val MIXPANEL_USER_ID_KEY_LABEL = ObfuscatedStrings.decodeWithKey("", '\u00c8', 'u', '\u0000')
        private val MIXPANEL_LOCK_ID_KEY_LABEL = ObfuscatedStrings.decodeString("", '\u00e9', '\u0000')
        private val MIXPANEL_BLE_KEY_LABEL = ObfuscatedStrings.decodeWithKey("", '*', '\u00fe', '\u0001')
        private val MIXPANEL_CUSTOM_VALUE_KEY_LABEL = ObfuscatedStrings.decodeString("", '\u00aa', '\u0004')
        private val MIXPANEL_IS_DEBUGGABLE_LABEL = ObfuscatedStrings.decodeString("", '\u00ca', '\u0003')
        private val MIXPANEL_DEBUG_USER_LABEL = ObfuscatedStrings.decodeString("", '\u00a6', '\u0002')
        private val MIXPANEL_LOCK_OPEN_STATUS_LABEL = ObfuscatedStrings.decodeWithKey("", '\u009a', '"', '\u0000')
        private val TOKEN_EXPIRY_HOURS_LABEL = ObfuscatedStrings.decodeString("", '\u009f', '\u0003')
        private val TIME_STAMP_LABEL = ObfuscatedStrings.decodeWithKey("", '\u0011', '\u00e4', '\u0002')
        private val EVENT_LABEL = ObfuscatedStrings.decodeWithKey("", '\u00c6', '\u00bf', '\u0003')
        private val SUPER_PROPERTY_LABEL = ObfuscatedStrings.decodeString("", '\u00ba', '\u0002')

        /**
         * Always false, so the matching super property set in onStart is always false.
         */
        private fun isFeatureEnabled(): Boolean = false
    }

}
