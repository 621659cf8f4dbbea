package com.assaabloy.mobilekeys.api.analytics.device

import kotlinx.coroutines.delay

/** Spaces the batches of an upload run: the next one waits until the interval after the last answer has passed. */
internal class BufferedBatchPacer(private val intervalMillis: Long) {
    @Volatile
    private var nextAt = 0L

    fun setDelay(answeredAtMillis: Long) {
        nextAt = answeredAtMillis + intervalMillis
    }

    suspend fun wait() {
        delay(nextAt - System.currentTimeMillis())
    }
}
