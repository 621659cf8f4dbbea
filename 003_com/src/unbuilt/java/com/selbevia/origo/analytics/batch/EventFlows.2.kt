package com.selbevia.origo.analytics.batch

import com.selbevia.origo.analytics.presentation.MelBuilder
import com.selbevia.origo.analytics.remote.RemoteService
import com.selbevia.origo.analytics.result.Result
import com.selbevia.origo.analytics.data.remote.MelRemoteClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONObject

class EventFlows(private val builder: MelBuilder) {

    /**
     * Created once per EventFlows from the same builder.
     */
    private val source: RemoteService = MelRemoteClient(builder)

    /**
     * Cold stream of results for the given [directive].
     */
    fun events(directive: String): Flow<Result<JSONObject>> = flow {
        // Each collection of the flow builds a new SyncEventsCollector, so nothing runs until
        // collected and every collector gets its own independent run.
        SyncEventsCollector(this@EventFlows, directive).collectEvents(this)
    }
}
