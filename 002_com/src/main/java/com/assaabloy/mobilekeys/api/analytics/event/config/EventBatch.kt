package com.assaabloy.mobilekeys.api.analytics.event.config

/**
 * A batch of stored analytics events read by EventStore.takeBatch: the events, their JSON array
 * text (the upload body) and the row identifiers to discard once the batch is sent.
 */
class EventBatch(
    @JvmField val events: List<AnalyticsEvent>,
    @JvmField val json: String,
    @JvmField val ids: Array<String>
)
