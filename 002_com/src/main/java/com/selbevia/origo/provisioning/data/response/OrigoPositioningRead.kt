/*
 * Holds one positioning read (an interval, a type string and an event code) that Gson fills from
 * JSON, with value equality over all three fields. toString puts the three values between text
 * pieces produced by the companion's decodeString. decodeString turns two characters at a time
 * through 16 rounds. Each round calls a static method that it finds by reflection and caches in
 * ReflectionCache under an integer key. decodeName builds the method names from nameBytes and
 * nameSeed, which the companion's init sets before any decoding runs.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.IntValue
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Gson matches the JSON keys "interval", "type" and "event" to these mutable properties, so
 * renaming a property does not change the JSON format.
 */
data class OrigoPositioningRead(
    @SerializedName("interval") var interval: Long,
    @SerializedName("type") var type: String,
    @SerializedName("event") var event: Int
) {

    override fun toString(): String {
        // The 93 only sets the starting buffer capacity, and the builder grows if the text is
        // longer; intern() returns the canonical pooled instance of each decoded piece.
        return StringBuilder(93)
            .append(decodeString("", 31 + TextUtils.lastIndexOf("", '0')).intern())
            .append(interval)
            .append(decodeString("", 7 + ExpandableListView.getPackedPositionType(0L)).intern())
            .append(type)
            .append(decodeString("", 8 - Color.green(0)).intern())
            .append(event)
            .append(decodeString("", -TextUtils.lastIndexOf("", '0', 0)).intern())
            .toString()
    }

    override fun hashCode(): Int {
        // Uses the usual multiply-by-31 scheme over the same fields equals compares; for interval
        // 1, event 2 and a type hashing to h, the result is 31*(31*1+h)+2 = 963+31h.
        return 31 * (31 * interval.hashCode() + type.hashCode()) + event.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrigoPositioningRead) return false
        // Compares exactly the fields hashCode uses, so equal objects always hash alike.
        return (interval == other.interval) && (type == other.type) && (event == other.event)
    }

    companion object {
        // Reflection cache keys of the round and advance helpers used by the string decoder
        private const val ROUND_METHOD_KEY = -267867185
        private const val ADVANCE_METHOD_KEY = 1019383188

        /**
         * XORed with each round key every round; toInt().toChar() then keeps only the low 16 bits
         * of the result.
         */
        private val KEY_MIX: Long = 0x8245839903f24adaUL.toLong()

        private var firstRoundKey: Char = '\u0000'
        private var firstRoundMask: Char = '\u0000'
        private var secondRoundKey: Char = '\u0000'
        private var secondRoundMask: Char = '\u0000'

        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0

        /**
         * initStatic runs first so nameBytes and nameSeed are ready before the round keys are set;
         * all four are needed by the first decodeString call, which toString can trigger.
         */
        init {
            initStatic()
            secondRoundKey = '\u7899'
            secondRoundMask = '\u7268'
            firstRoundKey = '\udd75'
            firstRoundMask = '\ue0a5'
        }

        @JvmStatic
        private fun initStatic() {
            nameBytes = byteArrayOf()
            nameSeed = 141
        }

        /**
         * Runs lookup only on a cache miss and stores its result under key, so later calls reuse
         * the same Method; both round steps share ROUND_METHOD_KEY, so the first lookup to run
         * fixes the method for both.
         */
        private fun cachedMethod(key: Int, lookup: () -> Method): Method {
            val cached = ReflectionCache.methods.get(key)
            if (cached != null) {
                return cached as Method
            }
            val method = lookup()
            ReflectionCache.methods.put(key, method)
            return method
        }

        /**
         * Decodes an encoded string two characters at a time over 16 rounds,
         * then keeps the first [length] characters.
         */
        @JvmStatic
        private fun decodeString(encoded: String, length: Int): String {
            val source = encoded.toCharArray()
            val position = IntValue()
            val result = CharArray(source.size)
            position.value = 0
            val block = CharArray(2)
            // Each pass reads source[position] and source[position+1], so the input must have an
            // even length; the loop ends only because the advance call below moves position.value
            // forward.
            while (position.value < source.size) {
                block[0] = source[position.value]
                block[1] = source[position.value + 1]
                // sum drops by 40503 after each round: 58224, then 17721, then -22782, and so on,
                // going negative without any bound check.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val left = block[1]
                    val mixedLeft = (block[0].code + sum) xor
                            ((block[0].code shl 4) + (firstRoundKey.code.toLong() xor KEY_MIX).toInt().toChar().code)
                    val shiftedLeft = block[0].code ushr 5
                    block[1] = try {
                        cachedMethod(ROUND_METHOD_KEY) {
                            val cls = ReflectionCache.loadClass(
                                26 - MotionEvent.axisFromString(""),
                                KeyEvent.normalizeMetaState(0).toChar(),
                                427 - Color.argb(0, 0, 0, 0)
                            ) as Class<*>
                            // With nameSeed 141, first is 1, second is 0 and the third argument is
                            // -1; second 0 makes decodeName build a one-byte name.
                            val first = (nameSeed and 3).toByte()
                            val second = (first - 1).toByte()
                            cls.getMethod(
                                decodeName(first.toShort(), second, (second - 1).toByte().toShort()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                        }.invoke(null, left.code, mixedLeft, shiftedLeft, firstRoundMask.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps any exception thrown by the called method, so the cause
                        // is rethrown to show the original error; exceptions raised by the lookup
                        // itself are rethrown as they are.
                        throw e.cause ?: e
                    }

                    // The second half mirrors the first, using the new block[1] and the second key
                    // and mask to replace block[0].
                    val right = block[0]
                    val mixedRight = (block[1].code + sum) xor
                            ((block[1].code shl 4) + (secondRoundKey.code.toLong() xor KEY_MIX).toInt().toChar().code)
                    val shiftedRight = block[1].code ushr 5
                    block[0] = try {
                        cachedMethod(ROUND_METHOD_KEY) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val cls = ReflectionCache.loadClass(
                                28 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                KeyEvent.keyCodeFromString("").toChar(),
                                427 + (ViewConfiguration.getTouchSlop() shr 8)
                            ) as Class<*>
                            val first = (nameSeed and 3).toByte()
                            val second = (first - 1).toByte()
                            cls.getMethod(
                                decodeName(first.toShort(), second, (second - 1).toByte().toShort()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                        }.invoke(null, right.code, mixedRight, shiftedRight, secondRoundMask.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    sum -= 40503
                    round++
                }
                // Stores the pair only after all 16 rounds, in the same positions it was read
                // from.
                result[position.value] = block[0]
                result[position.value + 1] = block[1]
                try {
                    // position is passed as both arguments; the cached method must advance
                    // position.value, or the outer loop never ends.
                    cachedMethod(ADVANCE_METHOD_KEY) {
                        val minVolume = AudioTrack.getMinVolume()
                        val cls = ReflectionCache.loadClass(
                            19 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                            MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                            857 - MeasureSpec.getSize(0)
                        ) as Class<*>
                        // Zero for both makes decodeName(0, 0, -1) emit a single byte with no read
                        // from nameBytes.
                        val first = 0.toByte()
                        val second = first
                        cls.getMethod(
                            decodeName(first.toShort(), second, (second - 1).toByte().toShort()),
                            Any::class.java, Any::class.java
                        )
                    }.invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length decoded characters; length comes from each caller's
            // expression.
            return String(result, 0, length)
        }

        @JvmStatic
        private fun decodeName(first: Short, second: Byte, third: Short): String {
            // The output has 4*second+1 bytes. Each byte after the first is the previous byte plus
            // the next nameBytes entry, read from index third+5 onward.
            var index = third.toInt()
            val source = nameBytes
            val last = 4 * second
            index += 4
            var pos = 0
            var current = 111 - 6 * first
            val out = ByteArray(last + 1)
            var base = 0
            var addend = 0
            var emit: Boolean
            // With no byte table, the first value becomes the starting index plus last instead of
            // the starting value from first.
            if (source == null) {
                base = index
                addend = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    index++
                    out[pos] = current.toByte()
                    // Returns as soon as the final slot is filled, so when last is 0 no nameBytes
                    // entry is ever read.
                    if (pos == last) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    base = current
                    addend = source!![index].toInt()
                    pos++
                    emit = false
                    continue
                }
                current = base + addend
                emit = true
            }
        }
    }
}
