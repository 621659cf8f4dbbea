package com.selbevia.origo.analytics.data.sds.common

import kotlinx.coroutines.launch

/**
 * Launches a coroutine in the given scope that runs a RoomDbDelayedCall with the stored
 * delayMillis, and returns its Job.
 */
final class JobLauncherLambda(private final val delayMillis : kotlin.Long) {
    
    internal fun launchJob(scope : kotlinx.coroutines.CoroutineScope) : kotlinx.coroutines.Job {
        val launchScope : kotlinx.coroutines.CoroutineScope = scope
        // Runs inside the new coroutine, so it follows that coroutine's context.
        val launchBlock : suspend kotlinx.coroutines.CoroutineScope.() -> Unit = { 
            RoomDbDelayedCall(this@JobLauncherLambda.delayMillis).runInScope(this)
        }
        return launchScope.launch(block = launchBlock)
    }
}
