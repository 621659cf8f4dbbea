package com.assaabloy.mobilekeys.api.analytics.impl.listener

import com.assaabloy.mobilekeys.api.analytics.AnalyticsListener
import com.assaabloy.mobilekeys.api.analytics.AuthorizationResponse

/** The listener of a configuration that names none: it has no authorization, so nothing is uploaded. */
internal class NoOpListener : AnalyticsListener {
    override suspend fun fetchAuthorization(): AuthorizationResponse? = null
}
