package com.assaabloy.mobilekeys.api.internal.statistics

import android.content.Context
import com.assaabloy.mobilekeys.api.Region
import com.assaabloy.mobilekeys.api.analytics.AuthorizationResponse
import com.assaabloy.mobilekeys.api.analytics.Tracker
import com.assaabloy.mobilekeys.api.analytics.TrackerConfig
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.filelogger.Log4keysFactory
import com.assaabloy.mobilekeys.api.internal.device.DeviceInfo
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The statistics sink of the SDK that hands its events to the analytics [Tracker]: each submitted
 * event passes the filters and is tracked under its category's name with the token's expiry hours
 * and the host's state ([StatsReportAction]); the Tracker uploads with the authorization that
 * [AuthorizationFetcher] keeps, which [requestAuthorization] renews. Flushes run on the host's
 * scope, whose failures [LoggingExceptionHandler] logs.
 */
internal class AnalyticsHost(
    private val context: Context,
    private val deviceInfo: DeviceInfo,
    private val applicationId: String,
    private val filters: List<EventFilter>,
    private val authorizationRequest: suspend () -> AuthorizationResponse?
) : EventSink {

    private val logger: Log4KeysLogger by lazy { Log4keysFactory.getLogger(AnalyticsHost::class.java) }
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() +
            LoggingExceptionHandler(CoroutineExceptionHandler, this))
    private val state = State()
    private var authorization: AuthorizationResponse? = null
    private lateinit var tracker: Tracker

    /** Whether the host hands events on: active from its creation until [stop]. */
    class State {
        @Volatile
        var phase = Phase.ACTIVE

        fun value(): String = phase.name

        enum class Phase { ACTIVE, INACTIVE }
    }

    suspend fun requestAuthorization(): AuthorizationResponse? = authorizationRequest()

    override fun submit(event: StatisticsEvent2) {
        filters.fold(listOf(event) as Iterable<StatisticsEvent2>) { events, filter -> filter.filter(events) }
                .forEach(StatsReportAction(this, event))
    }

    override fun recordType(type: StatisticsEvent2.Category) {
        tracker.engine.startTimer(type.value())
    }

    /** The analytics events carry no identifiers: the keys they would go under are not in the sources. */
    override fun setIdentifiers(settingsName: String?, consumerId: String?, deviceId: String?) = Unit

    override fun setInt(key: String, value: Int) {
        tracker.engine.addProperties(mapOf(key to value))
    }

    override fun setRegion(key: String, value: Region?) {
        if (value == null) tracker.engine.removeProperty(key) else tracker.engine.addProperties(mapOf(key to value.name))
    }

    override fun start() {
        state.phase = State.Phase.ACTIVE
        tracker = Tracker.getOrCreate(context,
                TrackerConfig.Builder(applicationId).setListener(AuthorizationFetcher(this)).build())
        scope.launch { AnalyticsHostAction1(this@AnalyticsHost)() }
    }

    override fun stop() {
        state.phase = State.Phase.INACTIVE
    }

    override fun clear() {
        scope.launch { AnalyticsHostAction2(this@AnalyticsHost)() }
    }

    companion object {
        private const val DEVICE = 1863496749 * 1666986536
        private const val PHASE = 87425727 * 257831819
        private const val AUTHORIZATION = -1787846979 * -1921566928
        private const val TRACKER = 2020249179 * -1824088510

        /** Flushes the tracker's stored events while the host is active. */
        @JvmStatic
        fun runScheduledTask(host: AnalyticsHost) {
            if (host.state.phase == State.Phase.ACTIVE) host.tracker.engine.flush()
        }

        /** The host's field that the selector names (the callers' codes): device, phase, authorization or tracker. */
        @JvmStatic
        fun invokeAccessor(args: Array<Any?>, selector: Int, mask: Int, seed: Int): Any? {
            val host = args[0] as AnalyticsHost
            return when (selector) {
                DEVICE -> host.deviceInfo
                PHASE -> host.state.phase
                AUTHORIZATION -> host.authorization
                TRACKER -> if (host::tracker.isInitialized) host.tracker else null
                else -> throw IllegalArgumentException(selector.toString())
            }
        }

        @JvmStatic
        fun invokeDevice(args: Array<Any?>, selector: Int, mask: Int, seed: Int): Any? =
                invokeAccessor(args, selector, mask, seed)

        /** Whether the authorization has expired, or will within its buffer time. */
        @JvmStatic
        fun needsRefresh(authorization: AuthorizationResponse?): Boolean = authorization == null ||
                System.currentTimeMillis() >= authorization.capturedTime +
                TimeUnit.SECONDS.toMillis(authorization.expiresIn) - authorization.bufferTime

        @JvmStatic
        fun storeAuthorizationResponse(host: AnalyticsHost, authorization: AuthorizationResponse?) {
            host.authorization = authorization
        }

        @JvmStatic
        fun logger(host: AnalyticsHost): Log4KeysLogger = host.logger

        @JvmStatic
        fun loggerOf(host: AnalyticsHost): Log4KeysLogger = host.logger

        @JvmStatic
        fun stateOf(host: AnalyticsHost): State = host.state

        @JvmStatic
        fun contextOf(host: AnalyticsHost): Context = host.context
    }
}
