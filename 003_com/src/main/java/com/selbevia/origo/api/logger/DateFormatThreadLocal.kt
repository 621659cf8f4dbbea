/*
 * Gives each thread its own SimpleDateFormat, built the first time that thread asks for it.
 * initialValue calls createFormat. createFormat has the companion's decode rebuild a pattern
 * string into a one-slot result array, then parses that pattern with the English locale. decode
 * walks a char array with a CharPermuter as its cursor and calls two helpers found by reflection
 * for each position. Each helper Method is kept in ReflectionBridge.methodCache, so its lookup and
 * methodName run only on a cache miss.
 */
package com.selbevia.origo.api.logger

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.CharPermuter
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Runs createFormat at most once per thread, on that thread's first get() with no earlier set(),
 * because SimpleDateFormat keeps mutable parse state between calls.
 */
class DateFormatThreadLocal internal constructor() : ThreadLocal<SimpleDateFormat?>() {
    override fun initialValue(): SimpleDateFormat? {
        return createFormat()
    }

    private fun createFormat(): SimpleDateFormat {
        // decode reports through a one-element array, not a return value, so slot 0 must hold a
        // String afterwards or the cast below throws.
        val result = arrayOfNulls<Any>(1)
        decode("", -1 - KeyEvent.getModifierMetaStateMask().toByte(), result)
        // The pattern is interned, so equal patterns on different threads share one String. The
        // locale is fixed, so locale-dependent fields come out in English whatever the device
        // locale is.
        return SimpleDateFormat((result[0] as String).intern(), Locale.ENGLISH)
    }

    companion object {
        private const val SEED = 8820047190097066071L
        private var nameBytes: ByteArray? = byteArrayOf()

        // Decodes an obfuscated string; each character step runs through reflectively loaded helpers.
        private fun decode(encoded: String?, offset: Int, result: Array<Any?>) {
            val chars = encoded?.toCharArray()
            val permuter = CharPermuter()
            val decoded = CharPermuter.splitByMask(SEED xor -0x462f9f3dd8999cabL, chars, offset)
            // Positions 0 to 3 act as a repeating key, so work starts at 4, and offset counts
            // positions within the payload after those four.
            permuter.index = 4
            // The loop body never changes permuter.index itself; progress rests on the second
            // reflective call, which receives the permuter.
            while (permuter.index < decoded.size) {
                permuter.offset = permuter.index - 4
                val index = permuter.index
                try {
                    // Each payload char is XORed with the key char at index mod 4 (position 9 uses
                    // key char 1). It is then passed with its payload offset and SEED to the
                    // helper, whose Char result overwrites that slot.
                    val args = arrayOf<Any?>(
                        (decoded[permuter.index].code xor decoded[permuter.index % 4].code).toLong(),
                        permuter.offset.toLong(),
                        SEED
                    )
                    // The Method is looked up once under a fixed cache key and reused afterwards,
                    // so loadClass and methodName run only on a miss.
                    val method = ReflectionBridge.methodCache[1150684939] as Method? ?: run {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val type = ReflectionBridge.loadClass(
                            1127 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                            TextUtils.getOffsetBefore("", 0).toChar(),
                            20 + ExpandableListView.getPackedPositionChild(0L)
                        ) as Class<*>
                        val loaded = type.getMethod(
                            methodName(0, 0, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache[1150684939] = loaded
                        loaded
                    }
                    decoded[index] = method.invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Unwraps the InvocationTargetException thrown by Method.invoke, so callers
                    // see the helper's own exception.
                    throw e.cause ?: e
                }
                try {
                    val method = ReflectionBridge.methodCache[-578328797] as Method? ?: run {
                        val type = ReflectionBridge.loadClass(
                            1206 + TextUtils.indexOf("", '0', 0),
                            (21251 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                            20 + (Process.myPid() shr 22)
                        ) as Class<*>
                        val loaded = type.getMethod(methodName(0, 0, 1), Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache[-578328797] = loaded
                        loaded
                    }
                    method.invoke(null, permuter, permuter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The four key chars are left out; the string covers positions 4 through the end.
            result[0] = String(decoded, 4, decoded.size - 4)
        }

        // Builds the name of a reflectively looked-up method from the name byte table.
        private fun methodName(offset: Int, length: Short, base: Byte): String {
            // Output is 2*length+1 bytes. With length 0 only one byte is produced and the table is
            // never read: base 0 gives 104 and base 1 gives 109.
            val size = 2 * length + 1
            val source = nameBytes
            var value = 5 * base + 104
            var outIndex = 0
            var sourceIndex = 4 * offset + 4
            val out = ByteArray(size)
            val last = size - 1
            var previous = 0
            var delta = 0
            var emit: Boolean
            // A null table starts in the step state with previous = last and delta = sourceIndex,
            // while a non-null table emits the start value first.
            if (source == null) {
                previous = last
                delta = sourceIndex
                emit = false
            } else {
                emit = true
            }
            // Alternates emitting and stepping. Each emitted byte becomes previous, the next table
            // byte becomes delta, and their sum, cut to 8 bits, is the next byte.
            while (true) {
                if (emit) {
                    out[outIndex] = value.toByte()
                    if (outIndex++ == last) {
                        // ISO-8859-1 maps each byte to the char with the same value, 0 to 255.
                        return String(out, Charsets.ISO_8859_1)
                    }
                    previous = value
                    delta = source!![sourceIndex].toInt()
                    emit = false
                    continue
                }
                sourceIndex++
                value = previous + delta
                emit = true
            }
        }
    }
}
