/*
 * Sends the SDK's backend requests through the NetworkClient singleton and turns each asynchronous
 * reply into a typed callback. Each public method builds an endpoint object, adding header pairs
 * from buildVersionHeaders or buildSdkHeaders where needed, and passes a lambda that forwards the
 * status code, the okhttp Response and an error string to a matching private handler. The handlers
 * map the HTTP status through OrigoMobileKeysApiErrorCode helpers and parse the body with Gson
 * into a response model. Header names, device fields and storage keys come from the companion's
 * decodeString and decodeIndexed. These drive reflective helper methods kept in
 * ReflectiveBridge.cache and read mutable state shared by every instance.
 */
package com.selbevia.origo.network.provider

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Build
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.Bounds
import com.selvarel.stream.Range
import com.loader.cache.ReflectiveBridge
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.api.sds.OrigoSecuredDataStorage
import com.selbevia.origo.codec.FeatureProbe
import com.selbevia.origo.ip.errors.OrigoInternalIPApiErrorCodes
import com.selbevia.origo.ip.helper.SettingsProvider
import com.selbevia.origo.ip.util.OrigoScanParser
import com.selbevia.origo.network.NetworkClient
import com.selbevia.origo.network.apiendpoint.FormattedPostEndpoint
import com.selbevia.origo.network.apiendpoint.GetPathEndpoint
import com.selbevia.origo.network.apiendpoint.endpoints.FormattedGetEndpoint
import com.selbevia.origo.network.apiendpoint.crypto.GetEndpoint
import com.selbevia.origo.network.apiendpoint.crypto.PostEndpoint
import com.selbevia.origo.network.apiendpoint.endpoints.ProvisionRequest
import com.selbevia.origo.network.codec.ApiResultResponse
import com.selbevia.origo.network.config.SiteConfig
import com.selbevia.origo.network.codec.ProvisioningResponse
import com.selbevia.origo.network.config.SiteConfig2
import com.selbevia.origo.network.codec.StatusReport
import com.selbevia.origo.provisioning.data.request.Capabilities
import com.selbevia.origo.provisioning.data.request.DeviceProperties
import com.selbevia.origo.provisioning.data.request.IdentityPositioning
import com.selbevia.origo.provisioning.data.request.OrigoSdkProperties
import com.selbevia.origo.provisioning.data.request.PositioningDataRequest
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse
import com.selbevia.origo.wallet.device.DeviceFeatures
import okhttp3.Response
import java.lang.reflect.Method

/**
 * Holds no per-request state, so one instance can run several requests at once. Each reply reaches
 * only the callback passed with that request.
 */
internal class OrigoDataProvider {

    /**
     * Computed once per instance. handleSyncResponse compares it with SettingsProvider.getLogKey()
     * and saves it when they differ; intern() makes equal texts share one String instance.
     */
    private val storedPassword: String = decodeString("", 37097 - TextUtils.indexOf("", "", 0)).intern()

    /**
     * The result code is always set; data carries a parsed model on the response path, and error
     * defaults to an empty string when no text is given.
     */
    interface ResultCallback {
        fun onResponse(result: OrigoMobileKeysApiErrorCode, data: Any? = null, error: String = "")
    }

    /**
     * Used only by syncPassword, whose handler may call it more than once for a single reply.
     */
    interface IpErrorCallback {
        fun onIpError(errorCode: OrigoInternalIPApiErrorCodes)
    }

    /**
     * Used by checkCredential; success is reported as ORIGO_NO_ERROR through the same method as
     * failures.
     */
    interface ErrorCallback {
        fun onError(result: OrigoMobileKeysApiErrorCode)
    }

    /**
     * Used by fetchApiKey and called only on success, so a failed request produces no call at all.
     */
    interface ValueCallback {
        fun onValue(value: Any?)
    }

