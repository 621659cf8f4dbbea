package com.selbevia.origo.analytics.data.sds.common

/**
 * Body of the `async` block started by [AsyncLoadLauncher]: reads the count from the database.
 */
internal object AsyncLoadBody {

    suspend fun invokeBody(): Int {
        val database = SecurePreferenceStore.getDatabase()
            ?: throw UninitializedPropertyAccessException("lateinit property  has not been initialized")
        return database.getCount()
    }

}
