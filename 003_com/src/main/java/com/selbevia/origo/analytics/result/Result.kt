/*
 * Defines a sealed success-or-failure result whose cases hold either a value, or an MelSdkError
 * plus an optional Int. Both cases compare and hash by their fields. Their toString builds its
 * leading text at call time with a private decode helper, then appends the fields and a closing
 * parenthesis. Each decode helper transforms a char buffer one position at a time through methods
 * found by reflection via ReflectionBridge. cachedMethod resolves each of these methods on first
 * use and then reuses it through ReflectionBridge.methodCache, keyed by an Int that both cases
 * share.
 */
package com.selbevia.origo.analytics.result

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.analytics.error.MelSdkError
import com.stream.cipher.CharPermuter
import com.stream.cipher.Triplet
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method

/**
 * The out variance lets Failure, a Result<Nothing>, be used wherever any Result<T> is expected.
 */
sealed class Result<out T> {

    data class Success<out T>(val value: T) : Result<T>() {
        override fun toString(): String {
            // decode returns Unit, so this one-slot array serves as its output parameter, and slot
            // 0 holds the decoded String afterwards.
            val prefix = arrayOfNulls<Any>(1)
            decode(
                173 - TextUtils.indexOf("", '0'), true,
                "",
                -TextUtils.lastIndexOf("", '0', 0), 14 - KeyEvent.keyCodeFromString(""), prefix
            )
            // The decoded prefix is interned, then the value and a closing ')' are appended to it.
            return StringBuilder().append((prefix[0] as String).intern()).append(value).append(')').toString()
        }

        override fun hashCode(): Int {
            // A null value hashes to 0, which keeps this consistent with equals, where two
            // null-valued Successes are equal.
            if (value == null) {
                return 0
            }
            return value.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Because of erasure, the check is against Success<*>, so equality depends only on
            // value == other.value and never on the type argument.
            if (other !is Success<*>) return false
            return value == other.value
        }

