/*
 * Sends the mobile-keys SDK's HTTP requests through NetworkClient and turns each reply into a
 * callback result. Each public method builds an endpoint object and passes it to
 * NetworkClient.getInstance().execute. The (code, response, error) triple then goes to a matching
 * companion handler, which parses the body with Gson and maps the code to an error enum. Header
 * names, values and other fixed strings are rebuilt at run time by decodeSequence, decodePairwise
 * and decodeName, which keep their tables in companion state and reach their transforms through
 * ReflectionBridge's method cache. The instance's only state is cachedPass, which
 * handleSdsResponse compares with the pass held by PassStore.
 */
package com.selbevia.origo.network.provider

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.api.sds.internal.SdsPreferences
import com.selbevia.origo.codec.SystemFeatures
import com.selbevia.origo.ip.errors.OrigoInternalIPApiErrorCodes
import com.selbevia.origo.ip.helper.PassStore
import com.selbevia.origo.ip.time.DateTimeHelper
import com.selbevia.origo.network.NetworkClient
import com.selbevia.origo.network.apiendpoint.GetEndpoint
import com.selbevia.origo.network.apiendpoint.endpoints.ProvisionRequest
import com.selbevia.origo.network.apiendpoint.endpoints.CredentialPathEndpoint
import com.selbevia.origo.network.apiendpoint.endpoints.DevicePathEndpoint
import com.selbevia.origo.network.apiendpoint.endpoints.FormattedGetEndpoint
import com.selbevia.origo.network.apiendpoint.pass.PostRequestEndpoint
import com.selbevia.origo.network.config.AppNameResponse
import com.selbevia.origo.network.config.DeviceProfileResponse
import com.selbevia.origo.network.config.PassDataResponse
import com.selbevia.origo.network.config.PassStatusResponse
import com.selbevia.origo.network.config.SiteConfig2
import com.selbevia.origo.provisioning.data.request.Capabilities
import com.selbevia.origo.provisioning.data.request.DeviceProperties
import com.selbevia.origo.provisioning.data.request.IdentityPositioning
import com.selbevia.origo.provisioning.data.request.OrigoSdkProperties
import com.selbevia.origo.provisioning.data.request.PositioningDataRequest
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse
import com.selbevia.origo.wallet.support.WalletSupport
import com.stream.cipher.FieldSet
import com.stream.cipher.PairCipherState
import com.app.archive.loader.ReflectionBridge
import okhttp3.Response
import java.lang.reflect.Method

/**
 * Each public call passes this instance to its handler, but only handleSdsResponse reads anything
 * from it.
 */
class OrigoDataProvider {

    /**
     * Set once in init and never reassigned; handleSdsResponse saves it to PassStore whenever the
     * stored pass differs from it.
     */
    private val cachedPass: String

