/*
 * Starts flushCacheLambda in the given scope as an async coroutine and returns its Deferred, so
 * callers can await it.
 */
package com.selbevia.origo.analytics.data.sds.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal class DeferredTaskLambda {
    suspend fun startSuspend(scope: CoroutineScope): Deferred<Unit> {
        return scope.async { flushCacheLambda() }
    }
}
