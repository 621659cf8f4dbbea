package com.assaabloy.mobilekeys.api.analytics.device

import com.assaabloy.mobilekeys.api.analytics.event.config.EventBatch
import com.assaabloy.mobilekeys.api.analytics.storage.EventBuffer

/** The stored events as EventDispatcher reads them: the oldest batch stays until it is removed. */
internal class EventQueue(private val store: EventBuffer) {
    fun peek(limit: Int): EventBatch = store.takeBatch(limit)

    fun remove(batch: EventBatch) = store.discard(batch.ids)
}
