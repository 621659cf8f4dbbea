package com.selbevia.origo.analytics.data.sds.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Starts [AsyncLoadBody.invokeBody] in the given scope and hands back its [Deferred].
 */
internal class AsyncLoadLauncher {

    suspend fun launchAsync(scope: CoroutineScope): Deferred<Int> = scope.async { AsyncLoadBody.invokeBody() }

}
