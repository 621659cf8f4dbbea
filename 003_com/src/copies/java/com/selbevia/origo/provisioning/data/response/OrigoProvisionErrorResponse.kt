/*
 * Builds the text form of a provisioning error response by placing its response header between two
 * strings that the companion object produces at runtime. toString calls the private decrypt helper
 * twice. For each position of its source, decrypt asks reflectively loaded helper methods for
 * indices and mixed characters, then writes the result into a one-element out array. Those helper
 * methods are looked up once and kept in ReflectionBridge.methodCache, so later calls skip class
 * loading. Equality and hashing depend on responseHeader alone.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.Slot
import com.app.archive.loader.ReflectionBridge
import java.io.Serializable
import java.lang.reflect.Method

data class OrigoProvisionErrorResponse(val responseHeader: ResponseHeader) : Serializable {
    override fun toString(): String {
        // decrypt hands its result back through a one-element array rather than a return value, so
        // each string gets its own holder, which is read right after the call.
        val prefix = arrayOfNulls<Any>(1)
        decrypt(
            "", "", "",
            1107547337 + ExpandableListView.getPackedPositionChild(0L),
            (10202 - Process.getGidForName("")).toChar(), prefix
        )
        val suffix = arrayOfNulls<Any>(1)
        return StringBuilder(60).apply {
            // The cast assumes decrypt filled slot 0. intern returns the pooled instance of an
            // equal string, so repeated toString calls share the prefix text.
            append((prefix[0] as String).intern())
            append(responseHeader)
            decrypt(
                "", "", "",
                598633103 - TextUtils.lastIndexOf("", '0'),
                (27068 - Color.alpha(0)).toChar(), suffix
            )
            append((suffix[0] as String).intern())
        }.toString()
    }

    companion object {
        /**
         * These four constants meet only in the final XOR of decrypt, where they combine into the
         * same fixed value for every character.
         */
        private const val KEY_LONG = -1317389541826298184L
        private const val KEY_INT = -671703143
        private const val KEY_CHAR = '\u9f99'
        private const val KEY_MASK = -0x7fdc152128096067L

        /**
         * Shared by all instances. decode handles a null table differently from a filled one, so
         * init must run before any lookup.
         */
        private var decodeTable: ByteArray? = null
        private var decodeSeed: Int = 0

        /**
         * Running init from the companion's initializer sets decodeTable before decrypt or decode
         * can be reached.
         */
        init {
            init()
        }

        private fun init() {
            // Initialize base decode table
            decodeTable = byteArrayOf()
            decodeSeed = (1 * 2).toInt() + 37
        }

        // Builds a name by summing successive table entries onto a seed-derived start value
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "DEPRECATION")
        private fun decode(base: Int, offset: Int, seed: Short): String {
            // Output length is 4 * offset + 1 bytes. With offset 0, the loop writes one byte and
            // returns without reading the table.
            var decodeIndex = base + 4
            val totalBytes = 4 * offset + 1
            var bytesDecoded = 0
            val table = decodeTable
            // The first byte is 119 minus seed, so seed 19 gives 100. Each later byte is the
            // previous byte plus the next table entry, read from index base + 5 onward.
            var currentByte = 119 - seed
            val buffer = ByteArray(totalBytes)
            var previous = 0
            var step = 0
            var emit = true
            // With no table, the first byte is instead base + 4 plus the total length, computed on
            // the non-emit pass before any write.
            if (table == null) {
                previous = decodeIndex
                step = totalBytes
                emit = false
            }
            while (true) {
                if (emit) {
                    buffer[bytesDecoded++] = currentByte.toByte()
                    if (bytesDecoded == totalBytes) {
                        // The deprecated hibyte constructor with 0 gives each char a zero high
                        // byte, so every char falls in 0..255.
                        return java.lang.String(buffer, 0).toString()
                    }
                    previous = currentByte
                    decodeIndex++
                    step = table!![decodeIndex].toInt()
                    emit = false
                    continue
                }
                currentByte = previous + step
                emit = true
            }
        }

        // Decodes an obfuscated string through helper methods resolved by reflection and cached
        private fun decrypt(first: String, second: String, source: String, shift: Int, mask: Char, out: Array<Any?>) {
            val data = source.toCharArray()
            val table = second.toCharArray()
            val key = first.toCharArray()
            val slot = Slot()
            val keyCopy = CharArray(key.size)
            val tableCopy = CharArray(table.size)
            System.arraycopy(key, 0, keyCopy, 0, keyCopy.size)
            System.arraycopy(table, 0, tableCopy, 0, tableCopy.size)
            // Only the first key char and the third table char are altered, by mask and by the low
            // 16 bits of shift.
            keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift.toChar().code).toChar()
            val length = data.size
            val result = CharArray(length)
            // slot carries the running position and a value between the reflective calls.
            // slot.index advances only at the end of each iteration.
            slot.index = 0
            while (slot.index < length) {
                val keyIndex: Int
                val nextIndex: Int
                try {
                    // Cache keys are fixed ints. On a miss, the holder class is loaded and the
                    // method is found by a decoded name, then stored so later iterations and later
                    // decrypt calls reuse it.
                    val indexMethod = (ReflectionBridge.methodCache.get(-1202870517) ?: run {
                        val elapsed = SystemClock.elapsedRealtimeNanos()
                        val holder = ReflectionBridge.loadClass(
                            1067 + TextUtils.indexOf("", '0'),
                            ExpandableListView.getPackedPositionType(0L).toChar(),
                            19 + (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
                        ) as Class<*>
                        val marker: Byte = -1
                        val zero = (marker + 1).toByte()
                        // The decoded name and the Any parameter must match a public method of the
                        // loaded class, or getMethod throws NoSuchMethodException, which the catch
                        // rethrows.
                        val method = holder.getMethod(decode(marker.toInt(), zero.toInt(), zero.toShort()), Any::class.java)
                        ReflectionBridge.methodCache.put(-1202870517, method)
                        method
                    }) as Method
                    // keyIndex picks the table char used in both mixing steps. nextIndex picks
                    // which key and table slots get overwritten.
                    keyIndex = indexMethod.invoke(null, slot) as Int
                    val nextMethod = (ReflectionBridge.methodCache.get(1668621716) ?: run {
                        val method = (ReflectionBridge.loadClass(
                            33 + TextUtils.getTrimmedLength(""),
                            (47061 + Color.blue(0)).toChar(),
                            17 - TextUtils.getTrimmedLength("")
                        ) as Class<*>).getMethod("", Any::class.java)
                        ReflectionBridge.methodCache.put(1668621716, method)
                        method
                    }) as Method
                    nextIndex = nextMethod.invoke(null, slot) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's failure in InvocationTargetException.
                    // Rethrowing the cause surfaces the helper's own exception, while errors
                    // without a cause pass through unchanged.
                    throw e.cause ?: e
                }
                // The key char is chosen by position modulo 4, so keyCopy needs at least four
                // chars once the loop runs.
                val scaled = keyCopy[slot.index % 4].code * 32718
                val tableChar = tableCopy[keyIndex]
                try {
                    val stepMethod = (ReflectionBridge.methodCache.get(2112846223) ?: run {
                        val minVolume = AudioTrack.getMinVolume()
                        val holder = ReflectionBridge.loadClass(
                            168 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            (7738 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar(),
                            19 + (KeyEvent.getMaxKeyCode() shr 16)
                        ) as Class<*>
                        val marker: Byte = -1
                        val zero = (marker + 1).toByte()
                        val method = holder.getMethod(
                            decode(marker.toInt(), zero.toInt(), (zero + 2).toByte().toShort()),
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache.put(2112846223, method)
                        method
                    }) as Method
                    // The step call's return value is ignored. Its effect is read back later
                    // through slot.value.
                    stepMethod.invoke(null, slot, scaled, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val scaledNext = keyCopy[nextIndex].code * 32718
                val tableCharNext = tableCopy[keyIndex]
                val charValue: Char
                try {
                    val mixMethod = (ReflectionBridge.methodCache.get(1067134964) ?: run {
                        val holder = ReflectionBridge.loadClass(
                            634 + View.combineMeasuredStates(0, 0),
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                            20 + TextUtils.lastIndexOf("", '0', 0, 0)
                        ) as Class<*>
                        val marker: Byte = -1
                        val zero = (marker + 1).toByte()
                        val method = holder.getMethod(
                            decode(marker.toInt(), zero.toInt(), (zero.toInt() or 0x33).toByte().toShort()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache.put(1067134964, method)
                        method
                    }) as Method
                    charValue = mixMethod.invoke(null, scaledNext, tableCharNext.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing back into the copies makes each character depend on all earlier
                // iterations, so the positions must be processed strictly in order.
                tableCopy[nextIndex] = charValue
                keyCopy[nextIndex] = slot.value
                // Only data and keyCopy[nextIndex] vary per character. The constant terms act as
                // one fixed value, and the low 16 bits of the result become the Char.
                result[slot.index] = (data[slot.index].code.toLong()
                        xor keyCopy[nextIndex].code.toLong()
                        xor (KEY_LONG xor KEY_MASK)
                        xor (KEY_INT.toLong() xor KEY_MASK).toInt().toLong()
                        xor (KEY_CHAR.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                slot.index++
            }
            // The decoded text has exactly as many chars as source.
            out[0] = String(result)
        }
    }

    /**
     * Uses the same single field that equals compares, so equal responses hash alike, as the
     * hashCode contract requires.
     */
    override fun hashCode(): Int {
        return responseHeader.hashCode()
    }

    /**
     * The identity check returns early. Any other type, including null, is unequal, and otherwise
     * only responseHeader decides.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is OrigoProvisionErrorResponse)
            return false
        return responseHeader == other.responseHeader
    }
}
