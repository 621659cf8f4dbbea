/*
 * Keeps HTTP cookies in process memory, keyed by host name, so that cookies a server sets are sent
 * back on later requests to the same host.
 */
package com.assaabloy.mobilekeys.api.internal.crypto

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

internal class MemoryCookieJar : CookieJar {

    /**
     * Host name to the most recent cookie list received from that host; nothing here checks
     * expiry, path or port.
     */
    private val cookies: HashMap<String, List<Cookie>> = HashMap()

    override fun saveFromResponse(url: HttpUrl, list: List<Cookie>) {
        // Replaces the host's whole list rather than merging it, so cookies missing from this
        // response are no longer sent.
        cookies[url.host()] = list
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // A host that has never set cookies gets an empty list, not null.
        return cookies[url.host()] ?: ArrayList()
    }
}
