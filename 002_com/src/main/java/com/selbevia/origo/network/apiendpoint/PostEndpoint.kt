package com.selbevia.origo.network.apiendpoint

import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.Bounds
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method

/*
 * POST endpoint whose path values are decoded at run time.
 */
class PostEndpoint(request_body: List<Pair<String, String>>) : OrigoApiEndpoint(
    decrypt("", 56748 - SystemClock.uptimeMillis().let { if (it < 0L) -1 else if (it == 0L) 0 else 1 }).intern(),
    OrigoApiEndpoint.HttpMethod.POST,
    "",
    decrypt("", 43648 - ExpandableListView.getPackedPositionChild(0L)).intern(),
    request_body
) {

    companion object {
        private var parityState = 0
        private var paritySeed = 0
        private var streamKey = 0L
        private var nameTable: ByteArray? = null
        private var nameSeed = 0

        init {
            initNameTable()
            parityState = 0
            paritySeed = 1
            streamKey = -6761356103244613188L
        }

        internal fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 191
        }

        // Decodes a string; the per-character steps are methods looked up by reflection and cached.
        private fun decrypt(encoded: String?, key: Int): String {
            var source: Any? = encoded
            val flip = paritySeed + 3
            parityState = flip % 128
            if (flip % 2 != 0) {
                @Suppress("UNUSED_VARIABLE")
                val size = (null as Array<Any>?)!!.size
                val choice = if (source != null) 31 else 57
                when (choice) {
                    31 -> source = (source as String).toCharArray()
                    else -> {}
                }
            } else if (source != null) {
                source = (source as String).toCharArray()
            }
            val chars = source as CharArray
            val state = Bounds()
            state.seed = key
            val mixed = LongArray(chars.size)
            state.position = 0
            while (state.position < chars.size) {
                val step = paritySeed + 67
                parityState = step % 128
                val index = state.position
                val ch = chars[state.position]
                val value: Long
                try {
                    val cached = ReflectiveBridge.cache[3800629]
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val first = 27 - KeyEvent.normalizeMetaState(0)
                        val second = (29743 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                        val length = PointF.length(0.0f, 0.0f)
                        val type = ReflectiveBridge.loadClass(first, second,
                            996 + (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)) as Class<*>
                        val b: Byte = 0
                        val b1 = (b - 1).toByte()
                        val found = type.getMethod(decodeName(b.toShort(), b1.toShort(), (b1 + 1).toByte()),
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectiveBridge.cache[3800629] = found
                        method = found
                    }
                    value = (method as Method).invoke(null, ch.code, state, state) as Long
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                mixed[index] = value xor (streamKey xor 0x3869CA66C53CCF15L)
                try {
                    val cached = ReflectiveBridge.cache[1049858680]
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val first = 19 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val type = ReflectiveBridge.loadClass(first,
                            (22311 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                            1277 + TextUtils.indexOf("", "")) as Class<*>
                        val b = (nameSeed and 1).toByte()
                        val b1 = (-b).toByte()
                        val found = type.getMethod(decodeName(b.toShort(), b1.toShort(), (b1 + 1).toByte()),
                            Any::class.java, Any::class.java)
                        ReflectiveBridge.cache[1049858680] = found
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
                val next = paritySeed + 85
                parityState = next % 128
            }
            val result = CharArray(mixed.size)
            state.position = 0
            while (state.position < chars.size) {
                result[state.position] = mixed[state.position].toInt().toChar()
                try {
                    val cached = ReflectiveBridge.cache[1049858680]
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val type = ReflectiveBridge.loadClass(19 - (Process.myTid() shr 22),
                            (22312 + (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                            1277 - ((Process.getThreadPriority(0) + 20) shr 6)) as Class<*>
                        val b = (nameSeed and 1).toByte()
                        val b1 = (-b).toByte()
                        val found = type.getMethod(decodeName(b.toShort(), b1.toShort(), (b1 + 1).toByte()),
                            Any::class.java, Any::class.java)
                        ReflectiveBridge.cache[1049858680] = found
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
            }
            return String(result)
        }

        // Builds a reflective method name from the name table.
        private fun decodeName(s: Short, s1: Short, b: Byte): String {
            var pos = s1.toInt()
            var length = 4 * b
            length++
            var out = 0
            var value = 5 * s
            value += 116
            pos += 4
            val table = nameTable
            val bytes = ByteArray(length)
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
                    if (++out == length) {
                        // each byte becomes a char with a zero high byte
                        return String(CharArray(length) { (bytes[it].toInt() and 0xFF).toChar() })
                    }
                    pos++
                    base = value
                    delta = table!![pos].toInt()
                    emit = false
                    continue
                }
                value = base - delta
                emit = true
            }
        }
    }
}
