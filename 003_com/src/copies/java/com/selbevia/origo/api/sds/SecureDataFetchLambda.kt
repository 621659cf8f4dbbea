/*
 * Loads the list of strings stored under a key from the secured data storage repository, and also
 * holds a companion routine that builds a string out of a character table through a chain of array
 * steps. decode maps each table character through a reflectively resolved method, copies a slice,
 * optionally chains each character with the previous output, rotates, reverses and subtracts a
 * shift, then writes the text into result[0]. Each reflected Method is cached in
 * ReflectionBridge.registry under a fixed integer key, so the class lookup runs only on a cache
 * miss. decodeString builds the method names passed to getMethod from keyBytes and three seeds.
 */
package com.selbevia.origo.api.sds

import android.graphics.Color
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import com.stream.cipher.Counter
import com.app.archive.loader.ReflectionBridge
import kotlinx.coroutines.CoroutineScope
import java.lang.reflect.Method

/**
 * Coroutine body that loads the list of strings stored under [key]
 * from the secured data storage repository.
 */
internal class SecureDataFetchLambda(
    private val key: String
) {

    /**
     * Hands the key straight to queryList and returns whatever list the repository gives back; the
     * scope argument is not read.
     */
    suspend fun invokeLambda(scope: CoroutineScope): List<String> {
        return OrigoSecuredDataStorage.origoSdsDataRepository.queryList(key)
    }

    companion object {
        /**
         * Source table that decode maps and slices; offset and length in intArgs index into it.
         */
        private var charTable = CharArray(0)

        @JvmStatic
        private fun decode(
            intArgs: IntArray,
            reverse: Boolean,
            selector: String?,
            result: Array<Any?>
        ) {
            // ISO_8859_1 gives one byte per character up to 0xFF, so selectorBytes[index] lines up
            // with text[index]; the selector must be at least length characters long.
            val selectorBytes: ByteArray? = selector?.toByteArray(Charsets.ISO_8859_1)
            val counter = Counter()
            // intArgs must hold at least four values: slice start, slice length, shift to subtract
            // and rotation count.
            val offset = intArgs[0]
            val length = intArgs[1]
            val shift = intArgs[2]
            val rotation = intArgs[3]

            // Map every character of the table through a reflectively resolved method
            val table = charTable
            val tableSize = table.size
            val mapped = CharArray(tableSize)
            for (i in 0 until tableSize) {
                val code = table[i].code
                mapped[i] = try {
                    // On a registry miss the class is resolved through invokeWithArgs, the method
                    // is looked up and stored, so later calls reuse the cached Method.
                    val method = (ReflectionBridge.registry[1708357215] ?: run {
                        val cls = ReflectionBridge.invokeWithArgs(
                            709 - ((Process.getThreadPriority(0) + 20) shr 6),
                            (16790446 + Color.rgb(0, 0, 0)).toChar(),
                            19 - View.combineMeasuredStates(0, 0)
                        ) as Class<*>
                        val found = cls.getMethod(decodeString(0, 0, 2), Int::class.java)
                        ReflectionBridge.registry[1708357215] = found
                        found
                    }) as Method
                    method.invoke(null, code) as Char
                } catch (e: Throwable) {
                    // Rethrows the exception raised inside the reflected method instead of the
                    // reflection wrapper, when there is one.
                    throw e.cause ?: e
                }
            }

            // Extract substring
            var text: CharArray = CharArray(length)
            // Needs offset + length <= tableSize, or arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(mapped, offset, text, 0, length)

            // Transform each character, chained with the previously produced one;
            // the selector byte picks which transform is used
            if (selectorBytes != null) {
                val chained = CharArray(length)
                // The first character is chained with code 0, since nothing has been produced
                // before it.
                var previous = '\u0000'
                counter.count = 0
                while (counter.count < length) {
                    val index = counter.count
                    val current = text[index]
                    chained[index] = try {
                        // A selector byte of exactly 1 picks one two-argument method; every other
                        // byte value picks the other.
                        val method = if (selectorBytes[index].toInt() == 1) {
                            (ReflectionBridge.registry[-848469038] ?: run {
                                val cls = ReflectionBridge.invokeWithArgs(
                                    326 + Gravity.getAbsoluteGravity(0, 0),
                                    View.resolveSize(0, 0).toChar(),
                                    27 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                                ) as Class<*>
                                val found = cls.getMethod(decodeString(0, 0, 1), Int::class.java, Int::class.java)
                                ReflectionBridge.registry[-848469038] = found
                                found
                            }) as Method
                        } else {
                            (ReflectionBridge.registry[-1713453986] ?: run {
                                val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val first = 1458 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)
                                val second = (9888 + (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                                val cpuTime = Process.getElapsedCpuTime()
                                val cls = ReflectionBridge.invokeWithArgs(
                                    first,
                                    second,
                                    17 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)
                                ) as Class<*>
                                val found = cls.getMethod("", Int::class.java, Int::class.java)
                                ReflectionBridge.registry[-1713453986] = found
                                found
                            }) as Method
                        }
                        method.invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The produced character, not the input one, feeds the next step, so each
                    // output depends on all earlier outputs.
                    previous = chained[counter.count]
                    try {
                        // This reflected call is the only thing that moves counter.count forward,
                        // so the while loop depends on it to end.
                        val method = (ReflectionBridge.registry[-1243048918] ?: run {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val cls = ReflectionBridge.invokeWithArgs(
                                1205 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                (21251 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                                20 - (ViewConfiguration.getTouchSlop() shr 8)
                            ) as Class<*>
                            val found = cls.getMethod(decodeString(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionBridge.registry[-1243048918] = found
                            found
                        }) as Method
                        // Advances the counter
                        method.invoke(null, counter, counter)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                text = chained
            }

            // Scramble string using character rotation
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(text, 0, copy, 0, length)
                // Rotates left by rotation: for "abcde" with rotation 2, "ab" lands at positions
                // 3..4 and "cde" at 0..2, giving "cdeab"; rotation must not exceed length.
                System.arraycopy(copy, 0, text, length - rotation, rotation)
                System.arraycopy(copy, rotation, text, 0, length - rotation)
            }

            // Optionally reverse the string
            text = if (reverse) {
                val reversed = CharArray(length)
                // Reverses into a new array: position i takes the character from length - i - 1.
                for (i in 0 until length) reversed[i] = text[length - i - 1]
                reversed
            } else text

            // Substract constant to each character code
            if (shift > 0) {
                // Uses intArgs[2], the same value as shift; for example, code 101 with shift 3
                // becomes code 98.
                for (i in 0 until length) text[i] = (text[i].code - intArgs[2]).toChar()
            }

            // The output is returned through slot 0 of the caller's array, so result must have at
            // least one element.
            result[0] = String(text)
        }

        /**
         * Output length is 1 - 4 * lengthSeed and the first byte is 116 - valueSeed; each later
         * byte subtracts the keyBytes entry that begins at index 4 - 2 * indexSeed. With the zero
         * seeds used here, len is 1, so the loop stores one byte and breaks before keyBytes is
         * read.
         */
        private fun decodeString(lengthSeed: Short, indexSeed: Short, valueSeed: Int): String {
            val table: ByteArray = keyBytes
            val len: Int = 1 - 4 * lengthSeed
            var idx1: Int = 4 - 2 * indexSeed
            var prev: Int = 116 - valueSeed
            var decoded: Int = 0
            val result: ByteArray = ByteArray(len)
            var isReady: Boolean = true
            // Starts at -1 so the first increment writes result[0].
            var n: Int = -1
            while (true) {
                if (isReady) {
                    n++
                    result[n] = prev.toByte()
                    if (n == len - 1) {
                        break
                    }
                    isReady = false
                    // Reads the next difference; the following pass advances the index and
                    // subtracts it, which alternates the two branches.
                    decoded = table[idx1].toInt()
                } else {
                    idx1++
                    prev -= decoded
                    isReady = true
                }
            }
            // ISO_8859_1 turns each byte into exactly one character, keeping the string length
            // equal to len.
            return String(result, Charsets.ISO_8859_1)
        }

        /**
         * Byte table that decodeString reads differences from, starting at the index derived from
         * indexSeed.
         */
        private var keyBytes: ByteArray = ByteArray(0)
        private var keyOffset: Int = 58
    }
}