    fun validateAppName(appName: String, callback: ResultCallback) {
        // The reply lambda only forwards its three arguments, so all interpretation happens in
        // handleAppNameResponse.
        NetworkClient.getInstance().sendAsync(GetPathEndpoint(appName), { statusCode, response, data ->
            handleAppNameResponse(callback, statusCode, response, data)
        })
    }

    private fun handleAppNameResponse(callback: ResultCallback, statusCode: Int, response: Response?, data: String?) {
        // The result comes from the status code alone, before the body is looked at, so both
        // branches below report the same code.
        val result = OrigoMobileKeysApiErrorCode.origoApiErrorCodeForIsAppNameValid(statusCode)
        response?.let {
            // A present response always has its body read and parsed as StatusReport, whatever the
            // status. body()!! throws if okhttp gives no body, and the body text can be read only
            // once.
            val responseModel = GsonBuilder().serializeNulls().create().fromJson(it.body()!!.string(), StatusReport::class.java)
            callback.onResponse(result, responseModel)
        } ?: run {
            // Without a response the error text is required; data!! throws if NetworkClient passes
            // null here.
            callback.onResponse(result, error = data!!)
        }
    }

    /**
     * Collects the SDK version, five device capability flags, device properties and an identity
     * block into one PositioningDataRequest, then posts it as JSON with the version header.
     */
    fun provisionDevice(applicationContext: Context, appName: String, bundle: String, callback: ResultCallback) {
        val origoVersion = OrigoMobileKeysApi.getInstance().origoVersion
        val sdkProperties = OrigoSdkProperties(origoVersion)
        val hasNfc = FeatureProbe.hasPackageFeature(applicationContext)
        val hasBle = FeatureProbe.hasDeviceFeature(applicationContext)
        val hasUwb = DeviceFeatures.hasThreadedSystemFeature(applicationContext)
        val hasHce = DeviceFeatures.hasPrimarySystemFeature(applicationContext)
        val hasVisa = DeviceFeatures.hasElapsedSystemFeature(applicationContext)
        // Capabilities takes its flags by position, so this order (NFC, BLE, UWB, HCE, Visa) must
        // match its constructor.
        val capabilities = Capabilities(hasNfc, hasBle, hasUwb, hasHce, hasVisa)
        val complexToFloat = TypedValue.complexToFloat(0)
        // The key is 9337 plus 1, 0 or -1, chosen by the sign of complexToFloat(0).
        val deviceType = decodeString("", 9337 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).intern()
        // Build.VERSION.SDK_INT is sent as a string, for example "33" on API level 33.
        val deviceProperties = DeviceProperties(capabilities, deviceType, Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT.toString())
        val identityType = decodeString("", 8676 - KeyEvent.getModifierMetaStateMask().toByte()).intern()
        val identityPositioning = IdentityPositioning(identityType, decodeString("", 16816715 + Color.rgb(0, 0, 0)).intern())
        val request = PositioningDataRequest(appName, bundle, sdkProperties, deviceProperties, identityPositioning)
        // The JSON text, although held in a variable named url, is what FormattedPostEndpoint
        // receives together with the version header list.
        val url = serializeRequest(request)
        NetworkClient.getInstance().sendAsync(
                FormattedPostEndpoint(url, buildVersionHeaders()),
                { statusCode, response, data ->
                    handleRedeemResponse(callback, statusCode, response, data)
                })
    }

    private fun handleRedeemResponse(callback: ResultCallback, statusCode: Int, response: Response?, data: String?) {
        // Only 201 counts as success here. Any other status goes to the callback with the error
        // text, and data!! throws if that text is null.
        if (statusCode != 201) {
            val result = OrigoMobileKeysApiErrorCode.origoApiErrorCodeForRedeemIssuanceToken(statusCode)
            callback.onResponse(result, error = data!!)
            return
        }
        // A 201 reply with a null response makes no callback call at all, so callers must not wait
        // on it in that case.
        response?.let {
            val result = OrigoMobileKeysApiErrorCode.origoApiErrorCodeForRedeemIssuanceToken(statusCode)
            val body: String = it.body()!!.string()
            // The body is parsed into OrigoProvisionResponse and passed as data, along with the
            // code mapped from the status.
            val packet = GsonBuilder().serializeNulls().create().fromJson(body, OrigoProvisionResponse::class.java)
            callback.onResponse(result, data = packet)
        }
    }

