package com.assaabloy.mobilekeys.api.analytics.device

import com.assaabloy.mobilekeys.api.analytics.event.config.EventBatch
import com.assaabloy.mobilekeys.api.analytics.registry.AnalyticsRegistry
import java.util.Date

/** Posts a batch of stored events to the upload address; an empty batch is not sent. */
internal class EventUploader {
    class Result(val success: Boolean, val serverTimestamp: Date)

    fun upload(batch: EventBatch, config: EventLoggingConfig): Result? {
        if (batch.ids.isEmpty()) return null
        val response = AnalyticsRegistry.getImplementation().createEvent(config.url, batch.json, config.headers)
        return Result(response.code in 200..299, Date())
    }
}