    /**
     * Runs once per instance, so the decoded string stays fixed for that instance's lifetime.
     */
    init {
        // One-slot array used as an out parameter: decodeSequence writes its result to index 0,
        // and the String cast below relies on that slot being filled.
        val passName = arrayOfNulls<Any>(1)
        decodeSequence(
            ViewConfiguration.getLongPressTimeout() shr 16,
            5 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
            (11347 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar(),
            passName
        )
        // Interning makes equal decoded strings share one instance, but the later comparison in
        // handleSdsResponse uses Kotlin's !=, which calls equals and so does not depend on it.
        cachedPass = (passName[0] as String).intern()
    }

    /**
     * Sends ProvisionRequest for the given application ID; handleProvisionResponse parses an
     * AppNameResponse from any reply that has a response, whatever its code.
     */
    fun requestProvisionData(applicationId: String, callback: ResponseCallback) {
        NetworkClient.getInstance().execute(ProvisionRequest(applicationId)) { code, response, error ->
            handleProvisionResponse(callback, this, code, response, error)
        }
    }

    /**
     * Builds a PositioningDataRequest from the SDK version, device capabilities, a device identity
     * and the caller's event and identity IDs, then sends it as JSON through GetEndpoint. The
     * capability values are not checked here; they go into the request exactly as read.
     */
    fun provision(
        context: Context,
        eventId: String,
        identityId: String,
        callback: ResponseCallback
    ) {
        // Only the SDK version reported by OrigoMobileKeysApi goes into the SDK properties.
        val fieldSet = OrigoSdkProperties(
            OrigoMobileKeysApi.getInstance().origoVersion
        )

        val nfcSupported = SystemFeatures.supportsNfc(context)
        val bleSupported = SystemFeatures.supportsBle(context)
        // dispatch returns Any; a null or non-Boolean result makes the cast throw, and that
        // exception escapes provision before any request is sent.
        val walletSupported = WalletSupport.dispatch(
            arrayOf<Any>(context), -552949707 * 247678443,
            552949707 * 247678443, System.currentTimeMillis().toInt()
        ) as Boolean
        val primaryWallet = WalletSupport.walletCapability(context)
        val secondaryWallet = WalletSupport.walletCapability(
            context
        )

        // Argument order follows the Capabilities constructor: NFC, BLE and wallet support, then
        // the two wallet capability values.
        val capability = Capabilities(
            nfcSupported,
            bleSupported, walletSupported, primaryWallet, secondaryWallet
        )

        // The device type string is rebuilt at run time rather than written as a literal in the
        // request.
        val deviceType = arrayOfNulls<Any>(1)
        decodeSequence(
            5 + Drawable.resolveOpacity(0, 0), 6 - MeasureSpec.getMode(0),
            (53756 - TextUtils.indexOf("", "", 0, 0)).toChar(), deviceType
        )

        // SDK_INT is sent as a decimal string; for example, API level 33 becomes "33".
        val jacProperties = DeviceProperties(
            capability, (deviceType[0] as String).intern(), Build.MANUFACTURER, Build.MODEL,
            Build.VERSION.SDK_INT.toString()
        )

        // Identity type and value are rebuilt by different decoders: the type by decodeSequence
        // and the value by decodePairwise.
        val identityType = arrayOfNulls<Any>(1)
        decodeSequence(
            11 - TextUtils.getCapsMode("", 0, 0), 11 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
            Color.argb(0, 0, 0, 0).toChar(), identityType
        )
        val identityValue = arrayOfNulls<Any>(1)
        decodePairwise(
            "", (73 + ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).toByte(),
            3 + KeyEvent.getModifierMetaStateMask().toByte(), identityValue
        )

        val bundle = IdentityPositioning(
            (identityType[0] as String).intern(), (identityValue[0] as String).intern()
        )

        val request = PositioningDataRequest(
            eventId,
            identityId,
            fieldSet,
            jacProperties,
            bundle
        )

        // toJson serialises the request body, and buildPositioningParams adds the version pair.
        // The reply goes to handleRedeemResponse, which treats only 201 as success.
        NetworkClient.getInstance().execute(GetEndpoint(toJson(request), buildPositioningParams())) { code, response, error ->
            handleRedeemResponse(callback, this, code, response, error)
        }
    }

    /**
     * Posts the issuance token with the common headers. The lambda's third parameter, named
     * helpUrl, reaches the handler as its error argument, just as the error string does in the
     * other calls.
     */
    fun fetchReaders(issuanceToken: String, listener: ResponseCallback) {
        NetworkClient.getInstance().execute(PostRequestEndpoint(issuanceToken, buildHeaders())) { code, response, helpUrl ->
            handleReaderPsnsResponse(listener, this, code, response, helpUrl)
        }
    }

    /**
     * Queries pass status with the common headers; handlePassResponse reports through
     * ErrorCallback even when nothing failed, using ORIGO_NO_ERROR for one body status.
     */
    fun checkPassStatus(parameter: String, listener: ErrorCallback) {
        NetworkClient.getInstance().execute(CredentialPathEndpoint(parameter, buildHeaders())) {
                code, response, error -> handlePassResponse(this, listener, code, response, error)
        }
    }

    /**
     * Uses buildQueryParams, which returns the same pairs as buildHeaders. handleSdsResponse
     * checks the server's date header against the device clock before it looks at the body.
     */
    fun validatePass(variable: String, ic: InternalErrorCallback) {
        NetworkClient.getInstance().execute(DevicePathEndpoint(variable, buildQueryParams())) {
                code, response, error -> handleSdsResponse(this, ic, code, response, error)
        }
    }

    /**
     * Fetches with the common headers; only a 200 reply that has a response reaches the
     * DataCallback.
     */
    fun fetchSdsData(data: String, listener: DataCallback) {
        NetworkClient.getInstance().execute(FormattedGetEndpoint(data, buildHeaders())) {
                code, response, error -> handleDataResponse(listener, code, response, error)
        }
    }

    // Callback Interfaces
    interface ResponseCallback {
        /**
         * error is required, data defaults to null and additionalInfo defaults to an empty string.
         * Handlers fill data for parsed replies and additionalInfo for replies without a response.
         */
        fun onResponse(error: OrigoMobileKeysApiErrorCode, data: Any? = null, additionalInfo: String = "")
    }

    interface ErrorCallback {
        /**
         * handlePassResponse calls this once per reply, with either a mapped code or
         * ORIGO_NO_ERROR.
         */
        fun onError(error: OrigoMobileKeysApiErrorCode)
    }

    interface InternalErrorCallback {
        /**
         * handleSdsResponse can call this twice for one reply: once from checkInternalState and
         * again for the pass state.
         */
        fun onInternalError(error: OrigoInternalIPApiErrorCodes)
    }

    interface DataCallback {
        /**
         * Receives the parsed PassDataResponse; it is not called for any other code or for a
         * missing response.
         */
        fun onData(data: Any?)
    }

    /**
     * Holds the decoding tables and all the handlers; everything here is shared by every
     * OrigoDataProvider instance.
     */
    private companion object {

        /**
         * Source characters for decodeSequence. Each call reads indices offset through offset +
         * length - 1, so a table that is too short throws ArrayIndexOutOfBoundsException.
         */
        private var sequenceTable: CharArray = charArrayOf()
        /**
         * Passed unchanged as the seed argument to the second transform for every decoded
         * character.
         */
        private var sequenceSeed: Long = -811363288685497743L
        /**
         * Source for decodePairwise's lookup grid; each entry is mapped through a transform before
         * use, on every call.
         */
        private var pairTable: CharArray = charArrayOf()
        /**
         * After the same transform, its char code is the grid width used to turn a row and column
         * into a table index.
         */
        private var pairKey: Char = '\u8e40'
        /**
         * Delta table for decodeName: each byte after the first is the previous byte plus the next
         * entry. When the table is null, decodeName starts from length plus position instead of
         * the seed.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed = 137

        /**
         * Builds three pairs in a fixed order. The first holds the application ID under a rebuilt
         * name; the other two have both name and value rebuilt. A new list is returned on every
         * call.
         */
        fun buildHeaders(): ArrayList<Pair<String, String>> {
            val list = arrayListOf<Pair<String, String>>()

            val applicationIdName = arrayOfNulls<Any>(1)
            decodeSequence(
                31 - Color.green(0), 14 + TextUtils.indexOf("", "", 0),
                Color.green(0).toChar(), applicationIdName
            )
            // The application ID is read from OrigoMobileKeysApi on each call, so a change there
            // shows up in the next request.
            list.add(Pair((applicationIdName[0] as String).intern(), OrigoMobileKeysApi.getInstance().applicationId))

            val secondName = arrayOfNulls<Any>(1)
            decodeSequence(
                46 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                9 - (KeyEvent.getMaxKeyCode() shr 16), (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                secondName
            )
            val secondValue = arrayOfNulls<Any>(1)
            decodePairwise(
                "", (83 - TextUtils.indexOf("", '0')).toByte(), 30 - Color.blue(0), secondValue
            )
            list.add(Pair((secondName[0] as String).intern(), (secondValue[0] as String).intern()))

            val thirdName = arrayOfNulls<Any>(1)
            decodeSequence(
                54 - TextUtils.getTrimmedLength(""), 12 - PointF.length(0.0f, 0.0f).compareTo(0.0f),
                (48819 + (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(), thirdName
            )
            val thirdValue = arrayOfNulls<Any>(1)
            decodePairwise(
                "", (120 - TextUtils.lastIndexOf("", '0', 0, 0)).toByte(),
                16 + ExpandableListView.getPackedPositionGroup(0L), thirdValue
            )
            list.add(Pair((thirdName[0] as String).intern(), (thirdValue[0] as String).intern()))

            return list
        }

        /**
         * A single pair carrying the SDK version under a rebuilt name; provision sends it
         * alongside the request JSON.
         */
        fun buildPositioningParams(): ArrayList<Pair<String, String>> {
            val list = arrayListOf<Pair<String, String>>()
            val versionName = arrayOfNulls<Any>(1)
            decodeSequence(
                22 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                8 + ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                (31317 + Color.argb(0, 0, 0, 0)).toChar(), versionName
            )
            list.add(Pair((versionName[0] as String).intern(), OrigoMobileKeysApi.getInstance().origoVersion))

            return list
        }

        fun buildQueryParams(): ArrayList<Pair<String, String>> {
            // Returns the same pairs as buildHeaders, in a new list each time, because
            // buildHeaders builds a fresh one on every call.
            return buildHeaders()
        }

        fun toJson(request: PositioningDataRequest): String {
            // A default Gson omits null fields when writing, unlike the serializeNulls instances
            // built for parsing.
            return Gson().toJson(request).toString()
        }

        // Response Handlers
        fun handleDataResponse(listener: DataCallback, code: Int, response: Response?, error: String?) {
            // Only a 200 with a response triggers onData; any other code or a null response
            // produces no callback, and the error string is never used.
            if (code == 200) {
                response?.let {
                    // OkHttp's body.string() reads the body to the end and closes it, so it can be
                    // consumed only once; a null body makes !! throw.
                    val jsonString = it.body!!.string()
                    // serializeNulls only changes how JSON is written, so for fromJson this parses
                    // the same way a default Gson would.
                    val deserialisedObject = GsonBuilder().serializeNulls().create().fromJson(jsonString, PassDataResponse::class.java)
                    listener.onData(deserialisedObject)
                }
            }
        }

        /**
         * Parses an AppNameResponse from any reply that has a response, whatever its code, and
         * maps the code through origoApiErrorCodeForIsAppNameValid. dataProvider is not used.
         */
        fun handleProvisionResponse(callback: ResponseCallback, dataProvider: OrigoDataProvider,
                                    code: Int, response: Response?, error: String?) {
            if (response != null) {
                val errorCode = OrigoMobileKeysApiErrorCode.origoApiErrorCodeForIsAppNameValid(code)

                val jsonString = response.body!!.string()
                val data = GsonBuilder().serializeNulls().create().fromJson(jsonString,
                    AppNameResponse::class.java)

                callback.onResponse(errorCode, data)
            }
            else {
                // Without a response, the error string goes into additionalInfo; a null error
                // makes !! throw NullPointerException.
                val errorCode = OrigoMobileKeysApiErrorCode.origoApiErrorCodeForIsAppNameValid(code)
                callback.onResponse(errorCode, additionalInfo = error!!)
            }
        }

        /**
         * 201 is the only code treated as success. Any other code reports the mapped error with
         * the error string, and a 201 with no response calls nothing at all.
         */
        fun handleRedeemResponse(callback: ResponseCallback, dataProvider: OrigoDataProvider,
                                 code: Int, response: Response?, error: String?) {
            if (code != 201) {
                val errorCode = OrigoMobileKeysApiErrorCode.origoApiErrorCodeForRedeemIssuanceToken(code)
                callback.onResponse(errorCode, additionalInfo = error!!)
            }
            else if (response != null){
                val errorCode = OrigoMobileKeysApiErrorCode.origoApiErrorCodeForRedeemIssuanceToken(code)

                val jsonString = response.body!!.string()
                val data = GsonBuilder().serializeNulls().create().fromJson(jsonString,
                    OrigoProvisionResponse::class.java)

                callback.onResponse(errorCode, data)
            }
        }

        /**
         * Same shape as handleProvisionResponse, but it maps the code with
         * origoApiErrorCodeForReaderPSNs and parses SiteConfig2; dataProvider is not used.
         */
        fun handleReaderPsnsResponse(callback: ResponseCallback, dataProvider: OrigoDataProvider,
                                     code: Int, response: Response?, error: String?) {
            if (response != null) {
                val errorCode = OrigoMobileKeysApiErrorCode.origoApiErrorCodeForReaderPSNs(code)

                val jsonString = response.body!!.string()
                val data = GsonBuilder().serializeNulls().create().fromJson(jsonString,
                    SiteConfig2::class.java)

                callback.onResponse(errorCode, data)
            }
            else {
                val errorCode = OrigoMobileKeysApiErrorCode.origoApiErrorCodeForReaderPSNs(code)
                callback.onResponse(errorCode, additionalInfo = error!!)
            }
        }

        /**
         * Calls onError once per reply. With a response, the body's own status decides: 615
         * becomes ORIGO_NO_ERROR, and anything else falls back to the HTTP code mapped by
         * origoApiErrorCode.
         */
        fun handlePassResponse(dataProvider: OrigoDataProvider,listener: ErrorCallback, code: Int,
                               response: Response?, error: String?) {
            if (response != null) {
                val jsonString = response.body!!.string()
                val data = GsonBuilder().serializeNulls().create().fromJson(jsonString, PassStatusResponse::class.java)

                // statusCode() comes from the parsed body, not the HTTP code; for example, HTTP
                // 404 with body status 615 still reports ORIGO_NO_ERROR.
                if (data.statusCode() == 615) {
                    // pass revoked
                    listener.onError (OrigoMobileKeysApiErrorCode.ORIGO_NO_ERROR)
                }
                else {
                    val errorCode = OrigoMobileKeysApiErrorCode.origoApiErrorCode(code)
                    listener.onError(errorCode)
                }
            } else {
                val errorCode = OrigoMobileKeysApiErrorCode.origoApiErrorCode(code)
                listener.onError(errorCode)
            }
        }

        /**
         * Handles the device profile reply in three stages: a clock check against a date header,
         * then the body's status when the HTTP code is 200, then error mapping when there is no
         * response. An out-of-range clock ends the call before the body is read.
         */
        fun handleSdsResponse(dataProvider: OrigoDataProvider, callback: InternalErrorCallback, code: Int,
                              response: Response?, error: String?) {
            if (response != null) {
                // Every header whose name matches the rebuilt name, ignoring case, runs the clock
                // check; all other headers are skipped.
                for (header in response.headers) {
                    val name = header.first
                    val dateHeaderName = arrayOfNulls<Any>(1)
                    // The header name is rebuilt on every pass through the loop, not once before
                    // it.
                    decodePairwise(
                        "", (56 + Gravity.getAbsoluteGravity(0, 0)).toByte(),
                        4 + TextUtils.getCapsMode("", 0, 0), dateHeaderName
                    )
                    if (name.equals((dateHeaderName[0] as String).intern(), ignoreCase = true)) {
                        // The raw header value is normalised first, then converted by
                        // toEpochMillis with a rebuilt format pattern.
                        val dateValue = DateTimeHelper.normalizeDate(header.second)
                        val dateFormat = arrayOfNulls<Any>(1)
                        decodeSequence(
                            65 + SystemClock.currentThreadTimeMillis().compareTo(-1L),
                            20 - (ViewConfiguration.getDoubleTapTimeout() shr 16), Color.alpha(0).toChar(),
                            dateFormat
                        )
                        val serverTime = DateTimeHelper.toEpochMillis(dateValue, (dateFormat[0] as String).intern())
                        val deviceTime = DateTimeHelper.currentTimeMillis()
                        val toleranceKey = arrayOfNulls<Any>(1)
                        decodePairwise(
                            "", (48 + TextUtils.indexOf("", '0', 0)).toByte(),
                            16 - AudioTrack.getMinVolume().compareTo(0.0f), toleranceKey
                        )
                        // The tolerance is read from SdsPreferences under a rebuilt key and
                        // defaults to 600000 when unset.
                        val tolerance = SdsPreferences.getLong((toleranceKey[0] as String).intern(), 600000L)
                        val earliest = serverTime - tolerance
                        // the device clock must lie within the tolerance around the server time
                        val inRange = deviceTime <= serverTime + tolerance && earliest <= deviceTime
                        if (!inRange) {
                            val invalidFlagKey = arrayOfNulls<Any>(1)
                            decodePairwise(
                                "", (64 + MeasureSpec.getSize(0)).toByte(),
                                15 + (ViewConfiguration.getTouchSlop() shr 8), invalidFlagKey
                            )
                            // Sets a boolean preference to true under a rebuilt key before the
                            // event is raised and the error reported.
                            SdsPreferences.putBoolean((invalidFlagKey[0] as String).intern(), true)
                            val api = OrigoMobileKeysApi.getInstance()
                            // The message joins a rebuilt label, the server time, a second rebuilt
                            // label and the device time; 64 is only the builder's initial
                            // capacity.
                            val builder = StringBuilder(64)
                            val serverLabel = arrayOfNulls<Any>(1)
                            decodePairwise(
                                "", (20 - TypedValue.complexToFloat(0).compareTo(0.0f)).toByte(),
                                11 - (android.os.Process.myPid() shr 22), serverLabel
                            )
                            builder.append((serverLabel[0] as String).intern()).append(serverTime)
                            val deviceLabel = arrayOfNulls<Any>(1)
                            decodeSequence(
                                86 - Color.argb(0, 0, 0, 0), 13 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                (12990 + (ViewConfiguration.getScrollBarSize() shr 8)).toChar(), deviceLabel
                            )
                            api.handleIPInvalidDateTimeEvent(
                                builder.append((deviceLabel[0] as String).intern()).append(deviceTime).toString()
                            )
                            callback.onInternalError(OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_INVALID_DATE_TIME)
                            // Returning here skips the remaining headers and the body, so no pass
                            // status is reported for this reply.
                            return
                        }
                        val validFlagKey = arrayOfNulls<Any>(1)
                        decodePairwise(
                            "", (64 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).toByte(),
                            14 - ExpandableListView.getPackedPositionChild(0L), validFlagKey
                        )
                        // A passing check writes false under its own separately rebuilt key.
                        SdsPreferences.putBoolean((validFlagKey[0] as String).intern(), false)
                    }
                }

                // The body is parsed whenever a response exists, even for non-200 codes, though
                // only a 200 acts on it.
                val jsonString = response.body!!.string()
                val data = GsonBuilder().serializeNulls().create().fromJson(jsonString, DeviceProfileResponse::class.java)

                // A non-200 reply that has a response, or a 200 with any status other than the
                // four below, produces no callback.
                if (code == 200) {
                    when (data.statusCode()) {
                        607, 620 -> {
                            // Runs first, so an empty stored pass is reported as
                            // CLEAR_ALL_INGESTION_DATA before the comparison below adds a second
                            // callback.
                            checkInternalState(callback)

                            // dispatch returns Any; it is cast to a nullable String and compared
                            // with cachedPass using equals.
                            val storedPass = PassStore.dispatch(
                                arrayOf<Any>(), -884944381 * 1213127220,
                                884944381 * 1213127220, System.currentTimeMillis().toInt()
                            ) as String?
                            if (dataProvider.cachedPass != storedPass) {
                                // When the stored pass differs, cachedPass is saved over it and
                                // PASS_UPDATED is sent, whether the status was 607 or 620.
                                PassStore.save(dataProvider.cachedPass)
                                callback.onInternalError(OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_UPDATED)
                            }
                            else {
                                // Reached only when the stored pass already equals cachedPass; the
                                // status then picks ACTIVE for 607 or UPDATED for 620.
                                when (data.statusCode()) {
                                    607 -> callback.onInternalError(OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_ACTIVE)
                                    620 -> callback.onInternalError(OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_UPDATED)
                                }
                            }
                        }

                        615, 622 -> { // revoked pass
                            callback.onInternalError(OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_REVOKED)
                        }
                    }
                }
            } else {
                // With no response, -1 is treated differently from every other code. It reads a
                // boolean preference to choose between INVALID_DATE_TIME and NETWORK_ERROR; any
                // other code, such as 503, becomes SERVER_ERROR.
                val errorCodes = if (code == -1) {
                    val invalidFlagKey = arrayOfNulls<Any>(1)
                    decodePairwise(
                        "", (63 - ImageFormat.getBitsPerPixel(0)).toByte(),
                        14 + AudioTrack.getMaxVolume().compareTo(0.0f), invalidFlagKey
                    )
                    if (SdsPreferences.getBoolean((invalidFlagKey[0] as String).intern())) {
                        OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_INVALID_DATE_TIME
                    } else {
                        OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_NETWORK_ERROR
                    }
                } else {
                    OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_SERVER_ERROR
                }
                callback.onInternalError(errorCodes)
            }
        }

        /**
         * Reports CLEAR_ALL_INGESTION_DATA only when the stored pass is empty and reports nothing
         * otherwise; a null stored pass makes !! throw NullPointerException.
         */
        fun checkInternalState(callback: InternalErrorCallback) {
            val storedPass = PassStore.dispatch(
                arrayOf<Any>(), -884944381 * 1213127220,
                884944381 * 1213127220, System.currentTimeMillis().toInt()
            ) as String?
            if (storedPass!!.isEmpty()) {
                callback.onInternalError(OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_CLEAR_ALL_INGESTION_DATA)
            }
        }

        // Decodes a string from the sequence table through reflectively resolved transforms
        private fun decodeSequence(offset: Int, length: Int, key: Char, out: Array<Any?>) {
            // Works in two passes over length characters. The first maps each table character
            // through two cached reflective transforms into a Long; the second narrows each Long
            // to a char. Like decodePairwise, it hands its result back through out[0].
            val state = FieldSet()
            // Holds the raw Long for each position until the second pass narrows it.
            val values = LongArray(length)
            state.index = 0
            // The loop depends on the third reflective call to advance state.index, because
            // nothing else in this method changes it inside the loop.
            while (state.index < length) {
                val slot = state.index
                val encoded = sequenceTable[offset + state.index]
                val mixed = try {
                    // Each method is looked up once per cache key and then reused. On a miss, the
                    // class comes from ReflectionBridge.resolveClass and the method from getMethod
                    // with a decodeName result, and the Method is stored under the same key.
                    val cached = ReflectionBridge.methodCache.get(1687772764)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val target = ReflectionBridge.resolveClass(
                            615 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                            (490 + TextUtils.indexOf("", "", 0)).toChar(),
                            18 - ImageFormat.getBitsPerPixel(0)
                        ) as Class<*>
                        val resolved = target.getMethod(decodeName(0, 0, 0x25), Int::class.javaPrimitiveType)
                        ReflectionBridge.methodCache.put(1687772764, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (t: Throwable) {
                    // Reflective invoke wraps the callee's exception in InvocationTargetException;
                    // rethrowing the cause hands the original exception to the caller, and a
                    // throwable with no cause is rethrown as it is.
                    throw t.cause ?: t
                }
                val position = state.index.toLong()
                // The second transform receives the first transform's result, the character's
                // position, sequenceSeed and key.
                val seed = sequenceSeed
                val value = try {
                    val cached = ReflectionBridge.methodCache.get(913309018)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val target = ReflectionBridge.resolveClass(
                            168 - PointF.length(0.0f, 0.0f).compareTo(0.0f),
                            (7739 + MotionEvent.axisFromString("")).toChar(),
                            19 - (ViewConfiguration.getEdgeSlop() shr 16)
                        ) as Class<*>
                        val resolved = target.getMethod(
                            decodeName(0, 0, 0x29), Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache.put(913309018, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, mixed, position, seed, key.code) as Long
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                values[slot] = value
                try {
                    val cached = ReflectionBridge.methodCache.get(1563220942)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val target = ReflectionBridge.resolveClass(
                            206 - (ViewConfiguration.getTapTimeout() shr 16),
                            (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                            19 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                        ) as Class<*>
                        val resolved = target.getMethod(decodeName(0, 0, 0x28), Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache.put(1563220942, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // toInt().toChar() keeps the low 16 bits; for example, 65601 (0x10041) becomes the
            // char with code 65.
            val chars = CharArray(values.size)
            // Reset to 0 because the first pass left the index at length; the same advancing call
            // drives this loop too.
            state.index = 0
            while (state.index < length) {
                chars[state.index] = values[state.index].toInt().toChar()
                try {
                    val cached = ReflectionBridge.methodCache.get(1563220942)
                    val method = if (cached != null) {
                        cached
                    } else {
                        // This miss branch passes different arguments to resolveClass than the
                        // first pass does, but the cache key is shared, so whichever lookup fills
                        // it first supplies the Method for both.
                        val target = ReflectionBridge.resolveClass(
                            206 + MeasureSpec.getMode(0),
                            (1 + TextUtils.indexOf("", '0', 0, 0)).toChar(),
                            18 - TextUtils.indexOf("", '0')
                        ) as Class<*>
                        val resolved = target.getMethod(decodeName(0, 0, 0x28), Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache.put(1563220942, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // Builds a new String of exactly length chars from the array.
            out[0] = String(chars)
        }

        // Decodes a string pair by pair against the pair table, then removes the XOR mask
        private fun decodePairwise(input: String, shift: Byte, length: Int, out: Array<Any?>) {
            // Works in four steps: it maps pairTable through a transform into a grid, derives the
            // grid width from pairKey, decodes input two characters at a time with any lone
            // trailing character shifted on its own, then applies the mask to every result
            // character.
            val encoded = input.toCharArray()
            val state = PairCipherState()
            val source = pairTable
            // A fresh copy on each call, so the transform results never overwrite pairTable.
            val table = CharArray(source.size)
            for (index in source.indices) {
                table[index] = try {
                    // The grid entries and the width below share cache key 1619980513, so the
                    // method resolved first serves both, even though the two miss branches pass
                    // different arguments to resolveClass.
                    val cached = ReflectionBridge.methodCache.get(1619980513)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val resolved = (ReflectionBridge.resolveClass(
                            16777282 + Color.rgb(0, 0, 0),
                            (39377 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                            17 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        ReflectionBridge.methodCache.put(1619980513, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, source[index].code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            val cipherKey = try {
                val cached = ReflectionBridge.methodCache.get(1619980513)
                val method = if (cached != null) {
                    cached
                } else {
                    val resolved = (ReflectionBridge.resolveClass(
                        66 + KeyEvent.getDeadChar(0, 0),
                        (16816593 + Color.rgb(0, 0, 0)).toChar(),
                        18 - SystemClock.uptimeMillis().compareTo(0L)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    ReflectionBridge.methodCache.put(1619980513, resolved)
                    resolved
                }
                (method as Method).invoke(null, pairKey.code) as Char
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // For an odd length, the last character is only shifted, never paired; for example,
            // length 5 decodes pairs 0-1 and 2-3 and sets result[4] to encoded[4] minus shift.
            var count = length
            val result = CharArray(count)
            if (count % 2 != 0) {
                count--
                result[count] = (encoded[count].code - shift).toChar()
            }
            // After the odd adjustment count is always even, so pairing is skipped only when it is
            // 0.
            if (count > 1) {
                state.position = 0
                while (state.position < count) {
                    state.firstChar = encoded[state.position]
                    state.secondChar = encoded[state.position + 1]
                    // A repeated pair skips the grid lookup and has both characters shifted; for
                    // example, with shift 3, a pair of 'd' (100) gives two 'a' (97).
                    if (state.firstChar == state.secondChar) {
                        result[state.position] = (state.firstChar.code - shift).toChar()
                        result[state.position + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        // The reflective call returns the first character's grid index; the row
                        // and column fields of state read below are set by no other code in this
                        // method before they are read.
                        val firstIndex = try {
                            val cached = ReflectionBridge.methodCache.get(-266014346)
                            val method = if (cached != null) {
                                cached
                            } else {
                                val target = ReflectionBridge.resolveClass(
                                    861 + ImageFormat.getBitsPerPixel(0),
                                    (10720 + KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                                    19 - Color.blue(0)
                                ) as Class<*>
                                val resolved = target.getMethod(
                                    decodeName(0, 0, 0), Any::class.java,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionBridge.methodCache.put(-266014346, resolved)
                                resolved
                            }
                            (method as Method).invoke(
                                null, state, state, cipherKey.code, state, state, cipherKey.code,
                                state, state, cipherKey.code, state, state, cipherKey.code, state
                            ) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        // Three cases follow: this index equality, then the same row, then the
                        // crossed-corner rule.
                        if (firstIndex == state.secondColumn) {
                            val swappedIndex = try {
                                val cached = ReflectionBridge.methodCache.get(1447667381)
                                val method = if (cached != null) {
                                    cached
                                } else {
                                    val target = ReflectionBridge.resolveClass(
                                        802 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                        (1 + KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                                        19 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                                    ) as Class<*>
                                    val resolved = target.getMethod(
                                        decodeName(0, 0, 2),
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionBridge.methodCache.put(1447667381, resolved)
                                    resolved
                                }
                                (method as Method).invoke(
                                    null, state, state, cipherKey.code, cipherKey.code, state, state,
                                    cipherKey.code, cipherKey.code, state, cipherKey.code, state
                                ) as Int
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            // The second character keeps its own cell; only the first character's
                            // cell comes from the second reflective result.
                            val secondIndex = state.secondRow * cipherKey.code + state.secondColumn
                            result[state.position] = table[swappedIndex]
                            result[state.position + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: each column moves one place left with wraparound. With
                            // width 5, column 0 becomes (0 + 5 - 1) % 5 = 4 and column 3 becomes
                            // 2; adding width - 1 rather than subtracting 1 keeps the value
                            // non-negative.
                            state.firstColumn = (state.firstColumn + cipherKey.code - 1) % cipherKey.code
                            state.secondColumn = (state.secondColumn + cipherKey.code - 1) % cipherKey.code
                            val firstTableIndex = state.firstRow * cipherKey.code + state.firstColumn
                            val secondTableIndex = state.secondRow * cipherKey.code + state.secondColumn
                            result[state.position] = table[firstTableIndex]
                            result[state.position + 1] = table[secondTableIndex]
                        } else {
                            // Different rows and columns: each character keeps its own row and
                            // takes the other's column. With width 5, cells (1,3) and (2,0) become
                            // indices 1*5+0 = 5 and 2*5+3 = 13.
                            val firstTableIndex = state.firstRow * cipherKey.code + state.secondColumn
                            val secondTableIndex = state.secondRow * cipherKey.code + state.firstColumn
                            result[state.position] = table[firstTableIndex]
                            result[state.position + 1] = table[secondTableIndex]
                        }
                    }
                    // Advances by two because each step consumes one pair.
                    state.position += 2
                }
            }
            var index = 0
            while (index < result.size) {
                // The mask covers the whole result, including repeated pairs and the odd trailing
                // character; applying the same XOR twice restores the original code.
                result[index] = (result[index].code xor 0x359a).toChar()
                index++
            }
            out[0] = String(result)
        }

        // Rebuilds a reflective member name from the seed and the name table
        private fun decodeName(index: Int, offset: Short, seed: Short): String {
            // Builds length = 1 - 2 * index bytes. The first byte is seed + 70 when nameBytes is
            // non-null, or length + position when it is null; each later byte is the previous one
            // plus the next nameBytes entry. Every call here passes index 0, so only one byte is
            // built and the table is never read: a seed of 5 yields the single byte 75.
            var current = seed.toInt()
            var position = 3 - 3 * offset
            val length = 1 - 2 * index
            current += 70
            val table = nameBytes
            var written = 0
            val result = ByteArray(length)
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (table == null) {
                previous = length
                delta = position
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    result[written++] = current.toByte()
                    if (written == length) {
                        // The hibyte constructor sets each char's high byte to 0, so bytes become
                        // chars with codes 0 to 255; for example, a byte of -1 becomes 255.
                        return java.lang.String(result, 0).toString()
                    }
                    previous = current
                    // position is advanced before the read, so with offset 0 the first delta comes
                    // from nameBytes[4].
                    position++
                    delta = table!![position].toInt()
                    emit = false
                    continue
                }
                // The next byte is the previous byte plus the delta; toByte() keeps the low 8 bits
                // on write, so 250 + 10 = 260 is written as 4.
                current = previous + delta
                emit = true
            }
        }
    }
}
