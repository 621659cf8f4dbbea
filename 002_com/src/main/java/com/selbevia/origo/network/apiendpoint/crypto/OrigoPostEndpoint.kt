/*
 * Builds a POST endpoint whose path template and second base-class argument are recovered by
 * decoding integer arrays each time an instance is constructed. The companion is set up before any
 * instance exists: its init fills stringData and stringKey, then the seed and cipherWords fields
 * take their initial values. buildPath and decodeEndpointValue both call decode, which runs a
 * 16-round Feistel block loop. That loop gets its key words and round step from methods looked up
 * through ReflectiveBridge and cached by integer key. decodeMethodName rebuilds the names used for
 * those lookups from stringData.
 */
package com.selbevia.origo.network.apiendpoint.crypto

import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.BlowfishUtil
import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method

/**
 * The superclass receives a formatted path, POST, the application, a decoded value and the
 * caller's headers; buildPath and decodeEndpointValue run as argument expressions, so both finish
 * before the OrigoApiEndpoint constructor starts.
 */
class OrigoPostEndpoint(
    endpoint: String,
    application: String,
    headerParameters: List<Pair<String, String>>) : OrigoApiEndpoint(
    buildPath(endpoint),
    OrigoApiEndpoint.HttpMethod.POST,
    application,
    decodeEndpointValue(),
    headerParameters) {

    companion object {
        private var stringKey: Int = 0
        private var stringData: ByteArray? = null
        /**
         * Companion members initialize in source order, so this block runs before seed2, seed1 and
         * cipherWords get their initializers below; initStringData touches only the two fields
         * declared above it.
         */
        init {
            initStringData()
        }
        private fun buildPath(endpoint: String): String {
            // The decoded text is interned and used as a format template with endpoint substituted
            // for its placeholder; the second decode argument sets how many decoded chars are
            // kept.
            return decode(intArrayOf(), 40 - (Process.myTid() shr 22)).intern().format(endpoint)
        }

        private fun decodeEndpointValue(): String {
            // Same decoding path as buildPath but with no formatting, so the interned result goes
            // to the superclass as decoded.
            return decode(intArrayOf(), 60 - MotionEvent.axisFromString("")).intern()
        }

        private var seed2: Int = 0
        /**
         * seed1 is only read in this file, so every seed2 assignment below uses 1 as its base,
         * e.g. (1 + 33) % 128 = 34.
         */
        private var seed1: Int = 1
        /**
         * Key words for decode; each call transforms fresh copies, so this array itself is not
         * changed by decoding.
         */
        private var cipherWords: IntArray? = IntArray(0)

        // Decrypts an encoded string with a 16-round Feistel cipher keyed by cipherWords.
        private fun decode(encoded: IntArray, length: Int): String {
            // Every failure inside the jump block is stored in throwable and rethrown after the
            // block, so this outer catch only passes exceptions up unchanged.
            try {
                val blowfishUtil = BlowfishUtil()
                val chars = CharArray(4)
                val charArray = CharArray(encoded.size * 2)
                var array1: IntArray? = cipherWords
                var throwable: Throwable? = null
                // Returning from jump skips the rest of the decoding and falls through to the
                // rethrow below; only a normal finish reaches the return at the end of the block.
                run jump@{
                    val source = array1
                    if (source != null) {
                        // Each key word is passed through a reflectively resolved static
                        // int-to-int method, and the result goes into a new array of the same
                        // size.
                        val newArray = IntArray(source.size)
                        var position = 0
                        while (position < source.size) {
                            seed2 = (seed1 + 33) % 128
                            newArray[position] = try {
                                val args = arrayOf<Any?>(source[position])
                                // The Method is cached under -541361559, so dispatchTriple and
                                // getMethod run only on a cache miss; the second key loop looks up
                                // the same key and reuses this entry once it is stored.
                                val cached0 = ReflectiveBridge.cacheByKey.get(-541361559)
                                val obj0 = cached0 ?: (ReflectiveBridge.dispatchTriple(
                                    18 + View.MeasureSpec.getMode(0),
                                    (41419 + (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                                    186 + TextUtils.getOffsetAfter("", 0)) as Class<*>).let { cls0 ->
                                    val method = cls0.getMethod(decodeMethodName(0, 0, 1), Int::class.javaPrimitiveType!!)
                                    ReflectiveBridge.cacheByKey.put(-541361559, method)
                                    method
                                }
                                (obj0 as Method).invoke(null, *args) as Int
                            } catch (th: Throwable) {
                                throwable = th
                                return@jump
                            }
                            position++
                        }
                        array1 = newArray
                    }
                    // array takes its size from the first transformed copy but its contents from
                    // the second copy, which is copied in below; the rounds read up to array[17],
                    // so cipherWords needs at least 18 words.
                    val array = IntArray(array1!!.size)
                    var array2: IntArray? = cipherWords
                    val keySource = array2
                    if (keySource != null) {
                        val newArray2 = IntArray(keySource.size)
                        var position = 0
                        seed2 = (seed1 + 123) % 128
                        while (position < keySource.size) {
                            seed2 = (seed1 + 37) % 128
                            newArray2[position] = try {
                                val args = arrayOf<Any?>(keySource[position])
                                val cached1 = ReflectiveBridge.cacheByKey.get(-541361559)
                                val obj1 = cached1 ?: run {
                                    val first = 18 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                                    val second = (41418 - MotionEvent.axisFromString("")).toChar()
                                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                    val cls1 = ReflectiveBridge.dispatchTriple(first, second,
                                        185 + (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)) as Class<*>
                                    val method = cls1.getMethod(decodeMethodName(0, 0, 1), Int::class.javaPrimitiveType!!)
                                    ReflectiveBridge.cacheByKey.put(-541361559, method)
                                    method
                                }
                                (obj1 as Method).invoke(null, *args) as Int
                            } catch (th: Throwable) {
                                throwable = th
                                return@jump
                            }
                            position++
                        }
                        array2 = newArray2
                    }
                    System.arraycopy(array2!!, 0, array, 0, array.size)
                    blowfishUtil.left = 0
                    // Each pass reads two ints of encoded and writes four chars, which is why
                    // charArray is twice encoded's size; left is zeroed above, and no statement in
                    // this body assigns it again.
                    while (blowfishUtil.left < encoded.size) {
                        seed2 = (seed1 + 75) % 128
                        // Each int carries two 16-bit chars, high half first, and toChar keeps the
                        // low 16 bits; for 0x00410042 the chars are 0x0041 and 0x0042, and
                        // shifting the first back by 16 and adding the second rebuilds 0x00410042.
                        chars[0] = (encoded[blowfishUtil.left] shr 16).toChar()
                        chars[1] = encoded[blowfishUtil.left].toChar()
                        chars[2] = (encoded[blowfishUtil.left + 1] shr 16).toChar()
                        chars[3] = encoded[blowfishUtil.left + 1].toChar()
                        blowfishUtil.right = (chars[0].code shl 16) + chars[1].code
                        blowfishUtil.round = (chars[2].code shl 16) + chars[3].code
                        // The key words are reversed here and again after the rounds, so every
                        // block starts from the same key order.
                        BlowfishUtil.reverseArray(array)
                        var roundIndex = 0
                        while (roundIndex < 16) {
                            // With seed1 at 1, counter is 66 and counter % 2 is 0 on each round.
                            val counter = seed1 + 65
                            seed2 = counter % 128
                            if (counter % 2 == 0) {
                                // The round xors right with key word roundIndex and passes it
                                // through feistelF. A reflectively resolved four-argument method
                                // then yields next. Right takes the old round value and round
                                // takes next, which swaps the halves.
                                blowfishUtil.right = blowfishUtil.right xor array[roundIndex]
                                val mixed = BlowfishUtil.feistelF(blowfishUtil.right)
                                val next = try {
                                    val args = arrayOf<Any?>(blowfishUtil, mixed, blowfishUtil, blowfishUtil)
                                    // The round method is cached under -1302511430 and resolved
                                    // only on the first miss.
                                    val cached2 = ReflectiveBridge.cacheByKey.get(-1302511430)
                                    val obj2 = cached2 ?: (ReflectiveBridge.dispatchTriple(
                                        20 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                                        (14110 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                                        936 - ExpandableListView.getPackedPositionGroup(0L)) as Class<*>).let { cls2 ->
                                        val method = cls2.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java)
                                        ReflectiveBridge.cacheByKey.put(-1302511430, method)
                                        method
                                    }
                                    (obj2 as Method).invoke(null, *args) as Int
                                } catch (th: Throwable) {
                                    throwable = th
                                    return@jump
                                }
                                blowfishUtil.right = blowfishUtil.round
                                blowfishUtil.round = next
                                roundIndex++
                            } else {
                                blowfishUtil.right = blowfishUtil.right xor array[roundIndex]
                                val mixed = BlowfishUtil.feistelF(blowfishUtil.right)
                                val next = try {
                                    val args = arrayOf<Any?>(blowfishUtil, mixed, blowfishUtil, blowfishUtil)
                                    val cached2 = ReflectiveBridge.cacheByKey.get(-1302511430)
                                    val obj2 = cached2 ?: run {
                                        val minVolume = AudioTrack.getMinVolume()
                                        val cls2 = ReflectiveBridge.dispatchTriple(
                                            20 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                            (14110 + TextUtils.getTrimmedLength("")).toChar(),
                                            936 + TextUtils.indexOf("", "", 0, 0)) as Class<*>
                                        val method = cls2.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java)
                                        ReflectiveBridge.cacheByKey.put(-1302511430, method)
                                        method
                                    }
                                    (obj2 as Method).invoke(null, *args) as Int
                                } catch (th: Throwable) {
                                    throwable = th
                                    return@jump
                                }
                                blowfishUtil.right = blowfishUtil.round
                                blowfishUtil.round = next
                                roundIndex += 22
                            }
                        }
                        // The final round's swap is undone, then the halves are xored with key
                        // words 16 and 17 before being split back into chars.
                        val swap = blowfishUtil.right
                        blowfishUtil.right = blowfishUtil.round
                        blowfishUtil.round = swap
                        blowfishUtil.round = blowfishUtil.round xor array[16]
                        blowfishUtil.right = blowfishUtil.right xor array[17]
                        // ushr shifts in zero bits, so the high char holds exactly the upper 16
                        // bits of the half.
                        chars[0] = (blowfishUtil.right ushr 16).toChar()
                        chars[1] = blowfishUtil.right.toChar()
                        chars[2] = (blowfishUtil.round ushr 16).toChar()
                        chars[3] = blowfishUtil.round.toChar()
                        val intArray = intArrayOf(blowfishUtil.right, blowfishUtil.round)
                        BlowfishUtil.reverseArray(array)
                        // Block output lands at 2*left through 2*left+3; for left = 2 that is
                        // charArray[4] to charArray[7].
                        charArray[blowfishUtil.left * 2] = chars[0]
                        charArray[blowfishUtil.left * 2 + 1] = chars[1]
                        charArray[blowfishUtil.left * 2 + 2] = chars[2]
                        charArray[blowfishUtil.left * 2 + 3] = chars[3]
                        try {
                            val args = arrayOf<Any?>(blowfishUtil, blowfishUtil)
                            // This per-block method is cached under -1353484797 and receives only
                            // blowfishUtil; its result is not used.
                            val cached3 = ReflectiveBridge.cacheByKey.get(-1353484797)
                            val obj3 = cached3 ?: (ReflectiveBridge.dispatchTriple(
                                19 - Drawable.resolveOpacity(0, 0),
                                (22797 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                                665 + (ViewConfiguration.getScrollDefaultDelay() shr 16)) as Class<*>).let { cls3 ->
                                val method = cls3.getMethod(decodeMethodName(0, 0, 0x34), Any::class.java, Any::class.java)
                                ReflectiveBridge.cacheByKey.put(-1353484797, method)
                                method
                            }
                            (obj3 as Method).invoke(null, *args)
                        } catch (th: Throwable) {
                            throwable = th
                            return@jump
                        }
                    }
                    // Only the first length chars form the result, so length must not exceed 2 *
                    // encoded.size.
                    return String(charArray, 0, length)
                }
                // Method.invoke wraps an exception thrown by the target in
                // InvocationTargetException, so the cause is thrown when present to surface the
                // target's own exception.
                val failure = throwable!!
                val cause = failure.cause
                if (cause != null) throw cause else throw failure
            } catch (th: Throwable) {
                throw th
            }
        }

        /**
         * Called once from the companion init; it leaves stringData non-null, so decodeMethodName
         * takes its data branch.
         */
        private fun initStringData() {
            stringData = byteArrayOf()
            stringKey = 177
        }

        // Rebuilds a reflective method name from stringData.
        private fun decodeMethodName(lengthSeed: Short, offsetSeed: Int, startValue: Int): String {
            // offset starts at 4 - 4 * offsetSeed and rises by one after each delta is read; the
            // buffer holds 1 - 3 * lengthSeed bytes, and every call here passes lengthSeed 0,
            // giving a one-byte name.
            var offset = 4 - 4 * offsetSeed
            var lastIndex = 1 - 3 * lengthSeed
            var index = 0
            val data = stringData
            // The first emitted byte is 120 - startValue; each later byte is the previous one
            // minus data[offset].
            var current = 120 - startValue
            val bytes = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // Without data, the first step subtracts the starting offset from current in place of
            // a byte read from data.
            if (data == null) {
                previous = current
                delta = offset
                emit = false
            } else {
                emit = true
            }
            // The loop alternates two steps. An emit step stores current and returns once the last
            // slot is filled. Otherwise it records previous and reads the next delta from
            // data[offset]. The other step advances offset and sets current to previous minus
            // delta.
            while (true) {
                if (emit) {
                    bytes[index] = current.toByte()
                    if (index == lastIndex) {
                        // java.lang.String(bytes, hibyte) builds each char from its byte as the
                        // low 8 bits and hibyte as the high 8 bits, so hibyte 0 maps each byte to
                        // a char from 0 to 255.
                        return java.lang.String(bytes, 0).toString()
                    }
                    index++
                    previous = current
                    delta = data!![offset].toInt()
                    emit = false
                    continue
                }
                offset++
                current = previous + -delta
                emit = true
            }
        }
    }
}
