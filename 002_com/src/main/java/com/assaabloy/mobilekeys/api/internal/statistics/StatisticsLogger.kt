/*
 * Logs each statistics event it filters and returns that same event. The logger and several helper
 * methods are found by reflection on first use and stored in ReflectionCache under fixed integer
 * keys, so later calls skip the lookup. Each convert call runs decode to build a message prefix,
 * then appends the event's category name and attributes. decode maps a key table into a character
 * grid through one helper, rewrites its input two characters at a time by grid row and column,
 * then XORs every character, while decodeName builds the helper method names from a seed and byte
 * deltas.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.cipher.table.CipherState
import java.lang.reflect.Method
import kotlin.math.sign

internal class StatisticsLogger : ItemFilter<StatisticsEvent2> {

    // The logger is obtained through a reflective lookup that is cached by key.
    private val logger: Log4KeysLogger = try {
        // On a cache miss the class is resolved from three values computed from platform calls,
        // and its public method taking a Class is looked up; it is invoked with a null receiver,
        // so it must be static, and it receives this class to produce the logger.
        val method = ReflectionCache.cache[358260692] ?: run {
            val uptimeMillis = SystemClock.uptimeMillis()
            val resolved = (ReflectionCache.resolveClass(
                (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                755 + Gravity.getAbsoluteGravity(0, 0),
                42 + uptimeMillis.sign
            ) as Class<*>).getMethod("", Class::class.java)
            ReflectionCache.cache[358260692] = resolved
            resolved
        }
        (method as Method).invoke(null, StatisticsLogger::class.java) as Log4KeysLogger
    } catch (e: Throwable) {
        // Reflection wraps exceptions thrown by the invoked method, so the cause is rethrown to
        // surface the real failure; a Throwable with no cause is rethrown as is.
        throw e.cause ?: e
    }

    override fun convert(event: StatisticsEvent2): StatisticsEvent2? {
        // A one-element array serves as an out-parameter that decode fills with the prefix string.
        val holder = arrayOfNulls<Any>(1)
        decode((34 + View.resolveSizeAndState(0, 0, 0)).toByte(), "", 9 - (ViewConfiguration.getScrollBarSize() shr 8), holder)
        // The message is the decoded prefix, the category name and the attribute map's toString,
        // joined with no separator.
        logger.info("${(holder[0] as String).intern()}${event.getType().name}${event.getAttributes()}")
        // Returning the same instance means this filter never drops or replaces an event.
        return event
    }

    /**
     * No state is kept between events, so reset has nothing to clear.
     */
    override fun reset() = Unit

    companion object {
        /**
         * Source characters that decode maps one by one into its grid, which has as many cells as
         * this array.
         */
        private var keyTable: CharArray = charArrayOf()
        /**
         * Passed through the same helper as the table entries to give the grid width used in every
         * row and column calculation.
         */
        private var encodedWidth = '\u52e3'
        /**
         * Byte deltas that decodeName adds to its running value to produce each next name byte.
         */
        private var nameBytes: ByteArray = byteArrayOf()
        private var nameSeed = 239

        // Decodes a string pair by pair against the key table and stores the result in holder[0].
        private fun decode(offset: Byte, encoded: String, length: Int, holder: Array<Any?>) {
            val input = encoded.toCharArray()
            // The state carries the current pair, its position and the row and column fields that
            // the reflective helpers receive and the branches below read.
            val state = CipherState()
            val table = CharArray(keyTable.size)
            for (index in keyTable.indices) {
                table[index] = try {
                    // This helper shares cache key 162923692 with the width lookup below, so
                    // whichever runs first resolves it; with an empty key table the loop does
                    // nothing and the width lookup resolves it instead.
                    val method = ReflectionCache.cache[162923692] ?: run {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val resolved = (ReflectionCache.resolveClass(
                            (58210 + elapsedRealtime.sign).toChar(),
                            840 + View.resolveSize(0, 0),
                            16 - MeasureSpec.getSize(0)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        ReflectionCache.cache[162923692] = resolved
                        resolved
                    }
                    (method as Method).invoke(null, keyTable[index].code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The width is used as a character code, so row r and column c address table[r * width
            // + c].
            val width = try {
                val method = ReflectionCache.cache[162923692] ?: run {
                    val resolved = (ReflectionCache.resolveClass(
                        (58211 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
                        840 + TextUtils.indexOf("", "", 0),
                        16 - (ViewConfiguration.getEdgeSlop() shr 16)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    ReflectionCache.cache[162923692] = resolved
                    resolved
                }
                (method as Method).invoke(null, encodedWidth.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The output length comes from the length argument, not from the encoded string.
            var remaining = length
            val output = CharArray(remaining)
            // A trailing odd character is only shifted by the offset.
            if (remaining % 2 != 0) {
                // Dropping the odd character leaves an even count for the pair loop; for length 7,
                // index 6 is only shifted and pairs cover indices 0 to 5.
                remaining--
                output[remaining] = (input[remaining].code - offset).toChar()
            }
            if (remaining > 1) {
                state.index = 0
                while (state.index < remaining) {
                    state.first = input[state.index]
                    state.second = input[state.index + 1]
                    // Two equal characters are both just shifted by the offset, with no grid
                    // lookup.
                    if (state.first == state.second) {
                        output[state.index] = (state.first.code - offset).toChar()
                        output[state.index + 1] = (state.second.code - offset).toChar()
                    } else {
                        // This helper gets the state and the width; its result is compared with
                        // secondColumn, and the branches below read row and column fields of state
                        // that this method never sets itself.
                        val located = try {
                            val method = ReflectionCache.cache[1649662992] ?: run {
                                val resolvedClass = ReflectionCache.resolveClass(
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                                    1286 + Color.green(0),
                                    27 - View.resolveSize(0, 0)
                                ) as Class<*>
                                val low: Byte = 0
                                val high = (low + 1).toByte()
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeName(low.toInt(), high, (-high).toShort(), nameHolder)
                                // getMethod needs the exact parameter list, so these thirteen
                                // types must match the helper's signature in order.
                                val resolved = resolvedClass.getMethod(
                                    nameHolder[0] as String, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.cache[1649662992] = resolved
                                resolved
                            }
                            (method as Method).invoke(
                                null, state, state, width.code, state, state, width.code, state, state,
                                width.code, state, state, width.code, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When the result equals the second column, a second helper supplies the
                        // first character's table index, and the second character comes from its
                        // own row and column.
                        if (located == state.secondColumn) {
                            val shiftedIndex = try {
                                val method = ReflectionCache.cache[2123651890] ?: run {
                                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                    val resolvedClass = ReflectionCache.resolveClass(
                                        (1 - globalActionKeyTimeout.sign).toChar(),
                                        1005 - KeyEvent.getModifierMetaStateMask().toByte(),
                                        16 + KeyEvent.getModifierMetaStateMask().toByte()
                                    ) as Class<*>
                                    val low: Byte = 0
                                    val same = low
                                    val nameHolder = arrayOfNulls<Any>(1)
                                    decodeName(low.toInt(), same, (same - 1).toShort(), nameHolder)
                                    // These eleven parameter types must match the helper's
                                    // signature exactly and in order.
                                    val resolved = resolvedClass.getMethod(
                                        nameHolder[0] as String, Any::class.java,
                                        Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                        Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.cache[2123651890] = resolved
                                    resolved
                                }
                                (method as Method).invoke(
                                    null, state, state, width.code, width.code, state, state, width.code,
                                    width.code, state, width.code, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            output[state.index] = table[shiftedIndex]
                            output[state.index + 1] = table[state.secondRow * width.code + state.secondColumn]
                        } else if (state.firstRow == state.secondRow) {
                            // On a shared row each column moves one cell left with wraparound;
                            // adding width - 1 before the modulo keeps it non-negative, so with
                            // width 5 column 0 becomes 4 and column 3 becomes 2.
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            output[state.index] = table[state.firstRow * width.code + state.firstColumn]
                            output[state.index + 1] = table[state.secondRow * width.code + state.secondColumn]
                        } else {
                            // Otherwise the two characters keep their rows and swap columns: with
                            // rows 1 and 3 and columns 0 and 4, the first comes from (1, 4) and
                            // the second from (3, 0).
                            output[state.index] = table[state.firstRow * width.code + state.secondColumn]
                            output[state.index + 1] = table[state.secondRow * width.code + state.firstColumn]
                        }
                    }
                    state.index += 2
                }
            }
            for (index in output.indices) {
                // The mask is applied last to every output character, the offset-only ones
                // included.
                output[index] = (output[index].code xor 0x359a).toChar()
            }
            holder[0] = String(output)
        }

        // Builds a method name from the name bytes and stores it in holder[0].
        private fun decodeName(count: Int, seed: Byte, offset: Short, holder: Array<Any?>) {
            // The first delta is read at offset + 5, because position is incremented before each
            // read.
            var position = offset + 4
            val source = nameBytes
            // The first byte is the low byte of 57 * seed + 65.
            var current = 57 * seed + 65
            // The name has 1 - 2 * count bytes, so count 0 yields one byte from the start value
            // with no delta read, and each step lower adds two bytes.
            val length = 1 - 2 * count
            var written = 0
            val result = ByteArray(length)
            while (true) {
                position++
                result[written++] = current.toByte()
                // The length check comes before the next delta is added, so exactly length bytes
                // are written and length - 1 deltas are read.
                if (written == length) {
                    // ISO-8859-1 maps each byte to exactly one character, so the name has one
                    // character per byte.
                    holder[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                current += source[position]
            }
        }
    }
}