    fun fetchReaderPsns(appName: String, callback: ResultCallback) {
        // Sends the app name with the SDK header set from buildSdkHeaders.
        NetworkClient.getInstance().sendAsync(FormattedGetEndpoint(appName, buildSdkHeaders()), { statusCode, response, data ->
            handleReaderPsnsResponse(callback, statusCode, response, data)
        })
    }

    private fun handleReaderPsnsResponse(callback: ResultCallback, statusCode: Int, response: Response?, data: String?) {
        // Unlike the redeem handler, the body is parsed as SiteConfig2 whenever a response exists,
        // even on a non-success status; the mapped code tells the caller which case it was.
        response?.let {
            val result = OrigoMobileKeysApiErrorCode.origoApiErrorCodeForReaderPSNs(statusCode)
            val responseModel = GsonBuilder().serializeNulls().create().fromJson(it.body()!!.string(), SiteConfig2::class.java)
            callback.onResponse(result, responseModel)
            return
        }
        // This is reached only when response is null, so the error text is the only detail passed
        // on.
        val result = OrigoMobileKeysApiErrorCode.origoApiErrorCodeForReaderPSNs(statusCode)
        callback.onResponse(result, error = data!!)
    }

    fun checkCredential(credential: String, callback: ErrorCallback) {
        NetworkClient.getInstance().sendAsync(PostEndpoint(credential, buildSdkHeaders()), { statusCode, response, data ->
            handleCredentialResponse(callback, statusCode, response, data)
        })
    }

    private fun handleCredentialResponse(callback: ErrorCallback, statusCode: Int, response: Response?, data: String?) {
        response?.let {
            val responseModel = GsonBuilder().serializeNulls().create().fromJson(it.body()!!.string(), ApiResultResponse::class.java)
            // A body status of 615 wins over the HTTP status and is reported as ORIGO_NO_ERROR.
            // Any other body status falls through, and the reply is then judged by its HTTP status
            // only.
            if (responseModel.status == 615) {
                callback.onError(OrigoMobileKeysApiErrorCode.ORIGO_NO_ERROR)
                return
            }
        }
        // Reached when there is no response or the body status is not 615, so a response that was
        // parsed still ends up here.
        val result = OrigoMobileKeysApiErrorCode.origoApiErrorCode(statusCode)
        callback.onError(result)
    }

    fun syncPassword(accessToken: String, callback: IpErrorCallback) {
        // The access token goes into a ProvisionRequest sent with the SDK headers; all outcomes
        // come back through onIpError.
        NetworkClient.getInstance().sendAsync(ProvisionRequest(accessToken, buildSdkHeaders()), { statusCode, response, data ->
            handleSyncResponse(callback, statusCode, response, data)
        })
    }

