/*
 * Uploads the endpoint's configured properties to the server, but only when their formatted form
 * differs from the value kept in the session store, and reports every result through a
 * CallbackOutcome. getTask gathers the properties from the ConnectionContext, formats them,
 * compares, serializes them with Gson and sends them through the RequestFactory. On an accepted
 * response it stores the new formatted value, so an unchanged set causes no request next time. The
 * companion object holds a logger created by a reflective factory call, an Adler-32 checksum
 * helper, and two routines that build strings at runtime from seeds and tables, caching each
 * reflective Method lookup in ReflectionRegistry under a fixed integer key.
 */
package com.assaabloy.mobilekeys.api.internal.command

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.strings.decoder.DecodeState2
import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.ReflectionRegistry
import com.assaabloy.mobilekeys.api.internal.outcome.CallbackOutcome
import com.assaabloy.mobilekeys.api.internal.outcome.Task2
import com.assaabloy.mobilekeys.api.internal.outcome.TaskProvider
import com.assaabloy.mobilekeys.api.internal.model.ModelException
import com.assaabloy.mobilekeys.api.internal.model.RequestFactory
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.mobilekeys.common.util.CollectionFormatter
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty
import com.assaabloy.mobilekeys.endpointApi.dto.UpdateProperties
import com.google.gson.Gson
import java.lang.reflect.Method
import java.net.HttpURLConnection
import java.nio.charset.Charset
import java.util.zip.Adler32

/**
 * Holds the client that performs the upload, the callback that receives each outcome, and the
 * connection context that supplies endpoint info, session store and API configuration; the extra
 * ApplicationProperty values are passed unchanged to the mapper. getTask is final, so subclasses
 * cannot alter this flow.
 */
