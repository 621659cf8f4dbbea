/*
 * Queues analytics events in a local repository and sends them in batches through a task
 * scheduler. sendEvent stores each event asynchronously, and flushIfFull then either starts a sync
 * at once when the count reaches the builder's batch size or arms a delayed flush. Every send path
 * ends in sendBatch, which checks eligibility first and then asks the repository for a batch on an
 * IO coroutine, or else reports a network error.
 */
package com.selbevia.origo.analytics.sync

import android.content.Context
import com.selbevia.origo.analytics.eligibility.EligibilityChecker
import com.selbevia.origo.analytics.eligibility.Trackable
import com.selbevia.origo.analytics.error.MelErrorCode
import com.selbevia.origo.analytics.error.MelSdkError
import com.selbevia.origo.analytics.presentation.MelBuilder
import com.selbevia.origo.analytics.scheduler.TaskScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class EventSender(
    context: Context,
    private val builder: MelBuilder,
    private val dispatcher: TaskScheduler,
    private val errorHandler: ((MelSdkError) -> Unit)?
) {
    /**
     * isEnabled on this checker decides, on every sendBatch call, whether a batch is requested or
     * an error is reported.
     */
    private var networkChecker: Trackable = EligibilityChecker(context)
    /**
     * Every inner task reads or writes this one repository, so stored events and batch reads share
     * the same queue.
     */
    private val batchBuffer = EventQueryRepository(builder)

    //auto flush logic
    fun flushIfFull(eventCount: Int) {
        // With batchSize 10, a count of 10 or more syncs now, while a count of 9 schedules the
        // delayed flush instead.
        if (builder.batchSize <= eventCount)
            runSyncTask()
        else
            startAutoDispatchTimer() // Auto-run based on schedule
    }

    /** Runs the sync step by sending a batch using the builder's batch size. */
    private inner class SyncTask(private val owner: EventSender) : () -> Unit {
        override fun invoke() {
            owner.sendBatch(owner.builder.batchSize)
        }
    }

    /** Flushes pending events once the configured sync interval has elapsed. */
    private inner class FlushAction(private val owner: EventSender) : () -> Unit {
        override fun invoke() {
            // The flush does nothing on an empty queue; otherwise it sends a one-event batch and
            // then posts a full-size sync to the main thread.
            if (owner.batchBuffer.isEmptyEvents().not()) {
                owner.sendBatch(1)
                owner.runSyncTask()
            }
        }
    }

    /** Stores a single event in the local queue. */
    private inner class UploadLauncher(
        private val eventName: String,
        private val payload: JSONObject,
        private val timestamp: Long,
        private val owner: EventSender
    ) : () -> Unit {
        override fun invoke() {
            owner.batchBuffer.upsertEventName(EventModel(eventName, payload, timestamp))
        }
    }

    /** Reads the next batch of queued events. */
    private inner class SendTask(
        private val batchSize: Int,
        private val owner: EventSender
    ) : () -> Unit {
        override fun invoke() {
            owner.batchBuffer.getBatches(batchSize)
        }
    }

    /** Queues a batch send operation off the main thread. */
    private inner class SendEventsLambda(
        private val batchSize: Int,
        private val owner: EventSender
    ) : () -> Unit {
        override fun invoke() {
            owner.dispatcher.launchAsync(SendTask(batchSize, owner))
        }
    }

    fun sendEvent(eventName: String, payload: JSONObject, timestamp: Long) {
        dispatcher.launchAsync(UploadLauncher(eventName, payload, timestamp, this))
    }

    private fun startAutoDispatchTimer() {
        // The delay comes straight from the builder's batchSyncInterval, in whatever unit
        // runDelayed expects.
        dispatcher.runDelayed(builder.batchSyncInterval, FlushAction(this))
    }

    fun runSyncTask() {
        dispatcher.runOnMain(SyncTask(this))
    }

    private fun sendBatch(size: Int) {
        if (networkChecker.isEnabled()) {
            // Each call opens a new IO scope, which then hands the batch read back to the
            // scheduler.
            CoroutineScope(Dispatchers.IO).launch {
                SendEventsLambda(size, this@EventSender).invoke()
            }
        } else {
            // With a null handler, the missing-network case is dropped without any report.
            errorHandler?.invoke(
                MelSdkError(
                    MelErrorCode.MEL_NETWORK_NOT_AVAILABLE.name,
                    MelErrorCode.MEL_NETWORK_NOT_AVAILABLE.message
                )
            )
        }
    }
}
