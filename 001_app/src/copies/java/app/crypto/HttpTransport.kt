/*
 * Sends HTTP requests through a single OkHttp client that the constructor builds once. That client
 * uses the given timeouts, follows redirects, retries failed connections and keeps cookies per
 * host in memory. Unless plain text is enabled, connections are limited to a spec built from
 * MODERN_TLS, and a pinning list pins each environment's host to its public key. sendGet and
 * sendRequestWithBody fix a content type and delegate to sendRequest, which parses the URL, builds
 * the call in buildCall, runs it synchronously and converts the Response in parseResponse. Any
 * exception on that path, including the one raised for status 503, reaches the caller wrapped in a
 * new TransportException.
 */
package app.crypto

import com.assaabloy.mobilekeys.api.tsm.Environment
import okhttp3.Call
import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.bouncycastle.util.encoders.Base64
import org.slf4j.LoggerFactory
import java.io.IOException
import java.net.URL
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

/**
 * Default HttpClient implementation backed by OkHttp3.
 */
open class HttpTransport @JvmOverloads constructor(
    pinning: List<Environment>? = null,
    connectTimeout: Int = DEFAULT_CONNECT_TIMEOUT,
    readTimeout: Int = DEFAULT_READ_TIMEOUT,
    writeTimeout: Int = DEFAULT_WRITE_TIMEOUT,
    enablePlainText: Boolean = false
) : HttpClient {
    private val logger = LoggerFactory.getLogger(HttpTransport::class.java)!!

    /**
     * Shared by every call made through this transport, so cookies set by one response are sent on
     * later requests to the same host for as long as this instance lives.
     */
    private val cookieJar = InMemoryCookieJar()

    private val client: OkHttpClient

    /**
     * An in-memory cookie store, keyed by host.
     */
    class InMemoryCookieJar : CookieJar {
        private val cookieStore = HashMap<String, List<Cookie>>()

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // The stored list for a host is replaced, not merged, so only the cookies from the
            // most recent saving response for that host are kept.
            cookieStore.put(url.host(), cookies)
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            // Lookup uses the host alone, so different ports, schemes or paths on one host share
            // cookies; a host with nothing saved gets a new empty list.
            return cookieStore[url.host()] ?: ArrayList()
        }
    }

    init {
        val spec: ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build()
        val builder = OkHttpClient.Builder()
            .connectTimeout(connectTimeout.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeout.toLong(), TimeUnit.MILLISECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .retryOnConnectionFailure(true)
            .cookieJar(cookieJar)
        // With plain text enabled no spec is set, so OkHttp's default connection specs apply
        // instead of the TLS-only list.
        if (!enablePlainText) {
            builder.connectionSpecs(listOf(spec))
        }
        // A null list leaves pinning off entirely; an empty list installs a pinner with no pins.
        pinning?.let {  // enable certificate pinning based on the given list
            val certBuilder = CertificatePinner.Builder()
            it.forEach { env: Environment ->
                certBuilder.add(env.host(), env.publicKey())
            }
            builder.certificatePinner(certBuilder.build())
        }
        client = builder.build()
    }

    /**
     * The same contentType value is written into both headers. A body is attached only for non-GET
     * methods with a non-null body, so a GET with a body sends none. A non-empty body whose
     * content type matches one fixed value uses DEFAULT_MEDIA_TYPE; otherwise the type is parsed
     * from contentType.
     */
    private fun buildCall(method: HttpClient.KeyKind, url: URL, contentType: String, body: String?): Call {
        val requestBuilder = Request.Builder()
            .url(url)
            .addHeader(ObfuscatedStrings.decodeString("", '\u00b2', '\u0005'), contentType)
            .addHeader(ObfuscatedStrings.decodeString("", '}', '\u0003'), contentType)
        val requestBody = if (method != HttpClient.KeyKind.GET && body != null) {
            if (!body.isEmpty() && contentType == ObfuscatedStrings.decodeString("", '\u00db', '\u0005')) {
                RequestBody.create(DEFAULT_MEDIA_TYPE, body)
            } else {
                RequestBody.create(MediaType.parse(contentType), body)
            }
        } else {
            null
        }
        // If the method requires a body and requestBody is null, OkHttp rejects the request here,
        // and sendRequest turns that error into a TransportException.
        requestBuilder.method(method.httpMethod, requestBody)
        // Userinfo from a URL such as user:pass@host is encoded as Base64 text in CHARSET,
        // prefixed with a fixed string and sent as a header.
        if (url.userInfo != null) {
            val userInfo = ObfuscatedStrings.decodeWithKey("", 'a', 'P', '\u0003') +
                String(Base64.encode(url.userInfo.toByteArray(CHARSET)), CHARSET)
            requestBuilder.addHeader(ObfuscatedStrings.decodeWithKey("", '\u00a5', '\u00a9', '\u0000'), userInfo)
        }
        val req = requestBuilder.build()
        return client.newCall(req)
    }

    @Throws(IOException::class, TransportException::class)
    private fun parseResponse(response: Response, url: URL): ApiResponse {
        val statusCode = response.code()
        val body = response.body()
        var responseBody: String? = null
        if (body != null) {
            // Reads the whole body into memory, and string() also closes it, so the body cannot be
            // read again.
            responseBody = body.string()
        }
        if (ApiResponse.isSuccessCode(statusCode)) {
            arrayOf<Any?>(statusCode, url.toString(), responseBody)
        } else {
            arrayOf<Any?>(url, statusCode, responseBody)
        }
        // Only 503 is thrown; every other status, including failures, comes back as an ApiResponse
        // carrying the code and body.
        if (statusCode == 503) {
            throw TransportException(ObfuscatedStrings.decodeString("", '\u00da', '\u0000'))
        }
        return ApiResponse(statusCode, responseBody)
    }

    @Throws(TransportException::class)
    override fun sendRequest(urlText: String, contentType: String, body: String?, method: HttpClient.KeyKind): ApiResponse {
        arrayOf<Any?>(method.name, urlText, body)
        try {
            // Malformed text makes the URL constructor throw, which is wrapped like any other
            // failure.
            val url = URL(urlText)
            val call = buildCall(method, url, contentType, body)
            // execute() blocks the calling thread until the response arrives or a timeout expires.
            return parseResponse(call.execute(), url)
        } catch (e: Exception) {
            throw TransportException(e.message, e)
        }
    }

    @Throws(TransportException::class)
    override fun sendGet(url: String, method: HttpClient.KeyKind): ApiResponse {
        return sendRequest(url, ObfuscatedStrings.decodeString("", '\u00c3', '\u0003'), null, method)
    }

    @Throws(TransportException::class)
    override fun sendRequestWithBody(url: String, body: String?, method: HttpClient.KeyKind): ApiResponse {
        return sendRequest(url, ObfuscatedStrings.decodeWithKey("", '\u00b8', '\u00b6', '\u0001'), body, method)
    }

    @Throws(TransportException::class)
    override fun deferRequest(url: String, method: HttpClient.KeyKind): () -> ApiResponse {
        return {
            sendGet(url, method)
        }
    }

    companion object {
        @JvmField
        val DEFAULT_VALUE = ObfuscatedStrings.decodeString("", 'V', '\u0003')

        private val CHARSET = Charset.forName(ObfuscatedStrings.decodeString("", '?', '\u0004'))

        private val DEFAULT_MEDIA_TYPE = MediaType.parse(ObfuscatedStrings.decodeString("", 'J', '\u0003'))

        /**
         * All three are read as milliseconds in init: 6 s to connect, 15 s to read, 5 s to write.
         */
        const val DEFAULT_CONNECT_TIMEOUT = 6000
        const val DEFAULT_READ_TIMEOUT = 15000
        const val DEFAULT_WRITE_TIMEOUT = 5000
    }
}