open class EndpointPropertyUpdater(
        private val endpointClient: RequestFactory,
        private val callback: MobileKeysCallback,
        private val properties: ConnectionContext,
        private vararg val applicationProperties: ApplicationProperty
) : TaskProvider {

    /**
     * Every normal path returns a CallbackOutcome, either plain on success or unchanged input, or
     * carrying an ApiException; only ModelException is caught, so any other exception from
     * mapping, formatting or sending propagates to the caller.
     */
    final override fun getTask(): Task2 {
        val configuredProperties = EndpointPropertyMapper.collectProperties(
                properties.endpointInfo,
                properties.sessionStore,
                properties.apiConfiguration,
                *applicationProperties
        )

        // This string is both what is compared and what is stored, so a change to any value, or to
        // how the formatter renders it, triggers a new upload.
        val content = CollectionFormatter.format(configuredProperties, CollectionFormatter.Transform)

        // Uses Kotlin equality, so a stored value that is missing (null) never equals a non-null
        // content and the first run always sends.
        if (content != properties.sessionStore.getStoredChecksum()) {
            // Inside this block `it` is the same ConnectionContext as `properties`.
            properties.let {
                try {
                    // Serializes the same map that produced `content`, so the value stored after
                    // success matches what the server received.
                    val json = Gson().toJson(UpdateProperties().withProperties(configuredProperties))
                    val request = buildRequestUrl()
                    // The region comes from the session store, so it must be set before this task
                    // runs.
                    val result = endpointClient.send(request, json, RequestFactory.RequestType.UPDATE, it.sessionStore.getRegion())
                    when (result.code) {
                        // Only these four codes count as success; any other status, including
                        // another 2xx such as 206, takes the error branch. For example 204 falls
                        // through to storing the value, while 400 returns an error.
                        HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED,
                        HttpURLConnection.HTTP_ACCEPTED, HttpURLConnection.HTTP_NO_CONTENT -> {
                            // accepted by the server
                        }
                        else -> {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val prefix = arrayOfNulls<Any>(1)
                            // decodeString writes its result into prefix[0]; the arguments combine
                            // fixed integers with the results of platform calls on fixed inputs.
                            decodeString(885116386 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    (68 - (ViewConfiguration.getLongPressTimeout() shr 16)).toShort(),
                                    (22 - KeyEvent.getModifierMetaStateMask().toByte()).toByte(),
                                    -19 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                    -2074379195 - TextUtils.lastIndexOf("", '0'), prefix)
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val suffix = arrayOfNulls<Any>(1)
                            // Produces the second piece of error text in suffix[0] in the same
                            // way.
                            decodeString(885116349 - ((Process.getThreadPriority(0) + 20) shr 6),
                                    (93 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)).toShort(),
                                    (57 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)).toByte(),
                                    -44 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                    -2074379164 - MotionEvent.axisFromString(""), suffix)
                            // The message is prefix text, HTTP code, suffix text, then response
                            // body. Returning here skips storing the formatted value, so the next
                            // getTask sends the properties again.
                            return CallbackOutcome(
                                    callback,
                                    ApiException(InternalErrorCode.INTERNAL_ERROR,
                                            StringBuilder().append((prefix[0] as String).intern()).append(result.code)
                                                    .append((suffix[0] as String).intern()).append(result.body).toString())
                            )
                        }
                    }

                    // Recorded only after an accepted response, which is what keeps later
                    // unchanged calls from resending.
                    it.sessionStore.storeChecksum(content)
                    // For personalized endpoints the identifier is also stored, together with the
                    // current wall-clock time in milliseconds.
                    if (it.endpointInfo.isPersonalized()) {
                        it.sessionStore.storeSeosId(it.endpointInfo.seosId, System.currentTimeMillis())
                    }
                } catch (e: ModelException) {
                    // A ModelException is logged with its message and mapped to
                    // SERVER_COMMUNICATION_FAILED; the stored value is left untouched, so the
                    // upload is retried on the next call.
                    logger.warn(e.message)
                    return CallbackOutcome(callback, ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e))
                }

                return CallbackOutcome(callback)
            }
        } else {
            return CallbackOutcome(callback)
        }
    }

    private fun buildRequestUrl(): String {
        // The target address combines the endpoint's download URL with its identifier, so both
        // must be present in endpointInfo.
        return EndpointUrls.build(properties.endpointInfo.directDownloadURL, properties.endpointInfo.seosId)
    }

    companion object {
        /**
         * Every use widens a value to Long, XORs it with this key and narrows it again, so only
         * the low 32, 16 or 8 bits of the XOR take effect.
         */
        private const val XOR_KEY = 0x31bdfb14a38c5724L

        /**
         * Inputs to decodeName and decodeString; decodeString reads byteTable when it is non-null
         * and falls back to shortTable otherwise.
         */
        private val nameTable: ByteArray? = byteArrayOf()
        private val nameSeed = 118
        private val indexKey = -668412770
        private val lengthKey = -1551083760
        private val charKey = 1756521803
        private val byteTable: ByteArray? = byteArrayOf()
        private val shortTable: ShortArray? = null

        // Resolved reflectively; the factory method is looked up by the cached key.
        private val logger: Log4KeysLogger = run {
            // Passed to the factory method, so the logger is created for this class.
            val loggerClass: Class<*> = EndpointPropertyUpdater::class.java
            try {
                // The first access resolves a class through ReflectionRegistry, finds a static
                // method that takes a Class, and caches it; later accesses reuse the cached
                // Method.
                val cached = ReflectionRegistry.cache.get(1441232149)
                val method = if (cached != null) cached else {
                    val found = (ReflectionRegistry.resolveClass(762 + Color.green(0),
                            (20128 + MeasureSpec.getSize(0)).toChar(),
                            43 + ExpandableListView.getPackedPositionType(0L)) as Class<*>).getMethod("", Class::class.java)
                    ReflectionRegistry.cache.put(1441232149, found)
                    found
                }
                (method as Method).invoke(null, loggerClass) as Log4KeysLogger
            } catch (e: Throwable) {
                // Rethrows the wrapped cause of an InvocationTargetException so callers see the
                // real error; because this runs in the companion initializer, a failure here fails
                // initialization of the class.
                throw e.cause ?: e
            }
        }

        /**
         * Returns the Adler-32 of every non-null, non-empty value in the map's iteration order, so
         * order changes the result. Null and empty values are skipped: an empty map and one
         * holding only nulls both give the Adler-32 start value, 1.
         */
        @JvmStatic
        fun computeChecksum(properties: Map<EndpointApiProperty, String?>): Long {
            val adler = Adler32()
            for (validValue in properties.values.filterNotNull().filter { it.isNotEmpty() }) {
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val charsetName = arrayOfNulls<Any>(1)
                decodeString(885116389 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                        (70 - (KeyEvent.getMaxKeyCode() shr 16)).toShort(),
                        (-84 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toByte(),
                        -47 + View.resolveSize(0, 0),
                        -2074379156 - TextUtils.indexOf("", "", 0, 0), charsetName)
                // The charset name is rebuilt on each iteration; Charset.forName throws if the
                // name is not supported.
                adler.update(validValue.toByteArray(Charset.forName((charsetName[0] as String).intern())))
            }
            // Adler32 reports an unsigned 32-bit value, so the result lies between 0 and
            // 4294967295.
            return adler.value
        }

        // Decodes an obfuscated string and stores it in out[0].
        private fun decodeString(charSeed: Int, offset: Short, mask: Byte, lengthSeed: Int, indexSeed: Int, out: Array<Any?>) {
            // state carries the read position, the count of characters produced, and the current
            // and previous characters between the steps below.
            val state = DecodeState2()
            val builder = StringBuilder()
            // The length comes from a cached static (int, int) method applied to lengthSeed and
            // lengthKey; a result of -1 means it must be read from a table.
            var length = try {
                // The cache key is shared with the later index lookup, and both resolve a method
                // with the same signature, so whichever runs first fills the entry for the other.
                val cached = ReflectionRegistry.cache.get(829697117)
                val method = if (cached != null) cached else {
                    val gid = Process.getGidForName("")
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val cls = ReflectionRegistry.resolveClass(1016 + gid,
                            (63233 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar(),
                            18 + Color.argb(0, 0, 0, 0)) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(1, 0, 0, name)
                    val found = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionRegistry.cache.put(829697117, found)
                    found
                }
                (method as Method).invoke(null, lengthSeed, lengthKey) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val lengthFromTable = length == -1
            if (lengthFromTable) {
                var table = byteTable
                if (table != null) {
                    // Each byte of byteTable is passed through a reflective one-int method to fill
                    // a copy of the same size.
                    val decoded = ByteArray(table.size)
                    var index = 0
                    while (index < table.size) {
                        decoded[index] = try {
                            val cached = ReflectionRegistry.cache.get(1939487435)
                            val method = if (cached != null) cached else {
                                val cls = ReflectionRegistry.resolveClass(1366 - TextUtils.indexOf("", '0', 0),
                                        (36843 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                                        20 + TextUtils.lastIndexOf("", '0', 0, 0)) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 0, name)
                                val found = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionRegistry.cache.put(1939487435, found)
                                found
                            }
                            (method as Method).invoke(null, table[index].toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        index++
                    }
                    table = decoded
                }
                if (table != null) {
                    // The position in the table is computed by the same (int, int) method, this
                    // time from indexSeed and indexKey.
                    val position = try {
                        val cached = ReflectionRegistry.cache.get(829697117)
                        val method = if (cached != null) cached else {
                            val cls = ReflectionRegistry.resolveClass(1015 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                    (63231 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                                    18 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(1, 0, 0, name)
                            val found = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionRegistry.cache.put(829697117, found)
                            found
                        }
                        (method as Method).invoke(null, indexSeed, indexKey) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Narrowing to Byte before the final Int conversion limits a length read this
                    // way to the range -128 to 127.
                    length = ((byteTable!![position].toLong() xor XOR_KEY).toInt().toByte()
                            + (lengthKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // Used when byteTable is null; narrowing to Short gives a range of -32768 to
                    // 32767.
                    length = ((shortTable!![indexSeed + (indexKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY).toInt().toShort()
                            + (lengthKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A zero or negative length skips all work and leaves an empty string in out[0].
            if (length > 0) {
                // Reading runs downward from this index. Writing k for the key term, indexSeed 10
                // and length 5 give 13 + k, or 14 + k when the length came from a table.
                state.index = indexSeed + length - 2 + (indexKey.toLong() xor XOR_KEY).toInt() + (if (lengthFromTable) 1 else 0)
                // This reflective call receives the state, charSeed, charKey and the builder; its
                // return value is cast back to StringBuilder, and state.current is appended to it
                // as the first character.
                val appended = try {
                    val cached = ReflectionRegistry.cache.get(-932583381)
                    val method = if (cached != null) cached else {
                        val cls = ReflectionRegistry.resolveClass(1971 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                (22887 - TextUtils.indexOf("", '0')).toChar(),
                                19 + KeyEvent.keyCodeFromString("")) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(3, 0, 0, name)
                        val found = cls.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionRegistry.cache.put(-932583381, found)
                        found
                    }
                    (method as Method).invoke(null, state, charSeed, charKey, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.current)
                state.previous = state.current
                var table = byteTable
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    var index = 0
                    while (index < table.size) {
                        decoded[index] = (table[index].toLong() xor XOR_KEY).toInt().toByte()
                        index++
                    }
                    table = decoded
                }
                // Selects the byte table when byteTable exists, otherwise the short table.
                val fromBytes = table != null
                // Starts at 1 because the first character is already appended, so the loop adds
                // length - 1 more.
                state.count = 1
                while (state.count < length) {
                    if (fromBytes) {
                        val value = (byteTable!![state.index--].toLong() xor XOR_KEY).toInt().toByte()
                        // Each character is the previous character's code plus ((table value +
                        // offset), narrowed, XOR mask), so characters are built as running
                        // differences; previous code 65 with a term of 2 gives code 67.
                        state.current = (state.previous.code + ((value + offset).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.index--].toLong() xor XOR_KEY).toInt().toShort()
                        state.current = (state.previous.code + ((value + offset).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // Always set, even when nothing was appended.
            out[0] = builder.toString()
        }

        // Decodes the name of a reflectively called helper method and stores it in out[0].
        private fun decodeName(seed: Short, offset: Byte, length: Short, out: Array<Any?>) {
            // Reading in the table starts at 3 * offset + 4; the output size is 1 - 3 * length, so
            // length 0 yields a one-byte array and the loop ends after the first write.
            var source = 3 * offset
            source += 4
            val table = nameTable
            var last = 1 - 3 * length
            var index = 0
            var value = 111 - seed
            val bytes = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var writing: Boolean
            // When nameTable is null, the loop starts by subtracting instead of writing, with
            // previous set to the last index and delta set to the start position.
            if (table == null) {
                previous = last
                delta = source
                writing = false
            } else {
                writing = true
            }
            // The loop alternates: write `value`, then derive the next one as the previous value
            // minus the next table byte; it exits only when the last index is written.
            while (true) {
                if (writing) {
                    bytes[index] = value.toByte()
                    if (index == last) {
                        // This String constructor sets each char's high byte to 0, so every char
                        // equals its byte taken as 0 to 255.
                        out[0] = java.lang.String(bytes, 0).toString()
                        return
                    }
                    previous = value
                    index++
                    delta = table!![source].toInt()
                    writing = false
                    continue
                }
                source++
                value = previous - delta
                writing = true
            }
        }
    }
}