    /**
     * Checks a chosen response header against the device clock first, then reads the body's status
     * code. The outcome is reported as zero, one or two onIpError calls.
     */
    private fun handleSyncResponse(callback: IpErrorCallback, statusCode: Int, response: Response?, data: String?) {
        response?.let { response ->
            for (header in response.headers().let { h -> (0 until h.size()).map { h.name(it) to h.value(it) } }) {
                val dateHeader = decodeIndexed(null, 127 + (ViewConfiguration.getScrollBarFadeDuration() shr 16), null, "").intern()
                // The name match ignores case, and headers with other names are skipped without
                // touching storage.
                if (!header.first.equals(dateHeader, ignoreCase = true)) {
                    continue
                }
                // The header value has its separators stripped and is parsed with a format pattern
                // from decodeIndexed. The result is compared with OrigoScanParser.getTimestamp()
                // and must be in the same units.
                val serverDate = OrigoScanParser.parseTimestamp(
                        OrigoScanParser.stripSeparators(header.second),
                        decodeIndexed(null, 127 - TextUtils.indexOf("", ""), null, "").intern())
                val currentTime = OrigoScanParser.getTimestamp()
                // The allowed drift is read from secured storage and defaults to 600000 when no
                // value has been stored.
                val timeDiff = OrigoSecuredDataStorage.getLong(
                        decodeIndexed(null, 127 - ((android.os.Process.getThreadPriority(0) + 20) shr 6), null, "").intern(),
                        600000L)
                // The device clock must lie within the allowed distance of the server date
                if (currentTime > (serverDate + timeDiff) || (serverDate - timeDiff) > currentTime) {
                    // This flag is stored before the event is raised, so it stays true even if a
                    // later step throws.
                    OrigoSecuredDataStorage.putBoolean(decodeIndexed(null, 127 - TextUtils.getTrimmedLength(""), null, "").intern(), true)
                    val api = OrigoMobileKeysApi.getInstance()
                    val prefix = decodeIndexed(null, 127 - KeyEvent.getDeadChar(0, 0), null, "").intern()
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val separator = decodeString("", 34897 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)).intern()
                    // The event text is the prefix, the server time, a separator and the device
                    // time joined with no spaces.
                    api.handleIPInvalidDateTimeEvent("$prefix$serverDate$separator$currentTime")
                    callback.onIpError(OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_INVALID_DATE_TIME)
                    // Returning here skips the body entirely, so a clock mismatch hides any pass
                    // status in the reply.
                    return
                }
                // Reached only when the header is within tolerance; it records false under a
                // decoded key.
                OrigoSecuredDataStorage.putBoolean(decodeIndexed(null, 127 - View.getDefaultSize(0, 0), null, "").intern(), false)
            }
            // The body is read and parsed even for non-200 replies. Such replies then return
            // without any callback.
            val bodyString: String = response.body()!!.string()
            val packet = GsonBuilder().serializeNulls().create().fromJson(bodyString, ProvisioningResponse::class.java)
            if (statusCode != 200) {
                return
            }
            // Branching uses the status code inside the body, not the HTTP status, which has
            // already been checked to be 200.
            when ((packet.getStatusCode())) {
                607, 620 -> {
                    // This may report CLEAR_ALL_INGESTION_DATA first, so the callback can get two
                    // calls for one reply.
                    clearIngestionData(callback)
                    // When the stored value already matches, 607 gives PASS_ACTIVE and 620 gives
                    // PASS_UPDATED. Otherwise the value is saved and both codes give PASS_UPDATED.
                    if (storedPassword == SettingsProvider.getLogKey()) when ((packet.getStatusCode())) {
                        607 -> callback.onIpError(OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_ACTIVE)
                        620 -> callback.onIpError(OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_UPDATED)
                    }
                    else {
                        SettingsProvider.saveValue(storedPassword)
                        callback.onIpError(OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_UPDATED)
                    }
                }
                // Body codes other than 607, 615, 620 and 622 give no callback at all.
                615, 622 -> callback.onIpError(OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_REVOKED)
            }
            return
        }
        // No response with status -1 is treated as a transport failure. It is INVALID_DATE_TIME if
        // the decoded key exists in secured storage, else NETWORK_ERROR. Any other status without
        // a response gives SERVER_ERROR.
        val errorReason: OrigoInternalIPApiErrorCodes = if (statusCode == -1) {
            if (OrigoSecuredDataStorage.contains(decodeIndexed(null, 127 + View.combineMeasuredStates(0, 0), null, "").intern()) == true) {
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_INVALID_DATE_TIME
            } else OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_NETWORK_ERROR
        } else OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_SERVER_ERROR
        callback.onIpError(errorReason)
    }

    /**
     * getLogKey()!! throws when no key is stored. An empty key triggers CLEAR_ALL_INGESTION_DATA,
     * and a non-empty key makes no call.
     */
    private fun clearIngestionData(callback: IpErrorCallback) {
        val storedText = SettingsProvider.getLogKey()
        if (storedText!!.isEmpty()) {
            callback.onIpError(OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_CLEAR_ALL_INGESTION_DATA)
        }
    }

    fun fetchApiKey(token: String, callback: ValueCallback) {
        // Sends the token with the SDK headers; only the parsed SiteConfig ever reaches the
        // callback.
        NetworkClient.getInstance().sendAsync(GetEndpoint(token, buildSdkHeaders()), { statusCode, response, data ->
            handleApiKeyResponse(callback, statusCode, response, data)
        })
    }

    private fun handleApiKeyResponse(callback: ValueCallback, statusCode: Int, response: Response?, data: String?) {
        // The callback runs only for status 200 with a response; any other outcome is dropped
        // without notice.
        if (statusCode == 200) response?.let {
            val responseModel = GsonBuilder().serializeNulls().create().fromJson(it.body()!!.string(), SiteConfig::class.java)
            callback.onValue(responseModel)
        }
    }

    private fun serializeRequest(request: PositioningDataRequest): String {
        // Gson.toJson already returns the JSON String, so toString() returns it unchanged.
        return Gson().toJson(request).toString()
    }

    /**
     * Returns a one-element list pairing a decoded header name with the SDK version string, used
     * only for the provisioning post.
     */
    private fun buildVersionHeaders(): ArrayList<Pair<String, String>> {
        val list = arrayListOf<Pair<String, String>>()
        list.add(
                Pair(
                        decodeString("", 33580 - KeyEvent.getModifierMetaStateMask().toByte()).intern(),
                        OrigoMobileKeysApi.getInstance().origoVersion
                ))
        return list
    }

    /**
     * Returns three header pairs in a fixed order. The first value is the application id, and the
     * other two values come from decodeIndexed.
     */
    private fun buildSdkHeaders(): ArrayList<Pair<String, String>> {
        val list = arrayListOf<Pair<String, String>>()
        val minVolume = AudioTrack.getMinVolume()
        list.add(
            Pair(
                decodeIndexed(null, 127 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1), null, "").intern(),
                OrigoMobileKeysApi.getInstance().applicationId
        ))
        val secondHeader = decodeIndexed(null, 127 + TextUtils.indexOf("", "", 0), null, "").intern()
        val length = PointF.length(0.0f, 0.0f)
        list.add(
            Pair(
                secondHeader,
                decodeIndexed(null, 127 + (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1), null, "").intern()
        ))
        val thirdHeader = decodeIndexed(null, 127 + KeyEvent.normalizeMetaState(0), null, "").intern()
        list.add(
            Pair(
                thirdHeader,
                decodeIndexed(null, 127 - View.resolveSizeAndState(0, 0, 0), null, "").intern()
        ))
        return list
    }

    /**
     * All fields here are private mutable state shared by every instance and every decode call:
     * the name table, the character table, the cipher key, the seed and the mode flags.
     */
    companion object {
        private var stringData: ByteArray? = byteArrayOf()
        private var stringOffset: Int = 78
        private var cipherKey: Long = -1579354269801305490L
        private var lookupTable: CharArray? = charArrayOf()
        private var seedValue: Int = 1585975940
        private var reverseMode: Boolean = true
        private var useForwardOrder: Boolean = true

        // Looks a method up once and keeps it in the shared reflection cache
        private inline fun cachedMethod(key: Int, lookup: () -> Method): Method {
            // The cache is keyed by a fixed integer per helper. Two call sites with the same key
            // share one Method, and the first one to run decides which lookup is used.
            val cached = ReflectiveBridge.cache[key]
            if (cached != null) {
                return cached as Method
            }
            val method = lookup()
            ReflectiveBridge.cache[key] = method
            return method
        }

        // Rethrows the cause of a failed reflective call when there is one
        private inline fun <T> unwrapInvocation(block: () -> T): T {
            try {
                return block()
            } catch (e: Throwable) {
                // Reflection wraps errors in InvocationTargetException; rethrowing the cause makes
                // the helper's own exception reach the caller.
                throw e.cause ?: e
            }
        }

        // Decodes an obfuscated string through the runtime helper methods
        private fun decodeString(encrypted: String?, key: Int): String {
            // chars!! throws when encrypted is null. The Bounds object carries the seed and the
            // running index between the reflective helper calls.
            val chars = encrypted?.toCharArray()
            val state = Bounds()
            state.seed = key
            val codes = LongArray(chars!!.size)
            state.index = 0
            // This loop never increments state.index itself. It depends on the helper invoked
            // through cache key 1049858680 to advance the index, so each pass ends only if that
            // helper moves it forward.
            while (state.index < chars.size) {
                val position = state.index
                val symbol = chars[state.index]
                val mixed = unwrapInvocation {
                    val method = cachedMethod(3800629) {
                        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val helperClass = ReflectiveBridge.loadClass(
                            27 - Color.blue(0),
                            (29743 - TextUtils.getOffsetAfter("", 0)).toChar(),
                            996 + (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1)
                        ) as Class<*>
                        // stringData!! throws if the name table is null; its size, cut to a byte,
                        // picks the start value passed to methodName.
                        val size = stringData!!.size.toByte()
                        helperClass.getMethod(
                            methodName(0, size.toShort(), (size - 4).toByte().toShort()),
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                    }
                    // The helper gets the character code and the same Bounds object twice and
                    // returns a Long, which is cast without a check.
                    method.invoke(null, symbol.code, state, state) as Long
                }
                // The mask is fixed, so each code is the helper result XORed with one constant;
                // only the low 16 bits survive the later toChar().
                codes[position] = mixed xor (cipherKey xor 0x3869ca66c53ccf15L)
                unwrapInvocation {
                    val method = cachedMethod(1049858680) {
                        val helperClass = ReflectiveBridge.loadClass(
                            19 - TextUtils.getOffsetBefore("", 0),
                            (22312 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                            1277 + (ViewConfiguration.getEdgeSlop() shr 16)
                        ) as Class<*>
                        val first: Byte = 0
                        helperClass.getMethod(
                            methodName(first.toShort(), (first.toInt() or 9).toByte().toShort(), 0),
                            Any::class.java, Any::class.java
                        )
                    }
                    method.invoke(null, state, state)
                }
            }
            // The second pass reuses cache key 1049858680. Its lookup lambda runs only if the
            // first pass made no calls, for example when the input is empty.
            val decoded = CharArray(codes.size)
            state.index = 0
            while (state.index < chars.size) {
                // toInt().toChar() keeps the low 16 bits of each Long.
                decoded[state.index] = codes[state.index].toInt().toChar()
                unwrapInvocation {
                    val method = cachedMethod(1049858680) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val helperClass = ReflectiveBridge.loadClass(
                            20 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            (22312 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                            1277 - View.combineMeasuredStates(0, 0)
                        ) as Class<*>
                        val first: Byte = 0
                        helperClass.getMethod(
                            methodName(first.toShort(), (first.toInt() or 9).toByte().toShort(), 0),
                            Any::class.java, Any::class.java
                        )
                    }
                    method.invoke(null, state, state)
                }
            }
            return String(decoded)
        }

        // Decodes an obfuscated string by indexing the shared character table
        private fun decodeIndexed(chars: String?, offset: Int, indices: IntArray?, data: String?): String {
            // The data bytes are used only by the forward path, and the chars only by the reverse
            // path.
            val bytes = if (data != null) (data as java.lang.String).getBytes("") else null
            val source = chars?.toCharArray()
            val state = Range()
            var table = lookupTable
            // Each character of the shared table is mapped through a reflective helper into a
            // local copy. lookupTable itself is never changed here.
            if (table != null) {
                val length = table.size
                val decoded = CharArray(length)
                var position = 0
                while (position < length) {
                    val symbol = table[position]
                    decoded[position] = unwrapInvocation {
                        val method = cachedMethod(-682636429) {
                            val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            (ReflectiveBridge.loadClass(
                                19 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                (35113 + ExpandableListView.getPackedPositionChild(0L)).toChar(),
                                1394 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        }
                        method.invoke(null, symbol.code) as Char
                    }
                    position++
                }
                table = decoded
            }
            // The seed is computed fresh on each call from seedValue and subtracted from every
            // output character below.
            val seed = unwrapInvocation {
                val method = cachedMethod(-1269009082) {
                    val helperClass = ReflectiveBridge.loadClass(
                        20 + Gravity.getAbsoluteGravity(0, 0),
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                        1101 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                    ) as Class<*>
                    val first: Byte = 0
                    val second = (first + 3).toByte()
                    helperClass.getMethod(
                        methodName(first.toShort(), second.toShort(), (second - 3).toByte().toShort()),
                        Int::class.javaPrimitiveType
                    )
                }
                method.invoke(null, seedValue) as Int
            }
            // useForwardOrder is checked first, then reverseMode; the index array is used only
            // when both flags are false.
            if (useForwardOrder) {
                val input = bytes!!
                state.length = input.size
                val decoded = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Output position i reads the input from the end. For a length of 3, index 0
                    // reads input[2]. That byte, which may be negative, plus offset selects a
                    // table character, and the seed is subtracted from it.
                    decoded[state.index] = (table!![input[state.length - 1 - state.index] + offset].code - seed).toChar()
                    unwrapInvocation {
                        val method = cachedMethod(1793570052) {
                            val helperClass = ReflectiveBridge.loadClass(
                                19 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                (2982 + KeyEvent.normalizeMetaState(0)).toChar(),
                                1221 + Color.green(0)
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            helperClass.getMethod(
                                methodName(first.toShort(), second.toShort(), second.toShort()),
                                Any::class.java, Any::class.java
                            )
                        }
                        method.invoke(null, state, state)
                    }
                }
                return String(decoded)
            }
            if (reverseMode) {
                val input = source!!
                state.length = input.size
                val decoded = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Same reversed walk as the forward path, but offset is subtracted from the
                    // character code instead of added to a byte.
                    decoded[state.index] = (table!![input[state.length - 1 - state.index].code - offset].code - seed).toChar()
                    unwrapInvocation {
                        val method = cachedMethod(1793570052) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val helperClass = ReflectiveBridge.loadClass(
                                20 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                (2983 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                                1221 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            helperClass.getMethod(
                                methodName(first.toShort(), second.toShort(), second.toShort()),
                                Any::class.java, Any::class.java
                            )
                        }
                        method.invoke(null, state, state)
                    }
                }
                return String(decoded)
            }
            // indices!! throws if no array is given, and this loop advances its own index without
            // a helper.
            val input = indices!!
            state.length = input.size
            val decoded = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                decoded[state.index] = (table!![input[state.length - 1 - state.index] - offset].code - seed).toChar()
                state.index++
            }
            return String(decoded)
        }

        // Builds the name of a runtime helper method from the name table
        private fun methodName(count: Short, start: Short, offset: Short): String {
            var value = start.toInt()
            val table = stringData
            var index = 3 - 2 * offset
            value += 112
            var position = 0
            var last = 3 * count
            last++
            val bytes = ByteArray(last)
            last--
            var base = 0
            var step = 0
            var emit: Boolean
            if (table == null) {
                base = value
                step = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[position] = value.toByte()
                    val current = position
                    index++
                    position++
                    if (current == last) {
                        // Returns once the byte at index last, which is 3*count, has been written,
                        // so every slot is filled.
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    base = value
                    step = table!![index].toInt()
                    emit = false
                    continue
                }
                // Runs between emits: the next value is the last emitted value minus the table
                // step just read.
                value = base - step
                emit = true
            }
        }
    }
}
