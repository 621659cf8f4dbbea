/*
 * Builds the OkHttp client for remote calls from a MelBuilder's environment and region.
 * getOrCreate holds one shared MelHttpClient, whose constructor runs configureClient on a single
 * OkHttpClient.Builder to set timeouts, redirects, a cookie jar, a RetryInterceptor, a certificate
 * pin and the TLS spec. Each read of client builds from that builder.
 */
package com.selbevia.origo.analytics.data.remote

import com.selbevia.origo.analytics.presentation.MelBuilder
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit
import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient

internal class MelHttpClient private constructor(
    private val builder: MelBuilder,
    private val useModernTls: Boolean
) {
    private val environments = builder.buildEnvironment
    private val clientBuilder = OkHttpClient.Builder()
    /**
     * Each access calls build() again, so callers get a new OkHttpClient with the same settings
     * and cookie jar.
     */
    val client: OkHttpClient
        get() = clientBuilder.build()
    private val cookieJar: InMemoryCookieJar = InMemoryCookieJar()

    /**
     * Kotlin runs initializers and init blocks in textual order, so environments, clientBuilder
     * and cookieJar are set before configureClient uses them.
     */
    init {
        reset()
    }

    private fun reset() {
        configureClient()
    }

    private fun configureClient() {
        // An invalid base URL leaves the pinned host empty
        val host: String = try {
            val baseUrl = environments.getBaseUrl(builder.region)
            URL(baseUrl).host
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            ""
        }
        val certificate = environments.getSslCertificatePin(builder.region)

        clientBuilder
            .connectTimeout(5000L, TimeUnit.MILLISECONDS)
            .readTimeout(15000L, TimeUnit.MILLISECONDS)
            .writeTimeout(5000L, TimeUnit.MILLISECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .retryOnConnectionFailure(true)
            .cookieJar(cookieJar)
            .addInterceptor(RetryInterceptor(builder))

        // Pin the region's certificate to the base URL's host
        val certificatePinner = CertificatePinner.Builder()
            .add(host, certificate)
            .build()
        clientBuilder.certificatePinner(certificatePinner)

        // The modern TLS spec is applied only while the flag is off
        val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build()
        if (!useModernTls) {
            clientBuilder.connectionSpecs(listOf(cs))
        }
    }

    companion object {

        @Volatile
        private var instance: MelHttpClient? = null

        /**
         * Only the first call creates the instance, and later calls ignore their builder. The flag
         * passed is false, so the MODERN_TLS spec is always set.
         */
        fun getOrCreate(builder: MelBuilder): MelHttpClient {
            if (instance == null) {
                instance = MelHttpClient(builder, false)
            }
            return instance as MelHttpClient
        }
    }
}
