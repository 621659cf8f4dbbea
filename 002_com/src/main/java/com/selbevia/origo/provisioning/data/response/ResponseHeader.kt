/*
 * Holds the three status strings of a provisioning response as a serializable value, with equality
 * and hashing over all three fields in declaration order. toString joins four decoded label
 * strings with the field values. Each label comes from getValue, which runs a per-character loop
 * through four methods found by reflection on classes resolved by ReflectiveBridge. Every lookup
 * is stored in ReflectiveBridge.methodCache under a fixed key, so later calls skip reflection. The
 * companion's fields are shared read-only inputs to getValue and to buildStringFromBytes, which
 * builds the names of the reflected methods.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.CharSlot
import com.loader.cache.ReflectiveBridge
import java.io.Serializable
import java.lang.reflect.Method

/**
 * Response header.
 */
public data class ResponseHeader(public val statusCode: String, public val statusMessage: String,
        public val subStatusCode: String) : Serializable {
    /**
     * Folds the fields in the same order that equals compares them, with multiplier 31, so equal
     * headers hash equally: result = (h(statusCode) * 31 + h(statusMessage)) * 31 +
     * h(subStatusCode), with Int overflow wrapping silently.
     */
    override fun hashCode(): Int {
        var result = statusCode.hashCode()
        result = 31 * result + statusMessage.hashCode()
        result = 31 * result + subStatusCode.hashCode()
        return result
    }

    /**
     * The identity check short-circuits, the type check rejects null and other types, and each !=
     * on Strings calls equals, so the comparison is by content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResponseHeader) return false
        if (statusCode != other.statusCode) return false
        if (statusMessage != other.statusMessage) return false
        return subStatusCode == other.subStatusCode
    }

    override fun toString(): String {
        // 107 is only the initial capacity; StringBuilder grows if the text is longer.
        val builder = StringBuilder(107)
        // This one-element array is getValue's out-parameter, since getValue returns nothing and
        // writes its text into slot 0.
        val first = arrayOfNulls<Any>(1)
        // Each of the four calls passes its own char and int, which getValue mixes into the first
        // key char and the third state char before decoding.
        getValue("", "\u0000\u0000\u0000\u0000", "",
                (10522 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(), Color.red(0), first)
        // The cast holds because getValue always ends by storing a String in slot 0; intern
        // returns the pooled canonical instance of that text.
        builder.append((first[0] as String).intern()).append(statusCode)
        val second = arrayOfNulls<Any>(1)
        getValue("", "\u0000\u0000\u0000\u0000", "",
                (9262 + signOf(ExpandableListView.getPackedPositionForGroup(0))).toChar(),
                View.MeasureSpec.getSize(0), second)
        builder.append((second[0] as String).intern()).append(statusMessage)
        val thirdChar = (28247 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
        val third = arrayOfNulls<Any>(1)
        getValue("", "\u0000\u0000\u0000\u0000", "", thirdChar,
                signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)), third)
        builder.append((third[0] as String).intern()).append(subStatusCode)
        val fourthChar = (46057 + (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
        val fourth = arrayOfNulls<Any>(1)
        getValue("", "\u0000\u0000\u0000\u0000", "", fourthChar,
                974705648 + signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)), fourth)
        // The fourth label closes the string after subStatusCode.
        return builder.append((fourth[0] as String).intern()).toString()
    }

    /**
     * Private shared state for all instances; none of these vals change after class
     * initialization.
     */
    private companion object {
        private val nameBytes: ByteArray = byteArrayOf()

        private val nameSeed: Int = 0

        /**
         * streamSeed, streamOffset and streamChar are each xored with the same 64-bit mask inside
         * getValue, and the three results are folded into every output character.
         */
        private val streamSeed: Long = 8608448683448622872L

        private val streamOffset: Int = -735944936

        private val streamChar: Char = '\ud09d'

        /**
         * Each overload maps its input to -1, 0 or 1 so callers can add the sign of a Long, Double
         * or Float result to an Int.
         */
        private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        /**
         * NaN fails both tests, so signOf(Double.NaN) is -1; the Float overload behaves the same
         * way.
         */
        private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * Cache first: on a miss it resolves the owner class, looks up a public method taking one
         * Object, and caches it under this key.
         */
        private fun getValueMethod(): Method {
            val cached = ReflectiveBridge.methodCache[1831263330]
            if (cached != null) {
                return cached as Method
            }
            val uptimeMillis = SystemClock.uptimeMillis()
            val owner = ReflectiveBridge.resolveClass(15 + signOf(uptimeMillis),
                    (27532 + (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                    240 - Color.green(0)) as Class<*>
            val seed = nameSeed.toByte()
            // getMethod finds public methods only, inherited ones included, and throws
            // NoSuchMethodException if the built name does not match.
            val method = owner.getMethod(buildStringFromBytes(seed, (seed + 3).toByte(), nameSeed.toByte().toInt()),
                    Any::class.java)
            ReflectiveBridge.methodCache[1831263330] = method
            return method
        }

        /**
         * Same pattern as getValueMethod, with its own cache key, owner arguments and a name built
         * from seed + 1.
         */
        private fun getValueMethod2(): Method {
            val cached = ReflectiveBridge.methodCache[1007947838]
            if (cached != null) {
                return cached as Method
            }
            val owner = ReflectiveBridge.resolveClass(20 + ImageFormat.getBitsPerPixel(0),
                    Color.argb(0, 0, 0, 0).toChar(), 1316 + KeyEvent.getDeadChar(0, 0)) as Class<*>
            val seed = nameSeed.toByte()
            val method = owner.getMethod(buildStringFromBytes(seed, (seed + 1).toByte(), nameSeed.toByte().toInt()),
                    Any::class.java)
            ReflectiveBridge.methodCache[1007947838] = method
            return method
        }

        /**
         * The looked-up method takes an Object and two primitive ints, matching the call that
         * passes slot, mixed and the state char code.
         */
        private fun getValueMethod3(): Method {
            val cached = ReflectiveBridge.methodCache[488984776]
            if (cached != null) {
                return cached as Method
            }
            val owner = ReflectiveBridge.resolveClass(26 + Color.argb(0, 0, 0, 0),
                    (56045 - TextUtils.indexOf("", "", 0)).toChar(),
                    472 + ((Process.getThreadPriority(0) + 20) shr 6)) as Class<*>
            val seed = nameSeed.toByte()
            val key = seed
            val method = owner.getMethod(buildStringFromBytes(seed, key, key.toInt()),
                    Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            ReflectiveBridge.methodCache[488984776] = method
            return method
        }

        /**
         * The looked-up method takes two primitive ints; getValue casts its result to Char.
         */
        private fun getCharMethod(): Method {
            val cached = ReflectiveBridge.methodCache[551981943]
            if (cached != null) {
                return cached as Method
            }
            val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val maxVolume = AudioTrack.getMaxVolume()
            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
            val owner = ReflectiveBridge.resolveClass(19 + signOf(quartSec),
                    (-1 + signOf(maxVolume)).toChar(),
                    534 - signOf(packedPosition)) as Class<*>
            val method = owner.getMethod(buildStringFromBytes(nameSeed.toByte(), nameBytes.size.toByte(),
                    nameSeed.toByte().toInt()), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            ReflectiveBridge.methodCache[551981943] = method
            return method
        }

        /**
         * Decodes [value1] with the key [value3] and the state [value2] and stores the text in arg[0].
         */
        private fun getValue(value1: String, value2: String, value3: String,
                char1: Char, char2: Int, arg: Array<Any?>) {
            val value3Chars: CharArray = value3.toCharArray()

            val value2Chars: CharArray = value2.toCharArray()

            val value1Chars: CharArray = value1.toCharArray()

            val slot: CharSlot = CharSlot()

            // The key and state are worked on as fresh copies, so the tweaks below change only
            // this call's arrays.
            val keyChars: CharArray = CharArray(value3Chars.size)

            val stateChars: CharArray = CharArray(value2Chars.size)

            System.arraycopy(value3Chars, 0, keyChars, 0, keyChars.size)

            System.arraycopy(value2Chars, 0, stateChars, 0, stateChars.size)

            keyChars[0] = (keyChars[0].code xor char1.code).toChar()

            // Char plus Int wraps modulo 65536; every caller passes a four-char state, so index 2
            // exists.
            stateChars[2] = stateChars[2] + char2

            val length: Int = value1Chars.size

            val output: CharArray = CharArray(length)

            slot.index = 0

            // slot.index is both the loop counter and state shared with the reflected methods,
            // which receive slot itself.
            while (slot.index < length) {
                val stateIndex: Int
                val nextIndex: Int
                try {
                    // Method.invoke wraps thrown exceptions in InvocationTargetException;
                    // rethrowing the cause lets callers see the original exception.
                    stateIndex = getValueMethod().invoke(null, slot) as Int
                    nextIndex = getValueMethod2().invoke(null, slot) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // The key index cycles over four chars: slot.index 5 reads keyChars[1].
                val mixed = keyChars[slot.index % 4].code * 32718
                val stateChar = stateChars[stateIndex]
                try {
                    // This call returns nothing used here; its effect reaches the loop only
                    // through slot, read below as slot.symbol.
                    getValueMethod3().invoke(null, slot, mixed, stateChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val nextMixed = keyChars[nextIndex].code * 32718
                val nextState = stateChars[stateIndex]
                val mixedChar: Char
                try {
                    mixedChar = getCharMethod().invoke(null, nextMixed, nextState.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // State and key are updated at nextIndex before the output char is formed, so the
                // output uses the new key char.
                stateChars[nextIndex] = mixedChar
                keyChars[nextIndex] = slot.symbol
                // The output char is the input char xored with the updated key char and the three
                // mask-folded constants; toInt().toChar() keeps only the low 16 bits.
                output[slot.index] = (value1Chars[slot.index].code.toLong() xor keyChars[nextIndex].code.toLong() xor
                        (streamSeed xor 0x77775a77d4225f18L) xor
                        (streamOffset.toLong() xor 0x77775a77d4225f18L).toInt().toLong() xor
                        (streamChar.code.toLong() xor 0x77775a77d4225f18L).toInt().toChar().code.toLong())
                        .toInt().toChar()
                slot.index++
            }
            // Builds the text from the char array and overwrites whatever slot 0 held.
            arg[0] = String(output)
        }

        /**
         * Produces 2 * first + 1 bytes: for example, first = 0 gives size 1, so the loop stores
         * current once and returns before reading source.
         */
        private fun buildStringFromBytes(first: Byte, second: Byte, third: Int): String {
            val source = nameBytes
            val size = 2 * first + 1
            var current = second.toInt() + 98
            // The read position starts at 4 - 2 * third: third = 0 starts at 4, third = 1 at 2.
            var sourceIndex = 4 - 2 * third
            val result = ByteArray(size)
            var written = 0

            // Each next byte is the previous one minus the next source byte
            while (true) {
                // toByte keeps the low 8 bits, and ISO_8859_1 maps each byte to exactly one char
                // in the range 0 to 255.
                result[written++] = current.toByte()
                if (written == size) {
                    return String(result, Charsets.ISO_8859_1)
                }
                current -= source[sourceIndex++]
            }
        }
    }
}
