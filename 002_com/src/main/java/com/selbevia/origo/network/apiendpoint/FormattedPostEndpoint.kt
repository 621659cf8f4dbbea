package com.selbevia.origo.network.apiendpoint

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.selvarel.stream.IntValue
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method

/*
 * POST endpoint whose path is decoded and formatted at run time.
 */
class FormattedPostEndpoint(endpoint: String, request_body: List<Pair<String, String>>) : OrigoApiEndpoint(
    decrypt("", 12 + (ViewConfiguration.getEdgeSlop() shr 16)).intern().format(),
    OrigoApiEndpoint.HttpMethod.POST,
    endpoint,
    request_body
) {

    companion object {
        private var secondKey = '\u0000'
        private var secondMix = '\u0000'
        private var firstKey = '\u0000'
        private var firstMix = '\u0000'
        private var parityState = 0
        private var paritySeed = 0
        private var nameTable: ByteArray? = null
        private var nameSeed = 0

        init {
            initNameTable()
            parityState = 0
            paritySeed = 1
            secondKey = '\u59EA'
            secondMix = '\u0463'
            firstKey = '\uAC42'
            firstMix = '\u60F2'
        }

        internal fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 194
        }

        // Decodes character pairs in 16 rounds; the round step is a method looked up by reflection and cached.
        private fun decrypt(encoded: String?, length: Int): String {
            var source: Any? = encoded
            val flip = parityState + 109
            paritySeed = flip % 128
            run convert@{
                if (flip % 2 == 0) {
                    @Suppress("UNUSED_VARIABLE")
                    val size = (null as Array<Any>?)!!.size
                    val choice = if (source != null) 0 else 1
                    when (choice) {
                        0 -> {}
                        else -> return@convert
                    }
                } else if (source == null) {
                    return@convert
                }
                val step = paritySeed + 81
                parityState = step % 128
                source = (source as String).toCharArray()
            }
            val chars = source as CharArray
            val state = IntValue()
            val result = CharArray(chars.size)
            state.position = 0
            val pair = CharArray(2)
            while (state.position < chars.size) {
                val step = parityState + 21
                paritySeed = step % 128
                pair[0] = chars[state.position]
                pair[1] = chars[state.position + 1]
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val roundStep = paritySeed + 33
                    parityState = roundStep % 128
                    val second = pair[1]
                    val mixFirst = (pair[0].code + sum) xor
                            ((pair[0].code shl 4) + (firstKey.code.toLong() xor 0x8245839903F24ADAuL.toLong()).toInt().toChar().code)
                    val shiftFirst = pair[0].code ushr 5
                    val mixKey = firstMix
                    val updatedSecond: Char
                    try {
                        val cached = ReflectiveBridge.cache[-267867185]
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            val type = ReflectiveBridge.loadClass(27 + TextUtils.getOffsetAfter("", 0),
                                Color.red(0).toChar(),
                                427 - View.resolveSizeAndState(0, 0, 0)) as Class<*>
                            val b: Byte = 1
                            val b1 = (b - 1).toByte()
                            val found = type.getMethod(decodeName(b.toInt(), b1.toShort(), b1.toShort()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectiveBridge.cache[-267867185] = found
                            method = found
                        }
                        updatedSecond = (method as Method).invoke(null, second.code, mixFirst, shiftFirst, mixKey.code) as Char
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    pair[1] = updatedSecond
                    val first = pair[0]
                    val mixSecond = (pair[1].code + sum) xor
                            ((pair[1].code shl 4) + (secondKey.code.toLong() xor 0x8245839903F24ADAuL.toLong()).toInt().toChar().code)
                    val shiftSecond = pair[1].code ushr 5
                    val otherKey = secondMix
                    val updatedFirst: Char
                    try {
                        val cached = ReflectiveBridge.cache[-267867185]
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            val type = ReflectiveBridge.loadClass(27 - TextUtils.indexOf("", ""),
                                View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                                427 + (ViewConfiguration.getLongPressTimeout() shr 16)) as Class<*>
                            val b: Byte = 1
                            val b1 = (b - 1).toByte()
                            val found = type.getMethod(decodeName(b.toInt(), b1.toShort(), b1.toShort()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectiveBridge.cache[-267867185] = found
                            method = found
                        }
                        updatedFirst = (method as Method).invoke(null, first.code, mixSecond, shiftSecond, otherKey.code) as Char
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    pair[0] = updatedFirst
                    sum -= 40503
                    round++
                }
                result[state.position] = pair[0]
                result[state.position + 1] = pair[1]
                try {
                    val cached = ReflectiveBridge.cache[1019383188]
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val first = 19 + (ViewConfiguration.getEdgeSlop() shr 16)
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val type = ReflectiveBridge.loadClass(first,
                            (1 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar(),
                            857 + TextUtils.indexOf("", "", 0)) as Class<*>
                        val b: Byte = 0
                        val b1 = b
                        val found = type.getMethod(decodeName(b.toInt(), b1.toShort(), b1.toShort()),
                            Any::class.java, Any::class.java)
                        ReflectiveBridge.cache[1019383188] = found
                        method = found
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                val next = parityState + 81
                paritySeed = next % 128
            }
            return String(result, 0, length)
        }

        // Builds a reflective method name from the name table.
        private fun decodeName(i: Int, s: Short, s1: Short): String {
            var out = 0
            val table = nameTable
            var pos = 2 * s
            pos += 4
            var value = 111 - 6 * i
            var last = 3 * s1
            last++
            val bytes = ByteArray(last)
            last--
            var base = 0
            var delta = 0
            var emit: Boolean
            if (table == null) {
                base = pos
                delta = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[out] = value.toByte()
                    if (out++ == last) {
                        // each byte becomes a char with a zero high byte
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                    }
                    base = value
                    delta = table!![pos].toInt()
                    emit = false
                    continue
                }
                value = base + delta
                pos++
                emit = true
            }
        }
    }
}
