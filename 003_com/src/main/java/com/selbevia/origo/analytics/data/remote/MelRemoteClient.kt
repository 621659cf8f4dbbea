/*
 * Sends three session requests (get, create, delete) to a region-specific base URL and turns each
 * response into a RemoteRecord, implementing RemoteService on top of HttpRequestExecutor. JSON
 * field names and URL paths are not literals: each request method asks one of two private decoders
 * in the companion object to write the string into a one-slot array and then interns it. The
 * decoders build their output from static tables and call helper methods they look up through
 * ReflectionBridge, caching each Method under a fixed integer key so the lookup happens once per
 * key. All tables and the two pairs of step counters live in the companion, so every instance
 * shares them, and each request or decode step updates a counter modulo 128.
 */
package com.selbevia.origo.analytics.data.remote

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.analytics.remote.RemoteService
import com.selbevia.origo.analytics.presentation.MelBuildEnvironments
import com.selbevia.origo.analytics.presentation.MelBuilder
import com.stream.cipher.BlockTables
import com.stream.cipher.Counter
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method
import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * The private constructor takes an explicit OkHttpClient and hands it to HttpRequestExecutor.
 * Outside callers use the secondary constructor, which gets the client from
 * MelApiClient.create(builder).
 */
class MelRemoteClient private constructor(
    private val builder: MelBuilder,
    client: OkHttpClient
) : HttpRequestExecutor(client), RemoteService {

    /**
     * Read once at construction. By contrast, builder.region and builder.apiKey are read again on
     * every request, so those two are looked up per call while the environment stays fixed.
     */
    private val buildEnvironment: MelBuildEnvironments = builder.buildEnvironment

    /**
     * Builds the HTTP client from the same builder that supplies region, API key and environment,
     * so all three requests share one configuration source.
     */
    constructor(builder: MelBuilder) : this(
        builder,
        MelApiClient.create(builder).getClient()
    )

    /**
     * Posts a JSON object with one field, whose name is decoded at call time and whose value is
     * sessionId, to base URL plus a decoded path. The API key goes to executeRequest and
     * parseResponse builds the returned record.
     */
    override fun getSession(sessionId: String): RemoteRecord {
        val body = JSONObject()
        val keyOut = arrayOfNulls<Any>(1)
        // The decoded name comes back through keyOut[0] and is cast to String. Because reverse is
        // true, the decoder flips the character order before writing it.
        decodeMaskedString(intArrayOf(), true, "", keyOut)
        body.put((keyOut[0] as String).intern(), sessionId)
        val url = StringBuilder().append(buildEnvironment.getBaseUrl(builder.region))
        val pathOut = arrayOfNulls<Any>(1)
        // View.MeasureSpec.getMode(0) masks 0 and yields 0, so 42 chars of the block decoder's
        // output form the path.
        decodeBlockString(intArrayOf(), 42 + View.MeasureSpec.getMode(0), pathOut)
        val remoteRecord = parseResponse(
            executeRequest(
                url.append((pathOut[0] as String).intern()).toString(),
                body.toString(), HttpClient.POST, builder.apiKey
            )
        )
        // Only flowSeed is read and only flowCounter is written here. With the initial flowSeed of
        // 1, step is 70 and flowCounter becomes 70 % 128 = 70.
        val step = flowSeed + 69
        flowCounter = step % 128
        return remoteRecord
    }

    /**
     * Builds a two-field JSON body: the first decoded name maps to appId and the second to token.
     * It then posts it to base URL plus a decoded path, the same way getSession does.
     */
    override fun createSession(appId: String, token: String): RemoteRecord {
        val body = JSONObject()
        val firstKeyOut = arrayOfNulls<Any>(1)
        decodeBlockString(intArrayOf(), 7 - ImageFormat.getBitsPerPixel(0), firstKeyOut)
        body.put((firstKeyOut[0] as String).intern(), appId)
        // For input 0 this returns 0.0, so the sign expression below is 0 and the second field
        // name is 8 chars long.
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val secondKeyOut = arrayOfNulls<Any>(1)
        decodeBlockString(
            intArrayOf(),
            8 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
            secondKeyOut
        )
        body.put((secondKeyOut[0] as String).intern(), token)
        val url = StringBuilder().append(buildEnvironment.getBaseUrl(builder.region))
        // AudioTrack.getMaxVolume() returns 1.0f, so the sign term is 1 and the path length is 34
        // - 1 = 33.
        val maxVolume = AudioTrack.getMaxVolume()
        val pathOut = arrayOfNulls<Any>(1)
        decodeBlockString(
            intArrayOf(),
            34 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
            pathOut
        )
        val remoteRecord = parseResponse(
            executeRequest(
                url.append((pathOut[0] as String).intern()).toString(),
                body.toString(), HttpClient.POST, builder.apiKey
            )
        )
        // Starting from flowSeed = 1, step is 96 and flowCounter becomes 96.
        val step = flowSeed + 95
        flowCounter = step % 128
        return remoteRecord
    }

    /**
     * Unlike the other two requests, no JSON is built here. The raw sessionId string is the POST
     * body, and the session is named only by the decoded path and that body.
     */
    override fun deleteSession(sessionId: String): RemoteRecord {
        val url = StringBuilder().append(buildEnvironment.getBaseUrl(builder.region))
        val pathOut = arrayOfNulls<Any>(1)
        // View.resolveSize(0, 0) with an unspecified measure spec returns the desired size 0, so
        // the path length is 16.
        decodeBlockString(intArrayOf(), 16 + View.resolveSize(0, 0), pathOut)
        val remoteRecord = parseResponse(
            executeRequest(
                url.append((pathOut[0] as String).intern()).toString(),
                sessionId, HttpClient.POST, builder.apiKey
            )
        )
        // This is the reverse direction of the other two methods: flowCounter is read and flowSeed
        // written. With flowCounter still 0, flowSeed becomes 93.
        val step = flowCounter + 93
        flowSeed = step % 128
        return remoteRecord
    }

    /**
     * State here is shared by every MelRemoteClient instance and by both decoders. The counters
     * are plain vars, read and written in place on each request and decode step.
     */
    companion object {
        /**
         * Source characters for decodeMaskedString. A non-null table is transformed char by char
         * before the window given by the descriptor is cut out of it.
         */
        private var charTable: CharArray? = null
        /**
         * Source ints for the block decoder's key schedule. Rounds index up to position 17, so at
         * least 18 entries are needed for a full decode.
         */
        private var blockKeys: IntArray? = null
        /**
         * flowCounter and flowSeed are updated only by the three request methods.
         */
        private var flowCounter: Int = 0
        private var flowSeed: Int = 0
        /**
         * decodeCounter and decodeSeed are stepped by both decoders. Each step takes the other
         * value plus a constant, modulo 128.
         */
        private var decodeCounter: Int = 0
        private var decodeSeed: Int = 0
        /**
         * Bytes that decodeName reads as successive differences. Every reflective lookup reads
         * element 0 as its seed, so this array must be non-empty when a lookup first runs.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0

        /**
         * The property declarations above run their initializers first, in text order, and this
         * block then overwrites them. If this block were moved above the declarations, their
         * initializers would reset the values it sets.
         */
        init {
            initNameTable()
            decodeCounter = 0
            decodeSeed = 1
            flowCounter = 0
            flowSeed = 1
            charTable = charArrayOf()
            blockKeys = intArrayOf()
        }

        /**
         * Decodes a string from the char table: per-character transform, optional mask mixing,
         * rotation, reversal and shift. The result is written to out[0].
         */
        private fun decodeMaskedString(table: IntArray, reverse: Boolean, mask: String?, out: Array<Any?>) {
            // Each call advances the decode counter pair: decodeSeed 1 gives step 62 and
            // decodeCounter 62.
            var step = decodeSeed + 61
            decodeCounter = step % 128
            // ISO-8859-1 encodes each char as one byte. That keeps maskBytes[i] aligned with
            // result[i] in the mixing loop, provided the mask is at least as long as the window.
            val maskBytes: ByteArray? = mask?.toByteArray(charset("ISO-8859-1"))
            val counter = Counter()
            // The descriptor layout is [start, length, shift, rotation], so the table must hold at
            // least four ints.
            val start = table[0]
            val length = table[1]
            val shift = table[2]
            val rotation = table[3]
            // Every char of charTable passes through a reflectively resolved one-int method into a
            // fresh array. The shared table itself is not changed, so later calls start from the
            // same source.
            var chars = charTable
            if (chars != null) {
                val source = chars
                val decoded = CharArray(source.size)
                var index = 0
                while (index < source.size) {
                    val position = index
                    val current = source[index]
                    val converted: Char = try {
                        // The first call resolves the method and stores it under this key. Later
                        // calls, from any instance, reuse the stored Method and skip the class
                        // load and name lookup.
                        val cached = ReflectionBridge.cache[1708357215]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val classId = 709 + (ViewConfiguration.getScrollBarSize() shr 8)
                            val distance = PointF.length(0.0f, 0.0f)
                            val owner = ReflectionBridge.loadClass(
                                classId,
                                (13230 + (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1)).toChar(),
                                19 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            ) as Class<*>
                            // The seed is the first name-table byte, and the method name is
                            // derived from it. A different bit OR-ed into the third argument at
                            // each lookup site yields a different name.
                            val seed = nameBytes!![0]
                            val resolved = owner.getMethod(
                                decodeName(seed, seed, (seed.toInt() or 0xb).toByte().toShort()),
                                Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.cache[1708357215] = resolved
                            resolved
                        }
                        (method as Method).invoke(null, current.code) as Char
                    } catch (failure: Throwable) {
                        // Reflection wraps exceptions from the invoked method in
                        // InvocationTargetException. Rethrowing the cause surfaces the original
                        // exception, and failures without a cause are rethrown as they are.
                        throw failure.cause ?: failure
                    }
                    decoded[position] = converted
                    index++
                }
                chars = decoded
            }
            // The window start..start+length is copied from the transformed chars. For example,
            // start 2 and length 3 copy indices 2, 3 and 4, and System.arraycopy throws if the
            // window passes the array end.
            var result = CharArray(length)
            System.arraycopy(chars, start, result, 0, length)
            if (maskBytes != null) {
                val mixed = CharArray(length)
                var previous = '\u0000'
                counter.count = 0
                while (counter.count < length) {
                    step = decodeSeed + 123
                    decodeCounter = step % 128
                    val position = counter.count
                    val current = result[counter.count]
                    val before = previous
                    if (maskBytes[counter.count].toInt() == 1) {
                        val converted: Char = try {
                            val cached = ReflectionBridge.cache[-848469038]
                            val method = if (cached != null) {
                                cached
                            } else {
                                val owner = ReflectionBridge.loadClass(
                                    326 + TextUtils.getOffsetBefore("", 0),
                                    (Process.myPid() shr 22).toChar(),
                                    27 + Color.red(0)
                                ) as Class<*>
                                val seed = nameBytes!![0]
                                val resolved = owner.getMethod(
                                    decodeName(seed, seed, (seed.toInt() or 0xc).toByte().toShort()),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionBridge.cache[-848469038] = resolved
                                resolved
                            }
                            (method as Method).invoke(null, current.code, before.code) as Char
                        } catch (failure: Throwable) {
                            throw failure.cause ?: failure
                        }
                        mixed[position] = converted
                    } else {
                        val converted: Char = try {
                            val cached = ReflectionBridge.cache[-1713453986]
                            val method = if (cached != null) {
                                cached
                            } else {
                                val resolved = (ReflectionBridge.loadClass(
                                    1457 + TextUtils.getOffsetAfter("", 0),
                                    (9887 - TextUtils.indexOf("", '0', 0)).toChar(),
                                    16 + TextUtils.indexOf("", "", 0)
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionBridge.cache[-1713453986] = resolved
                                resolved
                            }
                            (method as Method).invoke(null, current.code, before.code) as Char
                        } catch (failure: Throwable) {
                            throw failure.cause ?: failure
                        }
                        mixed[position] = converted
                    }
                    // previous takes the mixed output, not the input, so every char after the
                    // first depends on all chars before it.
                    previous = mixed[counter.count]
                    // advances the counter
                    try {
                        // This loop has no other statement that changes counter.count. It relies
                        // on the helper receiving the same Counter twice to advance it, or the
                        // while condition never changes.
                        val cached = ReflectionBridge.cache[-1243048918]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val owner = ReflectionBridge.loadClass(
                                1204 - KeyEvent.getModifierMetaStateMask().toByte(),
                                (21251 - KeyEvent.getDeadChar(0, 0)).toChar(),
                                20 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            ) as Class<*>
                            val seed = nameBytes!![0]
                            val resolved = owner.getMethod(
                                decodeName(seed, seed, (seed.toInt() or 0xd).toByte().toShort()),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionBridge.cache[-1243048918] = resolved
                            resolved
                        }
                        (method as Method).invoke(null, counter, counter)
                    } catch (failure: Throwable) {
                        throw failure.cause ?: failure
                    }
                }
                result = mixed
            }
            // This is a left rotation by rotation places. For length 5 and rotation 2, "abcde"
            // becomes "cdeab": the first two chars move to the end and the rest shift forward, so
            // rotation must not exceed length.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - rotation, rotation)
                System.arraycopy(copy, rotation, result, 0, length - rotation)
            }
            // The reversal runs after rotation, so the two steps do not commute. With rotation 2
            // and reverse, "abcde" ends as "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                counter.count = 0
                while (counter.count < length) {
                    reversed[counter.count] = result[length - counter.count - 1]
                    counter.count++
                }
                result = reversed
            }
            // Subtracts the descriptor's shift (table[2]) from every char. With shift 3, 'd'
            // becomes 'a'; Char minus Int stays a Char and wraps within 16 bits.
            if (shift > 0) {
                counter.count = 0
                while (counter.count < length) {
                    step = decodeSeed + 9
                    decodeCounter = step % 128
                    result[counter.count] = result[counter.count] - table[2]
                    counter.count++
                }
            }
            // The result always goes to out[0], and callers cast it to String.
            out[0] = String(result)
        }

        /**
         * Decodes a string from packed ints with a 16-round Feistel network keyed by the block
         * keys. The first [length] chars are written to out[0].
         */
        private fun decodeBlockString(data: IntArray, length: Int, out: Array<Any?>) {
            // block carries the loop index in valueA and the two 32-bit halves in valueB and
            // valueC. It is also handed to reflective helpers that read or advance those fields.
            val block = BlockTables()
            val quad = CharArray(4)
            // Each input int yields two 16-bit chars. Input is consumed in pairs (data[valueA] and
            // data[valueA + 1]), so data needs an even size.
            val output = CharArray(data.size * 2)
            // Both parity branches resolve through cache key 625950219. Whichever branch runs
            // first stores the method the other then reuses, and every key passes through the same
            // one-int transform.
            var keys = blockKeys
            if (keys != null) {
                val source = keys
                val size = source.size
                val decoded = IntArray(size)
                var index = 0
                while (index < size) {
                    // Each key step moves the counter pair: decodeSeed takes decodeCounter + 11
                    // modulo 128, and the parity of that sum selects the branch.
                    var step = decodeCounter + 11
                    decodeSeed = step % 128
                    if (step % 2 == 0) {
                        val position = index
                        val value = source[index]
                        val converted: Int = try {
                            val cached = ReflectionBridge.cache[625950219]
                            val method = if (cached != null) {
                                cached
                            } else {
                                val maxVolume = AudioTrack.getMaxVolume()
                                val owner = ReflectionBridge.loadClass(
                                    1127 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                    (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                                    18 - Process.getGidForName("")
                                ) as Class<*>
                                val seed = nameBytes!![0]
                                val resolved = owner.getMethod(
                                    decodeName(seed, seed, (seed + 2).toByte().toShort()),
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionBridge.cache[625950219] = resolved
                                resolved
                            }
                            (method as Method).invoke(null, value) as Int
                        } catch (failure: Throwable) {
                            throw failure.cause ?: failure
                        }
                        decoded[position] = converted
                        index--
                    } else {
                        val position = index
                        val value = source[index]
                        val converted: Int = try {
                            val cached = ReflectionBridge.cache[625950219]
                            val method = if (cached != null) {
                                cached
                            } else {
                                val minVolume = AudioTrack.getMinVolume()
                                val complexValue = TypedValue.complexToFloat(0)
                                val elapsedNanos = SystemClock.elapsedRealtimeNanos()
                                val owner = ReflectionBridge.loadClass(
                                    1126 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                    (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1).toChar(),
                                    18 + elapsedNanos.compareTo(0L)
                                ) as Class<*>
                                val seed = nameBytes!![0]
                                val resolved = owner.getMethod(
                                    decodeName(seed, seed, (seed + 2).toByte().toShort()),
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionBridge.cache[625950219] = resolved
                                resolved
                            }
                            (method as Method).invoke(null, value) as Int
                        } catch (failure: Throwable) {
                            throw failure.cause ?: failure
                        }
                        decoded[position] = converted
                        index++
                    }
                    step = decodeSeed + 47
                    decodeCounter = step % 128
                }
                keys = decoded
            }
            // The schedule's size comes from the first pass over blockKeys; its contents come from
            // the second pass below.
            val schedule = IntArray(keys!!.size)
            var roundKeys = blockKeys
            if (roundKeys != null) {
                val source = roundKeys
                val size = source.size
                val decoded = IntArray(size)
                var index = 0
                while (index < size) {
                    val step = decodeSeed + 7
                    decodeCounter = step % 128
                    if (step % 2 != 0) {
                        val position = index
                        val value = source[index]
                        val converted: Int = try {
                            val cached = ReflectionBridge.cache[625950219]
                            val method = if (cached != null) {
                                cached
                            } else {
                                val complexValue = TypedValue.complexToFloat(0)
                                val classId = 1126 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)
                                val marker = Color.alpha(0).toChar()
                                val elapsed = SystemClock.elapsedRealtime()
                                val owner = ReflectionBridge.loadClass(
                                    classId,
                                    marker,
                                    20 - elapsed.compareTo(0L)
                                ) as Class<*>
                                val seed = nameBytes!![0]
                                val resolved = owner.getMethod(
                                    decodeName(seed, seed, (seed + 2).toByte().toShort()),
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionBridge.cache[625950219] = resolved
                                resolved
                            }
                            (method as Method).invoke(null, value) as Int
                        } catch (failure: Throwable) {
                            throw failure.cause ?: failure
                        }
                        decoded[position] = converted
                        index = index ushr 0
                    } else {
                        val position = index
                        val value = source[index]
                        val converted: Int = try {
                            val cached = ReflectionBridge.cache[625950219]
                            val method = if (cached != null) {
                                cached
                            } else {
                                val owner = ReflectionBridge.loadClass(
                                    1126 - KeyEvent.keyCodeFromString(""),
                                    (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                                    20 + ExpandableListView.getPackedPositionChild(0L)
                                ) as Class<*>
                                val seed = nameBytes!![0]
                                val resolved = owner.getMethod(
                                    decodeName(seed, seed, (seed + 2).toByte().toShort()),
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionBridge.cache[625950219] = resolved
                                resolved
                            }
                            (method as Method).invoke(null, value) as Int
                        } catch (failure: Throwable) {
                            throw failure.cause ?: failure
                        }
                        decoded[position] = converted
                        index++
                    }
                }
                roundKeys = decoded
            }
            // schedule takes a copy, so the reversals below never touch the shared blockKeys.
            System.arraycopy(roundKeys, 0, schedule, 0, schedule.size)
            block.valueA = 0
            // valueA steps through data. Each pass rebuilds the two 32-bit halves from their
            // 16-bit pieces, then runs 16 rounds.
            while (block.valueA < data.size) {
                var step = decodeSeed + 89
                decodeCounter = step % 128
                quad[0] = (data[block.valueA] shr 16).toChar()
                quad[1] = data[block.valueA].toChar()
                quad[2] = (data[block.valueA + 1] shr 16).toChar()
                quad[3] = data[block.valueA + 1].toChar()
                block.valueB = (quad[0].code shl 16) + quad[1].code
                block.valueC = (quad[2].code shl 16) + quad[3].code
                // The schedule is reversed before the rounds and again after the block. Every
                // block therefore starts from the same key order and runs the rounds with keys
                // taken from the far end.
                BlockTables.reverseInPlace(schedule)
                var round = 0
                while (round < 16) {
                    step = decodeSeed + 85
                    decodeCounter = step % 128
                    // The left half is XOR-ed with the round key and passed through
                    // BlockTables.feistelRound. The reflective helper then combines that result
                    // with block into the new right half, while the old right half becomes the
                    // left.
                    block.valueB = block.valueB xor schedule[round]
                    val mixed = BlockTables.feistelRound(block.valueB)
                    val next: Int = try {
                        val cached = ReflectionBridge.cache[689941950]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val owner = ReflectionBridge.loadClass(
                                1086 + ExpandableListView.getPackedPositionGroup(0L),
                                (28589 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
                                19 - TextUtils.indexOf("", '0', 0, 0)
                            ) as Class<*>
                            val seed = nameBytes!![0]
                            val resolved = owner.getMethod(
                                decodeName(seed, seed, (seed + 3).toByte().toShort()),
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionBridge.cache[689941950] = resolved
                            resolved
                        }
                        (method as Method).invoke(null, block, mixed, block, block) as Int
                    } catch (failure: Throwable) {
                        throw failure.cause ?: failure
                    }
                    block.valueB = block.valueC
                    block.valueC = next
                    round++
                }
                // Undoes the last round's swap, then XORs the halves with the two schedule entries
                // after the 16 round keys, at positions 16 and 17.
                val swap = block.valueB
                block.valueB = block.valueC
                block.valueC = swap
                block.valueC = block.valueC xor schedule[16]
                block.valueB = block.valueB xor schedule[17]
                // ushr keeps the high half unsigned, and toChar keeps only the low 16 bits. Each
                // 32-bit half thus becomes exactly two chars.
                quad[0] = (block.valueB ushr 16).toChar()
                quad[1] = block.valueB.toChar()
                quad[2] = (block.valueC ushr 16).toChar()
                quad[3] = block.valueC.toChar()
                BlockTables.reverseInPlace(schedule)
                // Output positions are valueA * 2 through valueA * 2 + 3. For valueA 0 they are 0
                // to 3 and for valueA 2 they are 4 to 7, so valueA must step by 2 per block to
                // avoid overlap.
                output[block.valueA * 2] = quad[0]
                output[block.valueA * 2 + 1] = quad[1]
                output[block.valueA * 2 + 2] = quad[2]
                output[block.valueA * 2 + 3] = quad[3]
                // advances the block index
                try {
                    // This is the only place valueA changes, through the helper that receives
                    // block twice. Without it the block loop would not end.
                    val cached = ReflectionBridge.cache[-2049194186]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ReflectionBridge.loadClass(
                            459 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                            19 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        ) as Class<*>
                        val seed = nameBytes!![0]
                        val resolved = owner.getMethod(
                            decodeName(seed, seed, seed.toShort()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionBridge.cache[-2049194186] = resolved
                        resolved
                    }
                    (method as Method).invoke(null, block, block)
                } catch (failure: Throwable) {
                    throw failure.cause ?: failure
                }
            }
            // Only the first length chars are kept, so length must not exceed data.size * 2.
            out[0] = String(output, 0, length)
        }

        @JvmStatic
        internal fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 47
        }

        /** Builds a reflective method name from the name table. */
        private fun decodeName(lengthSeed: Byte, offsetSeed: Byte, start: Short): String {
            var value = start.toInt()
            var index = 0
            var last = 1 - 2 * lengthSeed
            val table = nameBytes
            var position = 4 - 4 * offsetSeed
            value += 103
            val result = ByteArray(last)
            last--
            var base = 0
            var delta = 0
            var emit: Boolean
            if (table == null) {
                base = position
                delta = last
                emit = false
            } else {
                emit = true
            }
            // Each pass writes value, advances position, and reads the next table byte as delta.
            // The next byte is the previous byte minus delta: first byte 103 and delta 5 give 98.
            while (true) {
                if (emit) {
                    position++
                    result[index] = value.toByte()
                    if (index == last) {
                        // ISO-8859-1 maps every byte to one char, so each byte written becomes
                        // exactly one char of the method name.
                        return String(result, Charsets.ISO_8859_1)
                    }
                    base = value
                    index++
                    delta = table!![position].toInt()
                    emit = false
                    continue
                }
                value = base + -delta
                emit = true
            }
        }
    }
}
