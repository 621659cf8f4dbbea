/*
 * Launches a job in the given scope that clears every record from the database that
 * SecurePreferenceStore holds.
 */
package com.selbevia.origo.analytics.data.sds.common

import com.selbevia.origo.analytics.data.sds.roomdb.SdsEntityRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal fun startAsync(scope: CoroutineScope): Deferred<Unit> =
    scope.async {
        // If no database is set, the Deferred fails with UninitializedPropertyAccessException,
        // which await rethrows.
        val database: SdsEntityRepository =
            SecurePreferenceStore.getDatabase()
                ?: throw UninitializedPropertyAccessException("lateinit property  has not been initialized")
        database.clearAll()
        Unit
    }
