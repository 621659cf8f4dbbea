package com.assaabloy.mobilekeys.api.analytics.device

/** One upload run: how many stored events go in a batch, and where and with which headers they are sent. */
internal class EventLoggingConfig(
    val fetchedEventsLimit: Int,
    val url: String,
    val headers: Map<String, String>
)
