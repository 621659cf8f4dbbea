/*
 * Builds an error-category statistics event whose payload maps three string keys to a token, an
 * error code name and a status word. The keys, and in one constructor the error code value, come
 * from decode, which turns encoded char pairs into text through 16 rounds of mixing with four
 * companion char keys. Each round calls methods found by reflection and cached in
 * ReflectionCache.methods, and decodeName builds those method names, reading lookupBytes. The
 * companion init must run initLookup and initKeys before its first decode, because both helpers
 * read that shared state.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

import android.graphics.Color
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.guard.strings.BlockIndex
import java.lang.reflect.Method

internal class ErrorStatistic2 : BasicEvent {

    /**
     * Records the caller's InternalErrorCode by its enum name, so the stored value follows the
     * constant's declared name.
     */
    constructor(token: Int, errorCode: InternalErrorCode, statuswordResponse: Int) :
        super(StatisticsEvent2.Category.ERROR, intKey to token, errorCodeKey to errorCode.name, indexKey to statuswordResponse)

    /**
     * Used when no InternalErrorCode is given; the error code value is instead a string produced
     * by decode.
     */
    constructor(token: Int, statuswordResponse: Int) : super(
        StatisticsEvent2.Category.ERROR,
        intKey to token,
        errorCodeKey to kotlin.run {
            val threadTime = SystemClock.currentThreadTimeMillis()
            val out = arrayOfNulls<Any>(1)
            // The length argument is the sign of the thread's CPU time: -1 for negative, 0 for
            // zero and 1 for positive, so a thread that has used 120 ms passes 1.
            decode("", if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1, out)
            (out[0] as String).intern()
        },
        indexKey to statuswordResponse
    )

    companion object {
        // Read by decodeName; when it is null, that method takes a path that needs no table
        // entries.
        private var lookupBytes: ByteArray? = null
        private var lookupSize = 0
        private var decodeSeed = 0
        private var decodeCounter = 0
        private var staticCounter = 0
        private var staticSeed = 0
        // The four chars below are the keys decode reads in every round; they stay zero until
        // initKeys runs.
        private var secondMixKey = '\u0000'
        private var secondAddKey = '\u0000'
        private var firstMixKey = '\u0000'
        private var firstAddKey = '\u0000'

        // Assigned once in init from decode output and interned, then shared by every instance as
        // the payload keys.
        private val intKey: String
        private val errorCodeKey: String
        private val indexKey: String

        init {
            // Must come before the decode calls below, because decode reaches decodeName, which
            // reads lookupBytes.
            initLookup()
            decodeSeed = 0
            decodeCounter = 1
            staticCounter = 0
            staticSeed = 1
            initKeys()
            val intOut = arrayOfNulls<Any>(1)
            // Shifting the PID right by 22 gives 0 for any PID below 2^22, so the requested length
            // is 11 here and 6 for the next key.
            decode("", 11 - (android.os.Process.myPid() shr 22), intOut)
            intKey = (intOut[0] as String).intern()
            val errorCodeOut = arrayOfNulls<Any>(1)
            decode("", 6 + (android.os.Process.myPid() shr 22), errorCodeOut)
            errorCodeKey = (errorCodeOut[0] as String).intern()
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            val indexOut = arrayOfNulls<Any>(1)
            // The length is 10 minus the sign of the packed position, using the same -1/0/1
            // mapping as the second constructor.
            decode(
                "",
                10 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                indexOut
            )
            indexKey = (indexOut[0] as String).intern()
            val next = staticSeed + 5
            staticCounter = next % 128
            if (next % 2 != 0) {
                40 / 0
            }
        }

        // decode XORs each mix key with a fixed 64-bit constant and passes each add key to the
        // reflective round method.
        private fun initKeys() {
            secondMixKey = '\u4bbb'
            secondAddKey = '\uc983'
            firstMixKey = '\ufbd6'
            firstAddKey = '\uf7b1'
        }

        // Installs the table decodeName reads and records its size in lookupSize.
        private fun initLookup() {
            lookupBytes = byteArrayOf()
            lookupSize = 60
        }

        // Decrypts a string constant two chars at a time in 16 rounds; the round function
        // and the index advance are resolved reflectively and cached.
        private fun decode(encoded: String?, length: Int, out: Array<Any?>) {
            var source: Any? = encoded
            if (source != null) {
                val next = decodeSeed + 9
                decodeCounter = next % 128
                source = (source as String).toCharArray()
            }
            val chars = source as CharArray
            // Holds the offset of the current pair. Only the reflective call at the end of each
            // pair can move it, so the outer loop depends on that call to advance.
            val index = BlockIndex()
            val result = CharArray(chars.size)
            index.position = 0
            val block = CharArray(2)
            // Each step reads position and position + 1, so the input must hold an even number of
            // chars.
            while (index.position < chars.size) {
                block[0] = chars[index.position]
                block[1] = chars[index.position + 1]
                // sum starts at 58224 and drops by 40503 after each round, so the second round
                // uses 17721 and later rounds continue the same Int arithmetic.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val next = decodeSeed + 73
                    decodeCounter = next % 128
                    val right = block[1]
                    // Only the low 16 bits survive the toInt().toChar() conversion, so the
                    // effective key is firstMixKey XOR the low 16 bits of the constant.
                    val firstMixed = (block[0].code + sum) xor
                        ((block[0].code shl 4) + (firstMixKey.code.toLong() xor 0xe4fa6e51b3440a51UL.toLong()).toInt().toChar().code)
                    val firstShifted = block[0].code ushr 5
                    val firstKey = firstAddKey
                    val firstResult = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = firstKey.code
                        args[2] = firstShifted
                        args[1] = firstMixed
                        args[0] = right.code
                        // Both halves of a round share cache key 1789360886. Whichever half
                        // resolves the method first stores it, and every later call reuses it.
                        val cached = ReflectionCache.methods.get(1789360886)
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            // The class lookup arguments depend on the sign of elapsed realtime
                            // and on the timeouts shifted right by 16, which give 0 for any
                            // timeout below 65536 ms.
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val type = ReflectionCache.resolveClass(
                                1124 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                (18885 + (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                                25 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
                            ) as Class<*>
                            val nameStart: Byte = 1
                            val nameLength = (nameStart - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            // With nameStart 1 and zero seeds, decodeName builds a one-byte name.
                            decodeName(nameStart.toInt(), nameLength.toInt(), nameLength, name)
                            // The round method must be public and take four int parameters;
                            // getMethod throws if no such method exists.
                            val found = type.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods.put(1789360886, found)
                            method = found
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions thrown by the invoked method, so the cause
                        // is rethrown to surface the underlying failure.
                        throw e.cause ?: e
                    }
                    // The right half is replaced by the round output computed from the left half,
                    // and this updated right half then drives the update of the left half.
                    block[1] = firstResult
                    val left = block[0]
                    val secondMixed = (block[1].code + sum) xor
                        ((block[1].code shl 4) + (secondMixKey.code.toLong() xor 0xe4fa6e51b3440a51UL.toLong()).toInt().toChar().code)
                    val secondShifted = block[1].code ushr 5
                    val secondKey = secondAddKey
                    val secondResult = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = secondKey.code
                        args[2] = secondShifted
                        args[1] = secondMixed
                        args[0] = left.code
                        val cached = ReflectionCache.methods.get(1789360886)
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            // This path resolves the class with arguments built from other
                            // platform calls, and caches the result under the same key as the
                            // first half.
                            val type = ReflectionCache.resolveClass(
                                1125 + KeyEvent.normalizeMetaState(0),
                                (18885 + View.getDefaultSize(0, 0)).toChar(),
                                -16777191 - Color.rgb(0, 0, 0)
                            ) as Class<*>
                            val nameStart: Byte = 1
                            val nameLength = (nameStart - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameStart.toInt(), nameLength.toInt(), nameLength, name)
                            val found = type.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods.put(1789360886, found)
                            method = found
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = secondResult
                    // Updated only after both halves have run, so the two halves of one round see
                    // the same sum.
                    sum -= 40503
                    round++
                }
                // After 16 rounds, the pair is written to the same offsets in result.
                result[index.position] = block[0]
                result[index.position + 1] = block[1]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = index
                    args[0] = index
                    val cached = ReflectionCache.methods.get(467791001)
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val classId = 1631 - View.resolveSizeAndState(0, 0, 0)
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val type = ReflectionCache.resolveClass(
                            classId,
                            (60951 + (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)).toChar(),
                            19 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                        ) as Class<*>
                        val nameStart: Byte = 0
                        val nameLength: Byte = nameStart
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameStart.toInt(), nameLength.toInt(), nameLength, name)
                        // The advance method takes two Object parameters, and both arguments are
                        // the same BlockIndex.
                        val found = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(467791001, found)
                        method = found
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length chars; a length larger than the input size makes this
            // String constructor throw.
            out[0] = String(result, 0, length)
        }

        // Rebuilds a short name from the lookup table, one byte per step.
        private fun decodeName(start: Int, lengthSeed: Int, offsetSeed: Byte, out: Array<Any?>) {
            val table = lookupBytes
            // last starts as the array size, which is 1 when lengthSeed is 0; after the decrement
            // it is the index of the final byte.
            var last = 1 - 3 * lengthSeed
            var position = 0
            // The first byte value is 3 * start + 118, so start 1 gives 121 and start 0 gives 118.
            var value = 3 * start
            value += 118
            // Table reading begins at 4 - 3 * offsetSeed, which is 4 for a zero seed, and moves
            // one entry per byte after the first.
            var tableIndex = 4 - 3 * offsetSeed
            val bytes = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With no table, previous and delta are set so that the first written value is last
            // minus the start value, not the start value itself.
            if (table == null) {
                previous = last
                delta = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[position] = value.toByte()
                    // Returns as soon as the byte at index last is written. With a one-byte array
                    // this happens on the first pass, before any table entry is read.
                    if (position++ == last) {
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    previous = value
                    // Each later byte is the previous byte minus this table entry.
                    delta = table!![tableIndex].toInt()
                    emit = false
                    continue
                }
                // Advances to the next table entry before the following byte is computed.
                tableIndex++
                value = previous + -delta
                emit = true
            }
        }
    }

}
