/*
 * Wraps a remote query source, built once from the given builder, so that each statement is
 * answered as a flow emitting one result.
 */
package com.selbevia.origo.analytics.sync

import com.selbevia.origo.analytics.result.Result
import com.selbevia.origo.analytics.loader.ItemLoader
import com.selbevia.origo.analytics.data.remote.MelRemoteService
import com.selbevia.origo.analytics.presentation.MelBuilder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONObject

class EventQueryRepository(
    private val melBuilder: MelBuilder
) {
    // Remote source backed by the given builder
    private val source: ItemLoader = run {
        MelRemoteService(melBuilder)
    }

    fun query(statement: String): Flow<Result<JSONObject>> {
        // The flow is cold, so the query runs only when collected, and again on every new
        // collection.
        return flow {
            emit(
                source.query(statement)
            )
        }
    }
}
