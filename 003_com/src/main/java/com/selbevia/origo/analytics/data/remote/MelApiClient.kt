/*
 * Builds one shared OkHttp client set up for the base URL of the builder's environment and region.
 * Construction reads the host from that URL, then sets timeouts, redirect and retry behaviour, an
 * in-memory cookie jar, a retry interceptor and a certificate pin for that host. The companion's
 * create keeps the first instance it makes, so later calls return it whatever builder they pass.
 * getClient then builds clients from that configured builder.
 */
package com.selbevia.origo.analytics.data.remote

import com.selbevia.origo.analytics.presentation.MelBuilder
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit
import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

class MelApiClient private constructor(
    private val builder: MelBuilder,
    private val modernTls: Boolean
) {

    private val environment = builder.buildEnvironment
    private val clientBuilder = OkHttpClient.Builder()
    private val cookieJar = InMemoryCookieJar()

    init {
        configureClient()
    }

    private fun configureClient() {
        // If the base URL cannot be parsed, the error is printed and the pin is registered against
        // the fallback host.
        val host = try {
            URL(environment.getBaseUrl(builder.region)).host
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            ""
        }
        val spec = ConnectionSpec
            .Builder(ConnectionSpec.MODERN_TLS)
            .build()

        clientBuilder
            .connectTimeout(5000, TimeUnit.MILLISECONDS)
            .readTimeout(15000, TimeUnit.MILLISECONDS)
            .writeTimeout(5000, TimeUnit.MILLISECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .retryOnConnectionFailure(true)
            .cookieJar(cookieJar)
            .addInterceptor(RetryInterceptor(builder))
            .certificatePinner(
                CertificatePinner.Builder().add(
                    host,
                    environment.getSslCertificatePin(builder.region)
                ).build()
            )

        // create always passes false here, so shared clients are limited to the MODERN_TLS
        // connection spec.
        if (!modernTls) {
            clientBuilder.connectionSpecs(listOf(spec))
        }
    }

    /**
     * Each call builds a new client from the same builder, so all of them share one cookie jar and
     * interceptor setup.
     */
    fun getClient(): OkHttpClient {
        return clientBuilder.build()
    }

    /**
     * Stores cookies per host only, with no path or expiry checks. Each response replaces that
     * host's whole list, and an unseen host gets an empty list.
     */
    class InMemoryCookieJar : CookieJar {
        private val cookies = HashMap<String, List<Cookie>>()

        override fun saveFromResponse(url: HttpUrl, list: List<Cookie>) {
            cookies[url.host()] = list
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            return cookies[url.host()] ?: ArrayList()
        }
    }

    companion object {

        @Volatile
        private var instance: MelApiClient? = null

        fun create(builder: MelBuilder): MelApiClient {
            if (instance == null) {
                instance = MelApiClient(
                    builder,
                    false
                )
            }
            return instance ?: throw NullPointerException("")
        }
    }
}
