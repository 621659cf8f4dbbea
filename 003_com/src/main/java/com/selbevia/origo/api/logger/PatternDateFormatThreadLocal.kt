/*
 * Gives each thread its own SimpleDateFormat, whose pattern is rebuilt on first use when
 * initialValue calls createFormat. createFormat has decode fill a one-slot result array. decode
 * makes two passes with one DecodeState cursor. The first pass turns each char of a slice of
 * encodedChars into a long through two reflectively found helpers and moves the cursor through a
 * third. The second pass narrows those longs to chars, again moving the cursor only through that
 * third helper. Each Method is cached in ReflectionBridge.methodCache under a fixed key, so
 * loadClass and methodName run only on a miss.
 */
package com.selbevia.origo.api.logger

import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.stream.cipher.DecodeState
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * initialValue runs at most once per thread, so threads never share one SimpleDateFormat and its
 * mutable parse state.
 */
class PatternDateFormatThreadLocal internal constructor() : ThreadLocal<SimpleDateFormat?>() {
    override fun initialValue(): SimpleDateFormat? {
        return createFormat()
    }

    private fun createFormat(): SimpleDateFormat {
        // decode reads length chars of encodedChars beginning at start, so start+length must stay
        // inside that array. The key char goes unchanged to every mixing call.
        val result = arrayOfNulls<Any>(1)
        decode(
            TextUtils.indexOf("", "", 0, 0),
            18 - Drawable.resolveOpacity(0, 0),
            (-1 - MotionEvent.axisFromString("")).toChar(),
            result
        )
        // Interning shares equal pattern strings across threads, and the fixed English locale
        // keeps locale-dependent fields independent of the device locale.
        return SimpleDateFormat((result[0] as String).intern(), Locale.ENGLISH)
    }

    companion object {
        private var encodedChars = charArrayOf()
        private const val SEED = 921092933176619147L
        private var nameBytes: ByteArray? = byteArrayOf()

        // Decodes an obfuscated string; each character step runs through reflectively loaded helpers.
        private fun decode(start: Int, length: Int, key: Char, result: Array<Any?>) {
            val state = DecodeState()
            // Holds one long per output char; the first pass fills it in order and the second pass
            // reads it.
            val values = LongArray(length)
            state.index = 0
            // The loop body never increments state.index; the cursor moves only through the
            // advance helper, which gets state as both arguments.
            while (state.index < length) {
                val index = state.index
                val encoded = encodedChars[start + state.index]
                try {
                    // Here methodName gets nameBytes.size as its base, so with the empty table it
                    // yields the single byte 111.
                    val expand = ReflectionBridge.methodCache[1687772764] as Method? ?: run {
                        val type = ReflectionBridge.loadClass(
                            615 + (ViewConfiguration.getTouchSlop() shr 8),
                            (490 + (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                            19 + TextUtils.getOffsetBefore("", 0)
                        ) as Class<*>
                        val loaded = type.getMethod(
                            methodName(0, 0, nameBytes!!.size.toByte().toShort()),
                            Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache[1687772764] = loaded
                        loaded
                    }
                    // The char code is widened by the expand helper, then mixed with its position,
                    // SEED and key into the long for this slot.
                    val expanded = expand.invoke(null, encoded.code) as Long
                    val mix = ReflectionBridge.methodCache[913309018] as Method? ?: run {
                        val type = ReflectionBridge.loadClass(
                            168 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            (7738 + (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
                            19 - ((Process.getThreadPriority(0) + 20) shr 6)
                        ) as Class<*>
                        val loaded = type.getMethod(
                            methodName(0, 0, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache[913309018] = loaded
                        loaded
                    }
                    values[index] = mix.invoke(null, expanded, state.index.toLong(), SEED, key.code) as Long
                    val advance = ReflectionBridge.methodCache[1563220942] as Method? ?: run {
                        val type = ReflectionBridge.loadClass(
                            206 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                            19 - (KeyEvent.getMaxKeyCode() shr 16)
                        ) as Class<*>
                        val loaded = type.getMethod(methodName(0, 0, 1), Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache[1563220942] = loaded
                        loaded
                    }
                    advance.invoke(null, state, state)
                } catch (e: Throwable) {
                    // Unwraps the InvocationTargetException from Method.invoke, so the helper's
                    // own exception reaches the caller.
                    throw e.cause ?: e
                }
            }
            val chars = CharArray(values.size)
            state.index = 0
            // This second pass uses the advance Method already cached by the first pass whenever
            // length is above 0.
            while (state.index < length) {
                // toInt().toChar() keeps only the low 16 bits, so 0x10041 becomes 0x0041.
                chars[state.index] = values[state.index].toInt().toChar()
                try {
                    val advance = ReflectionBridge.methodCache[1563220942] as Method? ?: run {
                        val type = ReflectionBridge.loadClass(
                            206 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                            19 - Drawable.resolveOpacity(0, 0)
                        ) as Class<*>
                        val loaded = type.getMethod(methodName(0, 0, 1), Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache[1563220942] = loaded
                        loaded
                    }
                    advance.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The chars are copied into a new String, which createFormat reads from slot 0.
            result[0] = String(chars)
        }

        // Builds the name of a reflectively looked-up method from the name byte table.
        private fun methodName(count: Short, offset: Int, base: Short): String {
            // Output size is 1-4*count. Count 0 gives one byte, 111-base, which is returned before
            // the table is read; a negative count gives a longer name.
            var sourceIndex = 3 * offset + 4
            val source = nameBytes
            var outIndex = -1
            val out = ByteArray(1 - 4 * count)
            val last = out.size - 1
            var value = 111 - base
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
            // Each emitted byte becomes previous, the next table byte is delta, and their sum cut
            // to 8 bits is the next byte.
            while (true) {
                if (emit) {
                    outIndex++
                    out[outIndex] = value.toByte()
                    if (outIndex == last) {
                        // ISO-8859-1 maps each byte to the char with the same value.
                        return String(out, Charsets.ISO_8859_1)
                    }
                    previous = value
                    delta = source!![sourceIndex].toInt()
                    emit = false
                    continue
                }
                value = previous + delta
                sourceIndex++
                emit = true
            }
        }
    }
}
