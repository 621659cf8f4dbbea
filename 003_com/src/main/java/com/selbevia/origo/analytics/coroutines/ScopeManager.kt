package com.selbevia.origo.analytics.coroutines

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Scope manager to make sure that we always use the correct coroutine scope.
 *
 * All scopes share a local error handler that catches coroutine exceptions.
 */
open class ScopeManager : TaskScheduler {
    private val exceptionHandler = ErrorHandler(CoroutineExceptionHandler, this)
    /**
     * Each scope gets its own SupervisorJob, so a failing child neither cancels its siblings nor
     * the other scopes.
     */
    private val primaryScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + exceptionHandler)
    private val secondaryScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + exceptionHandler)
    private val tertiaryScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + exceptionHandler)

    private var pendingJob: Job? = null
    private var delayedJob: Job? = null

    final override fun getScope(): CoroutineScope = primaryScope

    private fun getSecondaryScope(): CoroutineScope = secondaryScope

    private fun getTertiaryScope(): CoroutineScope = tertiaryScope

    final override fun runOnUi(function: () -> Unit) {
        // This launches on the main-thread dispatcher.
        getScope().launch(context = Dispatchers.Main, block = {
            function()
        })
    }

    // Starts a new task only when no earlier one is still running.
    final override fun runInBackground(function: () -> Unit) {
        // A call made while the previous task is active is dropped, not queued; only a finished,
        // failed or cancelled job lets a new one start.
        if (pendingJob == null || pendingJob?.isActive != true) {
            pendingJob = getTertiaryScope().launch { function() }
        }
    }

    final override fun runDelayed(
        delayMillis: Long,
        function: () -> Unit,
    ) {
        // Calls during the wait are dropped, so the first delay wins and later ones never reset
        // the timer.
        if (delayedJob == null || delayedJob?.isActive != true) {
            delayedJob =
                getSecondaryScope().launch {
                    delay(delayMillis)
                    function()
                }
        }
    }
}
