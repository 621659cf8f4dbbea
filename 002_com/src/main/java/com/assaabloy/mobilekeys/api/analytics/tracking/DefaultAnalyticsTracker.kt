/*
 * Sends each created event as an HTTP POST through one AnalyticsHttpClient held per tracker, and
 * returns the client's Result directly.
 */
package com.assaabloy.mobilekeys.api.analytics.tracking

import com.assaabloy.mobilekeys.api.analytics.device2.AnalyticsHttpClient
import com.assaabloy.mobilekeys.api.analytics.device2.EventTypes
import com.assaabloy.mobilekeys.api.analytics.device2.Result

class DefaultAnalyticsTracker : EventFactory {

    private var formatter: AnalyticsHttpClient = AnalyticsHttpClient()

    override fun createEvent(name: String, data: String, attributes: Map<String, String>): Result {
        // Name, data and attributes pass through unchanged, and the method is always POST.
        return formatter.send(name, data, EventTypes.HttpMethod.POST, attributes)
    }
}
