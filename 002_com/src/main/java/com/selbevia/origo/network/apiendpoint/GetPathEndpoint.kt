/*
 * Builds a GET endpoint whose path is a decoded format template filled with the caller's path.
 * decodeString shifts each encoded character and passes its code, with key, to a reflected static
 * method. It advances a RoundState through a second reflected method, then optionally rotates the
 * buffer left and reverses it. cachedMethod stores resolved methods under fixed integer keys in
 * ReflectiveBridge.methodCache, and decodeLookupName builds the looked-up names from lookupTable.
 */
package com.selbevia.origo.network.apiendpoint

import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.selvarel.stream.RoundState
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method

class GetPathEndpoint(path: String) : OrigoApiEndpoint(buildPath(path), OrigoApiEndpoint.HttpMethod.GET) {
    companion object {
        private var lookupTable: ByteArray = ByteArray(0)
        private var lookupSeed: Int = 69
        private var counterA: Int = 0
        private var counterB: Int = 1
        /**
         * Passed as the second argument of the per-character reflected call.
         */
        private var key: Int = -1058166056

        private fun buildPath(path: String): String {
            val elapsedCpuTime = Process.getElapsedCpuTime()
            val template = decodeString(
                "",
                false,
                284 + TextUtils.indexOf("", "", 0),
                38 - elapsedCpuTime.compareTo(0L),
                33 - TextUtils.lastIndexOf("", '0', 0)
            ).intern()
            // The caller's path is substituted into the decoded template, which must contain a
            // matching specifier.
            return String.format(template, path)
        }

        /** Returns 1, 0 or -1 for positive, zero or any other value (NaN included). */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /** Looks up a reflected method in the shared cache, resolving and storing it on a miss. */
        private fun cachedMethod(cacheKey: Int, resolve: () -> Method): Method {
            val cached = ReflectiveBridge.methodCache[cacheKey]
            if (cached != null) {
                return cached as Method
            }
            val method = resolve()
            ReflectiveBridge.methodCache[cacheKey] = method
            return method
        }

        /**
         * encoded must hold at least length characters, or chars[state.index] throws
         * ArrayIndexOutOfBoundsException.
         */
        private fun decodeString(encoded: String, reverse: Boolean, shift: Int, length: Int, rotation: Int): String {
            val chars = encoded.toCharArray()
            counterB = (counterA + 69) % 128
            val state = RoundState()
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                counterA = (counterB + 41) % 128
                state.current = chars[state.index]
                // Adds shift to the character code; for example, 'A' (65) with shift 2 becomes
                // 'C'.
                result[state.index] = state.current + shift
                val position = state.index
                try {
                    val method = cachedMethod(1448468136) {
                        val owner = ReflectiveBridge.loadClass(
                            27 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            (29743 - KeyEvent.keyCodeFromString("")).toChar(),
                            996 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        ) as Class<*>
                        owner.getMethod(decodeLookupName(0, 0, 0), Integer.TYPE, Integer.TYPE)
                    }
                    // Sends the shifted code and key, and expects a Char back or the cast throws.
                    result[position] = method.invoke(null, result[position].code, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Advances the round state to the next character
                try {
                    val method = cachedMethod(1200782592) {
                        val owner = ReflectiveBridge.loadClass(
                            19 - signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)),
                            (8477 - signOf(AudioTrack.getMaxVolume())).toChar(),
                            1023 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                        ) as Class<*>
                        owner.getMethod(decodeLookupName(0, 0, 1), Any::class.java, Any::class.java)
                    }
                    method.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // This rotates left by rotation, which must not exceed length; for example, "abcde"
            // with rotation 2 becomes "cdeab".
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
            }
            // The reversal loop advances its index through the same cache key as the main loop, so
            // its lambda runs only if that key was never resolved.
            if (reverse) {
                counterB = (counterA + 51) % 128
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    counterA = (counterB + 9) % 128
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        val method = cachedMethod(1200782592) {
                            val owner = ReflectiveBridge.loadClass(
                                19 - signOf(AudioTrack.getMinVolume()),
                                (8476 - (Process.myTid() shr 22)).toChar(),
                                1023 - View.MeasureSpec.makeMeasureSpec(0, 0)
                            ) as Class<*>
                            owner.getMethod(decodeLookupName(0, 0, 1), Any::class.java, Any::class.java)
                        }
                        method.invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The reversed copy replaces result, so the returned string reads back to front.
                result = reversed
            }
            return String(result)
        }

        /** Builds a reflective member name from the lookup table, one byte per character. */
        private fun decodeLookupName(count: Byte, start: Int, base: Short): String {
            val table = lookupTable
            var value = 108 - base
            var tableIndex = 4 - 4 * start
            // With count 0, length is 1, and the function returns before reading lookupTable.
            val length = 3 * count + 1
            val name = CharArray(length)
            var written = 0
            while (true) {
                name[written] = (value.toByte().toInt() and 0xFF).toChar()
                // The pre-increment means the table is read only between characters, never after
                // the last one.
                if (++written == length) {
                    return String(name)
                }
                value -= table[tableIndex]
                tableIndex++
            }
        }
    }
}
