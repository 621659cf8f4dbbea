/*
 * Wraps a remote client built from the given builder, and exposes login results as a Flow whose
 * collection runs a LoginEmitter with this feed, the request id and the token.
 */
package com.selbevia.origo.analytics.login

import com.selbevia.origo.analytics.data.remote.MelRemoteClient
import com.selbevia.origo.analytics.result.Result
import com.selbevia.origo.analytics.remote.RemoteService
import com.selbevia.origo.analytics.presentation.MelBuilder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import org.json.JSONObject

class EventFeed(builder: MelBuilder) {
    internal val repository: RemoteService = MelRemoteClient(builder)

    // Cold flow: the repository is only queried once a collector subscribes.
    fun observeEvents(requestId: String, token: String):
            Flow<Result<JSONObject>> {
        return flow {
            // Each collection creates a fresh LoginEmitter, which drives this flow's collector.
            LoginEmitter(this@EventFeed, requestId, token).runFlow(this)
        }
    }
}
