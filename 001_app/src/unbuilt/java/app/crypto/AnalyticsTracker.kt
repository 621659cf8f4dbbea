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
    private val eventBuffer = PrefsIndexStore(
        deviceInfo = buildDeviceInfo(deviceInfo),
        preferences = DeviceStore.getPreferencesFor(context)
    )
    private val mixpanel: MixpanelAPI = createMixpanel(context)
    private val isDebuggable = isAppDebuggable(context)
    private val logger: Logger = LoggerFactory.getLogger(AnalyticsTracker::class.java)

    init {
        // Trigger initial start event
        onStart()
    }

    override fun onStart() {
        // Initialize super properties
        val properties = mutableMapOf<String, Any?>(
            StringCipher.decode("", '1', '\u0003') to appKey,
            StringCipher.decode("", 'I', '\u0002') to deviceInfo.userId,
            StringCipher.decode("", '\u00f9', '\u0005') to buildDeviceInfo(deviceInfo),
            StringCipher.decode("", '\u00d0', '\u0005') to deviceInfo.isLocked,
            StringCipher.decode("", '\u00fe', '\u0004') to isFeatureEnabled(),
            StringCipher.decodeExtended("", '+', '(', '\u0002') to isDebuggable
        )

        val customValue = eventParameters.customEventValue()
        if (customValue != null) {
            properties[StringCipher.decode("", 'q', '\u0005')] = customValue.toShort()
        } else {
            mixpanel.unregisterSuperProperty(StringCipher.decode("", 'Q', '\u0004'))
        }
        mixpanel.registerSuperPropertiesMap(properties)
    }

    fun hasFlag(value: Int, flag: Int): Boolean {
        return value and flag != 0
    }

    override fun onStatus(event: String, key: Int) {
        mixpanel.registerSuperPropertiesMap(buildSuperProperties(event))
        if (eventBuffer.updateIfChanged(key)) {
            onProfileReady(IndexChangedEvent(key))
        }
    }

    override fun onTypeChanged(event: AttributeConfig.Type) {
        mixpanel.timeEvent(event.eventName())
    }

    override fun onProfileReady(event: AttributeConfig) {
        processEvents(event) { evt ->
            val properties = evt.properties().toMutableMap()
            val expHours = TimeUnit.MILLISECONDS.toHours(deviceInfo.expiryTime)
            properties[StringCipher.decodeExtended("", 'B', 'o', '\u0001')] = expHours
            properties[StringCipher.decode("", 'd', '\u0003')] = userInfo.isOpen

            mixpanel.trackMap(evt.type().eventName(), properties)
        }
    }

    override fun onMessage(message: String) {
        mixpanel.registerSuperPropertiesMap(buildSuperProperties(message))
    }

    // Passes the event through every selector in turn and hands each resulting event to the callback
    private fun processEvents(event: AttributeConfig, selected: (AttributeConfig) -> Unit) {
        processors.fold(EventIterables.singleton(event)) { item, profile -> profile.selectProfiles(item) }.forEach(selected)
    }

    private fun isAppDebuggable(context: Context): Boolean {
        return hasFlag(context.applicationInfo.flags, ApplicationInfo.FLAG_DEBUGGABLE)
    }

    private fun createMixpanel(context: Context): MixpanelAPI =
        MixpanelAPI.getInstance(context, StringCipher.decode("", '\u00fd', '\u0005'))


    private fun buildDeviceInfo(sessionStore: SessionStore): String {
        return "${sessionStore.deviceId}|${sessionStore.deviceName}|${sessionStore.endpointUrl}|${sessionStore.userId}"
    }

    private fun buildSuperProperties(event: String?): Map<String, Any> = buildMap {
        if (event != null) {
            put(StringCipher.decode("", '~', '\u0004'), event)
        }
        put(StringCipher.decode("", '\u00da', '\u0002'), "")
    }

    companion object {
        private val MIXPANEL_APP_KEY_LABEL = StringCipher.decodeExtended("", '\u008d', '>', '\u0003')
        private val MIXPANEL_USER_ID_KEY_LABEL = StringCipher.decodeExtended("", '\u00c8', 'u', '\u0000')
        private val MIXPANEL_LOCK_ID_KEY_LABEL = StringCipher.decode("", '\u00e9', '\u0000')
        private val MIXPANEL_BLE_KEY_LABEL = StringCipher.decodeExtended("", '*', '\u00fe', '\u0001')
        private val MIXPANEL_CUSTOM_VALUE_KEY_LABEL = StringCipher.decode("", '\u00aa', '\u0004')
        private val MIXPANEL_IS_DEBUGGABLE_LABEL = StringCipher.decode("", '\u00ca', '\u0003')
        private val MIXPANEL_DEBUG_USER_LABEL = StringCipher.decode("", '\u00a6', '\u0002')
        private val MIXPANEL_LOCK_OPEN_STATUS_LABEL = StringCipher.decodeExtended("", '\u009a', '"', '\u0000')
        private val TOKEN_EXPIRY_HOURS_LABEL = StringCipher.decode("", '\u009f', '\u0003')
        private val TIME_STAMP_LABEL = StringCipher.decodeExtended("", '\u0011', '\u00e4', '\u0002')
        private val EVENT_LABEL = StringCipher.decodeExtended("", '\u00c6', '\u00bf', '\u0003')
        private val SUPER_PROPERTY_LABEL = StringCipher.decode("", '\u00ba', '\u0002')

        private fun isFeatureEnabled(): Boolean = false
    }

}
