package com.selbevia.origo.analytics.event.dispatch

import kotlinx.coroutines.CoroutineScope

// Suspend block that hands a clearing callback over to the owning DataClearer.
internal class SuspendAction(private val outer: DataClearer) {
    suspend operator fun invoke(scope: CoroutineScope) {
        outer.clearWith(ClearDataCallback(outer))
    }
}