        private companion object {
            /**
             * This constant is passed as the second Int argument to the per-char method on every
             * iteration.
             */
            private const val CHAR_KEY = -1888474336

            private val nameBytes = byteArrayOf()

            /**
             * Decodes an obfuscated string literal: shifts each char by [base], runs it through the
             * reflective char cipher, optionally rotates and reverses the result, and stores it in out[0].
             */
            private fun decode(base: Int, reverse: Boolean, text: String, rotation: Int, length: Int, out: Array<Any?>) {
                val source = text.toCharArray()
                // The shared state object holds the loop index, the current char and the rotation
                // shift, and it is handed to the reflective step method.
                val state = CharPermuter()
                var chars = CharArray(length)
                state.index = 0
                // Nothing in this loop body changes state.index itself, so the loop depends on the
                // second reflective call, which receives state, to move it forward.
                while (state.index < length) {
                    state.current = source[state.index]
                    // Each source char is first offset by base before the reflective transform
                    // replaces it in the same slot.
                    chars[state.index] = (base + state.current.code).toChar()
                    val position = state.index
                    val encoded = chars[position]
                    val charValue: Char
                    try {
                        // The two-Int method is resolved only when key -1845335921 is absent from
                        // the cache, so the argument expressions inside the lambda are evaluated
                        // at most once per cache entry.
                        charValue = cachedMethod(-1845335921) {
                            (ReflectionBridge.resolveClass(
                                1263 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                (30036 - View.MeasureSpec.getSize(0)).toChar(),
                                20 - (ViewConfiguration.getTouchSlop() shr 8)
                            ) as Class<*>).getMethod(
                                methodName(0, -1, 0),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                        }.invoke(null, encoded.code, CHAR_KEY) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException, and rethrowing the cause passes the target's
                        // own exception to the caller.
                        throw e.cause ?: e
                    }
                    chars[position] = charValue
                    try {
                        cachedMethod(1087557445) {
                            (ReflectionBridge.resolveClass(
                                860 + (ViewConfiguration.getJumpTapTimeout() shr 16),
                                (10719 + (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                                19 - Gravity.getAbsoluteGravity(0, 0)
                            ) as Class<*>).getMethod(methodName(0, -1, 1), Any::class.java, Any::class.java)
                        }.invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // This rotates the buffer left by rotation places; for example, length 5 with
                // rotation 2 turns "abcde" into "cdeab".
                if (rotation > 0) {
                    state.shift = rotation
                    val copy = CharArray(length)
                    // A full copy is needed because the two moves below would otherwise overwrite
                    // chars they still have to read.
                    System.arraycopy(chars, 0, copy, 0, length)
                    System.arraycopy(copy, 0, chars, length - state.shift, state.shift)
                    System.arraycopy(copy, state.shift, chars, 0, length - state.shift)
                }
                // The reverse step writes into a fresh array, taking index i from length-1-i, and
                // advances the index through the same reflective step call.
                if (reverse) {
                    val reversed = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        reversed[state.index] = chars[length - state.index - 1]
                        try {
                            cachedMethod(1087557445) {
                                (ReflectionBridge.resolveClass(
                                    860 - ExpandableListView.getPackedPositionType(0L),
                                    (10719 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                                    19 + Color.green(0)
                                ) as Class<*>).getMethod(methodName(0, -1, 1), Any::class.java, Any::class.java)
                            }.invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    chars = reversed
                }
                // Only slot 0 is written, so the caller's array must have at least one element.
                out[0] = String(chars)
            }

            /** Builds the name of a reflectively resolved cipher method. */
            private fun methodName(count: Int, offset: Int, base: Int): String {
                val source = nameBytes
                var value = 4 * base + 97
                var index = offset + 4
                // With count 0, as at both call sites, the array is one byte long, so the loop
                // returns after its first write and never reads nameBytes.
                val name = ByteArray(1 - 2 * count)
                var written = -1
                while (true) {
                    written++
                    name[written] = value.toByte()
                    // The check comes after the write, so the last byte is stored before the
                    // method returns.
                    if (written == name.size - 1) {
                        return String(name, Charsets.ISO_8859_1)
                    }
                    index++
                    value -= source[index]
                }
            }
        }
    }

    /**
     * The value parameter defaults to null, and both equals and hashCode treat null as a distinct
     * state.
     */
    class Failure(val error: MelSdkError, val value: Int? = null) : Result<Nothing>() {
        override fun toString(): String {
            val prefix = arrayOfNulls<Any>(1)
            decode(
                "",
                Color.alpha(0), prefix
            )
            // A second decoded string goes between the error and value, giving the form prefix +
            // error + separator + value + ')'.
            val separator = arrayOfNulls<Any>(1)
            decode(
                "",
                (Process.getThreadPriority(0) + 20) shr 6, separator
            )
            return StringBuilder().append((prefix[0] as String).intern()).append(error)
                .append((separator[0] as String).intern()).append(value).append(')').toString()
        }

        override fun hashCode(): Int {
            var result = error.hashCode()
            // This uses the usual 31-multiplier combination; for a null value the result is 31 *
            // error.hashCode().
            result = 31 * result + (value?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Failure) return false
            if (error != other.error) return false
            // Together with the else branch, this matches value == other.value, so two null values
            // count as equal.
            if (value != null) {
                if (value != other.value) return false
            } else if (other.value != null) return false
            return true
        }

        private companion object {
            private const val CIPHER_KEY = 679818992348737251L

            private val nameBytes = byteArrayOf()

            /**
             * Decodes an obfuscated string literal with the keyed reflective char cipher and stores
             * the text after the four leading key chars in out[0].
             */
            private fun decode(text: String, seed: Int, out: Array<Any?>) {
                val source = text.toCharArray()
                val state = Triplet()
                // splitByMask builds the working char array from the source, the derived mask and
                // seed; its first four chars act only as key material and are dropped from the
                // output.
                val chars = CharPermuter.splitByMask(CIPHER_KEY xor 0xb9d060c227666355uL.toLong(), source, seed)
                state.position = 4
                // As in the Success helper, position is never incremented here, so the loop
                // depends on the second reflective call, which receives state, to advance it.
                while (state.position < chars.size) {
                    state.offset = state.position - 4
                    val position = state.position
                    // Each char from index 4 on is XORed with one of the four leading chars; for
                    // example, position 5 mixes with chars[1] and gets offset 1.
                    val mixed = (chars[state.position].code xor chars[state.position % 4].code).toLong()
                    val offset = state.offset.toLong()
                    val charValue: Char
                    try {
                        charValue = cachedMethod(1150684939) {
                            (ReflectionBridge.resolveClass(
                                1126 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                                19 - KeyEvent.getDeadChar(0, 0)
                            ) as Class<*>).getMethod(
                                methodName(0, 0, 1),
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType
                            )
                        }.invoke(null, mixed, offset, CIPHER_KEY) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    chars[position] = charValue
                    try {
                        cachedMethod(-578328797) {
                            (ReflectionBridge.resolveClass(
                                1205 - TextUtils.getCapsMode("", 0, 0),
                                (21251 + (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                                20 + Color.argb(0, 0, 0, 0)
                            ) as Class<*>).getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        }.invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The result skips the four leading chars, so a working array of 10 chars produces
                // a 6-char string.
                out[0] = String(chars, 4, chars.size - 4)
            }

            /** Builds the name of a reflectively resolved cipher method. */
            private fun methodName(count: Int, offset: Int, base: Int): String {
                val source = nameBytes
                var value = 109 - 5 * base
                var index = 3 - 2 * offset
                // With count 0, the length is 1, so the name holds one byte and nameBytes is never
                // indexed.
                val length = 4 * count + 1
                val name = ByteArray(length)
                var written = 0
                while (true) {
                    index++
                    name[written++] = value.toByte()
                    if (written == length) {
                        return String(name, Charsets.ISO_8859_1)
                    }
                    value -= source[index]
                }
            }
        }
    }
}

/** Returns the cipher method cached under [key], resolving and caching it on first use. */
private inline fun cachedMethod(key: Int, lookup: () -> Method): Method {
    // Failure and Success helpers share this cache, so they must use distinct keys; a key reused
    // for a different method signature would return the wrong Method.
    val cached = ReflectionBridge.methodCache.get(key)
    if (cached != null) {
        return cached as Method
    }
    val method = lookup()
    ReflectionBridge.methodCache.put(key, method)
    return method
}
