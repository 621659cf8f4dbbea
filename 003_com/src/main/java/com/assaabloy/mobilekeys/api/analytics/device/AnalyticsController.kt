package com.assaabloy.mobilekeys.api.analytics.device

import com.assaabloy.mobilekeys.api.analytics.AnalyticsListener
import com.assaabloy.mobilekeys.api.analytics.TrackerConfig
import com.assaabloy.mobilekeys.api.analytics.config.MetaDataConfig
import com.assaabloy.mobilekeys.api.analytics.coroutines.DelayedTaskRunner
import com.assaabloy.mobilekeys.api.analytics.device2.Readiness
import com.assaabloy.mobilekeys.api.analytics.storage.EventBuffer
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The event dispatcher of EventTracker: stores each tracked event and, on DelayedTaskRunner, has
 * EventDispatcher upload the stored events in batches to the address of the listener's
 * authorization; then runs the callbacks.
 */
internal class AnalyticsController(
    config: TrackerConfig,
    private val metaData: MetaDataConfig,
    private val store: EventBuffer,
    private val sender: Readiness,
    private val listener: AnalyticsListener
) {
    private val runner = DelayedTaskRunner()
    private val callbacks = CopyOnWriteArrayList<() -> Unit>()
    private val dispatcher = EventDispatcher(EventQueue(store), EventUploader(),
            BufferedBatchPacer(metaData.flushIntervalMillis.toLong()))

    fun enqueue(id: String, event: JSONObject) {
        runner.runInBackground { store.append(id, event) }
        runner.scheduleAfterDelay(metaData.flushIntervalMillis) { upload() }
    }

    fun addCallback(callback: () -> Unit) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: () -> Unit) {
        callbacks.remove(callback)
    }

    fun flush() {
        runner.startIfIdle { upload() }
    }

    internal suspend fun upload() {
        val authorization = if (sender.isReady()) listener.fetchAuthorization() else null
        val url = authorization?.url
        if (authorization != null && url != null) {
            val headers = mapOf("Authorization" to authorization.tokenType + " " + authorization.authToken)
            dispatcher.upload(EventLoggingConfig(metaData.uploadLimit, url, headers))
        }
        callbacks.forEach { it() }
    }
}
