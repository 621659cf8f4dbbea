package com.selbevia.origo.analytics.data.remote

/** HTTP methods of the analytics backend calls ([HttpRequestExecutor.executeRequest]). */
enum class HttpClient {
    GET,
    POST
}
