package com.selbevia.origo.analytics.data.sds.common

import com.selbevia.origo.analytics.data.SdsEntityBatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal class AnalyticsFetchLauncher(private val recordId: Int) {

    // Starts the load in the given scope and hands back the pending result without waiting for it.
    suspend fun startAsync(scope: CoroutineScope): Deferred<SdsEntityBatch> {
        return scope.async { AnalyticsFetchAction(recordId).invoke() }
    }
}
