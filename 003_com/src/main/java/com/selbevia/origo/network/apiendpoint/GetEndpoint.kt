/*
 * Builds a GET endpoint by decoding a URL pattern and formatting dynamicUrlFragment into it before
 * passing the result to OrigoApiEndpoint. decode first maps every char of charTable through a
 * reflectively loaded method, then turns key into a second value through another reflective call.
 * It then picks one of three branches from reverseOrder and reverseIndex: reversed chars, reversed
 * int indices, or bytes from initVectorString. Each branch looks characters up in the mapped table
 * and adjusts them by the derived key. Reflective methods are cached in
 * ReflectionBridge.methodCache under names built by decodeString, and the seed fields are shared
 * mutable counters.
 */
package com.selbevia.origo.network.apiendpoint

import android.graphics.Color
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.Bounds
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method

/**
 * dynamicUrlFragment is the only argument to String.format, so it fills the decoded pattern's
 * placeholders.
 */
class GetEndpoint(dynamicUrlFragment: String) :
    OrigoApiEndpoint(
        String.format(buildFormat(), dynamicUrlFragment),
        OrigoApiEndpoint.HttpMethod.GET
    ) {
    companion object {
        private fun buildFormat(): String {
            val result = arrayOfNulls<Any>(1)
            // Only initVectorString is given, so while reverseOrder is true decode takes the byte
            // branch. keyOffsetInt is 127 plus getEdgeSlop() shifted right by 16.
            decode(null, 127 + (ViewConfiguration.getEdgeSlop() shr 16), null, "", result)
            return (result[0] as String).intern()
        }

        private var byteTable: ByteArray? = ByteArray(0)
        private var decodeOffset = 70
        private var seedA = 0
        private var seedB = 1
        /**
         * The mapped copy of charTable lives only in a local, so this field never changes and
         * every decode call redoes the mapping.
         */
        private var charTable: CharArray? = CharArray(0)
        /**
         * key is never used directly. decode passes it through a reflective method and uses the
         * returned value.
         */
        private var key = 1875702471
        /**
         * When reverseOrder is false, decode takes one of the reversed-input branches, and
         * reverseIndex then picks chars over intIndices. Both flags start true, and the code shown
         * never changes them.
         */
        private var reverseIndex = true
        private var reverseOrder = true

        // Decodes a string from byte, char or int input and stores it in outputBuffer[0].
        private fun decode(
            intIndices: IntArray?,
            keyOffsetInt: Int,
            sourceInputChars: String?,
            initVectorString: String?,
            outputBuffer: Array<Any?>
        ) {
            val inputData = initVectorString?.toByteArray(Charsets.ISO_8859_1)
            var keyBytesArray: CharArray? = null
            if (sourceInputChars != null) {
                // Only seedB changes here, becoming (seedA + 81) % 128.
                seedB = (seedA + 81) % 128
                keyBytesArray = sourceInputChars.toCharArray()
            }
            val indexContainer = Bounds()
            var unmixedKey = charTable

            // The null check guards the mapping. An empty table gives an empty copy, and seedA
            // then becomes (seedB + 71) % 128, which is 72 when seedB is 1.
            if (unmixedKey != null) {
                val sourceArray = unmixedKey
                val size = sourceArray.size
                val destinationArray = CharArray(size)

                for (index in 0 until size) {
                    val originalChar = sourceArray[index]
                    val unmixedChar = try {
                        // Looked up once and cached under its key, so later calls reuse the stored
                        // Method.
                        var mixMethod = ReflectionBridge.methodCache[-1824687445]
                        if (mixMethod == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val method = (ReflectionBridge.loadClass(
                                100 + View.MeasureSpec.makeMeasureSpec(0, 0),
                                View.MeasureSpec.getMode(0).toChar(),
                                18 + (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectionBridge.methodCache[-1824687445] = method
                            mixMethod = method
                        }
                        (mixMethod as Method).invoke(null, originalChar.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    destinationArray[index] = unmixedChar
                }
                unmixedKey = destinationArray
                seedA = (seedB + 71) % 128
            }
            val table = unmixedKey

            val timesKey = key
            // Derived once per call and applied to every output char, so all branches below use
            // the same adjustment.
            val unmixedTimesKey = try {
                var decodeMethod = ReflectionBridge.methodCache[-2049536861]
                if (decodeMethod == null) {
                    val method = (ReflectionBridge.loadClass(
                        327 + KeyEvent.getModifierMetaStateMask().toByte(),
                        ExpandableListView.getPackedPositionType(0L).toChar(),
                        27 + View.resolveSize(0, 0)
                    ) as Class<*>).getMethod(decodeString(0, 0, -1), Int::class.javaPrimitiveType)
                    ReflectionBridge.methodCache[-2049536861] = method
                    decodeMethod = method
                }
                (decodeMethod as Method).invoke(null, timesKey) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            if (!reverseOrder) {
                if (reverseIndex) {
                    seedB = (seedA + 53) % 128
                    // Output position rows reads its input from the far end. With cols 3, rows 0
                    // reads chars[2] and rows 2 reads chars[0], so the text comes out reversed.
                    val chars = keyBytesArray!!
                    indexContainer.cols = chars.size
                    val tempArray1 = CharArray(indexContainer.cols)
                    indexContainer.rows = 0
                    while (indexContainer.rows < indexContainer.cols) {
                        tempArray1[indexContainer.rows] =
                            (table!![chars[indexContainer.cols - 1 - indexContainer.rows].code - keyOffsetInt].code
                                    - unmixedTimesKey).toChar()
                        // Advances the index through a reflectively loaded helper
                        try {
                            var advanceMethod = ReflectionBridge.methodCache[271104147]
                            if (advanceMethod == null) {
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                val method = (ReflectionBridge.loadClass(
                                    1127 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                    (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                                    19 + View.getDefaultSize(0, 0)
                                ) as Class<*>).getMethod(decodeString(0, 1, -1), Any::class.java, Any::class.java)
                                ReflectionBridge.methodCache[271104147] = method
                                advanceMethod = method
                            }
                            (advanceMethod as Method).invoke(null, indexContainer, indexContainer)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        seedB = (seedA + 121) % 128
                    }
                    outputBuffer[0] = String(tempArray1)
                    return
                }
                // Same reversed lookup as above, but the indices are already ints, so no .code
                // conversion is needed, and rows is incremented directly rather than through the
                // reflective helper.
                val indices = intIndices!!
                indexContainer.cols = indices.size
                val tempArray2 = CharArray(indexContainer.cols)
                indexContainer.rows = 0
                while (indexContainer.rows < indexContainer.cols) {
                    tempArray2[indexContainer.rows] =
                        (table!![indices[indexContainer.cols - 1 - indexContainer.rows] - keyOffsetInt].code
                                - unmixedTimesKey).toChar()
                    indexContainer.rows++
                }
                outputBuffer[0] = String(tempArray2)
                return
            }

            val bytes = inputData!!
            indexContainer.cols = bytes.size
            val tempArray3 = CharArray(indexContainer.cols)
            indexContainer.rows = 0
            // seedB is set once here and not changed in the loop, so counter = seedB + 9, and with
            // it the branch taken, is the same for every char. For example, if seedB was 1 on
            // entry, seedA became 72 above, seedB is 95 here and counter is 104, which is even.
            seedB = (seedA + 23) % 128
            while (indexContainer.rows < indexContainer.cols) {
                val counter = seedB + 9
                seedA = counter % 128
                if (counter % 2 != 0) {
                    tempArray3[indexContainer.rows] =
                        (table!![bytes[(indexContainer.cols * 0) shl indexContainer.rows] + keyOffsetInt].code
                                shl unmixedTimesKey).toChar()
                    try {
                        var advanceMethod = ReflectionBridge.methodCache[271104147]
                        if (advanceMethod == null) {
                            val method = (ReflectionBridge.loadClass(
                                1126 + TextUtils.indexOf("", "", 0),
                                (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                                19 - View.MeasureSpec.makeMeasureSpec(0, 0)
                            ) as Class<*>).getMethod(decodeString(0, 1, -1), Any::class.java, Any::class.java)
                            ReflectionBridge.methodCache[271104147] = method
                            advanceMethod = method
                        }
                        (advanceMethod as Method).invoke(null, indexContainer, indexContainer)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    continue
                }
                // Reads bytes from the end, adds keyOffsetInt to each one to index the table, then
                // subtracts unmixedTimesKey. Kotlin bytes are signed, so ISO-8859-1 values above
                // 127 arrive negative before the offset is added.
                tempArray3[indexContainer.rows] =
                    (table!![bytes[indexContainer.cols - 1 - indexContainer.rows] + keyOffsetInt].code
                            - unmixedTimesKey).toChar()
                try {
                    var advanceMethod = ReflectionBridge.methodCache[271104147]
                    if (advanceMethod == null) {
                        val method = (ReflectionBridge.loadClass(
                            1126 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            (48 - AndroidCharacter.getMirror('0').code).toChar(),
                            19 + Color.blue(0)
                        ) as Class<*>).getMethod(decodeString(0, 1, -1), Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache[271104147] = method
                        advanceMethod = method
                    }
                    (advanceMethod as Method).invoke(null, indexContainer, indexContainer)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            outputBuffer[0] = String(tempArray3)
        }

        // Builds a member name from byteTable.
        private fun decodeString(lengthShort: Short, offsetShortAdjust: Int, initialParam: Short): String {
            var intermediateParam = initialParam.toInt()
            var extractedB = 67 - offsetShortAdjust
            val bt = byteTable
            // The callers here pass lengthShort 0, so the buffer has one byte and
            // destinationArrayLength drops to 0. The first write therefore returns a one-char name
            // with code 67 - offsetShortAdjust, which is 67 or 66 here.
            var destinationArrayLength = 4 * lengthShort
            destinationArrayLength++
            intermediateParam += 4
            var outputLength = 0
            val buffer = ByteArray(destinationArrayLength)
            destinationArrayLength--
            var anotherIndex = 0
            var subtrahend = 0
            var blocker: Int
            // A non-null table makes the loop write first, while a null table starts with the
            // subtraction step.
            if (bt == null) {
                anotherIndex = destinationArrayLength
                subtrahend = extractedB
                blocker = 0
            } else {
                blocker = 1
            }
            while (true) {
                if (blocker != 0) {
                    intermediateParam++
                    buffer[outputLength] = extractedB.toByte()
                    if (outputLength == destinationArrayLength) {
                        // Each byte becomes the char with the same unsigned value
                        return String(buffer, Charsets.ISO_8859_1)
                    }
                    anotherIndex = extractedB
                    // Each later byte is the previous byte minus the next table entry, read from
                    // initialParam + 5 onward. This is the opposite sign to
                    // PostEndpoint.decodeString, which adds.
                    subtrahend = bt!![intermediateParam].toInt()
                    outputLength++
                    blocker = 0
                    continue
                }
                extractedB = anotherIndex + -subtrahend
                blocker = 1
            }
        }
    }
}
