/*
 * Runs tasks on the IO dispatcher through three scopes, each with its own SupervisorJob and the
 * same exception handler, so one failing task cancels neither its siblings nor the other scopes.
 * Immediate tasks go to the primary scope with no limit. Delayed tasks and runOnMain blocks each
 * keep one Job field and drop new requests while that job is active.
 */
package com.selbevia.origo.analytics.scheduler

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class CoroutineScheduler : TaskScheduler {

    /**
     * Declared before the scopes so that it is already set when each scope's context is built
     * during construction.
     */
    private val exceptionHandler: CoroutineExceptionHandler = ScopeExceptionHandler(this)
    private val primaryScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + exceptionHandler)
    private val secondaryScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + exceptionHandler)
    private val tertiaryScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + exceptionHandler)



    private var delayedJob: Job? = null
    private var pendingJob: Job? = null

    final override fun getScope(): CoroutineScope = primaryScope

    private fun getSecondaryScope(): CoroutineScope = secondaryScope

    private fun getTertiaryScope(): CoroutineScope = tertiaryScope

    final override fun launchAsync(task: () -> Unit) {
        primaryScope.launch {
            task()
        }
    }

    final override fun runOnMain(block: () -> Unit) {
        launchPending(block)
    }

    /**
     * Example: a 5000 ms call starts a job, and a second call 2000 ms later returns with no
     * effect, even with a different task. A call made after the first task ends starts a new
     * delay.
     */
    final override fun runDelayed(durationMs: Long, task: () -> Unit) {
        if (delayedJob?.isActive == true) {
            return
        }

        delayedJob = secondaryScope.launch {
            delay(durationMs)
            task()
        }
    }

    private fun launchPending(block: () -> Unit) {
        // Only one pending job runs at a time; further requests are ignored meanwhile.
        if (pendingJob?.isActive == true) return

        pendingJob = tertiaryScope.launch {
            block()
        }
    }
}
