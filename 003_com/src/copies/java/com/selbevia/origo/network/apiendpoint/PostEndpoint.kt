/*
 * Builds a POST endpoint whose URL pattern is decoded each time an instance is constructed, then
 * hands it to OrigoApiEndpoint along with the caller's body and headers. buildFormat calls decode,
 * which runs 16 mixing rounds over each pair of characters. Each half-round delegates to a method
 * found by reflection and cached in ReflectionBridge.methodCache, and decodeString builds those
 * method names from byteTable. The companion's seed fields are shared mutable state that decode
 * reads and updates on every call.
 */
package com.selbevia.origo.network.apiendpoint

import android.graphics.Color
import android.graphics.ImageFormat
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.IntBox
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method

/**
 * The decoded text goes through String.format with no arguments, so it is used as a pattern with
 * nothing substituted. bodyFragment and headerList are passed straight to the superclass.
 */
class PostEndpoint(bodyFragment: String, headerList: List<Pair<String, String>>) :
    OrigoApiEndpoint(
        String.format(buildFormat()),
        OrigoApiEndpoint.HttpMethod.POST,
        bodyFragment,
        headerList
    ) {
    companion object {
        private fun buildFormat(): String {
            val result = arrayOfNulls<Any>(1)
            // decode returns nothing, so its text comes back through result[0]. The length
            // argument is 12 plus a TextUtils.indexOf result.
            decode("", 12 + TextUtils.indexOf("", "", 0), result)
            // intern() returns the pooled instance, so equal decoded patterns share one String
            // object.
            return (result[0] as String).intern()
        }

        /**
         * Source bytes for decodeString. The field starts non-null, which sends decodeString into
         * its write branch first.
         */
        private var byteTable: ByteArray? = ByteArray(0)
        private var decodeOffset = 110
        /**
         * seedA and seedB are counters kept in 0..127 by the % 128 in decode. In this class decode
         * reads seedA and writes seedB, but never writes seedA.
         */
        private var seedA = 0
        private var seedB = 1
        /**
         * Each mask is widened to Long, XORed with a fixed 64-bit constant and narrowed back to a
         * char code before use. The keys are passed unchanged to the reflective round method.
         */
        private var secondMask = '\u8291'
        private var secondKey = '\u616a'
        private var firstMask = '\u11e5'
        private var firstKey = '\ucfcb'

        // Decodes the input two characters at a time over 16 rounds; each half-round
        // runs through a reflectively loaded method. The first resultLength chars go to outputBuffer[0].
        private fun decode(sourceInputChars: String?, resultLength: Int, outputBuffer: Array<Any?>) {
            var keyBytesArray: CharArray? = null
            if (sourceInputChars != null) {
                // With seedA at 0 the counter is 87, so seedB becomes 87 and the odd counter skips
                // the throw. The throw is taken only when seedA makes the counter even.
                val counter = seedA + 87
                seedB = counter % 128
                keyBytesArray = sourceInputChars.toCharArray()
                if (counter % 2 == 0) {
                    throw NullPointerException()
                }
            }
            val indexContainer = IntBox()
            // A null sourceInputChars fails here with a NullPointerException from the non-null
            // assertion.
            val chars = keyBytesArray!!
            val tempStringBuilder = CharArray(chars.size)
            indexContainer.value = 0
            val block = CharArray(2)

            // Each pass handles two chars. The index moves only through the reflective helper at
            // the end of the body, never in this loop header.
            while (indexContainer.value < chars.size) {
                block[0] = chars[indexContainer.value]
                block[1] = chars[indexContainer.value + 1]
                // sum starts at 58224 and drops by 40503 after each round in Int arithmetic, so
                // rounds 0, 1 and 2 use 58224, 17721 and -22782.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    // Recomputed every round from the unchanged seedA, so seedB ends as (seedA +
                    // 121) % 128, which is 121 when seedA is 0.
                    seedB = (seedA + 121) % 128
                    val oldSecond = block[1]
                    // Mixes the first char with the running sum and with its own left shift plus
                    // the derived mask. shiftedFirst is the same code shifted right by 5 with zero
                    // fill.
                    val mixedFirst = (block[0].code + sum) xor
                            ((block[0].code shl 4) + (firstMask.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                    val shiftedFirst = block[0].code ushr 5
                    val newSecond = try {
                        // The method is looked up once and kept under this key. Both half-rounds
                        // use the same key, so whichever runs first fills the cache and the other
                        // reuses it.
                        var roundMethod = ReflectionBridge.methodCache[-2015971093]
                        if (roundMethod == null) {
                            val method = (ReflectionBridge.loadClass(
                                280 - KeyEvent.getDeadChar(0, 0),
                                (48636 - ImageFormat.getBitsPerPixel(0)).toChar(),
                                19 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                            ) as Class<*>).getMethod(
                                decodeString(-1, 0, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.methodCache[-2015971093] = method
                            roundMethod = method
                        }
                        (roundMethod as Method).invoke(null, oldSecond.code, mixedFirst, shiftedFirst, firstKey.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps the callee's exception, so rethrowing the cause
                        // surfaces the original error. If there is no cause, the caught throwable
                        // itself is rethrown.
                        throw e.cause ?: e
                    }
                    // The second half-round reads this updated block[1], so the two halves must
                    // run in this order.
                    block[1] = newSecond

                    val oldFirst = block[0]
                    val mixedSecond = (block[1].code + sum) xor
                            ((block[1].code shl 4) + (secondMask.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                    val shiftedSecond = block[1].code ushr 5
                    val newFirst = try {
                        var roundMethod = ReflectionBridge.methodCache[-2015971093]
                        if (roundMethod == null) {
                            val method = (ReflectionBridge.loadClass(
                                232 + AndroidCharacter.getMirror('0').code,
                                (48637 + TextUtils.getCapsMode("", 0, 0)).toChar(),
                                19 - KeyEvent.getDeadChar(0, 0)
                            ) as Class<*>).getMethod(
                                decodeString(-1, 0, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.methodCache[-2015971093] = method
                            roundMethod = method
                        }
                        (roundMethod as Method).invoke(null, oldFirst.code, mixedSecond, shiftedSecond, secondKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newFirst
                    sum -= 40503
                    round++
                }
                // The pair is written back only after all 16 rounds, to the same positions it was
                // read from.
                tempStringBuilder[indexContainer.value] = block[0]
                tempStringBuilder[indexContainer.value + 1] = block[1]
                // Advances the index through a reflectively loaded helper
                try {
                    var advanceMethod = ReflectionBridge.methodCache[1430898957]
                    if (advanceMethod == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val method = (ReflectionBridge.loadClass(
                            225 + Color.red(0),
                            (33537 - (if (packedPositionForGroup < 0L) -1
                            else if (packedPositionForGroup == 0L) 0 else 1)).toChar(),
                            19 - Color.blue(0)
                        ) as Class<*>).getMethod(decodeString(-1, 1, 0), Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache[1430898957] = method
                        advanceMethod = method
                    }
                    (advanceMethod as Method).invoke(null, indexContainer, indexContainer)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // String(chars, 0, n) needs n within the array, so resultLength must not exceed the
            // input length.
            outputBuffer[0] = String(tempStringBuilder, 0, resultLength)
        }

        // Builds a member name from byteTable.
        private fun decodeString(initialParam: Short, offsetShortAdjust: Short, lengthByte: Byte): String {
            var index = initialParam.toInt()
            var position = 0
            index += 4
            // With lengthByte 0 the buffer holds one byte and lastIndex ends at 0, so the first
            // write returns. The callers here all pass 0, giving a one-char name whose code is 122
            // - 51 * offsetShortAdjust: 122 for 0 and 71 for 1.
            var lastIndex = 1 - 3 * lengthByte
            val bt = byteTable
            var current = 122 - 51 * offsetShortAdjust
            val buffer = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var addend = 0
            var state: Int
            // A null table starts in the add step with previous and addend preset. A non-null
            // table writes current first.
            if (bt == null) {
                previous = index
                addend = current
                state = 0
            } else {
                state = 1
            }
            while (true) {
                if (state != 0) {
                    index++
                    buffer[position] = current.toByte()
                    if (position++ == lastIndex) {
                        // Each byte becomes the char with the same unsigned value
                        return String(buffer, Charsets.ISO_8859_1)
                    }
                    previous = current
                    // Each later byte is the previous byte plus the next table entry. index starts
                    // at initialParam + 4 and is incremented before each read, so the first read
                    // lands at initialParam + 5.
                    addend = bt!![index].toInt()
                    state = 0
                    continue
                }
                current = previous + addend
                state = 1
            }
        }
    }
}
