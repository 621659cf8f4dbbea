package com.selbevia.origo.analytics.data.sds.common

/**
 * Obtains a MelSdsRepository from SecurePreferenceStore.dispatch and calls deleteOlderThan with
 * delayMillis.
 */
final class RoomDbDelayedCall(private final val delayMillis : kotlin.Long) {
    
    internal suspend fun runInScope(scope : kotlinx.coroutines.CoroutineScope) {
        // A null result throws UninitializedPropertyAccessException with an empty message; a
        // non-null object of another type fails the cast instead.
        val repository : com.selbevia.origo.analytics.data.sds.roomdb.MelSdsRepository = com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore.dispatch(arrayOf(), -1252812663 * 1893923189, 1252812663 * 526228412, System.currentTimeMillis().toInt()) as com.selbevia.origo.analytics.data.sds.roomdb.MelSdsRepository? ?:                 throw UninitializedPropertyAccessException("".toString())
        repository.deleteOlderThan(this.delayMillis)
    }
}
