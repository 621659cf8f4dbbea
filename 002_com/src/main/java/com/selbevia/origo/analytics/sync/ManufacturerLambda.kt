/*
 * Supplies the device manufacturer as a function object: invoke returns Build.MANUFACTURER, and
 * only when that is null falls back to a string rebuilt by decode and interned. decode maps the
 * encoded character table through transformChar, derives a key through transformKey, then walks
 * one source from its last element to its first, indexing the table and subtracting the key.
 * transformChar, transformKey and advance each look up a static method reflectively once, store it
 * in ReflectiveBridge.cache under a fixed key and reuse it afterwards. decodeName builds the
 * member names those lookups use.
 */
package com.selbevia.origo.analytics.sync

import android.os.Build
import com.selvarel.stream.Range
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method

internal object ManufacturerLambda : () -> String {
    private val encodedChars = charArrayOf()
    private val decodeKey = 1585975989
    private val useChars = true
    private val useBytes = true
    private val nameBytes = byteArrayOf()

    override fun invoke(): String {
        return getManufacturer()
    }

    @JvmStatic
    private fun getManufacturer(): String {
        // Declared nullable so that the fallback below runs when the platform field is unset.
        val manufacturer: String? = Build.MANUFACTURER
        if (manufacturer != null) {
            return manufacturer
        }
        // Interning makes the fallback share one instance with any equal interned string.
        return decode(null, 127, null, "").intern()
    }

    /** Rebuilds a string from one of the given sources through the encoded character table. */
    private fun decode(charSource: String?, offset: Int, intSource: IntArray?, byteSource: String?): String {
        val bytes = byteSource?.toByteArray(charset(""))
        val chars = charSource?.toCharArray()
        val table = CharArray(encodedChars.size) { transformChar(encodedChars[it]) }
        val key = transformKey(decodeKey)
        val counter = Range()
        // The byte source is checked first, then chars, then ints; with useBytes set, only
        // byteSource is read, and the !! requires it to be non-null.
        if (useBytes) {
            val source = bytes!!
            counter.length = source.size
            val out = CharArray(counter.length)
            counter.index = 0
            while (counter.index < counter.length) {
                // For a three-element source, index 0 reads source[2], index 1 reads source[1] and
                // index 2 reads source[0], so the output reverses the source. Each element is
                // shifted by offset into the table, and the key is then subtracted.
                out[counter.index] = (table[source[counter.length - 1 - counter.index] + offset].code - key).toChar()
                // Only advance changes counter.index, so this loop ends only if the reflected
                // method moves it forward.
                advance(counter)
            }
            return String(out)
        }
        if (useChars) {
            val source = chars!!
            counter.length = source.size
            val out = CharArray(counter.length)
            counter.index = 0
            while (counter.index < counter.length) {
                // Unlike the byte branch, this branch subtracts offset from the char code.
                out[counter.index] = (table[source[counter.length - 1 - counter.index].code - offset].code - key).toChar()
                advance(counter)
            }
            return String(out)
        }
        val source = intSource!!
        counter.length = source.size
        val out = CharArray(counter.length)
        counter.index = 0
        while (counter.index < counter.length) {
            out[counter.index] = (table[source[counter.length - 1 - counter.index] - offset].code - key).toChar()
            // This branch steps the index directly instead of calling advance.
            counter.index++
        }
        return String(out)
    }

    private fun transformChar(value: Char): Char {
        try {
            val method = ReflectiveBridge.cache[-682636429] as Method?
                ?: (ReflectiveBridge.loadClass(19, 35112.toChar(), 1394) as Class<*>)
                    .getMethod("", Int::class.javaPrimitiveType)
                    .also { ReflectiveBridge.cache[-682636429] = it }
            // The null receiver means the resolved method must be static; its boxed result is cast
            // back to Char.
            return method.invoke(null, value.code) as Char
        } catch (error: Throwable) {
            // Reflection wraps exceptions in InvocationTargetException, so the cause is rethrown;
            // when there is no cause, the original error is rethrown.
            throw error.cause ?: error
        }
    }

    private fun transformKey(value: Int): Int {
        try {
            val method = ReflectiveBridge.cache[-1269009082] as Method?
                ?: (ReflectiveBridge.loadClass(20, 0.toChar(), 1101) as Class<*>)
                    .getMethod(decodeName(1, 0, 0), Int::class.javaPrimitiveType)
                    .also { ReflectiveBridge.cache[-1269009082] = it }
            return method.invoke(null, value) as Int
        } catch (error: Throwable) {
            throw error.cause ?: error
        }
    }

    /** Moves the counter on to the next position. */
    private fun advance(counter: Range) {
        try {
            val method = ReflectiveBridge.cache[1793570052] as Method?
                ?: (ReflectiveBridge.loadClass(19, 2982.toChar(), 1221) as Class<*>)
                    .getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                    .also { ReflectiveBridge.cache[1793570052] = it }
            // The same counter is passed as both arguments.
            method.invoke(null, counter, counter)
        } catch (error: Throwable) {
            throw error.cause ?: error
        }
    }

    /** Builds a member name from the seed and the byte table. */
    private fun decodeName(seed: Byte, length: Int, start: Int): String {
        var value = 3 * seed + 112
        val source = nameBytes
        var sourceIndex = 3 - 3 * start
        var outIndex = 0
        val last = 3 * length
        // Both callers pass length 0, so out holds one byte and the loop returns before reading
        // nameBytes.
        val out = ByteArray(last + 1)
        while (true) {
            // Because this is a pre-increment, the first table byte read is nameBytes[4 - 3 *
            // start].
            sourceIndex++
            out[outIndex] = value.toByte()
            if (outIndex == last) {
                // ISO_8859_1 maps each byte to one char, so the result has last + 1 characters.
                return String(out, Charsets.ISO_8859_1)
            }
            outIndex++
            value -= source[sourceIndex]
        }
    }
}
