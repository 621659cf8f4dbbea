/*
 * Gives each thread its own SimpleDateFormat whose pattern is rebuilt at runtime by encode from
 * the companion's chars table instead of a literal. initialValue calls createFormat, which has
 * encode fill a one-element array and then builds the formatter with Locale.ENGLISH. encode runs
 * two passes over a shared IntCursor. The first passes each selected char through two reflected
 * helpers, mixing in its position, seed and decryptCap, and stores the resulting longs. The second
 * narrows each long to a char. Each helper Method is cached in ClassLookup.methodCache under a
 * fixed key, and decodeName rebuilds the helper names from data.
 */
package com.assaabloy.mobilekeys.api.internal.format

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.ClassLookup
import com.cipher.state.IntCursor
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Each thread builds its own SimpleDateFormat on first get, since one instance keeps mutable state
 * across parse and format calls.
 */
class PatternDateFormatThreadLocal internal constructor() : ThreadLocal<SimpleDateFormat>() {

    /**
     * The counters written here are never read back by the formatter; the returned value comes
     * only from createFormat.
     */
    public override fun initialValue(): SimpleDateFormat {
        index = (step + 39) % 128
        val format = createFormat()
        index = (step + 27) % 128
        return format
    }

    companion object {
        private var data: ByteArray = byteArrayOf()
        /**
         * Not read by any code in this file.
         */
        private var dataOffset: Int = 164
        private var sequenceA: Int = 0
        private var sequenceB: Int = 1
        private var index: Int = 0
        private var step: Int = 1
        private var chars = charArrayOf()
        /**
         * Passed unchanged to the second helper for every position, so all chars are decoded with
         * the same seed.
         */
        private var seed: Long = -7217794555891967326L

        @JvmStatic
        private fun createFormat(): SimpleDateFormat {
            // One-element out-parameter that encode fills with the decoded pattern.
            val result = arrayOfNulls<Any>(1)
            // The date pattern is stored encoded and decoded at runtime.
            encode(
                18 + TextUtils.indexOf("", "", 0),
                Color.red(0),
                Gravity.getAbsoluteGravity(0, 0).toChar(),
                result,
            )
            val format = SimpleDateFormat((result[0] as String).intern(), Locale.ENGLISH)
            // step is never assigned in this file, so next is 1 + 11 = 12, which is even, and the
            // throw is not reached.
            val next = step + 11
            index = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return format
        }

        @JvmStatic
        private fun encode(offset: Int, key: Int, decryptCap: Char, result: Array<Any?>) {
            val cursor = IntCursor()
            // One long per output char, indexed by the cursor position at which it was read.
            val values = LongArray(offset)
            cursor.index = 0
            sequenceB = (sequenceA + 53) % 128

            while (cursor.index < offset) {
                val slot = cursor.index
                // Reads chars[key] through chars[key + offset - 1]; if chars is shorter, this
                // throws ArrayIndexOutOfBoundsException.
                val encoded = chars[key + cursor.index]
                val mixed = try {
                    val method = ClassLookup.methodCache.get(-1686882066) ?: run {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val lookupClass = ClassLookup.loadClass(
                            (47457 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                            1149 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                            20 + (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                        ) as Class<*>
                        val marker: Byte = -1
                        val flag = (marker + 1).toByte()
                        val names = arrayOfNulls<Any>(1)
                        // Here start is -1, and count and base are both 0, so decodeName builds a
                        // one-byte name and reads nothing from data.
                        decodeName(marker.toShort(), flag, flag.toShort(), names)
                        val created = lookupClass.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                        ClassLookup.methodCache.put(-1686882066, created)
                        created
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val position = cursor.index.toLong()
                val seedValue = seed
                // The second helper takes the first helper's long, the position as a long, seed,
                // and decryptCap's code, so the same char decodes differently at different
                // positions.
                val decoded = try {
                    val method = ClassLookup.methodCache.get(-489853958) ?: run {
                        val lookupClass = ClassLookup.loadClass(
                            (58377 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).toChar(),
                            1021 + (KeyEvent.getMaxKeyCode() shr 16),
                            18 + TextUtils.getOffsetAfter("", 0),
                        ) as Class<*>
                        val marker: Byte = -1
                        val flag = (marker + 3).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeName(marker.toShort(), flag, (flag - 2).toByte().toShort(), names)
                        val created = lookupClass.getMethod(
                            names[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                        )
                        ClassLookup.methodCache.put(-489853958, created)
                        created
                    }
                    (method as Method).invoke(null, mixed, position, seedValue, decryptCap.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // slot was captured before the advancing call below, so each value is stored at
                // the index it was read from.
                values[slot] = decoded
                // Advances the cursor.
                try {
                    // No other statement in this loop changes cursor.index, so the loop ends only
                    // because this helper moves it forward.
                    val method = ClassLookup.methodCache.get(-1271829362) ?: run {
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val lookupClass = ClassLookup.loadClass(
                            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                            1287 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                            27 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                        ) as Class<*>
                        val marker: Byte = -1
                        val flag = (-marker).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeName(marker.toShort(), flag, (flag - 1).toByte().toShort(), names)
                        val created = lookupClass.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ClassLookup.methodCache.put(-1271829362, created)
                        created
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            val output = CharArray(values.size)
            // Resets the shared cursor so the second pass walks values from the start.
            cursor.index = 0
            while (cursor.index < offset) {
                // sequenceA is never assigned in this file, so branch is 55, which is odd, and the
                // else path runs for every char.
                val branch = sequenceA + 55
                sequenceB = branch % 128
                if (branch % 2 == 0) {
                    output[cursor.index] = values[cursor.index].toInt().toChar()
                    try {
                        val method = ClassLookup.methodCache.get(-1271829362) ?: run {
                            val lookupClass = ClassLookup.loadClass(
                                View.getDefaultSize(0, 0).toChar(),
                                1286 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                                27 - View.combineMeasuredStates(0, 0),
                            ) as Class<*>
                            val marker: Byte = -1
                            val flag = (-marker).toByte()
                            val names = arrayOfNulls<Any>(1)
                            decodeName(marker.toShort(), flag, (flag - 1).toByte().toShort(), names)
                            val created = lookupClass.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            ClassLookup.methodCache.put(-1271829362, created)
                            created
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                } else {
                    // toInt then toChar keeps only the low 16 bits, so 65601 (0x10041) becomes 65.
                    output[cursor.index] = values[cursor.index].toInt().toChar()
                    try {
                        val method = ClassLookup.methodCache.get(-1271829362) ?: run {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val lookupClass = ClassLookup.loadClass(
                                (-1 + (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar(),
                                1286 - KeyEvent.getDeadChar(0, 0),
                                26 - TextUtils.indexOf("", '0'),
                            ) as Class<*>
                            val marker: Byte = -1
                            val flag = (-marker).toByte()
                            val names = arrayOfNulls<Any>(1)
                            decodeName(marker.toShort(), flag, (flag - 1).toByte().toShort(), names)
                            val created = lookupClass.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            ClassLookup.methodCache.put(-1271829362, created)
                            created
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // Every slot below offset has been written by now, so no char is left at its zero
            // default.
            result[0] = String(output)
        }

        @JvmStatic
        private fun decodeName(start: Short, base: Byte, count: Short, result: Array<Any?>) {
            // The first byte is base + 71, truncated to a byte; each later byte subtracts the next
            // data value.
            var value = base + 71
            // position is incremented before each byte is stored, so the first data read is
            // data[start + 5]; with start -1 that is data[4].
            var position = start + 4
            // Length is 1 - 2 * count: count 0 gives one byte and reads nothing, count -1 gives
            // three bytes and reads two data values.
            val bytes = ByteArray(1 - 2 * count)
            val last = bytes.size - 1
            var written = -1
            while (true) {
                written++
                position++
                bytes[written] = value.toByte()
                if (written == last) {
                    result[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                value -= data[position]
            }
        }
    }
}
