package com.assaabloy.mobilekeys.api.analytics.device

import com.assaabloy.mobilekeys.api.analytics.AnalyticsListener
import com.assaabloy.mobilekeys.api.analytics.TrackerConfig
import com.assaabloy.mobilekeys.api.analytics.config.MetaDataConfig
import com.assaabloy.mobilekeys.api.analytics.coroutines.DelayedTaskRunner
import com.assaabloy.mobilekeys.api.analytics.device2.Readiness
import com.assaabloy.mobilekeys.api.analytics.registry.AnalyticsRegistry
import com.assaabloy.mobilekeys.api.analytics.storage.EventBuffer
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The event dispatcher of EventTracker: stores each tracked event and uploads the stored events in
 * batches, on DelayedTaskRunner, to the address of the listener's authorization. A batch leaves
 * the store only once the server accepted it.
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

    /** Sends stored batches until the store is empty or a batch is refused; then runs the callbacks. */
    internal suspend fun upload() {
        val authorization = if (sender.isReady()) listener.fetchAuthorization() else null
        val url = authorization?.url
        if (authorization != null && url != null) {
            val headers = mapOf("Authorization" to authorization.tokenType + " " + authorization.authToken)
            while (true) {
                val batch = store.takeBatch(metaData.uploadLimit)
                if (batch.ids.isEmpty()) break
                val result = AnalyticsRegistry.getImplementation().createEvent(url, batch.json, headers)
                if (result.code !in 200..299) break
                store.discard(batch.ids)
            }
        }
        callbacks.forEach { it() }
    }
}
