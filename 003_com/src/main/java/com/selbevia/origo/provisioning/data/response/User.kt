/*
 * Defines a serializable user record with a display name and a structured name, whose JSON keys
 * are set by Gson annotations. Equality and hashing use both fields together. toString builds its
 * text from three literal pieces produced by the companion's decode, placed before each field and
 * after the last. decode resolves helper methods by reflection through invokeCached, which stores
 * each resolved Method in a shared cache keyed by an integer. Only the first lookup for a key runs
 * its resolving lambda; later calls reuse the cached Method.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewConfiguration
import com.stream.cipher.FieldSet
import com.app.archive.loader.ReflectionBridge
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Method

data class User(
    @SerializedName("displayName"  )
    var displayName : String,

    @SerializedName("name"         )
    var name        : Name

):Serializable {
    override fun toString(): String {
        // 57 is only the builder's starting capacity; the builder grows if the text is longer.
        val builder = StringBuilder(57)
        builder.append(
            decode(
                "",
                (89 - ((Process.getThreadPriority(0) + 20) shr 6)).toByte(),
                18 + TextUtils.lastIndexOf("", '0', 0)
            ).intern()
        ).append(displayName)
        // Each float feeds a sign comparison below that maps it to -1, 0 or 1, which is added to
        // the base shift or length.
        val firstFloat = TypedValue.complexToFloat(0)
        val secondFloat = TypedValue.complexToFloat(0)
        builder.append(
            decode(
                "",
                (121 + (if (firstFloat > 0.0f) 1 else if (firstFloat == 0.0f) 0 else -1)).toByte(),
                7 + (if (secondFloat > 0.0f) 1 else if (secondFloat == 0.0f) 0 else -1)
            ).intern()
        ).append(name)
        // Appends a trailing piece after name, so the output ends with decoded text rather than a
        // field.
        builder.append(
            decode(
                "",
                (76 + ImageFormat.getBitsPerPixel(0)).toByte(),
                1 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
            ).intern()
        )
        return builder.toString()
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier mix, so two users with equal displayName and name hash alike,
        // matching equals.
        var result = displayName.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Identity is checked first; otherwise both fields must be equal, and a non-User or null
        // gives false.
        return if (other !is User) false else !(displayName != other.displayName || name != other.name)
    }

    companion object {
        /**
         * The substitution grid that decode maps character by character before it reads from it.
         */
        private val alphabet: CharArray? = charArrayOf()

        private val gridWidth: Char = '\u8e4d'

        /**
         * Byte steps that methodName adds in turn to build a name.
         */
        private val nameBytes: ByteArray? = byteArrayOf()

        // Looks up a cached reflective method (resolving and caching it on first use) and invokes it,
        // rethrowing the underlying cause of any failure.
        private fun invokeCached(key: Int, args: Array<Any?>, lookup: () -> Method): Any? {
            try {
                val cached = ReflectionBridge.methodCache.get(key)
                val method: Any
                if (cached != null) {
                    method = cached
                } else {
                    val resolved = lookup()
                    ReflectionBridge.methodCache.put(key, resolved)
                    method = resolved
                }
                // Invoked with a null receiver, so each cached Method is called as a static
                // method.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflective failures wrap the real exception, so the cause is rethrown when
                // present and the original error otherwise.
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
        }

        // Decodes an encoded string through a digraph substitution over the mapped alphabet grid.
        private fun decode(source: String?, shift: Byte, length: Int): String {
            val chars = source?.toCharArray()
            val state = FieldSet()
            var table = alphabet
            if (table != null) {
                val mapped = CharArray(table.size)
                for (i in table.indices) {
                    // Every grid character goes through the same reflective method, which is
                    // cached under one key and resolved once.
                    mapped[i] = invokeCached(1619980513, arrayOf<Any?>(table[i].code)) {
                        (ReflectionBridge.loadClass(
                            66 + (ViewConfiguration.getScrollBarSize() shr 8),
                            (39377 - Color.red(0)).toChar(),
                            17 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    } as Char
                }
                // From here on, lookups read the mapped grid, not the raw companion array.
                table = mapped
            }
            // The grid width comes from the same cached method as the grid characters; its code is
            // used below as the row length for index maths.
            val width = invokeCached(1619980513, arrayOf<Any?>(gridWidth.code)) {
                val offset = 66 + (ViewConfiguration.getWindowTouchSlop() shr 8)
                val distance = PointF.length(0.0f, 0.0f)
                (ReflectionBridge.loadClass(
                    offset,
                    (39377 + (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1)).toChar(),
                    17 - Color.argb(0, 0, 0, 0)
                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
            } as Char
            // The output length comes from the length argument, not from the size of source.
            val result = CharArray(length)
            var remaining = length
            // For an odd length, the last character cannot form a pair, so it is only shifted down
            // by shift and then left out of the pair loop.
            if (remaining % 2 != 0) {
                remaining--
                result[remaining] = (chars!![remaining].code - shift).toChar()
            }
            if (remaining > 1) {
                state.index = 0
                while (state.index < remaining) {
                    state.firstChar = chars!![state.index]
                    state.secondChar = chars[state.index + 1]
                    // A pair of equal characters has no distinct grid positions, so each is just
                    // shifted down like the odd tail.
                    if (state.firstChar == state.secondChar) {
                        result[state.index] = (state.firstChar.code - shift).toChar()
                        result[state.index + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        // The branches below read row and column fields of state, which is passed
                        // several times into this call together with the width; the returned
                        // column decides the case.
                        val column = invokeCached(
                            -266014346,
                            arrayOf<Any?>(
                                state, state, width.code, state, state, width.code, state,
                                state, width.code, state, state, width.code, state
                            )
                        ) {
                            val offset = 860 - TextUtils.indexOf("", "")
                            val key = (10719 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar()
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val type = ReflectionBridge.loadClass(
                                offset,
                                key,
                                18 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                            ) as Class<*>
                            val low: Byte = 0
                            val high: Byte = low
                            type.getMethod(
                                methodName(low.toShort(), high.toInt(), high.toShort()),
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java
                            )
                        } as Int
                        // In the same-column case the first index comes from a second reflective
                        // call, and the second is computed directly as row times width plus
                        // column.
                        if (column == state.secondColumn) {
                            val first = invokeCached(
                                1447667381,
                                arrayOf<Any?>(
                                    state, state, width.code, width.code, state, state,
                                    width.code, width.code, state, width.code, state
                                )
                            ) {
                                val type = ReflectionBridge.loadClass(
                                    802 - TextUtils.getOffsetBefore("", 0),
                                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                                    19 + Gravity.getAbsoluteGravity(0, 0)
                                ) as Class<*>
                                val low: Byte = 0
                                val high = (low + 1).toByte()
                                type.getMethod(
                                    methodName(low.toShort(), high.toInt(), (high - 1).toShort()),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                            } as Int
                            val second = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table!![first]
                            result[state.index + 1] = table[second]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: each column moves one step left and wraps round; with
                            // width 5, column 0 becomes (0 + 5 - 1) % 5 = 4.
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val first = state.firstRow * width.code + state.firstColumn
                            val second = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table!![first]
                            result[state.index + 1] = table[second]
                        } else {
                            // Different row and column: the columns are swapped. With width 5,
                            // positions (1,3) and (2,0) give indices 1*5+0 = 5 and 2*5+3 = 13.
                            val first = state.firstRow * width.code + state.secondColumn
                            val second = state.secondRow * width.code + state.firstColumn
                            result[state.index] = table!![first]
                            result[state.index + 1] = table[second]
                        }
                    }
                    // Moves past both characters of the pair, so with an even remaining count the
                    // loop stops exactly at remaining.
                    state.index += 2
                }
            }
            for (i in result.indices) {
                // Every output character, the odd tail included, is XORed with the same 16-bit
                // mask as the last step.
                result[i] = (result[i].code xor 0x359a).toChar()
            }
            return String(result)
        }

        // Builds a method name from the running sums of the stored name bytes.
        private fun methodName(first: Short, second: Int, third: Short): String {
            var index = 0
            // The first byte is 70 plus twice second; for example second 1 gives 72.
            var value = 2 * second
            value += 70
            // Each unit of first takes 4 off the size; with first 0 the array holds one byte, so
            // the loop returns after writing once and never reads nameBytes.
            val size = 1 - 4 * first
            val bytes = nameBytes
            // third sets the starting offset in nameBytes: 4 minus four times third.
            var position = 4 - 4 * third
            val out = ByteArray(size)
            if (bytes == null) {
                // With no stored bytes, value and position are reset from size and the offset
                // before the loop.
                value = size + position
                position++
            }
            while (true) {
                out[index] = value.toByte()
                if (++index == size) {
                    // This String constructor puts each byte in the low half of a char and zero in
                    // the high half.
                    return java.lang.String(out, 0).toString()
                }
                // Each further byte is the running sum of the bytes before it, so the stored data
                // holds steps rather than the characters themselves.
                value += bytes!![position]
                position++
            }
        }
    }
}
