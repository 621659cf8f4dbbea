package com.selbevia.origo.analytics.data.sds.roomdb

internal class MelSdsRepository {

    /**
     * Returns the batch result for this checkpoint unchanged; may be null.
     */
    suspend fun resumeStateMachine(checkpoint: Int): Any? {
        return loadMissingBatch(checkpoint)
    }
}
