/*
 * Holds a single response header and renders it through toString, whose text before and after the
 * header comes from a private companion routine instead of literals. toString calls decryptString
 * twice, each time handing it a one-slot array that the routine fills with a String. Equality and
 * hashing depend only on the header. decryptString maps its input through a character table,
 * subtracts a shift value returned by a reflectively loaded method, and builds the result in
 * reverse order. Reflective Method objects are created once and kept in
 * ReflectionBridge.methodCache under fixed integer keys, and decodeName produces the method names
 * they are looked up by.
 */
package com.selbevia.origo.sso.response

import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.Bounds
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method

/**
 * The only property is responseHeader; toString, equals and hashCode are written out by hand
 * below.
 */
data class CreatePassErrorResponse(
    val responseHeader: ResponseHeader,
) {

    override fun toString(): String {
        val header = responseHeader
        // The capacity of 56 is only a sizing hint; the builder grows if the header text is
        // longer.
        val builder = StringBuilder(56)
        val prefix = arrayOfNulls<Any>(1)
        // currentThreadTimeMillis never returns less than zero, so compareTo(-1L) is 1 and the
        // offset passed is 127; key is non-null and bytesMode starts true, so the key-bytes branch
        // runs.
        decryptString(null, 128 - SystemClock.currentThreadTimeMillis().compareTo(-1L), null, "", prefix)
        // The cast assumes slot 0 was filled with a String; if decryptString throws, the exception
        // reaches the caller of toString before this line.
        builder.append((prefix[0] as String).intern()).append(header)
        val suffix = arrayOfNulls<Any>(1)
        // MeasureSpec.getSize(0) is 0, giving the same offset of 127 as the prefix call.
        decryptString(null, 127 - View.MeasureSpec.getSize(0), null, "", suffix)
        return builder.append((suffix[0] as String).intern()).toString()
    }

    /**
     * Hashes only responseHeader, matching equals, so equal responses hash alike.
     */
    override fun hashCode(): Int = responseHeader.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreatePassErrorResponse) return false
        return responseHeader == other.responseHeader
    }

    private companion object {
        /**
         * Character table read by decryptString; the companion is private and the shown code never
         * assigns it, so every call starts from the same contents.
         */
        private var lookupTable: CharArray? = charArrayOf()
        private var seed: Int = 1875702500
        /**
         * charsMode and bytesMode pick decryptString's input: the key's bytes first, then the
         * text's chars, otherwise codes.
         */
        private var charsMode = true
        private var bytesMode = true
        /**
         * Increments that decodeName adds one after another to build names longer than one byte.
         */
        private var dataBytes: ByteArray? = byteArrayOf()
        private var dataOffset: Int = 165

        // Decodes an obfuscated string and stores it in out[0]; reflective helpers are cached in ReflectionBridge.
        private fun decryptString(codes: IntArray?, offset: Int, text: String?, key: String?, out: Array<Any?>) {
            val keyBytes = key?.toByteArray(Charsets.ISO_8859_1)
            val textChars = text?.toCharArray()
            val bounds = Bounds()
            try {
                // Each table entry is replaced by a cached reflective method's result for its char
                // code; the mapped copy is local, so lookupTable keeps its contents.
                var table = lookupTable
                if (table != null) {
                    val source = table
                    val mapped = CharArray(source.size)
                    var i = 0
                    while (i < source.size) {
                        val originalChar = source[i]
                        // On a cache miss the class is resolved through ReflectionBridge.loadClass
                        // and the Method stored, so later iterations and calls reuse it.
                        val method = ReflectionBridge.methodCache.get(-1824687445) ?: run {
                            val created = (ReflectionBridge.loadClass(
                                100 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                                17 - Color.blue(0)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectionBridge.methodCache.put(-1824687445, created)
                            created
                        }
                        mapped[i] = (method as Method).invoke(null, originalChar.code) as Char
                        i++
                    }
                    table = mapped
                }
                val seedMethod = ReflectionBridge.methodCache.get(-2049536861) ?: run {
                    val classIndex = 325 - MotionEvent.axisFromString("")
                    val classKey = Gravity.getAbsoluteGravity(0, 0).toChar()
                    val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val created = (ReflectionBridge.loadClass(
                        classIndex,
                        classKey,
                        27 + (if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1)
                    ) as Class<*>).getMethod(decodeName(-1, 0, 1), Int::class.javaPrimitiveType)
                    ReflectionBridge.methodCache.put(-2049536861, created)
                    created
                }
                // The static method is called with the companion seed; its Int result is
                // subtracted from every char looked up below.
                val shiftValue = (seedMethod as Method).invoke(null, seed) as Int
                if (bytesMode) {
                    val keyCopy = keyBytes!!
                    bounds.cols = keyCopy.size
                    val result = CharArray(bounds.cols)
                    bounds.rows = 0
                    while (bounds.rows < bounds.cols) {
                        // Input is read back to front while output fills front to back, so the
                        // result is reversed. Key bytes are signed: with offset 127, byte -1
                        // indexes table[126] and byte 5 indexes table[132].
                        result[bounds.rows] = (table!![keyCopy[bounds.cols - 1 - bounds.rows] + offset].code - shiftValue).toChar()
                        // The reflective helper advances bounds.rows
                        val method = ReflectionBridge.methodCache.get(271104147) ?: run {
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val classIndex = 1127 - elapsedCpuTime.compareTo(0L)
                            val classKey = (1 + TextUtils.indexOf("", '0')).toChar()
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val created = (ReflectionBridge.loadClass(
                                classIndex,
                                classKey,
                                20 - elapsedRealtimeNanos.compareTo(0L)
                            ) as Class<*>).getMethod(decodeName(-1, 0, 0), Any::class.java, Any::class.java)
                            ReflectionBridge.methodCache.put(271104147, created)
                            created
                        }
                        (method as Method).invoke(null, bounds, bounds)
                    }
                    // Returns right after filling out[0], so the chars and codes branches run only
                    // when bytesMode is false.
                    out[0] = String(result)
                    return
                }
                if (charsMode) {
                    val chars = textChars!!
                    bounds.cols = chars.size
                    val result = CharArray(bounds.cols)
                    bounds.rows = 0
                    while (bounds.rows < bounds.cols) {
                        // Same reversal as the bytes branch, but the offset is subtracted from the
                        // char code instead of added.
                        result[bounds.rows] = (table!![chars[bounds.cols - 1 - bounds.rows].code - offset].code - shiftValue).toChar()
                        // The reflective helper advances bounds.rows
                        val method = ReflectionBridge.methodCache.get(271104147) ?: run {
                            val classIndex = 1126 - View.combineMeasuredStates(0, 0)
                            val classKey = ExpandableListView.getPackedPositionGroup(0L).toChar()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val created = (ReflectionBridge.loadClass(
                                classIndex,
                                classKey,
                                18 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                            ) as Class<*>).getMethod(decodeName(-1, 0, 0), Any::class.java, Any::class.java)
                            ReflectionBridge.methodCache.put(271104147, created)
                            created
                        }
                        (method as Method).invoke(null, bounds, bounds)
                    }
                    out[0] = String(result)
                    return
                }
                // Reached only when both mode flags are false; codes must then be non-null, and
                // rows is stepped directly rather than through the reflective helper.
                val codesCopy = codes!!
                bounds.cols = codesCopy.size
                val result = CharArray(bounds.cols)
                bounds.rows = 0
                while (bounds.rows < bounds.cols) {
                    // Example: with offset 127, code 130 indexes table[3], and that char minus
                    // shiftValue becomes the output char.
                    result[bounds.rows] = (table!![codesCopy[bounds.cols - 1 - bounds.rows] - offset].code - shiftValue).toChar()
                    bounds.rows++
                }
                out[0] = String(result)
            } catch (error: Throwable) {
                // Method.invoke wraps a thrown exception in InvocationTargetException, so
                // rethrowing the cause surfaces the helper's own exception; an exception without a
                // cause is rethrown as is.
                throw error.cause ?: error
            }
        }

        /**
         * Builds a name whose first byte is delta plus 66 and whose each later byte is the
         * previous byte plus the next dataBytes entry, read from index seed plus 5 onward.
         */
        private fun decodeName(seed: Byte, offsetSeed: Short, delta: Byte): String {
            var cursor = delta.toInt()
            var position = seed.toInt()
            // Name length is 1 - 2*offsetSeed; both calls here pass offsetSeed 0, so each name is
            // one byte and the loop returns before reading dataBytes.
            var length = 1 - 2 * offsetSeed
            position += 4
            val byteArray = dataBytes
            var index = 0
            cursor += 66
            val nameBytes = ByteArray(length)
            length--
            var base = 0
            var carry = 0
            var emit: Boolean
            if (byteArray == null) {
                base = length
                carry = cursor
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    nameBytes[index] = cursor.toByte()
                    position++
                    if (index == length) {
                        // Each byte maps to the char of the same value
                        return String(nameBytes, Charsets.ISO_8859_1)
                    }
                    base = cursor
                    carry = byteArray!![position].toInt()
                    index++
                    emit = false
                    continue
                }
                // Adds the next increment to the previous byte; toByte on the next emit keeps only
                // the low 8 bits, so sums past 127 wrap.
                cursor = base + carry
                emit = true
            }
        }
    }
}
