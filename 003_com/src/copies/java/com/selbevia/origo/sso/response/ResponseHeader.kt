/*
 * Holds a response's status code, status message and sub-status code as a serializable value whose
 * equality and hash cover all three fields. toString builds its text by calling the companion's
 * base routine four times, each writing one label piece into a one-element array, and placing the
 * field values between those pieces. base passes each character through a static method found by
 * reflection through ReflectionBridge and cached in its methodCache under a fixed key, then may
 * rotate and reverse the buffer. md builds the names of those methods from keySchedule. The
 * companion counters are shared by every instance and are rewritten during toString, hashCode and
 * equals.
 */
package com.selbevia.origo.sso.response

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import com.stream.cipher.Triplet
import com.app.archive.loader.ReflectionBridge
import java.io.Serializable
import java.lang.reflect.Method

/**
 * The explicit overrides below replace the members a data class would generate, but they still
 * compare and hash exactly statusCode, statusMessage and subStatusCode.
 */
data class ResponseHeader(val statusCode: String, val statusMessage: String, val subStatusCode: String) :
    Serializable {
    override fun toString(): String {
        // 107 is only an initial capacity hint; the builder grows if the finished text is longer.
        val builder = StringBuilder(107)
        // base returns nothing and stores its result in out[0], so each piece needs its own
        // one-element array that is read right after the call.
        val prefix = arrayOfNulls<Any>(1)
        // Each argument adds a platform value that is zero for these inputs, e.g.
        // getTrimmedLength("") and Color.blue(0) are both 0, so offset is 126 and length is 26.
        base(
            126 + TextUtils.getTrimmedLength(""), false, "",
            22 - (ViewConfiguration.getDoubleTapTimeout() shr 16), 26 - Color.blue(0), prefix
        )
        // append returns the same builder, so withStatusCode, withStatusMessage and
        // withSubStatusCode all refer to builder; intern only swaps in the canonical String
        // instance.
        val withStatusCode = builder.append((prefix[0] as String).intern()).append(statusCode)
        val messageLabel = arrayOfNulls<Any>(1)
        base(
            122 + Gravity.getAbsoluteGravity(0, 0), false, "",
            16 - TextUtils.getTrimmedLength(""), 16 + ((Process.getThreadPriority(0) + 20) shr 6), messageLabel
        )
        val withStatusMessage = withStatusCode.append((messageLabel[0] as String).intern()).append(statusMessage)
        val subStatusLabel = arrayOfNulls<Any>(1)
        base(
            120 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), false, "",
            9 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
            16 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), subStatusLabel
        )
        val withSubStatusCode =
            withStatusMessage.append((subStatusLabel[0] as String).intern()).append(subStatusCode)
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val suffix = arrayOfNulls<Any>(1)
        // The length argument is the sign of globalActionKeyTimeout, mapped to -1, 0 or 1.
        base(
            68 + (ViewConfiguration.getPressedStateDuration() shr 16), false, "",
            1 - Color.green(0),
            if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1,
            suffix
        )
        val s = withSubStatusCode.append((suffix[0] as String).intern()).toString()
        flipIndex = (flipCounter + 1) % 128
        return s
    }

    override fun hashCode(): Int {
        flipCounter = (flipIndex + 77) % 128
        // The usual 31-based combination with Int overflow wrapping; for fields "A", "B", "C"
        // (hashes 65, 66, 67) it gives (65*31+66)*31+67 = 64578.
        val hashCode =
            (((this.statusCode.hashCode() * 31) + this.statusMessage.hashCode()) * 31) + this.subStatusCode.hashCode()
        flipIndex = (flipCounter + 119) % 128
        return hashCode
    }

    override fun equals(other: Any?): Boolean {
        flipCounter = (flipIndex + 47) % 128
        // The identity check returns early without comparing fields.
        if (this === other) {
            flipCounter = (flipIndex + 47) % 128
            return true
        }
        // The is check also makes a null argument return false.
        if (other !is ResponseHeader) {
            return false
        }
        // Fields are compared in declaration order and the first mismatch ends the comparison.
        if (this.statusCode != other.statusCode) {
            flipIndex = (flipCounter + 71) % 128
            return false
        }
        if (this.statusMessage != other.statusMessage) {
            flipIndex = (flipCounter + 81) % 128
            return false
        }
        return this.subStatusCode == other.subStatusCode
    }

    companion object {
        /**
         * Passed as the second argument to the per-character method in base for every character it
         * handles.
         */
        private var headerChecksum: Int = -1888474250
        private var flipIndex = 0
        private var flipCounter = 1
        private var decodeIndex = 0
        private var decodeCounter = 1
        private var keySchedule: ByteArray? = byteArrayOf()
        private var cipherTag: Int = 57

        // Builds a method name from the key schedule, starting at the given offsets
        private fun md(b: Byte, s: Short, s1: Short): String {
            // The result length is 1 - 3*s1 and the first byte is 4*b + 97; each later byte adds
            // the next keySchedule entry to the previous byte. For md(0, -1, 0) the length is 1,
            // so it returns after one write without reading the table.
            var index = s + 4
            var last = 1 - 3 * s1
            var value = 4 * b + 97
            var position = 0
            val table = keySchedule
            val result = ByteArray(last)
            // last becomes the index of the final byte, which is the point where the loop returns.
            last--
            var previous = 0
            var step = 0
            var emit = true
            if (table == null) {
                previous = value
                step = last
                emit = false
            }
            // Each pass either writes the current value and fetches the next step, or adds that
            // step to form the next value.
            while (true) {
                if (emit) {
                    index++
                    result[position] = value.toByte()
                    if (position == last) {
                        // The String(bytes, hibyte) constructor uses 0 as the high byte of every
                        // char, so each byte b becomes the char b and 0xff.
                        return java.lang.String(result, 0).toString()
                    }
                    previous = value
                    step = table!![index].toInt()
                    position++
                    emit = false
                    continue
                }
                value = previous + step
                emit = true
            }
        }

        /**
         * offset is added to each input char code, rotation selects a left rotation, reverse
         * reverses the buffer, length sets how many chars are produced, and the result lands in
         * out[0].
         */
        private fun base(
            offset: Int,
            reverse: Boolean,
            encoded: String?,
            rotation: Int,
            length: Int,
            out: Array<Any?>
        ) {
            decodeIndex = (decodeCounter + 123) % 128
            val source = encoded?.toCharArray()
            val state = Triplet()
            var decoded = CharArray(length)
            state.alpha = 0
            // state.alpha is the loop index, and only the reflected advance method changes it, so
            // the loop ends only if that call moves it forward.
            while (state.alpha < length) {
                state.beta = source!![state.alpha]
                decoded[state.alpha] = (offset + state.beta.code).toChar()
                val index = state.alpha
                val current = decoded[index]
                val checksum = headerChecksum
                val transformed: Char
                try {
                    // The method cache keeps reflection to the first use; later calls reuse the
                    // stored Method under the same key.
                    val cached = ReflectionBridge.methodCache.get(-1845335921)
                    val transform = if (cached != null) {
                        cached
                    } else {
                        val cls = ReflectionBridge.invokeWithArgs(
                            1263 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            (30036 + Color.blue(0)).toChar(),
                            20 - View.MeasureSpec.makeMeasureSpec(0, 0)
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val method = cls.getMethod(
                            md(first, second.toShort(), (second + 1).toByte().toShort()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache.put(-1845335921, method)
                        method
                    }
                    // The method is static (invoked on null) and takes the char code and
                    // headerChecksum; its result replaces the char at this position.
                    transformed = (transform as Method).invoke(null, current.code, checksum) as Char
                } catch (e: Throwable) {
                    // Reflection wraps thrown exceptions in InvocationTargetException, so the
                    // cause is rethrown to let callers see the original error.
                    throw e.cause ?: e
                }
                decoded[index] = transformed
                // Steps the decoder state to the next position
                try {
                    val cached = ReflectionBridge.methodCache.get(1087557445)
                    val advance = if (cached != null) {
                        cached
                    } else {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val cls = ReflectionBridge.invokeWithArgs(
                            860 - TextUtils.getTrimmedLength(""),
                            (10720 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                            19 + ((Process.getThreadPriority(0) + 20) shr 6)
                        ) as Class<*>
                        // cipherTag is 57, so 57 and 7 gives 1; md then receives 1, -1 and 0,
                        // which yields a one-byte name.
                        val first = (cipherTag and 7).toByte()
                        val second = (-first).toByte()
                        val method = cls.getMethod(
                            md(first, second.toShort(), (second + 1).toByte().toShort()),
                            Any::class.java, Any::class.java
                        )
                        ReflectionBridge.methodCache.put(1087557445, method)
                        method
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation: with length 5, rotation 2 and "abcde", chars 0-1 move to
            // the end and 2-4 to the front, giving "cdeab". The copies need rotation no larger
            // than length.
            if (rotation > 0) {
                decodeCounter = (decodeIndex + 51) % 128
                state.gamma = rotation
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - state.gamma, state.gamma)
                System.arraycopy(copy, state.gamma, decoded, 0, length - state.gamma)
            }
            // Fills reversed back to front, so reversed[i] = decoded[length - 1 - i]; the advance
            // call again moves state.alpha to the next index.
            if (reverse) {
                decodeCounter = (decodeIndex + 69) % 128
                val reversed = CharArray(length)
                state.alpha = 0
                while (state.alpha < length) {
                    reversed[state.alpha] = decoded[length - state.alpha - 1]
                    try {
                        val cached = ReflectionBridge.methodCache.get(1087557445)
                        val advance = if (cached != null) {
                            cached
                        } else {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val cls = ReflectionBridge.invokeWithArgs(
                                861 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                                (10719 + (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                                19 - Drawable.resolveOpacity(0, 0)
                            ) as Class<*>
                            val first = (cipherTag and 7).toByte()
                            val second = (-first).toByte()
                            val method = cls.getMethod(
                                md(first, second.toShort(), (second + 1).toByte().toShort()),
                                Any::class.java, Any::class.java
                            )
                            ReflectionBridge.methodCache.put(1087557445, method)
                            method
                        }
                        (advance as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                decoded = reversed
            }
            // The final char buffer, after any rotation and reversal, becomes the output String.
            out[0] = String(decoded)
        }
    }
}
