package com.selbevia.origo.analytics.data.remote

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/** Sends the JSON requests of the analytics backend clients over their [OkHttpClient]. */
open class HttpRequestExecutor(private val client: OkHttpClient) {

    /** Sends [body] to [url] with the app's [apiKey]; a GET sends no body. */
    fun executeRequest(url: String, body: String, method: HttpClient, apiKey: String): Response {
        val request = Request.Builder()
            .url(url)
            .header(API_KEY_HEADER, apiKey)
        if (method == HttpClient.POST) {
            request.post(RequestBody.create(JSON, body))
        } else {
            request.get()
        }
        return client.newCall(request.build()).execute()
    }

    /** The status code and body of [response] ([ResponseParser]). */
    fun parseResponse(response: Response): RemoteRecord = ResponseParser.parseResponse(response)

    private companion object {
        const val API_KEY_HEADER = "x-api-key"
        val JSON: MediaType? = MediaType.parse("application/json; charset=utf-8")
    }
}
