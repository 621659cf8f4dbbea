/*
 * Sends three kinds of POST requests and turns each reply into a RemoteResult. lookup sends a
 * one-field JSON body holding the cache key, fetchWith sends a two-field JSON body holding the key
 * and a pre-processed JSON string, and fetch sends the form data unchanged. Each builds a URL from
 * the build environment's base URL for builder.region plus a path suffix, then calls the inherited
 * execute with builder.apiKey and passes the reply through toResult. JSON field names and path
 * suffixes are not literals: they are produced at run time by the companion's decodeTable and
 * decodeStream. Those decoders write into a one-element array and share static tables, keys and
 * counters held in the companion.
 */
package com.selbevia.origo.analytics.data.remote

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.BitPermuter
import com.selvarel.stream.Range
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.analytics.loader.ItemLoader
import com.selbevia.origo.analytics.presentation.MelBuildEnvironments
import com.selbevia.origo.analytics.presentation.MelBuilder
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.lang.reflect.Method
import java.nio.charset.Charset

/**
 * The primary constructor is private, so every instance comes through the secondary constructor,
 * which builds the OkHttpClient from the same builder.
 */
class MelRemoteService private constructor(
    private val builder: MelBuilder,
    client: OkHttpClient
) : HttpRequestExecutor(client), ItemLoader {

    /**
     * MelClientFactory.getOrCreate(builder) supplies the client builder, and build() creates the
     * client handed to HttpRequestExecutor.
     */
    constructor(builder: MelBuilder) : this(builder, MelHttpClient.MelClientFactory.getOrCreate(builder).build())

    /**
     * Read once at construction, so if the builder's buildEnvironment is reassigned later, this
     * service keeps the earlier one.
     */
    private val buildEnvironment: MelBuildEnvironments = builder.buildEnvironment

    /**
     * Sends cacheKey under one decoded field name to the decoded lookup path.
     */
    override fun lookup(cacheKey: String): RemoteResult {
        val jsonObject = JSONObject().apply {
            // The decoder offset is 127 minus the sign of this packed position, so it can only be
            // 126, 127 or 128.
            val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
            val key = arrayOfNulls<Any>(1)
            // decodeTable returns nothing and leaves its result in key[0], which is why the name
            // is read back from the array afterwards.
            decodeTable(
                null,
                127 - (if (groupPosition < 0L) -1 else if (groupPosition == 0L) 0 else 1),
                null,
                "",
                key
            )
            // The cast assumes decodeTable filled the slot; intern() returns the canonical String
            // instance for that name.
            put((key[0] as String).intern(), cacheKey)
        }
        // The base URL depends on the builder's region, so the same call can reach different
        // hosts.
        val baseUrl = buildEnvironment.getBaseUrl(builder.region)
        val path = arrayOfNulls<Any>(1)
        // The decodeStream offset is the scroll bar size shifted right by 8 bits.
        decodeStream("", ViewConfiguration.getScrollBarSize() shr 8, path)
        // The full URL is the base URL with the decoded suffix appended directly, with no
        // separator added here.
        val result = toResult(
            execute(
                url = baseUrl.plus((path[0] as String).intern()),
                body = jsonObject.toString(),
                method = HttpClient.POST,
                apiKey = builder.apiKey
            )
        )
        // Advances the shared counter pair, keeping resultCounter in the range 0 to 127 through
        // the modulo.
        val next = callCounter + 47
        resultCounter = next % 128
        if (next % 2 == 0) {
            (null as Any?)!!.hashCode()
        }
        return result
    }

    /**
     * Like lookup, but the body carries a second field holding the caller's pre-processed JSON as
     * a plain string value.
     */
    override fun fetchWith(cacheKey: String, preProcessedJson: String): RemoteResult {
        val jsonObject = JSONObject().apply {
            val firstKey = arrayOfNulls<Any>(1)
            // The offset is 127 plus the maximum fling velocity shifted right by 16 bits.
            decodeTable(null, 127 + (ViewConfiguration.getMaximumFlingVelocity() shr 16), null, "", firstKey)
            put((firstKey[0] as String).intern(), cacheKey)
            val secondKey = arrayOfNulls<Any>(1)
            // The second field name comes from the stream decoder rather than the table decoder.
            decodeStream("", TextUtils.indexOf("", "", 0, 0), secondKey)
            put((secondKey[0] as String).intern(), preProcessedJson)
        }
        val baseUrl = buildEnvironment.getBaseUrl(builder.region)
        val path = arrayOfNulls<Any>(1)
        // The path offset is the maximum drawing cache size shifted right by 24 bits.
        decodeStream("", ViewConfiguration.getMaximumDrawingCacheSize() shr 24, path)
        val result = toResult(
            execute(
                url = baseUrl.plus((path[0] as String).intern()),
                body = jsonObject.toString(),
                method = HttpClient.POST,
                apiKey = builder.apiKey
            )
        )
        // Only resultCounter changes here, computed from callCounter and kept below 128.
        resultCounter = (callCounter + 25) % 128
        return result
    }

    /**
     * The caller's formData is sent as the body exactly as given, with no JSON wrapping.
     */
    override fun fetch(formData: String): RemoteResult {
        val baseUrl = buildEnvironment.getBaseUrl(builder.region)
        val threadTime = SystemClock.currentThreadTimeMillis()
        val path = arrayOfNulls<Any>(1)
        // The offset is -1 plus the sign of the thread CPU time, so it is -2, -1 or 0.
        decodeStream(
            "",
            -1 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
            path
        )
        val result = toResult(
            execute(
                url = baseUrl.plus((path[0] as String).intern()),
                body = formData,
                method = HttpClient.POST,
                apiKey = builder.apiKey
            )
        )
        // This method writes callCounter, while lookup and fetchWith write resultCounter.
        val next = resultCounter + 15
        callCounter = next % 128
        if (next % 2 != 0) {
            62 / 0
        }
        return result
    }

    /**
     * Holds static decoder state that every instance shares: the name table, the character table
     * and shift, the input-kind flags, the stream key and the step counters.
     */
    companion object {
        private var nameTable: ByteArray? = null
        private var nameSeed = 0

        /**
         * Property initializers and init blocks run in source order, so this runs after nameTable
         * and nameSeed get their defaults and its writes are not overwritten.
         */
        init {
            initNameTable()
        }

        private var decodeCounter = 0
        private var stepCounter = 1
        private var callCounter = 0
        private var resultCounter = 1
        /**
         * Starts as an empty array, so the remapping loop in decodeTable runs zero times until the
         * table holds entries.
         */
        private var charTable: CharArray? = charArrayOf()
        private var charShift = 1585975920
        /**
         * Both flags start true and are never reassigned here, so decodeTable takes its byte-input
         * branch whenever it is reached.
         */
        private var useCharInput = true
        private var useByteInput = true
        /**
         * decodeStream XORs this key with a constant before seeding BitPermuter.permute, and also
         * passes it unchanged to the per-character function.
         */
        private var streamKey = 2618985604864219512L

        internal fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 108
        }

        // Decodes an encoded string through the character table and stores it in out[0].
        private fun decodeTable(
            charInput: String?,
            offset: Int,
            intInput: IntArray?,
            byteInput: String?,
            out: Array<Any?>
        ) {
            // The byte form of byteInput is only built when byteInput is non-null, and the byte
            // branch later dereferences it with !!.
            var bytes: ByteArray? = null
            if (byteInput != null) {
                bytes = byteInput.toByteArray(Charset.forName(""))
                stepCounter = (decodeCounter + 47) % 128
            }
            val chars = charInput?.toCharArray()
            val range = Range()
            var table = charTable
            // Each entry of the character table is mapped through a reflectively loaded
            // Int-to-Char function into a fresh array, leaving charTable itself unchanged.
            if (table != null) {
                val original = table
                val length = original.size
                val decodedTable = CharArray(length)
                stepCounter = (decodeCounter + 9) % 128
                for (i in 0 until length) {
                    stepCounter = (decodeCounter + 105) % 128
                    val charValue = try {
                        val args = arrayOf<Any?>(original[i].code)
                        // The Method is looked up once and cached in ReflectiveBridge.methodCache
                        // under a fixed key, so later calls skip class loading.
                        val method = ReflectiveBridge.methodCache[-682636429] ?: (ReflectiveBridge.loadClass(
                            18 - KeyEvent.getModifierMetaStateMask().toByte(),
                            (35112 + ExpandableListView.getPackedPositionType(0L)).toChar(),
                            1394 - ((Process.getThreadPriority(0) + 20) shr 6)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType).also {
                            ReflectiveBridge.methodCache[-682636429] = it
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (t: Throwable) {
                        // Rethrowing the cause unwraps the InvocationTargetException from
                        // Method.invoke, so callers see the underlying exception.
                        throw t.cause ?: t
                    }
                    decodedTable[i] = charValue
                }
                table = decodedTable
            }
            val source = table
            val shiftSeed = charShift
            // charShift is passed through a second reflective Int-to-Int function, once per call,
            // and the result is subtracted from every output character.
            val shift = try {
                val args = arrayOf<Any?>(shiftSeed)
                val method = ReflectiveBridge.methodCache[-1269009082] ?: run {
                    val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
                    val type = ReflectiveBridge.loadClass(
                        20 + KeyEvent.getDeadChar(0, 0),
                        (if (groupPosition < 0L) -1 else if (groupPosition == 0L) 0 else 1).toChar(),
                        1101 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                    ) as Class<*>
                    val first: Byte = 0
                    val second = (first + 3).toByte()
                    type.getMethod(methodName(first, second, (second - 3).toByte().toInt()), Int::class.javaPrimitiveType)
                        .also { ReflectiveBridge.methodCache[-1269009082] = it }
                }
                (method as Method).invoke(null, *args) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // Input is read back to front: with a length of 3, output slot 0 takes input[2] and
            // slot 2 takes input[0]. Each byte plus offset indexes the table, and shift is
            // subtracted from the character found there.
            if (useByteInput) {
                val input = bytes!!
                range.limit = input.size
                val decoded = CharArray(range.limit)
                range.position = 0
                while (range.position < range.limit) {
                    decoded[range.position] =
                        (source!![input[range.limit - 1 - range.position] + offset].code - shift).toChar()
                    // The loop body never changes range.position itself, so progress through the
                    // loop depends on this reflective call advancing the Range.
                    try {
                        val args = arrayOf<Any?>(range, range)
                        val method = ReflectiveBridge.methodCache[1793570052] ?: run {
                            val first = 19 - Color.alpha(0)
                            val second = (2982 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val type = ReflectiveBridge.loadClass(
                                first,
                                second,
                                1221 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                            ) as Class<*>
                            val zero: Byte = 0
                            type.getMethod(
                                methodName(zero, (zero.toInt() or 6).toByte(), 0),
                                Any::class.java,
                                Any::class.java
                            ).also { ReflectiveBridge.methodCache[1793570052] = it }
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                out[0] = String(decoded)
                return
            }
            if (useCharInput) {
                val input = chars!!
                range.limit = input.size
                val decoded = CharArray(range.limit)
                range.position = 0
                while (range.position < range.limit) {
                    decoded[range.position] =
                        (source!![input[range.limit - 1 - range.position].code - offset].code - shift).toChar()
                    try {
                        val args = arrayOf<Any?>(range, range)
                        val method = ReflectiveBridge.methodCache[1793570052] ?: run {
                            val type = ReflectiveBridge.loadClass(
                                18 - ImageFormat.getBitsPerPixel(0),
                                (2982 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                                1221 - (ViewConfiguration.getScrollBarSize() shr 8)
                            ) as Class<*>
                            val zero: Byte = 0
                            type.getMethod(
                                methodName(zero, (zero.toInt() or 6).toByte(), 0),
                                Any::class.java,
                                Any::class.java
                            ).also { ReflectiveBridge.methodCache[1793570052] = it }
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                out[0] = String(decoded)
                return
            }
            val input = intInput!!
            range.limit = input.size
            val decoded = CharArray(range.limit)
            range.position = 0
            // In this branch the loop increments position itself instead of making a reflective
            // call.
            while (range.position < range.limit) {
                decoded[range.position] = (source!![input[range.limit - 1 - range.position] - offset].code - shift).toChar()
                range.position++
            }
            val text = String(decoded)
            val next = stepCounter + 97
            decodeCounter = next % 128
            if (next % 2 != 0) {
                (null as Any?)!!.hashCode()
            }
            out[0] = text
        }

        // Decodes an encoded string with the stream key and stores it in out[0].
        private fun decodeStream(input: String?, offset: Int, out: Array<Any?>) {
            val chars = input?.toCharArray()
            val permuter = BitPermuter()
            // BitPermuter.permute builds the working array from the adjusted key, the input
            // characters and the offset; its first four entries act as a mixing prefix.
            val decoded = BitPermuter.permute(streamKey xor 0xcd32c7cd4dc9c78eUL.toLong(), chars, offset)
            permuter.index = 4
            // Every character from index 4 onward is XORed with prefix entry index % 4 and then
            // passed with its zero-based position (index - 4) and the key to a reflective
            // function.
            while (permuter.index < decoded.size) {
                decodeCounter = (stepCounter + 23) % 128
                permuter.offset = permuter.index - 4
                val target = permuter.index
                val mixed = (decoded[permuter.index].code xor decoded[permuter.index % 4].code).toLong()
                val position = permuter.offset.toLong()
                val key = streamKey
                val charValue = try {
                    val args = arrayOf<Any?>(mixed, position, key)
                    val method = ReflectiveBridge.methodCache[-1968995427] ?: run {
                        val first = 19 - View.resolveSizeAndState(0, 0, 0)
                        val second = (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                        val length = PointF.length(0.0f, 0.0f)
                        val type = ReflectiveBridge.loadClass(
                            first,
                            second,
                            553 + (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
                        ) as Class<*>
                        val zero: Byte = 0
                        val same = zero
                        type.getMethod(
                            methodName(zero, same, same.toInt()),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        ).also { ReflectiveBridge.methodCache[-1968995427] = it }
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                decoded[target] = charValue
                // As in decodeTable, the loop condition depends on this reflective call advancing
                // permuter.index.
                try {
                    val args = arrayOf<Any?>(permuter, permuter)
                    val method = ReflectiveBridge.methodCache[605513958] ?: run {
                        val type = ReflectiveBridge.loadClass(
                            19 + Gravity.getAbsoluteGravity(0, 0),
                            TextUtils.indexOf("", "", 0, 0).toChar(),
                            554 + TextUtils.lastIndexOf("", '0', 0)
                        ) as Class<*>
                        val zero: Byte = 0
                        val one = (zero + 1).toByte()
                        type.getMethod(
                            methodName(zero, one, (one - 1).toByte().toInt()),
                            Any::class.java,
                            Any::class.java
                        ).also { ReflectiveBridge.methodCache[605513958] = it }
                    }
                    (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                stepCounter = (decodeCounter + 21) % 128
            }
            // The four prefix characters are dropped, so a working array of 10 characters yields a
            // 6-character result.
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        // Builds a reflective method name from the name table.
        private fun methodName(lengthSeed: Byte, valueSeed: Byte, indexSeed: Int): String {
            var index = 4 - 4 * indexSeed
            var last = 3 * lengthSeed
            last++
            val table = nameTable
            var value = 118 - valueSeed
            var position = 0
            val result = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // The branch chosen here decides whether the loop starts by emitting a value or by
            // computing one.
            if (table == null) {
                previous = index
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    result[position] = value.toByte()
                    // All shown callers pass lengthSeed 0, so the array holds one byte, 118 -
                    // valueSeed, and the method returns here before the table is read.
                    if (position == last) {
                        // Masking with 0xff maps each byte to a character code from 0 to 255.
                        return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    }
                    previous = value
                    delta = table!![index].toInt()
                    position++
                    emit = false
                    continue
                }
                index++
                value = previous - delta
                emit = true
            }
        }
    }
}
