/*
 * Holds an organization's id and name as a serializable Gson-mapped value, with equality and
 * hashing built from both fields. toString assembles its text from three pieces that the
 * companion's decodeString produces on each call and joins them around id and name. decodeString
 * runs a 16-round loop over pairs of ints, using a key array that is first passed element by
 * element through a method found by reflection. decodeName rebuilds the names used for those
 * lookups, and found Method objects are cached in EventRecord.methodCache, so each lookup runs
 * once per cache key.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.selvarel.stream.BlowfishUtil
import com.selvarel.stream.cache.EventRecord
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Method

data class Organization(
        @SerializedName("id") var id: String,
        @SerializedName("name") var name: String
) : Serializable {
    /**
     * Each decodeString call writes its result into slot 0 of the array passed to it, so each
     * piece is read back by casting that slot after the call.
     */
    override fun toString(): String {
        val prefix = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 16 - KeyEvent.keyCodeFromString(""), prefix)
        val separator = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 7 - (ViewConfiguration.getDoubleTapTimeout() shr 16), separator)
        val suffix = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 1 + Color.green(0), suffix)
        // Pieces are interned before appending, so repeated calls reuse one pooled String per
        // distinct piece; the builder starts at capacity 56 and grows as needed.
        return StringBuilder(56)
                .append((prefix[0] as String).intern()).append(this.id)
                .append((separator[0] as String).intern()).append(this.name)
                .append((suffix[0] as String).intern())
                .toString()
    }

    override fun hashCode(): Int {
        // Matches equals, which compares the same two fields; both are var, so changing either
        // after an Organization is placed in a hash set or map changes its hash.
        return 31 * this.id.hashCode() + this.name.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null and any non-Organization compare unequal.
        if (other !is Organization) return false
        return this.id == other.id && this.name == other.name
    }

    companion object {
        private val encodedBytes: ByteArray? = byteArrayOf()
        /**
         * Only its bits kept by the 0x77 mask are used, as the first argument to decodeName for
         * the block-advance lookup.
         */
        private var seedMask = 188
        private val roundKeys: IntArray? = intArrayOf()

        // Decrypts a packed string block by block; the result is stored in out[0]
        private fun decodeString(data: IntArray, length: Int, out: Array<Any?>) {
            // One cipher object carries the running state: index is the current block position,
            // and right and round hold the two 32-bit halves.
            val cipher = BlowfishUtil()
            val block = CharArray(4)
            // Each int in data holds two chars in its high and low 16 bits, so the output needs
            // twice as many chars as there are ints.
            val chars = CharArray(data.size * 2)

            // First pass over the key schedule; only its size is used
            var keys = roundKeys
            if (keys != null) {
                val decoded = IntArray(keys.size)
                for (i in keys.indices) {
                    decoded[i] = try {
                        // The Method is resolved only while the cache has no entry under this key;
                        // later elements and later calls reuse the stored one.
                        var method = EventRecord.methodCache.get(-541361559)
                        if (method == null) {
                            val cls = EventRecord.resolveClass(
                                    18 + TextUtils.indexOf("", "", 0, 0),
                                    (41419 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar(),
                                    186 + (ViewConfiguration.getTouchSlop() shr 8)
                            ) as Class<*>
                            // invoke(null, ...) below requires this to be a static method taking
                            // one int.
                            method = cls.getMethod(decodeName(1, 0, 0), Integer.TYPE)
                            EventRecord.methodCache.put(-541361559, method)
                        }
                        (method as Method).invoke(null, keys[i]) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions thrown by the target in
                        // InvocationTargetException, so the cause is rethrown to surface the
                        // original exception.
                        throw e.cause ?: e
                    }
                }
                keys = decoded
            }
            // keys!! throws NullPointerException if roundKeys is null, since the block above is
            // then skipped.
            val expanded = IntArray(keys!!.size)

            // Repeats the same per-element transform and shares cache key -541361559 with the
            // first pass, so whichever pass runs first performs the lookup.
            var keyCopy = roundKeys
            if (keyCopy != null) {
                val decoded = IntArray(keyCopy.size)
                for (i in keyCopy.indices) {
                    decoded[i] = try {
                        var method = EventRecord.methodCache.get(-541361559)
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val classIndex = 19 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                            val classKey = (41418 - Process.getGidForName("")).toChar()
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cls = EventRecord.resolveClass(
                                    classIndex,
                                    classKey,
                                    185 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            ) as Class<*>
                            method = cls.getMethod(decodeName(1, 0, 0), Integer.TYPE)
                            EventRecord.methodCache.put(-541361559, method)
                        }
                        (method as Method).invoke(null, keyCopy[i]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                keyCopy = decoded
            }
            // The copy length is expanded.size, taken from the first pass, so both passes must
            // yield arrays of equal length.
            System.arraycopy(keyCopy, 0, expanded, 0, expanded.size)

            cipher.index = 0
            // Each iteration reads data[index] and data[index + 1], so data needs an even length,
            // and the advance call at the end must move index forward for the loop to end.
            while (cipher.index < data.size) {
                block[0] = (data[cipher.index] shr 16).toChar()
                block[1] = data[cipher.index].toChar()
                block[2] = (data[cipher.index + 1] shr 16).toChar()
                block[3] = data[cipher.index + 1].toChar()
                cipher.right = (block[0].code shl 16) + block[1].code
                cipher.round = (block[2].code shl 16) + block[3].code
                // expanded is reversed before the rounds and again after them, so every block
                // starts from the same order; entries 0 to 15 serve the rounds and 16 and 17 the
                // final step, so at least 18 are needed.
                BlowfishUtil.reverseArray(expanded)
                // Each round xors right with its key, mixes it, gets a new value by reflection,
                // then moves round into right and stores the new value in round.
                for (i in 0 until 16) {
                    cipher.right = cipher.right xor expanded[i]
                    val mixed = BlowfishUtil.feistel(cipher.right)
                    val result = try {
                        var method = EventRecord.methodCache.get(-1302511430)
                        if (method == null) {
                            val cls = EventRecord.resolveClass(
                                    19 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    (14110 + (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                                    936 + TextUtils.getOffsetBefore("", 0)
                            ) as Class<*>
                            // Called with the cipher in all three Object slots and the mixed value
                            // as the int.
                            method = cls.getMethod(decodeName(0, 0, 0), Any::class.java, Integer.TYPE,
                                    Any::class.java, Any::class.java)
                            EventRecord.methodCache.put(-1302511430, method)
                        }
                        (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.right = cipher.round
                    cipher.round = result
                }
                // Swapping back undoes the exchange made by the last round before entries 16 and
                // 17 are applied.
                val swap = cipher.right
                cipher.right = cipher.round
                cipher.round = swap
                cipher.round = cipher.round xor expanded[16]
                cipher.right = cipher.right xor expanded[17]
                // ushr takes the top 16 bits unsigned, and toChar keeps only the low 16 bits.
                block[0] = (cipher.right ushr 16).toChar()
                block[1] = cipher.right.toChar()
                block[2] = (cipher.round ushr 16).toChar()
                block[3] = cipher.round.toChar()
                BlowfishUtil.reverseArray(expanded)
                // The block fills chars index*2 through index*2+3; for index 2 that is chars 4 to
                // 7, matching the two input ints at 2 and 3.
                chars[cipher.index * 2] = block[0]
                chars[cipher.index * 2 + 1] = block[1]
                chars[cipher.index * 2 + 2] = block[2]
                chars[cipher.index * 2 + 3] = block[3]
                // Advances the cipher to the next block
                try {
                    var method = EventRecord.methodCache.get(-1353484797)
                    if (method == null) {
                        val classIndex = 19 - KeyEvent.keyCodeFromString("")
                        val cpuTime = Process.getElapsedCpuTime()
                        val cls = EventRecord.resolveClass(
                                classIndex,
                                (22797 + (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)).toChar(),
                                664 - MotionEvent.axisFromString("")
                        ) as Class<*>
                        // The found method takes two Objects and is invoked with the cipher for
                        // both.
                        method = cls.getMethod(decodeName(seedMask and 0x77, 0, 0), Any::class.java, Any::class.java)
                        EventRecord.methodCache.put(-1353484797, method)
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length chars; length must not exceed chars.size or the String
            // constructor throws.
            out[0] = String(chars, 0, length)
        }

        // Rebuilds a reflective method name from the delta-encoded bytes
        private fun decodeName(first: Int, offset: Int, count: Byte): String {
            // Each output byte is the previous byte minus the next source byte, starting from 120
            // - first and reading from position 4*offset+4; for first 0 and count 1, the four
            // bytes are 120, 120 - s[4], that minus s[5], and that minus s[6].
            val source = encodedBytes
            var index = 0
            var position = 4 * offset + 4
            var value = 120 - first
            val last = 3 * count
            // count 0 gives one byte, 120 - first, and reads no source bytes.
            val result = ByteArray(last + 1)
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (source == null) {
                // With no source, the loop starts in the subtract branch, so the first byte is
                // last minus value.
                previous = last
                delta = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    result[index] = value.toByte()
                    if (index++ == last) {
                        // Each byte becomes one char with a zero high byte
                        return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    }
                    previous = value
                    delta = source!![position].toInt()
                    emit = false
                } else {
                    position++
                    value = previous - delta
                    emit = true
                }
            }
        }
    }
}
