/*
 * Implements EventTracker by handing each event's name, category and attributes to an
 * OkHttpTransport as a POST and returning that transport's HttpResponse.
 */
package com.assaabloy.mobilekeys.api.analytics.events

import com.assaabloy.mobilekeys.api.analytics.http.HttpResponse
import com.assaabloy.mobilekeys.api.analytics.http.HttpTransport
import com.assaabloy.mobilekeys.api.analytics.http.OkHttpTransport

internal class DefaultEventTracker : EventTracker{

    /**
     * Built once at construction and reused for every event.
     */
    private var builder : OkHttpTransport

    init {
        builder = OkHttpTransport()
    }

    override fun createEvent(name: String, category: String, attributes: Map<String, String>): HttpResponse {
        return builder.send(name, category, HttpTransport.HttpMethod.POST, attributes)
    }
}
