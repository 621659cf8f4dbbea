package com.selbevia.origo.analytics.data.sds.common

import kotlinx.coroutines.CoroutineScope

// Flushes the database held by SecurePreferenceStore; fails if the database was never set
internal val flushCacheLambda: suspend CoroutineScope.() -> Unit = {
    SecurePreferenceStore.requireRepo().clearAll()
}
