/*
 * Collects settings for the analytics client through chainable setters, checks them, and obtains a
 * MelAnalyticsBaseApi from AnalyticsRegistry. The setters only store values. build() initializes
 * SdsPreferences with MelSdsDatabase, then runs validate(). If a check fails, it reports the first
 * failing MelErrorCode to the error handler and throws. Otherwise it returns the registry's
 * instance and writes the region to SdsPreferences. validate() compares a value already stored in
 * SdsPreferences with the current region before it checks the numeric ranges. Every key and
 * default used with SdsPreferences comes from decodeString, which resolves its helper methods by
 * reflection and caches them.
 */
package com.selbevia.origo.analytics.presentation

import android.content.Context
import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.selbevia.origo.analytics.data.sds.common.SdsPreferences
import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsDatabase
import com.selbevia.origo.analytics.error.MelErrorCode
import com.selbevia.origo.analytics.error.MelEventTrackException
import com.selbevia.origo.analytics.error.MelSdkError
import com.stream.cipher.CharPermuter
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method

class MelBuilder(private val context: Context,
                 internal val appId: String,
                 internal val apiKey: String,
                 invitationHashCode: String) {

    internal val invitationCode: String = invitationHashCode

    /**
     * validate() accepts 1..50. For example, setBatchLimit(0) or setBatchLimit(60) makes build()
     * fail with MEL_INVALID_BATCH_LIMIT.
     */
    internal var batchSize = 20
        private set
    /**
     * validate() accepts 0..5 inclusive.
     */
    internal var apiRetryCount = 3
        private set
    /**
     * validate() accepts 1000..3600000 inclusive, and the default 60000 lies inside that range.
     */
    internal var batchSyncInterval = 60000L
        private set
    /**
     * validate() accepts 10000..1000000 inclusive.
     */
    internal var dataStorageLimit = 500000
        private set
    /**
     * validate() accepts 1000..32140800000 inclusive, and the default 2678400000 lies inside that
     * range.
     */
    internal var dataStorageTimeLimit = 2678400000L
        private set
    /**
     * Optional. build() invokes it just before throwing on a validation failure, and also passes
     * it on to AnalyticsRegistry.
     */
    private var errorHandler: ((MelSdkError) -> Unit)? = null
    internal var buildEnvironment: MelBuildEnvironments = MelBuildEnvironments.PROD
        private set
    internal var isEnabled: Boolean = true
        private set
    /**
     * The starting value comes from decodeString. setRegion replaces it.
     */
    internal var region: String = decodeString("", View.MeasureSpec.makeMeasureSpec(0, 0)).intern()
        private set

    /**
     * None of the setters check their argument. Out-of-range values are only rejected when build()
     * calls validate().
     */
    fun setBatchLimit(batchLimit: Int): MelBuilder {
        this.batchSize = batchLimit

        return this
    }

    fun setEnabled(isEnabled: Boolean): MelBuilder {
        this.isEnabled = isEnabled

        return this
    }

    /**
     * Stores the enum constant's name, so any enum type is accepted. validate() compares this
     * string with the value already stored.
     */
    fun <Region : Enum<Region>> setRegion(region: Region): MelBuilder {
        this.region = region.name

        return this
    }

    fun setApiRetryCount(retryLimit: Int): MelBuilder {
        this.apiRetryCount = retryLimit

        return this
    }

    fun setBatchSyncInterval(batchSyncInterval: Long): MelBuilder {
        this.batchSyncInterval = batchSyncInterval

        return this
    }

    fun setDataStorageLimit(dataStorageLimit: Int): MelBuilder {
        this.dataStorageLimit = dataStorageLimit

        return this
    }

    fun setDataStorageTimeLimit(dataStorageTimeLimit: Long): MelBuilder {
        this.dataStorageTimeLimit = dataStorageTimeLimit

        return this
    }

    fun setErrorHandler(errorHandler: (MelSdkError) -> Unit): MelBuilder {
        this.errorHandler = errorHandler

        return this
    }

    fun setBuildEnvironment(buildEnvironment: MelBuildEnvironments): MelBuilder {
        this.buildEnvironment = buildEnvironment

        return this
    }

    @Throws(MelEventTrackException::class)
    fun build(): MelAnalyticsBaseApi {
        // This has to run before validate(), because validate() reads from SdsPreferences.
        SdsPreferences.initialize(context, MelSdsDatabase.getDatabase(context))
        val error = this.validate()

        return if (error != MelErrorCode.ALL_OK) {
            // The handler gets the error's name and message, and the exception carries the same
            // message. With no handler set, only the exception reports the error.
            this.errorHandler?.invoke(MelSdkError(error.name, error.message))
            throw MelEventTrackException(error.message)
        } else {
            val api = AnalyticsRegistry.getInstance(context, this, errorHandler)
            // If SdsPreferences is not ready, the region is not written, but the api is still
            // returned.
            if(SdsPreferences.isReady()) {
                SdsPreferences.putString(
                    decodeString("", ViewConfiguration.getMaximumDrawingCacheSize() shr 24).intern(),
                    this.region)
            }

            api
        }
    }

    private fun validate(): MelErrorCode {
        // Both the key and the default value come from decodeString.
        val previousRegion: String = SdsPreferences.getString(
            decodeString("", Process.myPid() shr 22).intern(),
            decodeString("", Gravity.getAbsoluteGravity(0, 0)).intern())
        // Fails only when the stored value differs from the decoded comparison value and also from
        // the current region.
        if (previousRegion != decodeString("", ViewConfiguration.getDoubleTapTimeout() shr 16).intern()
            && previousRegion != this.region) {
            return MelErrorCode.MEL_REGIONAL_CODE_ENVIRONMENT
        }

        // The checks run in order and the first failure wins. For example, a blank appId together
        // with batchSize 60 reports MEL_INVALID_APP_ID. isBlank also treats a whitespace-only
        // string as blank.
        if (this.appId.isBlank()) {
            return MelErrorCode.MEL_INVALID_APP_ID
        } else if (apiKey.isBlank()) {
            return MelErrorCode.MEL_INVALID_API_KEY
        } else if (invitationCode.isBlank()) {
            return MelErrorCode.MEL_INVALID_INVITATION_CODE
        } else if (batchSize <= 0 || batchSize > 50) {
            return MelErrorCode.MEL_INVALID_BATCH_LIMIT
        } else if (apiRetryCount < 0 || apiRetryCount > 5) {
            return MelErrorCode.MEL_INVALID_RETRY_LIMIT
        } else if (batchSyncInterval < 1000 || batchSyncInterval > 3600000) {
            return MelErrorCode.MEL_INVALID_BATCH_SYNC_INTERVAL
        } else if (dataStorageLimit < 10000 || dataStorageLimit > 1000000) {
            return MelErrorCode.MEL_INVALID_DATA_STORAGE_LIMIT
        } else if (dataStorageTimeLimit < 1000 || dataStorageTimeLimit > 32140800000) {
            return MelErrorCode.MEL_INVALID_DATA_STORAGE_TIME_LIMIT
        } else {
            return MelErrorCode.ALL_OK
        }
    }

    companion object {
        /**
         * XORed with a constant to seed CharPermuter.transform, and also passed as the third
         * argument to the first helper method.
         */
        private const val KEY_SEED = 2524158249582034593L
        private val NAME_TABLE: ByteArray? = byteArrayOf()

        // Decodes a protected string, character by character, through reflectively loaded helpers.
        private fun decodeString(encoded: String, seed: Int): String {
            val chars = encoded.toCharArray()
            val permuter = CharPermuter()
            val buffer = CharPermuter.transform(KEY_SEED xor 0xb9d060c227666355uL.toLong(), chars, seed)
            permuter.cursor = 4
            // Nothing in this loop changes cursor, so the loop ends only when the second helper
            // changes permuter.cursor or throws.
            while (permuter.cursor < buffer.size) {
                permuter.offset = permuter.cursor - 4
                val index = permuter.cursor
                // Each character from index 4 onward is XORed with one of the first four
                // characters, chosen by cursor % 4. For example, index 6 pairs with index 2.
                val mixed = (buffer[permuter.cursor].code xor buffer[permuter.cursor % 4].code).toLong()
                val offset = permuter.offset.toLong()
                try {
                    // Looks the method up by a fixed integer key, so the class load and getMethod
                    // happen only on the first cache miss.
                    val method = (ReflectionBridge.methodCache.get(1150684939) ?: run {
                        val helper = ReflectionBridge.loadClass(
                            1126 + (Process.myPid() shr 22),
                            (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                            20 + TextUtils.lastIndexOf("", '0')) as Class<*>
                        val found = helper.getMethod(methodName(0, 0, 0),
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType)
                        ReflectionBridge.methodCache.put(1150684939, found)
                        found
                    }) as Method
                    // A static call (null receiver). The returned Char replaces the buffer entry
                    // at the current index.
                    buffer[index] = method.invoke(null, mixed, offset, KEY_SEED) as Char
                } catch (e: Throwable) {
                    // Unwraps the reflective wrapper so the caller sees the helper's own
                    // exception.
                    throw e.cause ?: e
                }
                try {
                    val method = (ReflectionBridge.methodCache.get(-578328797) ?: run {
                        val helper = ReflectionBridge.loadClass(
                            1205 + Color.blue(0),
                            (21251 + (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                            19 - TextUtils.lastIndexOf("", '0', 0, 0)) as Class<*>
                        val found = helper.getMethod(methodName(0, 0, 1),
                            Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache.put(-578328797, found)
                        found
                    }) as Method
                    method.invoke(null, permuter, permuter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Drops the first four characters, which only served as XOR partners.
            return String(buffer, 4, buffer.size - 4)
        }

        // Builds the name of a helper method from the name table.
        private fun methodName(lengthSeed: Short, offsetSeed: Short, valueSeed: Byte): String {
            // The first byte is 104 + 5 * valueSeed. For example, valueSeed 1 gives 109.
            var value = 5 * valueSeed
            value += 104
            // lengthSeed 0 gives a length of 1, so the loop returns after its first write and
            // never reads the table.
            val length = 1 - 3 * lengthSeed
            var written = 0
            // Table reads start at index 4 + 4 * offsetSeed and advance by one for each later
            // byte.
            var position = 4 * offsetSeed
            position += 4
            val table = NAME_TABLE
            val out = ByteArray(length)
            var base = 0
            var step = 0
            var emit: Boolean
            if (table == null) {
                base = value
                step = position
                emit = false
            } else {
                emit = true
            }
            // Alternates between two steps. It writes the current value, then computes the next
            // value as the previous value minus the table entry at the next position.
            while (true) {
                if (emit) {
                    out[written] = value.toByte()
                    if (++written == length) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    base = value
                    step = table!![position].toInt()
                    emit = false
                    continue
                }
                position++
                value = base + -step
                emit = true
            }
        }
    }
}
