/*
 * Suspends until the repository's mutex is free, then runs fetchItemsFrom while holding it,
 * releasing it afterwards.
 */
package com.selbevia.origo.ip.helper.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

internal suspend fun ItemRepository.runSuspend(scope: CoroutineScope) {
    mutex.withLock {
        fetchItemsFrom()
    }

}
