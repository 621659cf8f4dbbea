/*
 * Runs work on coroutines in three scopes that share one dispatcher, IO by default. Background
 * calls always launch, while idle and delayed tasks each skip a request made while their previous
 * job is still running or waiting.
 */
package com.assaabloy.mobilekeys.api.analytics.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class DelayedTaskRunner private constructor(dispatcher: CoroutineDispatcher) : OrigoSdsDao {
    /**
     * Swallows uncaught task exceptions, and with each SupervisorJob a failure does not cancel the
     * scope's other tasks.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }
    private val scope = CoroutineScope(dispatcher + SupervisorJob() + exceptionHandler)
    private val delayedScope = CoroutineScope(dispatcher + SupervisorJob() + exceptionHandler)
    private val idleScope = CoroutineScope(dispatcher + SupervisorJob() + exceptionHandler)
    private var delayedJob: Job? = null
    private var idleJob: Job? = null

    constructor() : this(Dispatchers.IO)

    final override fun runInBackground(function: () -> Unit) {
        scope.launch {
            function()
        }
    }

    final override fun startIfIdle(action: suspend () -> Unit) {
        // A request made while the earlier action is active is dropped, not queued.
        if (idleJob?.isActive == true) return
        idleJob = idleScope.launch {
            action()
        }
    }

    final override fun scheduleAfterDelay(delayMillis: Int, action: suspend () -> Unit) {
        // This also holds during the wait: with a 500 ms delay, a call 100 ms after the first is
        // ignored, not rescheduled.
        if (delayedJob?.isActive == true) return
        delayedJob = delayedScope.launch {
            delay(delayMillis.toLong())
            action()
        }
    }
}
