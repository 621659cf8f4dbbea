/*
 * Sends queued events to the uploader batch by batch, with an AtomicBoolean guard against
 * overlapping runs and a pacer that spaces batches by the server timestamp.
 */
package com.assaabloy.mobilekeys.api.analytics.device

import java.util.concurrent.atomic.AtomicBoolean

internal class EventDispatcher(
    private val eventQueue: EventQueue,
    private val eventUploader: EventUploader,
    private val bufferedBatchPacer: BufferedBatchPacer
) {
    private val isUploadedRunning = AtomicBoolean()

    // Uploads queued events in batches until an upload fails; only one upload runs at a time.
    suspend fun upload(config: EventLoggingConfig) {
        // getAndSet returns the old value, so a concurrent caller sees true and leaves.
        if (isUploadedRunning.getAndSet(true)) {
            return
        }

        try {
            do {
                // Events are only peeked, so they stay queued until an upload succeeds.
                val events = eventQueue.peek(config.fetchedEventsLimit)
                val uploaded = eventUploader.upload(events, config)
                val sent = uploaded != null
                val success = uploaded?.success ?: false

                if (uploaded != null) {
                    // Any response, even an unsuccessful one, updates the pacer's delay.
                    bufferedBatchPacer.setDelay(uploaded.serverTimestamp.toInstant().toEpochMilli())
                }
                if (success) {
                    eventQueue.remove(events)
                }
                bufferedBatchPacer.wait()
            } while (success && sent)
        } finally {
            // Cleared in finally so a throwing upload cannot block later calls.
            isUploadedRunning.set(false);
        }
    }
}
