/*
 * Builds an error-category statistics event whose three entry keys are strings computed once, when
 * the companion object initializes. The init blocks fill the static character table, the mask and
 * the key bytes first. Then codeKey, nameKey and valueKey are derived through decodeToString,
 * which delegates to decodeString. decodeString rewrites its input two characters at a time using
 * the table, a mask character and static methods found by reflection and cached in
 * ReflectionCache.methodCache under integer ids. expandBytes builds the names of some of those
 * methods from keyBytes. Kotlin runs companion initializers in textual order, so the tables are
 * set before any key is computed.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.decoder.cipher.CipherState
import java.lang.reflect.Method

/**
 * Both constructors pass the ERROR category and three pairs keyed by the same three strings to
 * StatisticsEvent3. They differ only in the value paired with nameKey.
 */
class ErrorStatistic2 : StatisticsEvent3 {

    companion object {
        @JvmStatic
        private var charTable: CharArray? = null

        @JvmStatic
        private var charMask = '\u0000'

        @JvmStatic
        private var lastIndex: Int = 0

        @JvmStatic
        private var seed: Int = 1

        @JvmStatic
        private var phase = 0

        @JvmStatic
        private var phaseNext = 1

        @JvmStatic
        private var keyBytes: ByteArray? = null

        @JvmStatic
        private var keyOffset = 0

        @JvmStatic
        private fun initTables() {
            charTable = charArrayOf()
            charMask = '\u52e4'
        }

        @JvmStatic
        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyOffset = 122
        }

        init {
            // Runs before the key properties below are initialized because companion initializers
            // execute in declaration order.
            initKeyBytes()
            initTables()
        }

        @JvmStatic
        private val codeKey: String = decodeToString(
            (97 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toByte(),
            "",
            -37 + AndroidCharacter.getMirror('0').code
        )

        @JvmStatic
        private val nameKey: String = decodeToString(
            (98 + SystemClock.uptimeMillis().compareTo(0L)).toByte(),
            "",
            6 + KeyEvent.normalizeMetaState(0)
        )

        @JvmStatic
        private val valueKey: String = decodeToString(
            (98 + View.getDefaultSize(0, 0)).toByte(),
            "",
            9 + ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)
        )

        init {
            val next = seed + 87
            lastIndex = next % 128
            if (next % 2 == 0) {
                (null as Array<Any>?)!!.size
            }
        }

        @JvmStatic
        private fun decodeToString(k: Byte, data: String, sub: Int): String {
            val temp = arrayOfNulls<Any>(1)
            decodeString(k, data, sub, temp)
            return (temp[0] as String).intern()
        }

