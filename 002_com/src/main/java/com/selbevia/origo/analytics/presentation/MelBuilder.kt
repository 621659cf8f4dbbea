package com.selbevia.origo.analytics.presentation

import android.content.Context
import android.graphics.ImageFormat
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.IndexHolder
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsDatabase
import com.selbevia.origo.analytics.error.MelErrorCode
import com.selbevia.origo.analytics.error.MelEventTrackException
import com.selbevia.origo.analytics.error.MelSdkError
import java.lang.reflect.Method

/**
 * A builder class for creating an instance of [MelAnalyticsBaseApi] to initialize and configure the analytics SDK.
 * This class allows setting various configuration parameters and handling build environments, along with error handling.
 *
 * @property appId The application ID used to identify the app for analytics tracking.
 * @property apiKey The API key required for connecting to the analytics backend.
 * @property invitationCode The invitation code for user onboarding or access.
 * @property buildEnvironment The environment for the build process. Default is [MelBuildEnvironments.PROD].
 * @property region The region where the build is targeted.
 * @property isEnabled A flag indicating whether the analytics tracking is enabled. Default is `true`.
 * @property batchSize The maximum number of events to batch before syncing. Default is `20`.
 * @property batchSyncInterval The interval (in milliseconds) for syncing events. Default is `60_000` milliseconds (1 minute).
 * @property retryLimit The maximum number of retries for API calls in case of failure. Default is `3`.
 * @property dataStorageLimit The maximum number of events to store before executing the cleanup job. Default is 500,000.
 * @property dataStorageTimeLimit The time limit (in milliseconds) for data storage. Default is 31 days (2,678,400,000 milliseconds).
 * @property errorHandler A callback function to handle any errors that occur during the build process.
 */
