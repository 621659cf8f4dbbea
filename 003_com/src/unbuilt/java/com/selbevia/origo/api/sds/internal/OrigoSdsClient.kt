package com.selbevia.origo.api.sds.internal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OrigoSdsClient {
    private suspend fun loadDefaultValues(count: Int, source: Any?): List<Int> {
        return loadValues(fetchDefaultString(source))
    }

    /**
     * Runs on Dispatchers.IO, so callers need not switch threads and resume on their own
     * dispatcher afterward.
     */
    private suspend fun fetchDefaultString(source: Any?): String = withContext(Dispatchers.IO) {
        "default"
    }
}
