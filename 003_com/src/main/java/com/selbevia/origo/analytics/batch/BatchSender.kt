/*
 * Stores analytics events and sends them in batches. submitEvent posts to the UI runner, which
 * launches a coroutine in the scheduler's scope. That coroutine saves the event under a random
 * key, reads the stored count and hands it to flushBatch. A send runs on an IO coroutine only when
 * the network flag is ready; otherwise the error callback receives MEL_NETWORK_NOT_AVAILABLE.
 * onBatchDone requests another immediate send, so batches follow one another.
 */
package com.selbevia.origo.analytics.batch

import android.content.Context
import com.selbevia.origo.analytics.condition.AnalyticsChecker
import com.selbevia.origo.analytics.condition.Flag
import com.selbevia.origo.analytics.coroutines.TaskScheduler
import com.selbevia.origo.analytics.error.MelErrorCode
import com.selbevia.origo.analytics.error.MelSdkError
import com.selbevia.origo.analytics.presentation.MelBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.selbevia.origo.analytics.bridge.DeviceUtils
import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class BatchSender(
    context: Context,
    private val builder: MelBuilder,
    internal val executor: TaskScheduler,
    private val errorHandler: ((MelSdkError) -> Unit)?
) {
    /**
     * Checked before each send attempt; when it is not ready, sendBatch reports an error and
     * schedules nothing further.
     */
    private val network: Flag = AnalyticsChecker(context)

    internal val queue = EventFlows(builder)

    fun submitEvent(category: String, data: JSONObject, timestamp: Long) {
        executor.runOnUi {
            store(category, data, timestamp)
        }
    }

    // Flushes right away once a full batch is pending, otherwise waits for the sync interval.
    fun flushBatch(poolSize: Int) {
        // With batchSize 20, a stored count of 20 sends at once, while 19 waits batchSyncInterval.
        if (builder.batchSize <= poolSize) {
            scheduleFlush()
        } else {
            scheduleSync()
        }
    }

    internal fun sendBatch(poolSize: Int) {
        if (network.isReady()) {
            CoroutineScope(Dispatchers.IO).launch {
                // Built with the pool size and this sender, then invoked with the IO coroutine
                // scope as its argument.
                FetchAndObserveLambda(poolSize, this@BatchSender)(this)
            }
        } else {
            errorHandler?.invoke(
                MelSdkError(
                    MelErrorCode.MEL_NETWORK_NOT_AVAILABLE.name,
                    MelErrorCode.MEL_NETWORK_NOT_AVAILABLE.message
                )
            )
        }
    }

    private fun syncBatch(x: Array<Any?>) {
        val receiver = x[0] as BatchSender
        // Scheduled sends pass builder.batchSize, not the count that triggered the schedule.
        receiver.executor.runDelayed(receiver.builder.batchSyncInterval) {
            receiver.sendBatch(receiver.builder.batchSize)
        }
    }

    private fun clearQueue(x: Array<Any?>) {
        val receiver = x[0] as BatchSender
        receiver.executor.runInBackground {
            receiver.sendBatch(receiver.builder.batchSize)
        }
    }

    /** Stores the event, then flushes once a full batch is pending. */
    private fun store(category: String, data: JSONObject, timestamp: Long) {
        executor.scope.launch {
            // Suspends until saveAsync resumes the supplied continuation, unless it returns a
            // value at once, so the count is read only after the save.
            suspendCoroutineUninterceptedOrReturn<Any?> {
                SecurePreferenceStore.helper.saveAsync(DeviceUtils.randomString(), data, timestamp, category, it)
            }
            flushBatch(SecurePreferenceStore.countAsync())
        }
    }

    internal fun getBuilder(): MelBuilder = builder

    internal fun getErrorHandler(): ((MelSdkError) -> Unit)? = errorHandler

    /** A sent batch is followed by the next one until the store is empty. */
    internal fun onBatchDone() = scheduleFlush()

    /**
     * Function object that defers a send by the sync interval when invoked.
     */
    inner class FlushAction : () -> Unit {
        override fun invoke() {
            scheduleSync()
        }
    }

    fun scheduleFlush() = clearQueue(arrayOf(this))
    private fun scheduleSync() = syncBatch(arrayOf(this))
}
