package com.selbevia.origo.analytics.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Waits for the given delay, then runs the action. */
internal class DelayedAction(private val delayMillis: Long, private val action: () -> Unit) {
    suspend operator fun invoke(scope: CoroutineScope) {
        delay(delayMillis)
        action()
    }
}
