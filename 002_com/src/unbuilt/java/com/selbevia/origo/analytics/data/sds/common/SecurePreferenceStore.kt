package com.selbevia.origo.analytics.data.sds.common

import com.selbevia.origo.analytics.data.sds.roomdb.SdsEntityRepository
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class SecurePreferenceStore private constructor() {

    object SdsPreferenceHelper {

        /**
         * Launches the removal of [record] in a child coroutine and waits for it to finish.
         */
        suspend fun performSecureStore(record: String) {
            coroutineScope {
                launch {
                    database.removeEntity(record)
                }
            }
        }
    }

    companion object {
        private lateinit var database: SdsEntityRepository
    }
}
