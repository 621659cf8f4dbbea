package com.assaabloy.mobilekeys.api.analytics.errorhandling

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedTask(
    private val delayMillis: Int,
    private val block: suspend () -> Unit
) {

    // Waits for the configured number of milliseconds, then runs the block.
    suspend fun runSuspend(scope: CoroutineScope) {
        delay(delayMillis.toLong())
        block()
    }
}
