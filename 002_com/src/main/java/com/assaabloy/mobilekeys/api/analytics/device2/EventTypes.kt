package com.assaabloy.mobilekeys.api.analytics.device2

/** Sends one analytics HTTP request (AnalyticsHttpClient implements it over OkHttp). */
interface EventTypes {
    fun send(url: String, data: String?, requestType: HttpMethod, headers: Map<String, String>): Result

    enum class HttpMethod {
        GET,
        POST
    }
}