        /**
         * Decodes [length] characters of [data] into `out[0]`, working on character pairs
         * against the character table. Reflective lookups are cached in [ReflectionCache.methodCache].
         */
        @JvmStatic
        private fun decodeString(key: Byte, data: String, length: Int, out: Array<Any?>) {
            // Advances phaseNext from phase modulo 128. With phase 0, entry is 71, which is odd,
            // so the branch below is skipped.
            val entry = phase + 71
            phaseNext = entry % 128
            if (entry % 2 == 0) {
                (null as Any?)!!.hashCode()
            }
            // The output length comes from the length argument, not from data. A length larger
            // than data.length makes the indexing below throw.
            val chars = data.toCharArray()
            // Holds the current pair, its rows and columns and the position. The reflectively
            // invoked methods receive it as arguments, so they can read and fill it.
            val state = CipherState()
            var table = charTable
            if (table != null) {
                val source = table
                // Maps into a new array, so the static charTable itself is never modified.
                val decoded = CharArray(source.size)
                for (index in source.indices) {
                    val current = source[index]
                    decoded[index] = try {
                        // The method is resolved on the first miss and stored under this id, and
                        // later calls reuse it. The mask lookup below shares the same id, so
                        // whichever resolution runs first is the one kept.
                        var method = ReflectionCache.methodCache.get(162923692)
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                (58211 - Color.red(0)).toChar(),
                                840 + TextUtils.getTrimmedLength(""),
                                16 + TextUtils.getTrimmedLength("")
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(162923692, method)
                        }
                        (method as Method).invoke(null, current.code) as Char
                    } catch (e: Throwable) {
                        // Unwraps the reflective wrapper exception so callers see the exception
                        // the invoked method actually threw.
                        throw e.cause ?: e
                    }
                }
                table = decoded
            }
            val mask = try {
                var method = ReflectionCache.methodCache.get(162923692)
                if (method == null) {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    method = (ReflectionCache.resolveClass(
                        (58211 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar(),
                        840 - (Process.myPid() shr 22),
                        16 + (ViewConfiguration.getLongPressTimeout() shr 16)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(162923692, method)
                }
                (method as Method).invoke(null, charMask.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Counts the characters still to be handled in pairs. An odd length takes its last
            // character off here, so a length of 5 leaves 4, which is two pairs.
            var remaining = length
            val result = CharArray(remaining)
            // An odd trailing character is only shifted by the key
            if (remaining % 2 != 0) {
                remaining--
                result[remaining] = (chars[remaining].code - key).toChar()
            }
            // Pairs are processed only when at least two characters remain. A length of 1 is
            // finished by the trailing-character step, and a length of 0 produces an empty string.
            if (remaining > 1) {
                state.position = 0
                while (state.position < remaining) {
                    val counter = phase + 49
                    phaseNext = counter % 128
                    var handled = false
                    if (counter % 2 == 0) {
                        state.first = chars[state.position]
                        state.second = chars[state.position * 0]
                        // A pair of identical characters skips the table and is only shifted by
                        // key, like an odd trailing character.
                        if (state.first == state.second) {
                            result[state.position] = (state.first.code - key).toChar()
                            result[state.position + 1] = (state.second.code - key).toChar()
                            handled = true
                        }
                    } else {
                        state.first = chars[state.position]
                        state.second = chars[state.position + 1]
                        if (state.first == state.second) {
                            result[state.position] = (state.first.code - key).toChar()
                            result[state.position + 1] = (state.second.code - key).toChar()
                            handled = true
                        }
                    }
                    // For differing characters, a reflective call over state and the mask code
                    // returns a value that is compared with state.column2. The comparison selects
                    // one of three table rules.
                    if (!handled) {
                        val lookup = try {
                            var method = ReflectionCache.methodCache.get(1649662992)
                            if (method == null) {
                                // The owner class is resolved from platform-derived arguments, and
                                // the method name comes from expandBytes with offset 0. That
                                // produces a single byte and returns before any keyBytes entry is
                                // read.
                                val seedChar = (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val owner = ReflectionCache.resolveClass(
                                    seedChar,
                                    1285 + globalActionKeyTimeout.compareTo(0L),
                                    27 - (KeyEvent.getMaxKeyCode() shr 16)
                                ) as Class<*>
                                val first: Byte = 0
                                val second = (first + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                expandBytes(first.toInt(), second.toShort(), (second - 1).toShort(), name)
                                method = owner.getMethod(
                                    name[0] as String,
                                    Any::class.java,
                                    Any::class.java,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java,
                                    Any::class.java,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java,
                                    Any::class.java,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java,
                                    Any::class.java,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectionCache.methodCache.put(1649662992, method)
                            }
                            (method as Method).invoke(
                                null,
                                state,
                                state,
                                mask.code,
                                state,
                                state,
                                mask.code,
                                state,
                                state,
                                mask.code,
                                state,
                                state,
                                mask.code,
                                state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // First rule: another reflective call supplies the first table index, and
                        // the second index is row2 * mask + column2. Both indexes require a
                        // non-null table that is large enough.
                        if (lookup == state.column2) {
                            val next = phaseNext + 119
                            phase = next % 128
                            val firstIndex = try {
                                var method = ReflectionCache.methodCache.get(2123651890)
                                if (method == null) {
                                    val owner = ReflectionCache.resolveClass(
                                        (1 + TextUtils.lastIndexOf("", '0')).toChar(),
                                        1005 - TextUtils.indexOf("", '0', 0),
                                        15 - Color.green(0)
                                    ) as Class<*>
                                    val zero: Byte = 0
                                    val same = zero
                                    val name = arrayOfNulls<Any>(1)
                                    // Offset 0 again gives a one-character method name.
                                    expandBytes(zero.toInt(), same.toShort(), same.toShort(), name)
                                    method = owner.getMethod(
                                        name[0] as String,
                                        Any::class.java,
                                        Any::class.java,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Any::class.java,
                                        Any::class.java,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Any::class.java,
                                        Int::class.javaPrimitiveType,
                                        Any::class.java
                                    )
                                    ReflectionCache.methodCache.put(2123651890, method)
                                }
                                (method as Method).invoke(
                                    null,
                                    state,
                                    state,
                                    mask.code,
                                    mask.code,
                                    state,
                                    state,
                                    mask.code,
                                    mask.code,
                                    state,
                                    mask.code,
                                    state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.row2 * mask.code + state.column2
                            result[state.position] = table!![firstIndex]
                            result[state.position + 1] = table!![secondIndex]
                        } else if (state.row1 == state.row2) {
                            val next = phase + 65
                            phaseNext = next % 128
                            state.column1 = (state.column1 + mask.code - 1) % mask.code
                            state.column2 = (state.column2 + mask.code - 1) % mask.code
                            val firstIndex = state.row1 * mask.code + state.column1
                            val secondIndex = state.row2 * mask.code + state.column2
                            result[state.position] = table!![firstIndex]
                            result[state.position + 1] = table!![secondIndex]
                            val after = phaseNext + 57
                            phase = after % 128
                        } else {
                            // Otherwise the rows are kept and the columns swapped. With a mask of
                            // 5, row1 1, column1 2, row2 3 and column2 0 give indexes 1 * 5 + 0 =
                            // 5 and 3 * 5 + 2 = 17.
                            val firstIndex = state.row1 * mask.code + state.column2
                            val secondIndex = state.row2 * mask.code + state.column1
                            result[state.position] = table!![firstIndex]
                            result[state.position + 1] = table!![secondIndex]
                        }
                    }
                    // Each pass consumes two characters, so the loop covers exactly the
                    // even-length prefix.
                    state.position = state.position + 2
                }
            }
            // The final step XORs every output character with 0x359a, including those only shifted
            // by key.
            for (index in result.indices) {
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        /**
         * Builds a name of `2 * offset + 1` bytes into `out[0]`, starting at `57 * multiplier + 65`
         * and adding the key bytes from index `2 * keyStart + 4` on.
         */
        @JvmStatic
        private fun expandBytes(offset: Int, multiplier: Short, keyStart: Short, out: Array<Any?>) {
            // The name is 2 * offset + 1 bytes long. end becomes the last valid index after the
            // decrement below.
            var end = 2 * offset
            end++
            var keyIndex = 2 * keyStart
            keyIndex += 4
            val key = keyBytes
            // First byte value is 57 * multiplier + 65. For example, multiplier 1 gives 122.
            var value = 57 * multiplier
            value += 65
            var position = 0
            val bytes = ByteArray(end)
            end--
            var base = 0
            var step = 0
            var writeNext: Boolean
            // With null keyBytes, the first byte is raised by end before being written.
            if (key == null) {
                base = value
                step = end
                writeNext = false
            } else {
                writeNext = true
            }
            // Alternates between writing the current value and adding the next key byte to it.
            // Each byte equals the previous one plus keyBytes[keyIndex].
            while (true) {
                if (writeNext) {
                    bytes[position] = value.toByte()
                    if (position == end) {
                        // The high-byte String constructor with hibyte 0 turns each byte into a
                        // character in the range 0–255.
                        out[0] = java.lang.String(bytes, 0).toString()
                        return
                    }
                    position++
                    base = value
                    step = key!![keyIndex].toInt()
                    writeNext = false
                    continue
                }
                value = base + step
                keyIndex++
                writeNext = true
            }
        }
    }

    /**
     * Creates an error statistic recording the name of the given error code.
     *
     * @param error error code whose name is recorded
     */
    constructor(protocolVersion: Int, error: InternalErrorCode, keyType: Int) : super(
        StatisticsEvent.Category.ERROR,
        codeKey to protocolVersion,
        nameKey to error.name,
        valueKey to keyType,
    )

    /**
     * Creates an error statistic whose error name is decoded at runtime.
     */
    constructor(
        protocolVersion: Int, keyType: Int,
    ) : super(
        StatisticsEvent.Category.ERROR,
        codeKey to protocolVersion,
        nameKey to decodeToString(
            (56 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toByte(),
            "",
            49 - AndroidCharacter.getMirror('0').code
        ),
        valueKey to keyType,
    )
}
