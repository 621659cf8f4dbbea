/*
 * Maps one row of the Room "events" table to a value object with four columns, using the trigger
 * timestamp as a primary key that the caller must supply. toString puts field values between label
 * strings built at runtime by the companion's decodeString. decodeString finds two static helper
 * methods by reflection through ReflectiveBridge, caches them under fixed integer keys, and calls
 * them once per character. equals and hashCode both use all four fields, so entities with
 * identical columns behave as the same value in sets and maps.
 */
package com.selbevia.origo.analytics.data.sds.roomdb

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.selvarel.stream.BitPermuter
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method

/**
 * autoGenerate is false, so eventTriggerTimestamp alone identifies a row, and two events with the
 * same timestamp share one primary key.
 */
@Entity(tableName = "events")
class MelSdsEntity(
    @ColumnInfo(name = "custom_id")
    val customId: String,
    @ColumnInfo(name = "event_properties")
    val eventProperties: String,
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "event_trigger_timestamp")
    val eventTriggerTimestamp: Long,
    @ColumnInfo(name = "sds_type")
    val sdsType: String
) {
    /**
     * Each label is interned, so repeated toString calls reuse one pooled instance per distinct
     * label; the closing parenthesis is appended directly rather than decoded.
     */
    override fun toString(): String = buildString {
        append(decodeString("", 1 - Color.red(0)).intern())
            .append(customId)
            .append(decodeString("", 1 + (ViewConfiguration.getEdgeSlop() shr 16)).intern())
            .append(eventProperties)
            .append(decodeString("", 1 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)).intern())
            .append(eventTriggerTimestamp)
            .append(decodeString("", 1 + (ViewConfiguration.getScrollDefaultDelay() shr 16)).intern())
            .append(sdsType)
            .append(')')
    }

    /**
     * Folds the four field hashes in declaration order with multiplier 31, letting Int overflow
     * wrap silently; it uses the same fields as equals, which keeps the two consistent.
     */
    override fun hashCode(): Int = ((customId.hashCode() * 31 + eventProperties.hashCode()) * 31 + eventTriggerTimestamp.hashCode()) * 31 + sdsType.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MelSdsEntity) return false
        // Fields are compared in declaration order and the first mismatch returns false, so
        // sdsType is only checked when the other three match.
        return when {
            customId != other.customId -> false
            eventProperties != other.eventProperties -> false
            eventTriggerTimestamp != other.eventTriggerTimestamp -> false
            sdsType != other.sdsType -> false
            else -> true
        }
    }

    companion object {
        /**
         * The key is used twice: XORed with another constant to seed BitPermuter.permute, and
         * passed unchanged as the third argument to the per-character helper.
         */
        private const val DECODE_KEY = -7222431162146998885L
        private const val METHOD_NAME_SEED = 111
        private val methodNameBytes: ByteArray? = byteArrayOf()

        // Decodes an obfuscated string literal; the per-character work is done through reflectively resolved helpers.
        private fun decodeString(encoded: String, seed: Int): String {
            val state = BitPermuter()
            val chars = BitPermuter.permute(DECODE_KEY xor 0xcd32c7cd4dc9c78eUL.toLong(), encoded.toCharArray(), seed)
            // Decoding starts at index 4 because the first four characters act as a repeating key
            // and are never overwritten.
            state.position = 4
            while (state.position < chars.size) {
                state.offset = state.position - 4
                val index = state.position
                // Each character is XORed with one of the four leading characters chosen by
                // position modulo 4, for example position 9 uses index 1.
                val mixed = (chars[state.position].code xor chars[state.position % 4].code).toLong()
                val charValue: Char
                try {
                    // The resolved Method is cached under a fixed key, so the class lookup and
                    // getMethod run only on a cache miss.
                    val cached = ReflectiveBridge.methodCache.get(-1968995427)
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val helperClass = ReflectiveBridge.loadClass(
                            19 + TextUtils.indexOf("", "", 0, 0),
                            TextUtils.indexOf("", "", 0, 0).toChar(),
                            553 + MeasureSpec.getMode(0)
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val resolved = helperClass.getMethod(
                            decodeMethodName(first.toShort(), second, (second - 1).toByte()),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectiveBridge.methodCache.put(-1968995427, resolved)
                        method = resolved
                    }
                    charValue = (method as Method).invoke(null, mixed, state.offset.toLong(), DECODE_KEY) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps helper failures in InvocationTargetException, so
                    // rethrowing the cause passes on the helper's own exception.
                    throw e.cause ?: e
                }
                // The decoded value replaces the character in place; indexes 0 to 3 stay
                // untouched, so later XOR steps still see the original key characters.
                chars[index] = charValue
                try {
                    val cached = ReflectiveBridge.methodCache.get(605513958)
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val helperClass = ReflectiveBridge.loadClass(
                            19 + TextUtils.getOffsetBefore("", 0),
                            (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                            553 + Color.argb(0, 0, 0, 0)
                        ) as Class<*>
                        // METHOD_NAME_SEED and 1 gives 1, so this lookup passes a different seed
                        // than the first lookup, which passes 0, while both pass length 0.
                        val first = (METHOD_NAME_SEED and 1).toByte()
                        val second = (first - 1).toByte()
                        val resolved = helperClass.getMethod(
                            decodeMethodName(first.toShort(), second, (second - 1).toByte()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectiveBridge.methodCache.put(605513958, resolved)
                        method = resolved
                    }
                    // Advances the decoding state
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result leaves out the four key characters at the start of the array.
            return String(chars, 4, chars.size - 4)
        }

        // Rebuilds a reflective method name from the byte table
        private fun decodeMethodName(seed: Short, length: Byte, start: Byte): String {
            var position = start.toInt()
            // The output buffer holds 3 * length + 1 bytes; with length 0, as both callers pass,
            // that is a single byte.
            var lastIndex = 3 * length
            lastIndex++
            val source = methodNameBytes
            var value = 118 - seed
            var written = 0
            position += 4
            val out = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // A null table starts the loop in the subtract branch, and a non-null table starts by
            // emitting the seed-derived value.
            if (source == null) {
                previous = position
                delta = lastIndex
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    position++
                    out[written] = value.toByte()
                    // With length 0, lastIndex is 0, so the method returns right after writing
                    // out[0] and never reads the table.
                    if (written == lastIndex) {
                        // Each byte becomes a character with a zero high byte
                        return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                    }
                    previous = value
                    written++
                    delta = source!![position].toInt()
                    emit = false
                    continue
                }
                // Each later byte is the previous emitted value minus the next table byte.
                value = previous + -delta
                emit = true
            }
        }
    }
}
