/*
 * Sends HTTP requests through one OkHttp client and returns each status code and body text as a
 * Holder, turning any failure into a StoreException. Every public entry point funnels into the
 * six-argument sendRequest, which logs the request, builds a Call with content type, extra
 * headers, optional body and authorization, executes it synchronously and passes the Response to
 * parseResponse. All requests of one instance share the client, its connection settings and one
 * MemoryCookieJar. Header names, log messages, the charset and the media type come from the
 * companion's decoding helpers, whose reflective methods are resolved once and cached in
 * ReflectionCache.
 */
package com.assaabloy.mobilekeys.api.internal.crypto

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.api.tsm.Environment
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty
import com.cipher.runtime.BlockCipherState
import com.cipher.runtime.PairCipherState
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.Call
import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.bouncycastle.util.encoders.Base64
import java.lang.reflect.Method
import java.net.URL
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

class OkHttpRestClient @JvmOverloads constructor(
    environments: List<Environment>? = null,
    connectTimeout: Int = 6000,
    readTimeout: Int = 15000,
    writeTimeout: Int = 5000
) : RestClient {

    /**
     * Assigned once in init and never replaced, so timeouts, pins and cookies cannot change after
     * construction.
     */
    private val client: OkHttpClient
    /**
     * The logger comes from a static method resolved reflectively under cache key 358260692 and
     * invoked with this class as its argument; invokeReflective rethrows the underlying cause if
     * the lookup or the call fails, so construction fails too.
     */
    private val logger: Log4KeysLogger = invokeReflective {
        cachedMethod(358260692) {
            (ReflectionCache.loadClass(
                (-1 + signOf(SystemClock.currentThreadTimeMillis(), -1L)).toChar(),
                755 - ((Process.getThreadPriority(0) + 20) shr 6),
                43 + TextUtils.getOffsetAfter("", 0)
            ) as Class<*>).getMethod("", Class::class.java)
        }.invoke(null, OkHttpRestClient::class.java) as Log4KeysLogger
    }
    /**
     * Declared before the init block, so Kotlin's top-to-bottom initialization has already created
     * it when init passes it to the builder; moving it below init would hand the builder a null
     * jar.
     */
    private val cookieJar = MemoryCookieJar()

    init {
        // Only the MODERN_TLS spec is listed and cleartext is absent, so OkHttp rejects plain http
        // URLs; that failure surfaces as a StoreException from sendRequest.
        val specs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build()
        val builder = OkHttpClient.Builder()
            .connectTimeout(connectTimeout.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeout.toLong(), TimeUnit.MILLISECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .retryOnConnectionFailure(true)
            .cookieJar(cookieJar)
            .connectionSpecs(listOf(specs))
        // With a non-null but empty list the pinner has no pins and checks nothing; each
        // environment adds one pin for its host, and when several share a host, a certificate
        // matching any of their pins is accepted.
        if (environments != null) {
            val certBuilder = CertificatePinner.Builder()
            for (environment in environments) {
                certBuilder.add(environment.host(), environment.publicKey())
            }
            builder.certificatePinner(certBuilder.build())
        }
        client = builder.build()
    }

    /**
     * Sends a body with a fixed decoded content type and no extra headers.
     */
    @Throws(StoreException::class)
    override fun a(url: String, body: String?, httpMethod: HttpMethod, authorizationHeader: String?): Holder =
        sendRequest(
            url,
            decryptTable((116 - (ViewConfiguration.getScrollBarSize() shr 8)).toByte(), "", 16 - Color.green(0)).intern(),
            body, httpMethod, authorizationHeader, emptyMap()
        )

    @Throws(StoreException::class)
    override fun b(url: String, contentType: String, body: String?, httpMethod: HttpMethod, authorizationHeader: String?, headers: Map<String, String>): Holder =
        sendRequest(url, contentType, body, httpMethod, authorizationHeader, headers)

    /**
     * Sends no body; the four-argument sendRequest supplies the content type.
     */
    @Throws(StoreException::class)
    override fun c(url: String, httpMethod: HttpMethod, authorizationHeader: String?, headers: Map<String, String>): Holder =
        sendRequest(url, httpMethod, authorizationHeader, headers)

    /**
     * Nothing is sent when d is called: each invocation of the returned function sends a fresh
     * request, and any StoreException is thrown by that invocation, not by d.
     */
    @Throws(StoreException::class)
    override fun d(url: String, httpMethod: HttpMethod): () -> Holder =
        { a(url, httpMethod, null) }

    /**
     * Sends no body and no extra headers, with its own decoded content type.
     */
    @Throws(StoreException::class)
    fun a(
        urlString: String,
        httpMethod: HttpMethod,
        authorizationHeader: String?
    ): Holder = sendRequest(
        urlString,
        decryptTable((164 - AndroidCharacter.getMirror('0').code).toByte(), "", 17 + MotionEvent.axisFromString("")).intern(),
        null, httpMethod, authorizationHeader, emptyMap()
    )

    /**
     * Fills in a decoded content type and a null body, then delegates to the six-argument
     * overload.
     */
    private fun sendRequest(
        urlString: String,
        httpMethod: HttpMethod,
        authorizationHeader: String?,
        headers: Map<String, String>
    ): Holder = sendRequest(
        urlString,
        decryptTable(
            (116 + signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f))).toByte(), "",
            17 + TextUtils.indexOf("", '0', 0, 0)
        ).intern(),
        null, httpMethod, authorizationHeader, headers
    )

    private fun sendRequest(
        urlString: String,
        contentType: String,
        body: String?,
        httpMethod: HttpMethod,
        authorizationHeader: String?,
        headers: Map<String, String>
    ): Holder {
        // Logging runs before the URL is parsed, so a malformed URL is still logged before it
        // fails.
        logRequest(urlString, body, httpMethod)
        try {
            // A malformed string throws MalformedURLException here; it is caught below and wrapped
            // like any other failure.
            val url = URL(urlString)
            val call = buildCall(httpMethod, url, contentType, body, authorizationHeader, headers)
            // execute blocks the calling thread until a response arrives or one of the configured
            // timeouts fires.
            val response = call.execute()

            // parseResponse throws for status 503 inside this try, so that exception is caught
            // below as well and callers receive it wrapped in a second StoreException carrying the
            // same message.
            return parseResponse(response, url)
        } catch (e: Exception) {
            logger.warn(
                decryptTable(
                    (21 + signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0))).toByte(), "",
                    39 + View.MeasureSpec.getSize(0)
                ).intern(), e
            )
            // Every Exception, including timeouts, I/O errors and OkHttp argument errors, leaves
            // as StoreException with the original message and cause; Errors pass through
            // unwrapped.
            throw StoreException(e.message, e)
        }
    }

    /**
     * The URL is logged with its user info stripped and the body passed through maskSensitiveData,
     * so a body holding the sensitive keys is logged reduced or as null.
     */
    private fun logRequest(urlString: String, body: String?, httpMethod: HttpMethod) {
        logger.debug(
            decryptTable((38 + (ViewConfiguration.getLongPressTimeout() shr 16)).toByte(), "", 32 + ImageFormat.getBitsPerPixel(0)).intern(),
            httpMethod.name, withoutUserInfo(urlString), maskSensitiveData(body)
        )
    }

    private fun buildCall(
        httpMethod: HttpMethod,
        url: URL,
        contentType: String,
        body: String?,
        authorizationHeader: String?,
        headers: Map<String, String>
    ): Call {
        // The same contentType value is added under two decoded header names; addHeader appends,
        // so nothing is replaced.
        val requestBuilder = Request.Builder()
            .url(url)
            .addHeader(
                decryptTable((59 - ExpandableListView.getPackedPositionGroup(0L)).toByte(), "", 11 - ImageFormat.getBitsPerPixel(0)).intern(),
                contentType
            )
            .addHeader(decryptBlocks("", 6 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).intern(), contentType)

        // Caller headers are appended after the two content-type headers, so a repeated name
        // yields two header lines rather than an override.
        for ((key, value) in headers) {
            requestBuilder.addHeader(key, value)
        }

        // GET never carries a body, and a null body gives none either; OkHttp rejects a method
        // such as POST or PUT without a body, and that IllegalArgumentException becomes a
        // StoreException in sendRequest.
        val requestBody: RequestBody? = if (httpMethod != HttpMethod.GET && body != null) {
            // A non-empty body whose content type equals one decoded constant uses the prebuilt
            // MEDIA_TYPE; otherwise the content type string is parsed, and an unparseable one
            // gives a body with no media type.
            if (body.isNotEmpty() && contentType == decryptTable(
                    (115 + signOf(ViewConfiguration.getGlobalActionKeyTimeout())).toByte(), "",
                    16 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                ).intern()
            )
                body.toRequestBody(MEDIA_TYPE)
            else
                body.toRequestBody(contentType.toMediaTypeOrNull())
        } else null

        // The enum constant's name is used verbatim as the HTTP method.
        requestBuilder.method(httpMethod.name, requestBody)

        // An explicit authorization header wins over credentials in the URL; URL user info is used
        // only when no authorization header and no extra headers are given, so passing any header
        // map suppresses it.
        if (authorizationHeader != null) {
            logger.debug(decryptTable((16 + Drawable.resolveOpacity(0, 0)).toByte(), "", 29 + Color.red(0)).intern())
            requestBuilder.addHeader(decryptBlocks("", 13 + KeyEvent.normalizeMetaState(0)).intern(), authorizationHeader)
        } else if (url.userInfo != null) {
            if (headers.isEmpty()) {
                logger.debug(
                    decryptTable(
                        (92 - signOf(ExpandableListView.getPackedPositionForGroup(0))).toByte(), "",
                        31 - signOf(ViewConfiguration.getScrollFriction())
                    ).intern()
                )
                // The user info is encoded exactly as it appears in the URL; for user info
                // "user:pass" the encoded text is "dXNlcjpwYXNz".
                val auth = Base64.encode(url.userInfo.toByteArray(CHARSET))
                val headerName = decryptBlocks("", 13 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).intern()
                val prefix = decryptTable(
                    (117 + signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0))).toByte(), "",
                    7 - signOf(SystemClock.uptimeMillis())
                ).intern()
                // The header value is the decoded prefix followed by the Base64 text, both in
                // CHARSET.
                requestBuilder.addHeader(headerName, prefix + String(auth, CHARSET))
            }
        }

        val request = requestBuilder.build()
        // newCall only prepares the request; sendRequest runs it with execute.
        return client.newCall(request)
    }

    /**
     * Any status other than 503 is returned as a Holder, including other 4xx and 5xx codes,
     * leaving callers to judge success.
     */
    private fun parseResponse(response: Response, url: URL): Holder {
        val statusCode = response.code
        // string() reads the whole body into memory and closes it, so the body cannot be read
        // again; a missing body gives null text.
        val responseText = response.body?.string()
        logResponse(url, statusCode, responseText)
        // Only 503 is turned into an exception here, after the response has been logged.
        if(statusCode==503) throw StoreException(decryptBlocks("", 21 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)).intern())
        return Holder(statusCode, responseText)
    }

    private fun logResponse(url: URL, statusCode: Int, responseText: String?) {
        // Response text containing a decoded marker is logged as null, so such text never reaches
        // the log.
        val maskedResponseText = if (responseText != null && !responseText.contains(
                decryptTable((12 - (Process.myPid() shr 22)).toByte(), "", 9 - Color.blue(0)).intern()
            )
        )
            responseText else null
        // Holder.isSuccessCode picks the level: debug with status before URL, or warning with URL
        // before status, so each message expects its arguments in that order.
        when (Holder.isSuccessCode(statusCode)) {
            true -> logger.debug(
                decryptBlocks("", 39 + View.resolveSizeAndState(0, 0, 0)).intern(),
                statusCode, withoutUserInfo(url.toString()), maskedResponseText
            )
            else -> logger.warn(
                decryptBlocks("", 77 + signOf(SystemClock.currentThreadTimeMillis(), -1L)).intern(),
                withoutUserInfo(url.toString()), statusCode, maskedResponseText
            )
        }
    }

    // The URL as logged: the user info, which holds the basic authorization credentials, is left out
    private fun withoutUserInfo(url: String): String = url.replaceFirst(Regex("//[^/?#]*@"), "//")

    /**
     * Returns null for null input, the input unchanged when neither property name occurs in it, a
     * reduced JSON string when parsing succeeds, and null when it fails, so an unparseable body is
     * never logged.
     */
    private fun maskSensitiveData(data: String?): String? {
        if (data == null)
            return null

        // The search ignores case, but removeSensitiveKeys removes exact-case names only, so a
        // differently cased key passes this check and is left in place.
        if (data.contains(EndpointApiProperty.ACCESS_TOKEN.toString(), true) ||
            data.contains(EndpointApiProperty.PUSH_ID.toString(), true)) {
            try {
                // asJsonObject throws IllegalStateException for a JSON array or primitive; the
                // catch below turns that into a null result.
                val jsonObject =  Gson().fromJson(data, JsonElement::class.java).asJsonObject
                // The sensitive keys are looked for in the object under one decoded member, not at
                // the top level; a missing member gives null and the JSON is reserialized
                // unchanged, while a member that is not an object throws and yields null.
                val dataMap = jsonObject.get(
                    decryptTable(
                        (17 - signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f))).toByte(), "",
                        10 + TextUtils.indexOf("", "", 0)
                    ).intern()
                )?.asJsonObject
                removeSensitiveKeys(dataMap)
                // Gson reserializes in compact form, so the logged text may differ from the sent
                // body in whitespace.
                return jsonObject.toString()
            } catch (e: Exception) {
                return  null
            }
        }
        return data
    }

    /**
     * Does nothing for null, and removing a key that is absent does nothing.
     */
    private fun removeSensitiveKeys(dataMap: JsonObject?) {
        dataMap?.remove(EndpointApiProperty.ACCESS_TOKEN.toString())
        dataMap?.remove( EndpointApiProperty.PUSH_ID.toString())
    }

    companion object {
        /**
         * Source characters for the table that decryptTable maps through a reflective call before
         * use.
         */
        private val substitutionTable = charArrayOf()
        /**
         * Mapped through the same reflective call to give the table width used in every row and
         * column calculation.
         */
        private val tableKey = '\u52e7'
        /**
         * The mix keys are passed to the reflective combine call in decryptBlocks, and the add
         * keys are xored with a constant there, one pair per half-round.
         */
        private val secondAddKey = '\u9ca4'
        private val secondMixKey = '\u6e94'
        private val firstAddKey = '\u8e5f'
        private val firstMixKey = '\u231b'
        /**
         * Byte deltas that decodeName adds up to build reflective method names.
         */
        private val nameData = byteArrayOf()

        /**
         * Resolved once during class initialization; an unsupported name would make
         * Charset.forName throw and fail initialization of the whole class.
         */
        private val CHARSET: Charset = Charset.forName(
            decryptTable(
                (50 + KeyEvent.getModifierMetaStateMask().toByte()).toByte(), "",
                6 + KeyEvent.getModifierMetaStateMask().toByte()
            ).intern()
        )
        /**
         * Null when the decoded text is not a valid media type; toRequestBody then sends the body
         * without a content type.
         */
        private val MEDIA_TYPE: MediaType? = decryptTable(
            (50 + TextUtils.indexOf("", '0', 0)).toByte(), "",
            31 - ((Process.getThreadPriority(0) + 20) shr 6)
        ).intern().toMediaTypeOrNull()

        // Runs a reflective call and rethrows the underlying cause of a wrapped failure.
        private fun <T> invokeReflective(block: () -> T): T =
            try {
                // Reflective calls wrap thrown exceptions, so the cause is rethrown to surface the
                // real error; a throwable with no cause is rethrown as is.
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        // Returns the method stored under the key, resolving and storing it on first use.
        private fun cachedMethod(key: Int, resolve: () -> Method): Method {
            // The cache is shared by key, so every caller using one key gets whichever method was
            // stored first, no matter which resolve block it passes.
            val cached = ReflectionCache.methods[key]
            if (cached != null) return cached as Method
            val method = resolve()
            ReflectionCache.methods[key] = method
            return method
        }

        /**
         * Compares value with pivot and returns -1, 0 or 1; for example signOf(5L, -1L) is 1 and
         * signOf(-1L, -1L) is 0.
         */
        private fun signOf(value: Long, pivot: Long = 0L): Int =
            if (value < pivot) -1 else if (value == pivot) 0 else 1

        /**
         * NaN fails both comparisons and yields -1; the Double version behaves the same way.
         */
        private fun signOf(value: Float): Int =
            if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        private fun signOf(value: Double): Int =
            if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        // Decodes a string pair by pair through the substitution table.
        private fun decryptTable(key: Byte, data: String, length: Int): String {
            val input = data.toCharArray()
            val state = PairCipherState()
            val source = substitutionTable
            // The table is rebuilt on every call, mapping each source character through the
            // reflective method cached under 162923692.
            val table = CharArray(source.size)
            for (index in source.indices) {
                table[index] = invokeReflective {
                    cachedMethod(162923692) {
                        (ReflectionCache.loadClass(
                            (58211 - (Process.myTid() shr 22)).toChar(),
                            839 - TextUtils.lastIndexOf("", '0', 0),
                            16 + (ViewConfiguration.getLongPressTimeout() shr 16)
                        ) as Class<*>).getMethod("", Int::class.java)
                    }.invoke(null, source[index].code) as Char
                }
            }
            // This lookup shares key 162923692 with the table loop, so whichever resolve block
            // runs first decides the method both use.
            val width = invokeReflective {
                cachedMethod(162923692) {
                    (ReflectionCache.loadClass(
                        (58212 + TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                        840 + KeyEvent.getDeadChar(0, 0),
                        16 - (ViewConfiguration.getPressedStateDuration() shr 16)
                    ) as Class<*>).getMethod("", Int::class.java)
                }.invoke(null, tableKey.code) as Char
            }.code
            var pairLength = length
            // The output has the requested length, not the length of data, and input is read only
            // up to that length.
            val output = CharArray(pairLength)
            // An odd length leaves a final unpaired character, which is shifted down by key
            // separately, so pairs cover only the first length minus one characters.
            if (pairLength % 2 != 0) {
                pairLength--
                output[pairLength] = (input[pairLength].code - key).toChar()
            }
            if (pairLength > 1) {
                state.index = 0
                while (state.index < pairLength) {
                    state.first = input[state.index]
                    state.second = input[state.index + 1]
                    // A pair of equal characters skips the table and each is shifted down by key.
                    if (state.first == state.second) {
                        output[state.index] = (state.first.code - key).toChar()
                        output[state.index + 1] = (state.second.code - key).toChar()
                    } else {
                        // The state object is passed in every argument slot, so the row and column
                        // fields read below are whatever state holds after this call.
                        val column = invokeReflective {
                            cachedMethod(1649662992) {
                                (ReflectionCache.loadClass(
                                    TextUtils.getTrimmedLength("").toChar(),
                                    1286 + ExpandableListView.getPackedPositionGroup(0L),
                                    27 + signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0))
                                ) as Class<*>).getMethod(
                                    decodeName(-1, 0, 0x13),
                                    Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                    Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                    Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java
                                )
                            }.invoke(
                                null, state, state, width, state, state, width, state, state, width,
                                state, state, width, state
                            ) as Int
                        }
                        // When the returned column matches the second column, the first position
                        // comes from another reflective call and the second from row times width
                        // plus column.
                        if (column == state.secondColumn) {
                            val firstPosition = invokeReflective {
                                cachedMethod(2123651890) {
                                    (ReflectionCache.loadClass(
                                        Drawable.resolveOpacity(0, 0).toChar(),
                                        1006 - TextUtils.getCapsMode("", 0, 0),
                                        15 - (Process.myPid() shr 22)
                                    ) as Class<*>).getMethod(
                                        decodeName(-1, 0, 0),
                                        Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                        Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                        Any::class.java, Int::class.java, Any::class.java
                                    )
                                }.invoke(
                                    null, state, state, width, width, state, state, width, width,
                                    state, width, state
                                ) as Int
                            }
                            val secondPosition = state.secondRow * width + state.secondColumn
                            output[state.index] = table[firstPosition]
                            output[state.index + 1] = table[secondPosition]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: both columns move one step left with wraparound; with
                            // width 5, column 0 becomes (0 + 5 - 1) % 5 = 4.
                            state.firstColumn = (state.firstColumn + width - 1) % width
                            state.secondColumn = (state.secondColumn + width - 1) % width
                            output[state.index] = table[state.firstRow * width + state.firstColumn]
                            output[state.index + 1] = table[state.secondRow * width + state.secondColumn]
                        } else {
                            // Otherwise each character takes its own row and the other one's
                            // column.
                            output[state.index] = table[state.firstRow * width + state.secondColumn]
                            output[state.index + 1] = table[state.secondRow * width + state.firstColumn]
                        }
                    }
                    state.index += 2
                }
            }
            for (index in output.indices) {
                // Every output character, including the unpaired last one, is finally xored with
                // one fixed constant.
                output[index] = (output[index].code xor 0x359a).toChar()
            }
            return String(output)
        }

        // Decodes a string in two-character blocks over sixteen rounds.
        private fun decryptBlocks(data: String, length: Int): String {
            val input = data.toCharArray()
            val state = BlockCipherState()
            val output = CharArray(input.size)
            state.index = 0
            val block = CharArray(2)
            // Input is consumed two characters at a time, so its length is expected to be even.
            while (state.index < input.size) {
                block[0] = input[state.index]
                block[1] = input[state.index + 1]
                // sum starts at 58224 and drops by 40503 per round: 17721 after the first round
                // and -589824 after all sixteen.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val right = block[1]
                    // Only the low 16 bits of the xored add key survive the toChar conversion.
                    val firstMix = (block[0].code + sum) xor
                        ((block[0].code shl 4) + (firstAddKey.code.toLong() xor 0x4e3f407314d47848L).toInt().toChar().code)
                    val firstShift = block[0].code ushr 5
                    // The second character is replaced first, using the old first character; the
                    // first is then replaced using the new second one, so the two updates cannot
                    // be swapped.
                    block[1] = invokeReflective {
                        cachedMethod(1531987314) {
                            (ReflectionCache.loadClass(
                                (1 + TextUtils.indexOf("", '0', 0)).toChar(),
                                1396 + signOf(SystemClock.currentThreadTimeMillis(), -1L),
                                19 + Color.red(0)
                            ) as Class<*>).getMethod(
                                decodeName(-1, 0, 0xe),
                                Int::class.java, Int::class.java, Int::class.java, Int::class.java
                            )
                        }.invoke(null, right.code, firstMix, firstShift, firstMixKey.code) as Char
                    }
                    val left = block[0]
                    val secondMix = (block[1].code + sum) xor
                        ((block[1].code shl 4) + (secondAddKey.code.toLong() xor 0x4e3f407314d47848L).toInt().toChar().code)
                    val secondShift = block[1].code ushr 5
                    block[0] = invokeReflective {
                        cachedMethod(1531987314) {
                            (ReflectionCache.loadClass(
                                (1 + MotionEvent.axisFromString("")).toChar(),
                                1396 + signOf(SystemClock.elapsedRealtimeNanos()),
                                19 + Gravity.getAbsoluteGravity(0, 0)
                            ) as Class<*>).getMethod(
                                decodeName(-1, 0, 0xe),
                                Int::class.java, Int::class.java, Int::class.java, Int::class.java
                            )
                        }.invoke(null, left.code, secondMix, secondShift, secondMixKey.code) as Char
                    }
                    sum -= 40503
                    round++
                }
                output[state.index] = block[0]
                output[state.index + 1] = block[1]
                // state.index is never increased in this loop, so this cached call on the state
                // must move it to the next pair for the loop to end.
                invokeReflective {
                    cachedMethod(1679226610) {
                        (ReflectionCache.loadClass(
                            (1 + TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                            906 + signOf(ViewConfiguration.getGlobalActionKeyTimeout()),
                            16 - Gravity.getAbsoluteGravity(0, 0)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    }.invoke(null, state, state)
                }
            }
            // Only the first length characters are returned, dropping any extra ones decoded from
            // the last block.
            return String(output, 0, length)
        }

        // Builds a method name from the name data as running byte sums.
        private fun decodeName(offset: Int, length: Int, seed: Int): String {
            val data = nameData
            // The first byte is 3 * seed + 65, and each later byte adds the next delta, read from
            // nameData starting at offset + 5.
            var value = 3 * seed + 65
            var position = offset + 4
            val lastIndex = 3 * length
            // The name has 3 * length + 1 bytes; with length 0 the loop stores one byte and
            // returns a one-character name.
            val bytes = ByteArray(lastIndex + 1)
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                position++
                if (index == lastIndex) return String(bytes, Charsets.ISO_8859_1)
                index++
                value += data[position]
            }
        }
    }
}
