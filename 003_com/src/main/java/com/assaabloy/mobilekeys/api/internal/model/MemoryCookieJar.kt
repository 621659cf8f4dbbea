/*
 * Keeps OkHttp cookies in a HashMap keyed by host, so they last only as long as this jar.
 */
package com.assaabloy.mobilekeys.api.internal.model

import java.util.ArrayList
import java.util.HashMap

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * OkHttp CookieJar implementation that stores the cookies in memory
 */
internal class MemoryCookieJar : CookieJar {

    private val cookieStore: HashMap<String, List<Cookie>> = HashMap()

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Each response replaces, rather than merges, that host's cookies; unknown hosts load an
        // empty list.
        cookieStore[url.host()] = cookies
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return cookieStore[url.host()] ?: ArrayList()
    }


}
