package com.selbevia.origo.analytics.batch

import com.selbevia.origo.analytics.result.Result
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import org.json.JSONObject

/** One run of [EventFlows.events]: sends [directive] through [EventFlows.syncEvents] and emits its result. */
internal class SyncEventsCollector(private val flows: EventFlows, private val directive: String) {

    suspend fun collectEvents(collector: FlowCollector<Result<JSONObject>>) {
        collector.emitAll(flows.syncEvents(directive))
    }
}
