/*
 * Renders an analytics event as text from its JSON payload, numeric type and name, and gives it
 * value equality over those same three fields. toString fetches each of its three labels by
 * calling decodeString, which writes its result into a one-element array. decodeString rebuilds a
 * string from the shared tables in the companion object, calling helper methods found by
 * reflection and cached in ReflectionCache. buildKeyString builds the name of one of those
 * helpers. The companion fields are mutable statics shared by every instance, so all decoding
 * reads the same tables and seeds.
 */
package com.assaabloy.mobilekeys.api.analytics.event.config

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.decoding.support.DecodeContext
import org.json.JSONObject
import java.lang.reflect.Method

/**
 * Holds the three fields that equals, hashCode and toString all use, so two events with the same
 * payload, type and name compare equal and hash alike.
 */
class AnalyticsEvent(
    private val json: JSONObject,
    private val eventType: Int,
    private val eventName: String
) {

    /**
     * Builds the output in the order label, JSON, label, type, label, name, then a closing
     * parenthesis.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        val jsonLabel = arrayOfNulls<Any>(1)
        // The arguments mix constants with platform calls on zero or empty inputs, so each label
        // depends on both the literals and what those calls return.
        decodeString(
            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toByte(),
            -280415784 + View.MeasureSpec.getSize(0),
            (124 + ImageFormat.getBitsPerPixel(0)).toShort(),
            108159577 + KeyEvent.getModifierMetaStateMask().toByte(),
            -55 - KeyEvent.normalizeMetaState(0),
            jsonLabel
        )
        // decodeString always writes a String into slot 0, so this cast holds, and intern()
        // returns the shared instance of equal text.
        builder.append((jsonLabel[0] as String).intern()).append(json)
        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
        val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val typeLabel = arrayOfNulls<Any>(1)
        // Each comparison chain maps a long to its sign as -1, 0 or 1 before it is added to the
        // constant.
        decodeString(
            (1 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)).toByte(),
            -280415804 + (if (childPosition < 0L) -1 else if (childPosition == 0L) 0 else 1),
            (-69 + ExpandableListView.getPackedPositionGroup(0L)).toShort(),
            108159608 - Color.argb(0, 0, 0, 0),
            -83 - ExpandableListView.getPackedPositionType(0L),
            typeLabel
        )
        builder.append((typeLabel[0] as String).intern()).append(eventType)
        val nameLabel = arrayOfNulls<Any>(1)
        decodeString(
            View.resolveSizeAndState(0, 0, 0).toByte(),
            -280415806 - TextUtils.lastIndexOf("", '0', 0),
            (-106 - TextUtils.getOffsetAfter("", 0)).toShort(),
            108159613 + TextUtils.lastIndexOf("", '0', 0),
            -77 - View.MeasureSpec.getMode(0),
            nameLabel
        )
        builder.append((nameLabel[0] as String).intern()).append(eventName).append(')')
        return builder.toString()
    }

    /**
     * Standard 31-based combination: with a JSON hash of 1, a type of 2 and a name hash of 3, the
     * result is (1*31+2)*31+3 = 1026.
     */
    override fun hashCode(): Int = (json.hashCode() * 31 + eventType) * 31 + eventName.hashCode()

    /**
     * The identity check returns early, the type check rejects null and other classes, and the
     * field test uses the same three fields as hashCode so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean =
        if (this === other) true
        else if (other !is AnalyticsEvent) false
        else json == other.json && eventType == other.eventType && eventName == other.eventName

    companion object {
        /**
         * Every value read from the encoded tables and every seed is XORed with this key and then
         * narrowed to Int, Short or Byte before use.
         */
        private const val XOR_KEY = -0x292ca411497a1e2cL
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var encodedShorts: ShortArray? = null
        private var seedJ: Int = -1506594883
        private var seedA: Int = 1325956220
        private var seedD: Int = -1232739956
        private var keyBytes: ByteArray? = byteArrayOf()
    }

    /**
     * Fills a byte buffer of length 1 - 4*lengthSeed: the first byte is 118 - 2*valueSeed, and
     * each later byte is the previous one plus keyBytes at consecutive indices starting at 4 -
     * 3*indexSeed. A lengthSeed of -1 gives five bytes, which use keyBytes entries at four
     * consecutive indices.
     */
    private fun buildKeyString(lengthSeed: Byte, valueSeed: Int, indexSeed: Byte, keyString: Array<Any?>) {
        val keyLen = 1 - 4 * lengthSeed
        var charVal = 118 - 2 * valueSeed
        val keyMask = keyBytes
        var maskIndex = 4 - 3 * indexSeed
        var index = 0
        val buffer = ByteArray(keyLen)
        var previousValue = 0
        var maskValue = 0
        var emit: Boolean
        // With no key table, the first pass adds the start index to the first value instead of
        // emitting it directly.
        if (keyMask == null) {
            previousValue = maskIndex
            maskValue = charVal
            emit = false
        } else {
            emit = true
        }

        // The emit flag alternates between storing a byte and advancing to the next sum, and the
        // loop exits only through the return once keyLen bytes are stored.
        while (true) {
            if (emit) {
                // toByte keeps only the low eight bits of the running sum, so sums wrap instead of
                // overflowing the buffer type.
                buffer[index++] = charVal.toByte()
                if (index == keyLen) {
                    // each byte becomes one char in the range 0..255
                    keyString[0] = String(buffer, Charsets.ISO_8859_1)
                    return
                }
                previousValue = charVal
                maskValue = keyMask!![maskIndex].toInt()
                emit = false
                continue
            }
            maskIndex++
            charVal = previousValue + maskValue
            emit = true
        }
    }

    /**
     * Writes the rebuilt string into keyString[0]. It ends with an empty string when the derived
     * length is zero or negative.
     */
    private fun decodeString(
        xorKey: Byte,
        builderSeed: Int,
        charOffset: Short,
        startIndex: Int,
        lengthKey: Int,
        keyString: Array<Any?>
    ) {
        val state = DecodeContext()
        val stringBuilder = StringBuilder()
        val lengthSeed = seedD
        // reflective helpers are cached by fixed keys; failures surface their underlying cause
        var length = try {
            // The first call resolves the method and stores it under this key, and later calls
            // reuse it. The lookup at 185 shares the same key, so whichever resolves first is used
            // by both.
            val cached = ReflectionCache.methodCache[1387733312]
            val method = if (cached != null) {
                cached
            } else {
                val resolved = (ReflectionCache.resolveClass(
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                    940 - ExpandableListView.getPackedPositionType(0L),
                    17 + TextUtils.indexOf("", '0')
                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ReflectionCache.methodCache[1387733312] = resolved
                resolved
            }
            (method as Method).invoke(null, lengthKey, lengthSeed) as Int
        } catch (e: Throwable) {
            // Reflective invoke wraps the helper's exception, so rethrowing the cause lets the
            // original exception reach the caller.
            throw e.cause ?: e
        }
        // A result of -1 means the length must come from the encoded tables. The flag also adds 1
        // to the starting index at 208.
        val lookupFailed = if (length == -1) 1 else 0

        if (lookupFailed != 0) {
            var decodedBytes = encodedBytes
            if (decodedBytes != null) {
                val source = decodedBytes
                val transformed = ByteArray(source.size)
                for (position in 0 until source.size) {
                    val value = try {
                        val cached = ReflectionCache.methodCache[42343022]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val helperClass = ReflectionCache.resolveClass(
                                (31443 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                                1803 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                20 + ImageFormat.getBitsPerPixel(0)
                            ) as Class<*>
                            // The helper's method name comes from buildKeyString, with every seed
                            // taken from the first key byte minus one.
                            val nameSeed = (keyBytes!![0] - 1).toByte()
                            val methodName = arrayOfNulls<Any>(1)
                            buildKeyString(nameSeed, nameSeed.toInt(), nameSeed, methodName)
                            val resolved = helperClass.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[42343022] = resolved
                            resolved
                        }
                        (method as Method).invoke(null, source[position].toInt()) as Byte
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    transformed[position] = value
                }
                decodedBytes = transformed
            }
            // Without a byte table, the length is read from the short table at startIndex plus the
            // unmasked seedA. Otherwise the byte table is indexed at a position chosen by the
            // reflective helper.
            length = if (decodedBytes == null) {
                ((encodedShorts!![startIndex + (seedA.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY).toInt().toShort() +
                    (seedD.toLong() xor XOR_KEY).toInt()).toShort().toInt()
            } else {
                val source = encodedBytes
                val indexSeed = seedA
                val keyIndex = try {
                    val cached = ReflectionCache.methodCache[1387733312]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val resolved = (ReflectionCache.resolveClass(
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                            941 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                            16 + ExpandableListView.getPackedPositionType(0L)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[1387733312] = resolved
                        resolved
                    }
                    (method as Method).invoke(null, startIndex, indexSeed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                ((source!![keyIndex].toLong() xor XOR_KEY).toInt().toByte() +
                    (seedD.toLong() xor XOR_KEY).toInt()).toByte().toInt()
            }
        }

        if (length > 0) {
            // Decoding walks the table downward from this index, one entry per character after the
            // first.
            state.index = startIndex + length - 2 + (seedA.toLong() xor XOR_KEY).toInt() + lookupFailed
            val appendSeed = seedJ
            val target = try {
                val cached = ReflectionCache.methodCache[931731501]
                val method = if (cached != null) {
                    cached
                } else {
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val resolved = (ReflectionCache.resolveClass(
                        TextUtils.getOffsetBefore("", 0).toChar(),
                        586 + TextUtils.getOffsetAfter("", 0),
                        54 + (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                    ) as Class<*>).getMethod(
                        "",
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                    ReflectionCache.methodCache[931731501] = resolved
                    resolved
                }
                (method as Method).invoke(null, state, builderSeed, appendSeed, stringBuilder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (target as StringBuilder).append(state.currentChar)
            state.previousChar = state.currentChar
            var maskedBytes = encodedBytes
            if (maskedBytes != null) {
                val source = maskedBytes
                val unmasked = ByteArray(source.size)
                for (position in 0 until source.size) {
                    unmasked[position] = (source[position].toLong() xor XOR_KEY).toInt().toByte()
                }
                maskedBytes = unmasked
            }
            // The byte table is chosen whenever it exists, and the short table is used only when
            // it is null.
            val useBytes = maskedBytes != null
            state.counter = 1
            // Each later character is the previous character plus the XOR of (raw + charOffset),
            // narrowed to the table's width, with xorKey. For example, previous code 100, raw +
            // charOffset = 5 and xorKey = 1 give 5 xor 1 = 4, so the next code is 104.
            while (state.counter < length) {
                if (!useBytes) {
                    val raw = (encodedShorts!![state.index--].toLong() xor XOR_KEY).toInt().toShort()
                    state.currentChar =
                        (state.previousChar.code + ((raw + charOffset).toShort().toInt() xor xorKey.toInt())).toChar()
                } else {
                    // Entries are unmasked as they are read here, the same way as the local copy
                    // built above.
                    val raw = (encodedBytes!![state.index--].toLong() xor XOR_KEY).toInt().toByte()
                    state.currentChar =
                        (state.previousChar.code + ((raw + charOffset).toByte().toInt() xor xorKey.toInt())).toChar()
                }
                stringBuilder.append(state.currentChar)
                state.previousChar = state.currentChar
                state.counter++
            }
        }
        // The result goes into slot 0 whether or not any characters were appended.
        keyString[0] = stringBuilder.toString()
    }
}