class MelBuilder(
    private val context: Context,
    internal val appId: String,
    internal val apiKey: String,
    private val invitationHashCode: String,
) {

    internal val invitationCode: String get() = invitationHashCode

    // Default build environment set to production
    internal var buildEnvironment : MelBuildEnvironments = MelBuildEnvironments.PROD
        private set

    // Default region is set based on decoded value, may be overridden later
    internal var region : String = decodeFormatted("", false, intArrayOf())
        private set

    // Default enabled state is set to true
    internal var isEnabled : Boolean = true
        private set

    private var batchLimit : Int = 20
    internal val batchSize: Int get() = batchLimit
    internal var batchSyncInterval : Long = 60_000
        private set
    private var retryLimit : Int = 3
    internal val apiRetryCount : Int get() = retryLimit
    internal var dataStorageLimit : Int = 500000
        private set
    internal var dataStorageTimeLimit : Long = 2678400000
        private set

    private var errorHandler: ((MelSdkError) -> Unit)? = null

    /**
     * Sets the batch limit for the number of events in a batch before syncing.
     *
     * @param batchLimit The maximum number of events to batch. Valid values are 1 to 50.
     * @return The current [MelBuilder] instance.
     */
    fun setBatchLimit(batchLimit: Int): MelBuilder {
        this.batchLimit = batchLimit
        return this
    }

    /**
     * Enables or disables analytics tracking.
     *
     * @param isEnabled Boolean flag indicating whether analytics should be enabled.
     * @return The current [MelBuilder] instance.
     */
    fun setEnabled(isEnabled: Boolean): MelBuilder {
        this.isEnabled = isEnabled
        return this
    }


    /**
     * Sets the region for the build.
     *
     * @param region The region where the build is targeted.
     * @return The current [MelBuilder] instance.
     */
    fun <Region : Enum<Region>>setRegion(region: Region): MelBuilder {
        this.region = region.name
        return this
    }

    /**
     * Sets the maximum number of retries for API calls.
     *
     * @param retryLimit The number of retries. Valid values are 0 to 5.
     * @return The current [MelBuilder] instance.
     */
    fun setApiRetryCount(retryLimit: Int): MelBuilder {
        this.retryLimit = retryLimit
        return this
    }

    /**
     * Sets the custom batch sync time to control the sync frequency
     *
     * @param batchSyncInterval The time limit is in milliseconds
     * @return The current [MelBuilder] instance.
     */
    fun setBatchSyncInterval(batchSyncInterval: Long): MelBuilder {
        this.batchSyncInterval = batchSyncInterval
        return this
    }

    /**
     * Sets the custom event store limit before calling the cleanup job
     *
     * @param dataStorageLimit the maximum number of events to stored before executing the cleanup job. It default set for 5 lakh events
     * @return The current [MelBuilder] instance.
     */
    fun setDataStorageLimit(dataStorageLimit:Int): MelBuilder {
        this.dataStorageLimit = dataStorageLimit
        return this
    }

    /**
     * Sets the custom data limit to control the cleanup of data after the sync happen
     *
     * @param dataStorageTimeLimit The time limit is in milliseconds
     * @return The current [MelBuilder] instance.
     */
    fun setDataStorageTimeLimit(dataStorageTimeLimit:Long): MelBuilder {
        this.dataStorageTimeLimit = dataStorageTimeLimit
        return this
    }

    /**
     * Registers a handler for any errors that occur during analytics tracking.
     *
     * This function allows you to specify a custom error handler that will be invoked
     * whenever an error occurs in the analytics system.
     *
     * @param errorHandler A function that accepts a [MelSdkError] object and processes the error.
     *
     * @return The same [MelBuilder] instance for method chaining.
     */
    fun setErrorHandler(errorHandler: (MelSdkError) -> Unit): MelBuilder {
        this.errorHandler = errorHandler
        return this
    }

    /**
     * Sets the build environment for the SDK.
     *
     * This function allows you to specify the environment in which the application is running.
     * It's useful to differentiate between different environments such as development, staging,
     * and production to apply appropriate configurations or behaviors.
     *
     * @param buildEnvironment The build environment to be used for the SDK.
     *
     * @return The same [MelBuilder] instance for method chaining.
     */
    fun setBuildEnvironment(buildEnvironment: MelBuildEnvironments): MelBuilder {
        this.buildEnvironment = buildEnvironment
        return this
    }

    /**
     * Validates the builder fields and constructs a [MelAnalyticsBaseApi] instance.
     *
     * This method performs a series of validations on the builder fields, such as checking if the
     * appId, apiKey, invitationCode are valid, and ensuring that the region and limits are properly set.
     * If all validations pass, it returns a [MelAnalyticsBaseApi] instance configured with these values.
     * If any validation fails, it calls the errorHandler (if provided) and throws a [MelEventTrackException].
     *
     * @return the configured [MelAnalyticsBaseApi] instance.
     * @throws MelEventTrackException if any of the required fields are invalid or missing.
     */
    @Throws(MelEventTrackException::class)
    fun build(): MelAnalyticsBaseApi {
        SecurePreferenceStore.SdsPreferenceHelper.initialize(
            context,
            MelSdsDatabase.getDatabase(context)
        )
        val errorCode = validateFields()
        if (errorCode == MelErrorCode.ALL_OK) {
            val melAnalyticsBaseApi = MelAnalyticsRegistry.getOrCreate(context, this, errorHandler)
            if(SecurePreferenceStore.SdsPreferenceHelper.ensureInitialized()){
                SecurePreferenceStore.SdsPreferenceHelper.putString2(decodeFormatted("", true, intArrayOf()), region)
            }
            return melAnalyticsBaseApi
        } else {
            errorHandler?.invoke(MelSdkError(errorCode.name, errorCode.message))
            throw MelEventTrackException(errorCode.message)
        }
    }

    /**
     * Validates various parameters of the Builder and returns an appropriate error code.
     *
     * This function checks that the stored region matches the configured one and that the
     * application ID, API key, and invitation code are non-blank.
     * It also ensures that the `batchLimit`, `retryLimit`, `batchSyncInterval`, `dataStorageLimit`,
     * and `dataStorageTimeLimit` fall within specific valid ranges.
     *
     * @return [MelErrorCode] Returns a specific error code indicating validation failures, or
     *         [MelErrorCode.ALL_OK] if all validations pass.
     */
    private fun validateFields(): MelErrorCode {

        val storedRegion = SecurePreferenceStore.SdsPreferenceHelper.getString2(
            decodeFormatted("", true, intArrayOf()), decodeFormatted("", false, intArrayOf())
        )

        if (storedRegion != decodeFormatted("", false, intArrayOf()) && storedRegion != region) {
            return MelErrorCode.MEL_REGIONAL_CODE_ENVIRONMENT
        }

        if (appId.isBlank()) {
            return MelErrorCode.MEL_INVALID_APP_ID
        }

        if (apiKey.isBlank()) {
            return MelErrorCode.MEL_INVALID_API_KEY
        }

        if (invitationHashCode.isBlank()) {
            return MelErrorCode.MEL_INVALID_INVITATION_CODE
        }

        if (batchLimit <= 0 || batchLimit > 50) {
            return MelErrorCode.MEL_INVALID_BATCH_LIMIT
        }

        if (retryLimit < 0 || retryLimit > 5) {
            return MelErrorCode.MEL_INVALID_RETRY_LIMIT
        }

        if (batchSyncInterval < 1000 || batchSyncInterval > 3600000) {
            return MelErrorCode.MEL_INVALID_BATCH_SYNC_INTERVAL
        }

        if (dataStorageLimit < 10_000 || dataStorageLimit > 1_000_000) {
            return MelErrorCode.MEL_INVALID_DATA_STORAGE_LIMIT
        }

        if (dataStorageTimeLimit < 1000 || dataStorageTimeLimit > 32_140_800_000) {
            return MelErrorCode.MEL_INVALID_DATA_STORAGE_TIME_LIMIT
        }

        return MelErrorCode.ALL_OK
    }

    private companion object{
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed: Int = 189
        private val charTable: CharArray? = charArrayOf()

        // Decodes an encoded string and returns its interned value.
        private fun decodeFormatted(encoded: String, reverse: Boolean, params: IntArray): String {
            val tokens = arrayOfNulls<Any>(1)
            decode(encoded, reverse, params, tokens)
            return (tokens[0] as String).intern()
        }

        // Decodes an encoded string through the character table and reflectively resolved transforms.
        private fun decode(inputString: String?, reverse: Boolean, params: IntArray, out: Array<Any?>) {
            try {
                val inputBytes = inputString?.toByteArray(Charsets.ISO_8859_1)
                val holder = IndexHolder()
                val indexFinalChar = params[0]
                val length = params[1]
                val indexOne = params[2]
                val shift = params[3]

                var preProcessedCharArray: CharArray? = charTable
                if (preProcessedCharArray != null) {
                    val intermediateCharArray = CharArray(preProcessedCharArray.size)
                    var i = 0
                    while (i < preProcessedCharArray.size) {
                        val cached = ReflectiveBridge.methodCache.get(-1588967562)
                        val method: Method
                        if (cached != null) {
                            method = cached as Method
                        } else {
                            method = (ReflectiveBridge.dispatchTriple(
                                18 + ImageFormat.getBitsPerPixel(0),
                                (1 + TextUtils.indexOf("", '0')).toChar(),
                                115 - AndroidCharacter.getMirror('0').code
                            ) as Class<*>).getMethod("", Int::class.java)
                            ReflectiveBridge.methodCache.put(-1588967562, method)
                        }
                        intermediateCharArray[i] = method.invoke(null, preProcessedCharArray[i].code) as Char
                        i++
                    }
                    preProcessedCharArray = intermediateCharArray
                }
                var nestedCharArray = CharArray(length)
                System.arraycopy(preProcessedCharArray, indexFinalChar, nestedCharArray, 0, length)

                if (inputBytes != null) {
                    val allCharArray = CharArray(length)
                    var decryptedChar = '\u0000'
                    holder.index = 0
                    while (holder.index < length) {
                        val position = holder.index
                        val currentChar = nestedCharArray[holder.index]
                        if (inputBytes[holder.index].toInt() == 1) {
                            val cached = ReflectiveBridge.methodCache.get(-557880600)
                            val method: Method
                            if (cached != null) {
                                method = cached as Method
                            } else {
                                val owner = ReflectiveBridge.dispatchTriple(
                                    19 + View.MeasureSpec.getMode(0),
                                    TextUtils.indexOf("", "", 0).toChar(),
                                    609 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
                                ) as Class<*>
                                val first = (nameSeed and 0x7a).toByte()
                                val second = 0.toByte()
                                method = owner.getMethod(
                                    methodName(first.toInt(), second.toShort(), second.toShort()),
                                    Int::class.java,
                                    Int::class.java
                                )
                                ReflectiveBridge.methodCache.put(-557880600, method)
                            }
                            allCharArray[position] = method.invoke(null, currentChar.code, decryptedChar.code) as Char
                        } else {
                            val cached = ReflectiveBridge.methodCache.get(-912190710)
                            val method: Method
                            if (cached != null) {
                                method = cached as Method
                            } else {
                                val owner = ReflectiveBridge.dispatchTriple(
                                    19 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    View.getDefaultSize(0, 0).toChar(),
                                    741 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                                ) as Class<*>
                                val first = 0.toByte()
                                val second = first
                                method = owner.getMethod(
                                    methodName(first.toInt(), second.toShort(), second.toShort()),
                                    Int::class.java,
                                    Int::class.java
                                )
                                ReflectiveBridge.methodCache.put(-912190710, method)
                            }
                            allCharArray[position] = method.invoke(null, currentChar.code, decryptedChar.code) as Char
                        }
                        decryptedChar = allCharArray[holder.index]

                        // Advances the holder's index
                        val cached = ReflectiveBridge.methodCache.get(-1872756627)
                        val advance: Method
                        if (cached != null) {
                            advance = cached as Method
                        } else {
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val owner = ReflectiveBridge.dispatchTriple(
                                18 - java.lang.Long.signum(packedPosition),
                                (30758 + (ViewConfiguration.getEdgeSlop() shr 16)).toChar(),
                                684 + (ViewConfiguration.getFadingEdgeLength() shr 16)
                            ) as Class<*>
                            val first = (nameSeed and 3).toByte()
                            val second = (first - 1).toByte()
                            advance = owner.getMethod(
                                methodName(first.toInt(), second.toShort(), second.toShort()),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectiveBridge.methodCache.put(-1872756627, advance)
                        }
                        advance.invoke(null, holder, holder)
                    }
                    nestedCharArray = allCharArray
                }

                if (shift > 0) {
                    val currentArray = CharArray(length)
                    System.arraycopy(nestedCharArray, 0, currentArray, 0, length)
                    System.arraycopy(currentArray, 0, nestedCharArray, length - shift, shift)
                    System.arraycopy(currentArray, shift, nestedCharArray, 0, length - shift)
                }

                if (reverse) {
                    val finalArray = CharArray(length)
                    holder.index = 0
                    while (holder.index < length) {
                        finalArray[holder.index] = nestedCharArray[length - holder.index - 1]
                        holder.index++
                    }
                    nestedCharArray = finalArray
                }

                if (indexOne > 0) {
                    holder.index = 0
                    while (holder.index < length) {
                        nestedCharArray[holder.index] = (nestedCharArray[holder.index].code - params[2]).toChar()
                        holder.index++
                    }
                }

                out[0] = String(nestedCharArray)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds a reflective member name from the name byte table.
        private fun methodName(value: Int, offset: Short, index: Short): String {
            val table = nameBytes
            val length = 1 - 3 * offset
            var current = value + 66
            var written = 0
            var position = 4 * index + 4
            val result = ByteArray(length)
            var base = 0
            var addend = 0
            var pending: Boolean
            if (table == null) {
                base = position
                addend = length
                pending = false
            } else {
                pending = true
            }
            while (true) {
                if (pending) {
                    result[written] = current.toByte()
                    if (++written == length) {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    base = current
                    addend = table!![position].toInt()
                    pending = false
                    continue
                }
                position++
                current = base + addend
                pending = true
            }
        }
    }


}
