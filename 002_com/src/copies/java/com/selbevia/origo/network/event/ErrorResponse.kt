/*
 * Holds an error reply whose four string fields Gson fills by JSON key, and builds text, a hash
 * and equality from those fields. toString puts a label before each field, and decodeString
 * produces each label. decodeString permutes its input with BitPermuter, then rewrites every char
 * from index 4 onward through a reflected helper. The helper's Method is resolved once and cached
 * in ReflectiveBridge.cache under a fixed int key. Every method advances shared companion
 * counters, kept modulo 128, and their parity picks the branch taken, so results depend on earlier
 * calls on any instance.
 */
package com.selbevia.origo.network.event

import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.selvarel.stream.BitPermuter
import com.loader.cache.ReflectiveBridge
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class ErrorResponse {
    /**
     * Because these fields are lateinit, any method here that reads a field the JSON did not
     * supply throws UninitializedPropertyAccessException.
     */
    @SerializedName(value = "statusCode")
    private lateinit var statusCode: String

    @SerializedName(value = "errorCode")
    private lateinit var errorCode: String

    @SerializedName(value = "url")
    private lateinit var url: String

    @SerializedName(value = "traceId")
    private lateinit var traceId: String


    override fun toString(): String {
        var modCount = 2 % 2
        val builder = StringBuilder(124)
        builder.append(decodeString("", ViewConfiguration.getJumpTapTimeout() shr 16).intern()).append(statusCode)
        val threadTime = SystemClock.currentThreadTimeMillis()
        // The nested if turns threadTime into its sign (-1, 0 or 1), so the offset is 1 minus that
        // sign; a positive thread time gives 0.
        builder.append(decodeString("", 1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).intern()).append(errorCode)
        val minVolume = AudioTrack.getMinVolume()
        // Here the offset is the sign of minVolume itself: positive gives 1, zero gives 0,
        // negative gives -1.
        builder.append(decodeString("", if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).intern()).append(url)
        builder.append(decodeString("", android.os.Process.myTid() shr 22).intern()).append(traceId)
        val text = builder.append(decodeString("", KeyEvent.getDeadChar(0, 0)).intern()).toString()
        // Right after the init block, counterA is 0, so next is 83 and counterB becomes 83; 83 is
        // odd, so the text is returned.
        val next = counterA + 83
        counterB = next % 128
        // an even counter value makes the call fail
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return text
    }


    /**
     * Integer shift counts keep only their low 5 bits, so in the even branch ushr 122, shl 112 and
     * shl 77 act as shifts of 26, 16 and 13.
     */
    override fun hashCode(): Int {
         var modCount=2 % 2
         var cxValue=counterA + 111
        counterB = cxValue % 128
        // On the first call after init, counterA is 0 and cxValue is 111, which is odd, so this
        // branch gives the usual 31-based combination of the four field hashes.
        var minLength=if(cxValue % 2 != 0) {
            var iteratorPosition=statusCode.hashCode()
            var result=31 * iteratorPosition + errorCode.hashCode()
            result = 31 * result + url.hashCode()
            31 * result + traceId.hashCode()
        }else{
            var iteratorPosition=statusCode.hashCode()
            var result=iteratorPosition ushr 122
            result*=errorCode.hashCode()
            result=result shl 112
            result*=url.hashCode()
            result=result shl 77
            result shr traceId.hashCode()
        }
        // Continuing that trace, counterB is 111, so contentStart is 178; that is even, so the
        // hash is returned and counterA becomes 50.
        var contentStart =counterB + 67
        counterA = contentStart % 128
        if (contentStart % 2 == 0){
            return minLength
        }

        throw ArithmeticException("/ by zero")
    }

    override fun equals(other: Any?): Boolean {
           var modCount =2 % 2
        if (this === other){
            return true

        }
          // After this check, other is smart-cast, and size is the same object typed as
          // ErrorResponse.
          if (other is ErrorResponse ) {
            var size= other

               // String != calls equals, so fields are compared by content, not by reference.
               if (statusCode != size.statusCode) {
                    return false
              }

            if (errorCode != size.errorCode) {
                 var iteratorState =counterB + 37
                counterA = iteratorState % 128
                  return iteratorState % 2 != 0
            }
              if (url != size.url) {

                val head=counterA + 81
                  counterB = head % 128
                  return false
            }

              if (traceId != size.traceId) {
                  return false
              }

            return true
        }
         // Reached for null or for any other type; the counter is still advanced before returning
         // false.
         var current =counterA + 33
        counterB = current % 128
        return false

    }
    /**
     * These fields belong to the class, so every instance reads and writes the same counters and
     * keys.
     */
    companion object{
        private var counterB = 0
        private var counterA = 1
        private  var toggleB =1
        private var toggleA = 0
        private var xorKey: Long = 7901998034975103428L
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        /**
         * Companion initializers and init blocks run in textual order, so these assignments
         * replace the values declared above.
         */
        init {
            initNameTable()
            toggleA=0
             toggleB=1
              counterA=0
             counterB=1
        }

        private fun initNameTable() {
            // A non-null table makes decodeMethodName start on its write step.
            nameBytes = byteArrayOf()
            nameSeed = 168
        }

        // builds the name of a reflectively looked up helper method
        private fun decodeMethodName(first: Short, seed: Int, last: Short): String {
            var index = 0
            var value = seed + 117
            val table = nameBytes
            // The output holds 1 - 2*last bytes; after the decrement, end is the last index, so
            // last = 0 gives a single byte.
            var end = 1 - 2 * last
            var cursor = 4 - 4 * first
            val out = ByteArray(end)
            end--
            var base = 0
            var delta = 0
            var emit: Boolean
            // With no table, the loop starts on the step branch with base = cursor and delta =
            // value instead of writing first.
            if (table == null) {
                base = cursor
                delta = value
                emit = false
            } else {
                emit = true
            }
            // The loop alternates two steps: write the low 8 bits of value, then set value to the
            // previous value minus the next table byte. ISO_8859_1 maps each byte to the char with
            // the same code.
            while (true) {
                if (emit) {
                    out[index] = value.toByte()
                    if (index++ == end) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    base = value
                    delta = table!![cursor].toInt()
                    emit = false
                    continue
                }
                cursor++
                value = base + -delta
                emit = true
            }
        }
    }
     private fun decodeString(scrambledInput: String, offset: Int): String {
        // an odd counter value makes the call fail
        val entry = toggleB + 83
        toggleA = entry % 128
        if (entry % 2 != 0) {
            throw NullPointerException()
        }
        //split the scrambled input into characters
        var charArray = scrambledInput.toCharArray()
        //windowStart is the position from where the current window
        //can start processing
        var windowStart = 4
        var permuter = BitPermuter()

        // The permuted array replaces the input; its first four chars form the key window that the
        // loop reads.
        charArray = BitPermuter.permute(xorKey xor 0xcd32c7cd4dc9c78eUL.toLong(), charArray, offset)
        // Processing starts after the window, so the chars before index 4 never appear in the
        // result.
        permuter.pivot = windowStart
        val step = toggleA + 47
        toggleB = step % 128

        //loop through the rest of the string
        while (permuter.pivot < charArray.size) {
            permuter.limit = permuter.pivot - windowStart
            val windowEnd = permuter.pivot
            //processFlow is the XOR of the current character and its key character
            val processFlow = (charArray[permuter.pivot].code xor charArray[permuter.pivot % windowStart].code).toLong()
            val position = permuter.limit.toLong()
            val key = xorKey
            //replace the current character with the helper's result
            charArray[windowEnd] = try {
                // On a cache miss, the class is resolved and the method name built, then the
                // Method is stored, so later calls skip both steps.
                val cached = ReflectiveBridge.cache.get(-1968995427)
                val method = if (cached != null) {
                    cached
                } else {
                    val cls = ReflectiveBridge.resolveClass(20 + ImageFormat.getBitsPerPixel(0),
                        (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                        553 - View.getDefaultSize(0, 0)) as Class<*>
                    val low: Byte = 0
                    val high = (low + 1).toByte()
                    val found = cls.getMethod(decodeMethodName(low.toShort(), high.toInt(), (high - 1).toShort()),
                        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                    ReflectiveBridge.cache.put(-1968995427, found)
                    found
                }
                (method as Method).invoke(null, processFlow, position, key) as Char
            } catch (e: Throwable) {
                // A reflective call wraps the helper's exception in InvocationTargetException;
                // rethrowing the cause lets callers see the helper's own exception.
                throw e.cause ?: e
            }
            //advance the pointer through the cached helper
            try {
                val cached = ReflectiveBridge.cache.get(605513958)
                val method = if (cached != null) {
                    cached
                } else {
                    val classId = 19 - Drawable.resolveOpacity(0, 0)
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val cls = ReflectiveBridge.resolveClass(classId,
                        (1 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar(),
                        553 + (ViewConfiguration.getFadingEdgeLength() shr 16)) as Class<*>
                    val low: Byte = 0
                    val high = low
                    val found = cls.getMethod(decodeMethodName(low.toShort(), high.toInt(), high.toShort()),
                        Any::class.java, Any::class.java)
                    ReflectiveBridge.cache.put(605513958, found)
                    found
                }
                (method as Method).invoke(null, permuter, permuter)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        //finally return the processed string
        return String(charArray, windowStart, charArray.size - windowStart)


    }
}
