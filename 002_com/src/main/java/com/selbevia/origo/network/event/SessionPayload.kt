/*
 * Carries a session's tid and pid strings with a list of EventPayload, all mapped by Gson keys,
 * plus text, hash and equality built from them. toString puts a label before each field, and
 * decodeChunks produces each label. The length argument given to decodeChunks fixes how many chars
 * of its output are kept. decodeChunks takes its input two chars at a time and runs 16 rounds per
 * pair. Each round rewrites both chars through a reflected four-int helper that is cached in
 * ReflectiveBridge.cache. A second cached helper moves the shared IntValue position on to the next
 * pair. Companion counters, kept modulo 128, change on every call, and in hashCode and equals
 * their parity picks the branch.
 */
package com.selbevia.origo.network.event

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.selvarel.stream.IntValue
import com.loader.cache.ReflectiveBridge
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class SessionPayload(

    @SerializedName(value = "tid")
    private var tid: String,

    @SerializedName(value = "pid")
    private var pid: String,


    @SerializedName(value = "data")
    private var  data: List<EventPayload>
) {


    override fun toString(): String {
        var modCount = 2 % 2
        val builder = StringBuilder(117)
        builder.append(decodeChunks("", 30 + Drawable.resolveOpacity(0, 0)).intern()).append(tid)
        val uptime = SystemClock.uptimeMillis()
        // The sign of uptime is subtracted from 18, so a positive uptime gives a 17-char label.
        builder.append(decodeChunks("", 18 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).intern()).append(pid)
        // Color.red extracts bits 16 to 23 of the colour, which is 0 for 0, so this label is 21
        // chars long.
        builder.append(decodeChunks("", 21 - Color.red(0)).intern()).append(data)
        val complexValue = TypedValue.complexToFloat(0)
        val text = builder.append(decodeChunks("", 1 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)).intern()).toString()
        // Unlike the other methods, toString returns its text whichever parity next has.
        val next = stateFlip + 83
        stateIndex = next % 128
        return text
    }



    override fun hashCode(): Int {
        var modCount=2 % 2

        var head = stateIndex + 53
        stateFlip = head % 128

        val hash: Int
        // Right after init, stateIndex is 0 and head is 53, which is odd, so the usual 31-based
        // combination of the three hashes is used.
        if ( head % 2 != 0) {
            var result = tid.hashCode()

            result = 31 * result + pid.hashCode()
            hash = 31 * result + data.hashCode()
        } else {
            var result1 = tid.hashCode() * 22

            var result2 = result1 * pid.hashCode()
            var result3 = result2 + 75
            // Only the low 5 bits of data.hashCode() count as the shift distance.
            hash = result3 ushr data.hashCode()
        }
        val tail = stateIndex + 61
        stateFlip = tail % 128
        // an even counter value makes the call fail
        if (tail % 2 == 0) {
            throw NullPointerException()
        }
        return hash
    }

    override fun equals(other: Any?): Boolean {
         var modCount =2 % 2
        // From stateIndex 0, runningValue is 99, which is odd, so the comparison goes ahead.
        var runningValue = stateIndex + 99
        stateFlip = runningValue % 128

        // an even counter value makes the call fail
        if (runningValue% 2 == 0) {
            throw NullPointerException()
        }
        else if (this === other) {
            return true
        }

        // This covers null as well as any object of another type.
        if (other !is SessionPayload ) {
            return false
        }
         var b_= other
        if (tid != b_.tid) {
            var next = stateFlip + 25
            stateIndex = next % 128
            return false
        }


        if (pid != b_.pid) {
            var totalValue = stateIndex + 11
            stateFlip =totalValue % 128
            return false
        }
         // List equality compares the elements in order, each through EventPayload.equals.
         if (data != b_.data) {
             return false
         }

        return true
    }


    /**
     * Shared by all instances; the four key chars feed every decodeChunks round, and the init
     * block below reassigns the same values.
     */
    companion object{
        private var stateFlip = 0
        private var stateIndex = 1
        private var toggleB=1
        private var toggleA = 0
        private var keyA: Char = '\u2d06'
        private var keyB: Char = '\u5b5b'
        private var keyC: Char = '\u7403'
        private var keyD: Char = '\ufed5'
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        init {
             initNameTable()
             toggleA =0
             toggleB=1
             stateIndex =0
             stateFlip =1
             keyA ='\u2d06'
             keyB ='\u5b5b'
             keyC ='\u7403'
             keyD ='\ufed5'
        }

        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 158
        }

        // builds the name of a reflectively looked up helper method
        private fun decodeMethodName(start: Int, seed: Byte, length: Int): String {
            // The output holds 4*length + 1 bytes, so length 0 gives one byte; the first value is
            // 6*seed + 105, and cursor starts at start + 4.
            val table = nameBytes
            var cursor = start + 4
            var value = 6 * seed
            value += 105
            var index = -1
            var end = 4 * length
            end++
            val out = ByteArray(end)
            end--
            var base = 0
            var delta = 0
            var emit: Boolean
            if (table == null) {
                base = value
                delta = end
                emit = false
            } else {
                emit = true
            }
            // Each pass writes value at the next index and moves cursor. Unlike ErrorResponse, the
            // next value adds the table byte instead of subtracting it.
            while (true) {
                if (emit) {
                    index++
                    out[index] = value.toByte()
                    cursor++
                    if (index == end) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    base = value
                    delta = table!![cursor].toInt()
                    emit = false
                    continue
                }
                value = base + delta
                emit = true
            }
        }
    }
     /**
      * Reads each pair as index and index + 1, so an odd-length input runs past the end of the
      * array; the length argument then limits the output.
      */
     private fun decodeChunks(encryptedString: String, length: Int): String {
        val entry = toggleA + 3
        toggleB = entry % 128
        var encryptedChars = encryptedString.toCharArray()
        var chunkCount = length
        var binaryValue = IntValue()
        var newArr = CharArray(encryptedChars.size)
        binaryValue.value = 0
        var chunkBuffer = CharArray(2)


        while (binaryValue.value < encryptedChars.size) {
            val round = toggleB + 105
            toggleA = round % 128
            chunkBuffer[0] = encryptedChars[binaryValue.value]
            chunkBuffer[1] = encryptedChars[binaryValue.value + 1]
            // sum changes by -40503 after each round as plain Int arithmetic: 58224, then 17721,
            // then -22782, and so on.
            var sum = 58224
            //.. Decrypt the chunk ..
            for (certaniVal in 0..<16) {
                val step = toggleA + 79
                toggleB = step % 128
                //.. Decrypt the first character ..
                var intermediateChar = chunkBuffer[1].code
                // The first char plus sum is XORed with the first char shifted left 4 plus a
                // 16-bit value taken from keyC, because toChar keeps only 16 bits.
                var certaniInt = (chunkBuffer[0].code + sum) xor
                    ((chunkBuffer[0].code shl 4) + (keyC.code.toLong() xor 0x8245839903f24adaUL.toLong()).toInt().toChar().code)
                var shifted = chunkBuffer[0].code ushr 5
                var previousChar = keyD.code

                // The second char is replaced by the helper's result from the old second char, the
                // mix above, the first char shifted right by 5, and keyD.
                chunkBuffer[1] = try {
                    val cached = ReflectiveBridge.cache.get(-267867185)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val uptime = SystemClock.uptimeMillis()
                        val classId = 26 + (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)
                        val classKey = TextUtils.indexOf("", "", 0, 0).toChar()
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val cls = ReflectiveBridge.resolveClass(classId, classKey,
                            428 - (if (globalActionKeyTimeout < 0L) -1
                            else if (globalActionKeyTimeout == 0L) 0 else 1)) as Class<*>
                        val low: Byte = -1
                        val high = (low + 1).toByte()
                        val found = cls.getMethod(decodeMethodName(low.toInt(), high, high.toInt()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectiveBridge.cache.put(-267867185, found)
                        found
                    }
                    (method as Method).invoke(null, intermediateChar, certaniInt, shifted, previousChar) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                //.. Decrypt the second character ..
                var previousChar2 = chunkBuffer[0].code
                // This half uses the second char as just rewritten, keyA for the mix and keyB as
                // the helper's last argument, and its result replaces the first char.
                certaniInt = (chunkBuffer[1].code + sum) xor
                    ((chunkBuffer[1].code shl 4) + (keyA.code.toLong() xor 0x8245839903f24adaUL.toLong()).toInt().toChar().code)
                shifted = chunkBuffer[1].code ushr 5
                intermediateChar = keyB.code

                chunkBuffer[0] = try {
                    // Both halves use the same cache key, so whichever half misses first stores
                    // the Method and the other reuses it.
                    val cached = ReflectiveBridge.cache.get(-267867185)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val cls = ReflectiveBridge.resolveClass(28
                            - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                            427 - KeyEvent.normalizeMetaState(0)) as Class<*>
                        val low: Byte = -1
                        val high = (low + 1).toByte()
                        val found = cls.getMethod(decodeMethodName(low.toInt(), high, high.toInt()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectiveBridge.cache.put(-267867185, found)
                        found
                    }
                    (method as Method).invoke(null, previousChar2, certaniInt, shifted, intermediateChar) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                sum -= 40503
            }
            //.. Places the decrypted chunk to the new array ..
            newArr[binaryValue.value] = chunkBuffer[0]
            newArr[binaryValue.value + 1] = chunkBuffer[1]
            //.. Moves on to the next chunk through the cached helper ..
            try {
                val cached = ReflectiveBridge.cache.get(1019383188)
                val method = if (cached != null) {
                    cached
                } else {
                    val cls = ReflectiveBridge.resolveClass(19
                        - Gravity.getAbsoluteGravity(0, 0),
                        (-1 - ImageFormat.getBitsPerPixel(0)).toChar(),
                        857 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)) as Class<*>
                    val low: Byte = -1
                    val high = (-low).toByte()
                    val found = cls.getMethod(decodeMethodName(low.toInt(), high, (high - 1).toByte().toInt()),
                        Any::class.java, Any::class.java)
                    ReflectiveBridge.cache.put(1019383188, found)
                    found
                }
                (method as Method).invoke(null, binaryValue, binaryValue)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val done = toggleB + 119
            toggleA = done % 128
        }
         // Only the first chunkCount chars are kept; a count larger than the input length, or a
         // negative one, makes this constructor throw.
         var finalString =String(newArr,0,chunkCount)
        val exit = toggleA + 51
        toggleB = exit % 128
         return finalString
    }
}
