/*
 * Holds three retry-timing values that Gson maps from the JSON keys interval, retryAttempt and
 * retryInterval, and renders them as text. toString builds four label fragments with decode and
 * interleaves them with the three field values. decode transforms characters one position at a
 * time through two methods found by reflection and cached in ReflectiveBridge.methodCache under
 * fixed integer keys, then may rotate and reverse the result. methodName supplies the names for
 * those lookups. equals and hashCode compare exactly the three fields, in declaration order.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.selvarel.stream.RoundState
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method

/**
 * The fields are var, so changing one after the object is stored in a hash-based collection
 * changes its hashCode and can strand the entry.
 */
data class OrigoPositioningSync(
    @SerializedName("interval") var interval: Long,
    @SerializedName("retryAttempt") var retryAttempt: Int,
    @SerializedName("retryInterval") var retryInterval: Long
) {
    override fun toString(): String {
        // Each decode argument is computed from platform calls at run time; the elapsedRealtime
        // expression yields -1, 0 or 1, and that sign is subtracted from 28 to form the rotation.
        val firstOffset = 282 - AndroidCharacter.getMirror('0').code
        val firstLength = 30 - ExpandableListView.getPackedPositionType(0L)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val first = decode(
            "", false, firstOffset, firstLength,
            28 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
        )
        val second = decode(
            "", false,
            227 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), 15 - Drawable.resolveOpacity(0, 0),
            12 - KeyEvent.keyCodeFromString("")
        )
        val third = decode(
            "", false,
            228 + TextUtils.getTrimmedLength(""), 16 - TextUtils.indexOf("", ""), 14 + View.MeasureSpec.getSize(0)
        )
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        // The fourth fragment is the only one decoded with reverse set to true, so its characters
        // are reversed after any rotation.
        val fourth = decode(
            "", true,
            172 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
            1 + (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
            1 + (ViewConfiguration.getTapTimeout() shr 16)
        )
        // The output alternates fragment and value: first, interval, second, retryAttempt, third,
        // retryInterval, fourth; 113 only presizes the builder.
        return StringBuilder(113)
            .append(first.intern()).append(interval)
            .append(second.intern()).append(retryAttempt)
            .append(third.intern()).append(retryInterval)
            .append(fourth.intern())
            .toString()
    }

    companion object {
        /**
         * decodeKey is passed as the second argument to the mixer for every character and is not
         * reassigned within this class.
         */
        private var decodeKey = -1058166048
        private val nameBytes = byteArrayOf()

        // Decodes an encrypted string: shifts each char by the offset, mixes it with the key
        // through a reflectively resolved helper, then optionally rotates and reverses the result.
        private fun decode(encoded: String, reverse: Boolean, offset: Int, length: Int, rotation: Int): String {
            val source = encoded.toCharArray()
            val state = RoundState()
            // The output size comes from the length argument alone, and every position is written
            // before any rotation or reversal.
            var chars = CharArray(length)
            state.index = 0
            // Nothing in this loop body increments state.index; the loop moves forward only
            // through the advance method, which receives state as both arguments.
            while (state.index < length) {
                state.value = source[state.index]
                chars[state.index] = (offset + state.value.code).toChar()
                // The index is captured before the reflective calls so the mixed value is written
                // to this iteration's slot, even though state is handed to other code.
                val position = state.index
                try {
                    // On a cache miss the owner class is resolved, a method taking two ints is
                    // looked up and stored, so later characters skip resolution.
                    val cached = ReflectiveBridge.methodCache.get(1448468136)
                    val mixer = if (cached != null) {
                        cached
                    } else {
                        val owner = ReflectiveBridge.resolveClass(
                            27 + Color.argb(0, 0, 0, 0),
                            (29743 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(),
                            996 - View.MeasureSpec.getMode(0)
                        ) as Class<*>
                        val method = owner.getMethod(
                            methodName(0, 1.toByte(), 0.toByte()),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectiveBridge.methodCache.put(1448468136, method)
                        method
                    }
                    // The null receiver means a static method is called; its result, cast to Char,
                    // replaces the shifted character.
                    chars[position] = (mixer as Method).invoke(null, chars[position].code, decodeKey) as Char
                } catch (t: Throwable) {
                    // Rethrowing the cause unwraps InvocationTargetException, so callers see the
                    // underlying exception; if there is no cause, the throwable is rethrown as is.
                    throw t.cause ?: t
                }
                try {
                    // The same key is used in the reversal loop, so whichever loop resolves the
                    // advance method first fills the cache for the other.
                    val cached = ReflectiveBridge.methodCache.get(1200782592)
                    val advance = if (cached != null) {
                        cached
                    } else {
                        val owner = ReflectiveBridge.resolveClass(
                            19 - TextUtils.getOffsetAfter("", 0),
                            (8476 + TextUtils.indexOf("", "", 0, 0)).toChar(),
                            1023 + TextUtils.indexOf("", "")
                        ) as Class<*>
                        val method = owner.getMethod(
                            methodName(0, 0.toByte(), 0.toByte()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectiveBridge.methodCache.put(1200782592, method)
                        method
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // This rotates left by rotation places. For example, "abcde" with shift 2 copies "ab"
            // to the end and "cde" to the front, giving "cdeab"; a rotation larger than length
            // would make arraycopy throw.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, chars, 0, length - state.shift)
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    // The output is filled from the far end; with length 5, index 0 takes
                    // chars[4].
                    reversed[state.index] = chars[length - state.index - 1]
                    try {
                        val cached = ReflectiveBridge.methodCache.get(1200782592)
                        val advance = if (cached != null) {
                            cached
                        } else {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val owner = ReflectiveBridge.resolveClass(
                                20 + ImageFormat.getBitsPerPixel(0),
                                (8477 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                                1023 - (ViewConfiguration.getScrollBarSize() shr 8)
                            ) as Class<*>
                            val method = owner.getMethod(
                                methodName(0, 0.toByte(), 0.toByte()),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectiveBridge.methodCache.put(1200782592, method)
                            method
                        }
                        (advance as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                // Swapping in the reversed array makes the returned string reflect the reversal.
                chars = reversed
            }
            return String(chars)
        }

        // Builds a reflective method name from the name bytes.
        private fun methodName(start: Int, seed: Byte, count: Byte): String {
            // With count 0, as both callers pass, last starts at 1, so the result holds a single
            // byte, seed + 107, and the method returns before reading nameBytes.
            var current = seed + 107
            var position = 0
            val source = nameBytes
            var last = 1 - 3 * count
            var sourceIndex = 2 * start
            // Reading starts at offset 2 * start + 4 into nameBytes; each later byte adds a delta
            // to the running value.
            sourceIndex += 4
            val result = ByteArray(last)
            last--
            while (true) {
                result[position] = current.toByte()
                if (position == last) {
                    // ISO_8859_1 maps each byte to exactly one char, so the name length equals the
                    // byte count.
                    return String(result, Charsets.ISO_8859_1)
                }
                position++
                current += source[sourceIndex++]
            }
        }
    }

    /**
     * Combines the fields with multiplier 31 in the same order equals compares them, so equal
     * objects always hash alike.
     */
    override fun hashCode() = ((interval.hashCode() * 31) + retryAttempt.hashCode()) * 31 + retryInterval.hashCode()

    /**
     * Checks identity first, then type, then each field, returning false at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrigoPositioningSync) return false
        if (interval != other.interval) return false
        if (retryAttempt != other.retryAttempt) return false
        if (retryInterval != other.retryInterval) return false
        return true
    }
}
