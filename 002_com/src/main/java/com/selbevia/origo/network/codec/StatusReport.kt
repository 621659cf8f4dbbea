/*
 * Holds an identifier and a status that Gson serializes under the names identifier and status, and
 * gives the pair value semantics: hashCode combines both fields and equals compares them. toString
 * places the two fields between three literal pieces that decode rebuilds at run time. decode
 * finds helper methods through ReflectiveBridge and caches each Method in its methodCache under a
 * fixed key. It maps the key table through one helper, derives a seed through another, and reads
 * encoded indices back to front, while decodeName supplies the looked-up member names. Counters in
 * the companion object are shared by every instance.
 */
package com.selbevia.origo.network.codec

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.selvarel.stream.Range
import com.loader.cache.ReflectiveBridge
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class StatusReport(identifier: String, status: String) {
    /**
     * The field-targeted annotation puts the JSON name on the backing field, where Gson reads it,
     * rather than on the property.
     */
    @field:SerializedName("identifier")
    private var identifier: String = identifier

    @field:SerializedName("status")
    private var status: String = status


    /**
     * The output is head, identifier, middle, status and tail, in that order. Each literal piece
     * comes back through a one-slot array that decode fills.
     */
    override fun toString(): String {
        val localIdentifier = identifier
        val localStatus = status
        // The capacity of 72 is only an initial size; the builder grows if the pieces are longer.
        val builder = StringBuilder(72)
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val head = arrayOfNulls<Any>(1)
        // The sign expression adds -1, 0 or 1 to 126, depending on whether the timeout is
        // negative, zero or positive, so the decode offset ends up in 125..127.
        decode(null, 126 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1), null, "", head)
        // decode stores a String in head[0]; the cast fails if that slot is left null.
        builder.append((head[0] as String).intern()).append(localIdentifier)
        val middle = arrayOfNulls<Any>(1)
        decode(null, 127 + KeyEvent.keyCodeFromString(""), null, "", middle)
        builder.append((middle[0] as String).intern()).append(localStatus)
        val tail = arrayOfNulls<Any>(1)
        // Shifting the maximum key code right by 16 leaves 0 for any value below 65536, so the
        // offset stays at 127 in that range.
        decode(null, 127 + (KeyEvent.getMaxKeyCode() shr 16), null, "", tail)
        val text = builder.append((tail[0] as String).intern()).toString()
        val next = stateA + 9
        stateB = next % 128
        if (next % 2 == 0) {
            63 / 0
        }
        return text
    }

    /**
     * Follows the usual 31-multiplier pattern. Two reports with equal identifier and status get
     * the same hash, which matches the fields that equals compares.
     */
    override fun hashCode(): Int {
        stateA = (stateB + 23) % 128
        // For example, identifier hashes of 2 and 5 with a status hash of 7 give 2 * 31 + 7 = 69.
        val hash = identifier.hashCode() * 31 + status.hashCode()
        stateB = (stateA + 91) % 128
        return hash
    }

    override fun equals(other: Any?): Boolean {
        // Same reference: equal without comparing the fields.
        if (this === other) {
            stateA = (stateB + 69) % 128
            return true
        }
        if (other !is StatusReport) {
            stateB = (stateA + 59) % 128
            return false
        }
        if (identifier != other.identifier) {
            val next = stateA + 35
            stateB = next % 128
            return next % 2 == 0
        }
        // Reached only when the identifiers match, so the status alone decides the result.
        return status == other.status
    }

    companion object {
        /**
         * Character table that decode indexes. Before use, each entry is replaced by the result of
         * a reflective helper.
         */
        private var keyChars: CharArray? = charArrayOf()
        /**
         * Passed through a reflective helper to get the seed that decode subtracts from every
         * looked-up character.
         */
        private var keySeed = 1585976203
        private var useAltPath = true
        /**
         * Chooses where decode takes its indices. When it is true, decode reads the bytes of
         * source. Otherwise useAltPath chooses between the chars of keyName and indexMap.
         */
        private var flagMode = true
        private var slotA = 0
        private var slotB = 1
        /**
         * stateA, stateB, slotA and slotB are kept in 0..127 by the % 128 on every update.
         */
        private var stateA = 0
        private var stateB = 1

        private var byteTable = ByteArray(0)
        private var tableSize = 66 * 3
    }

    /**
     * Rebuilds an obfuscated string from the key table into result[0]. Depending on the mode
     * flags the encoded indices come from the bytes of [source], from [indexMap] or from the
     * chars of [keyName]. The helper methods are resolved reflectively and cached.
     */
    private fun decode(keyName: String?, offset: Int, indexMap: IntArray?, source: String?, result: Array<Any?>) {
        val blob = source?.toByteArray(charset(""))
        val encodedChars = keyName?.toCharArray()
        val range = Range()
        var table = keyChars
        if (table != null) {
            val decodedTable = CharArray(table.size)
            for (idx in table.indices) {
                val charValue = try {
                    // The Method is cached, so the class lookup and getMethod run only on the
                    // first pass. Later passes reuse the stored instance.
                    val method = (ReflectiveBridge.methodCache[-682636429] ?: run {
                        val classId = 19 - Color.argb(0, 0, 0, 0)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val found = (ReflectiveBridge.loadClass(
                            classId,
                            (35113 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                            1394 - View.MeasureSpec.getSize(0)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        ReflectiveBridge.methodCache.put(-682636429, found)
                        found
                    }) as Method
                    // Static helper call: the receiver is null and the character code is passed as
                    // an Int.
                    method.invoke(null, table[idx].code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions from the helper in InvocationTargetException;
                    // rethrowing the cause surfaces the helper's own exception.
                    throw e.cause ?: e
                }
                decodedTable[idx] = charValue
            }
            // The mapped copy replaces the local reference only; keyChars keeps its stored values.
            table = decodedTable
            slotB = (slotA + 91) % 128
        }
        val key = table
        val seed = try {
            val method = (ReflectiveBridge.methodCache[-1269009082] ?: run {
                val seedClass = ReflectiveBridge.loadClass(
                    20 - (Process.myTid() shr 22),
                    (1 + ImageFormat.getBitsPerPixel(0)).toChar(),
                    1100 - TextUtils.indexOf("", '0', 0, 0)
                ) as Class<*>
                val found = seedClass.getMethod(decodeName(0, 0, 1), Int::class.javaPrimitiveType)
                ReflectiveBridge.methodCache.put(-1269009082, found)
                found
            }) as Method
            // The seed is computed once per decode call and subtracted from each output character.
            method.invoke(null, keySeed) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        if (flagMode) {
            val bytes = blob!!
            range.length = bytes.size
            val outCharArray = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                // The bytes are read from the last to the first, so with three bytes out[0] comes
                // from bytes[2] and out[2] from bytes[0]. Each byte plus offset indexes the key
                // table, and the seed is subtracted from the character found there.
                outCharArray[range.index] = (key!![bytes[range.length - 1 - range.index] + offset].code - seed).toChar()
                try {
                    val method = (ReflectiveBridge.methodCache[1793570052] ?: run {
                        val classId = 19 + View.MeasureSpec.makeMeasureSpec(0, 0)
                        val classKey = (2982 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val stepClass = ReflectiveBridge.loadClass(
                            classId,
                            classKey,
                            1220 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                        ) as Class<*>
                        // Looks up a two-Object static method whose name decodeName(0, 0, 0)
                        // builds.
                        val found = stepClass.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectiveBridge.methodCache.put(1793570052, found)
                        found
                    }) as Method
                    // Advances the range position
                    method.invoke(null, range, range)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                slotA = (slotB + 29) % 128
            }
            // The finished characters become the result in place of the caller's array slot.
            result[0] = String(outCharArray)
        } else {
            if (!useAltPath) {
                val indices = indexMap!!
                range.length = indices.size
                val outCharArray = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    // Here the offset is subtracted from the index rather than added, unlike the
                    // byte path.
                    outCharArray[range.index] = (key!![indices[range.length - 1 - range.index] - offset].code - seed).toChar()
                    // This path steps the index itself instead of calling the reflective helper.
                    range.index++
                }
                result[0] = String(outCharArray)
            } else {
                val next = slotB + 123
                slotA = next % 128
                val chars = encodedChars!!
                range.length = chars.size
                val outCharArray = CharArray(range.length)
                range.index = if (next % 2 != 0) 1 else 0
                while (range.index < range.length) {
                    slotB = (slotA + 107) % 128
                    // Each keyName character's code minus offset selects the key entry, again
                    // reading from the end of the input.
                    outCharArray[range.index] = (key!![chars[range.length - 1 - range.index].code - offset].code - seed).toChar()
                    try {
                        val method = (ReflectiveBridge.methodCache[1793570052] ?: run {
                            val classId = 19 + (ViewConfiguration.getLongPressTimeout() shr 16)
                            val classKey = (2982 + KeyEvent.keyCodeFromString("")).toChar()
                            val length = PointF.length(0.0f, 0.0f)
                            val stepClass = ReflectiveBridge.loadClass(
                                classId,
                                classKey,
                                1221 + (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
                            ) as Class<*>
                            val found = stepClass.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectiveBridge.methodCache.put(1793570052, found)
                            found
                        }) as Method
                        // Advances the range position
                        method.invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(outCharArray)
            }
        }
    }




    /** Builds a reflective member name from the byte table as a running sum of its entries. */
    private fun decodeName(lengthSeed: Int, indexSeed: Short, valueSeed: Short): String {
        // The first output byte is 3 * valueSeed + 112, so decodeName(0, 0, 1) starts at 115 and
        // decodeName(0, 0, 0) starts at 112.
        var value = 3 * valueSeed
        value += 112
        var tableIndex = 4 - 2 * indexSeed
        // The output holds 3 * lengthSeed + 1 bytes. With lengthSeed 0 that is one byte, and the
        // loop stops before reading byteTable.
        var lastIndex = 3 * lengthSeed
        lastIndex++
        val table = byteTable
        var position = 0
        val out = ByteArray(lastIndex)
        lastIndex--
        var previous = 0
        var delta = 0
        val initialFlag: Int
        if (table == null) {
            previous = tableIndex
            delta = value
            initialFlag = 0
        } else {
            initialFlag = 1
        }
        var flag = initialFlag
        while (true) {
            if (flag != 0) {
                // Each later byte equals the previous byte plus the next byteTable entry, counting
                // from index 4 - 2 * indexSeed. So out[k] is the start value plus the sum of k
                // consecutive entries.
                out[position] = value.toByte()
                if (position == lastIndex) {
                    break
                }

                previous = value
                position++
                flag = 0
                delta = table[tableIndex].toInt()
                continue
            }

            tableIndex++
            value = previous + delta
            flag = 1
        }

        // ISO-8859-1 maps each byte to the character with the same code, so the name has one
        // character per byte.
        return String(out, Charsets.ISO_8859_1)
    }
}
