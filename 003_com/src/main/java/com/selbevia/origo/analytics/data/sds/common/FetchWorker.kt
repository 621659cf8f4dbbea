package com.selbevia.origo.analytics.data.sds.common

import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal class FetchWorker {

    companion object {
        private val sdsRepository: MelSdsRepository get() = SecurePreferenceStore.requireRepo()

        /**
         * Counts the stored entries in a child coroutine and waits for the result.
         */
        suspend fun countEntries(): Int =
            coroutineScope {
                async { sdsRepository.countEntries() }
            }.await()

        /**
         * Starts a child coroutine that hands the given values to the repository.
         */
        suspend fun recordEvent(
            name: String,
            value: Any,
            timestamp: Long,
            type: String,
        ): Job =
            coroutineScope {
                launch { sdsRepository.storeEntry(name, value, timestamp, type) }
            }
    }
}
