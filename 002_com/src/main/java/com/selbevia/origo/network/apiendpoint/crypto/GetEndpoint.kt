/*
 * Builds a GET endpoint whose address comes from a format string decoded at run time and filled in
 * with the caller's url. The companion's shared state is set once in its initializer, before any
 * constructor can run: a name table, a key schedule, and two counters reduced modulo 128. decrypt
 * turns the key schedule into subkeys through a method found by reflection, then runs each pair of
 * packed ints through sixteen Feistel rounds. The per-round mixing and the step to the next block
 * are reflected calls too, resolved on first use and reused from ReflectiveBridge.cacheByKey.
 */
package com.selbevia.origo.network.apiendpoint.crypto

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.selvarel.stream.BlowfishUtil
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint
import java.lang.reflect.Method

/**
 * The endpoint is computed as the superclass constructor argument, so buildEndpoint runs before
 * any instance state exists and can use only companion members.
 */
class GetEndpoint(url: String, headers: List<Pair<String, String>>) :
    OrigoApiEndpoint(buildEndpoint(url), OrigoApiEndpoint.HttpMethod.GET, headers) {

    companion object {
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        private var rollingKey = 0
        private var rollingSeed = 0
        private var keySchedule: IntArray? = null

        /**
         * initData must run first because transformKey, mixRound and advanceBlock all read
         * nameBytes[0]. The counters start at rollingKey 0 and rollingSeed 1.
         */
        init {
            initData()
            rollingKey = 0
            rollingSeed = 1
            keySchedule = intArrayOf()
        }

        /**
         * Decodes the format into a one-slot out array, interns it, and lets String.format put url
         * in place of its specifier.
         */
        private fun buildEndpoint(url: String): String {
            val result = arrayOfNulls<Any>(1)
            decrypt(intArrayOf(), 50 + TextUtils.indexOf("", ""), result)
            val format = (result[0] as String).intern()
            return String.format(format, url)
        }

        // Decodes the packed block data into a string of the given length using the reflected key schedule.
        private fun decrypt(data: IntArray, length: Int, result: Array<Any?>) {
            val blowFish = BlowfishUtil()
            val temp = CharArray(4)
            val outputCharArray = CharArray(data.size * 2)
            var xArr: IntArray? = keySchedule

            if (xArr != null) {
                // On the first call rollingSeed is 1. So step 122 makes rollingKey 122, and 122 +
                // 125 = 247 makes rollingSeed 119.
                var step = rollingSeed + 121
                rollingKey = step % 128
                val source: IntArray = xArr
                val transformed = IntArray(source.size)
                step = rollingKey + 125
                rollingSeed = step % 128
                var i = 0
                while (i < source.size) {
                    // Each schedule word goes through a static int-to-int method cached under
                    // -541361559. The locate lambda runs only when that cache slot is empty.
                    transformed[i] = transformKey(source[i]) {
                        val minVolume = AudioTrack.getMinVolume()
                        ReflectiveBridge.dispatchTriple(
                            18 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                            (41419 + (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                            186 + Drawable.resolveOpacity(0, 0)
                        )
                    }
                    i++
                }
                xArr = transformed
            }

            // arraycopy copies dataZ.size ints out of k, so the second pass must yield at least as
            // many entries as the first.
            val dataZ = IntArray(xArr!!.size)
            var k: IntArray? = keySchedule
            if (k != null) {
                // Continuing the first call: rollingSeed 119 gives 244, so rollingKey becomes 116,
                // and parity 127 is odd, so the else branch runs. rollingKey does not change
                // inside this loop, so parity is the same on every iteration.
                val step = rollingSeed + 125
                rollingKey = step % 128
                val source: IntArray = k
                val j = IntArray(source.size)
                var i = 0
                while (i < source.size) {
                    val parity = rollingKey + 11
                    rollingSeed = parity % 128
                    if (parity % 2 == 0) {
                        j[i] = transformKey(source[i]) {
                            ReflectiveBridge.dispatchTriple(
                                18 - (ViewConfiguration.getScrollBarSize() shr 8),
                                (41419 + KeyEvent.normalizeMetaState(0)).toChar(),
                                16777402 + Color.rgb(0, 0, 0)
                            )
                        }
                        // index is not advanced on this path
                    } else {
                        j[i] = transformKey(source[i]) {
                            ReflectiveBridge.dispatchTriple(
                                18 - TextUtils.getOffsetBefore("", 0),
                                (41419 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                                185 - TextUtils.indexOf("", '0')
                            )
                        }
                        i++
                    }
                }
                k = j
            }
            System.arraycopy(k, 0, dataZ, 0, dataZ.size)

            // Blocks are read two ints at a time starting at index 0. Only advanceBlock moves
            // blowFish.index, so the loop ends through it.
            blowFish.index = 0

            while (blowFish.index < data.size) {
                val step = rollingKey + 65
                rollingSeed = step % 128
                // Splitting an int into high and low 16-bit chars and recombining them gives back
                // the same int. For example, 0x00010002 becomes chars 1 and 2, and (1 shl 16) + 2
                // restores 0x00010002.
                temp[0] = (data[blowFish.index] shr 16).toChar()
                temp[1] = data[blowFish.index].toChar()
                temp[2] = (data[blowFish.index + 1] shr 16).toChar()
                temp[3] = data[blowFish.index + 1].toChar()
                blowFish.left = (temp[0].code shl 16) + temp[1].code
                blowFish.right = (temp[2].code shl 16) + temp[3].code
                BlowfishUtil.calc(dataZ)

                // Each round XORs the left half with subkey dataZ[i], passes it through
                // BlowfishUtil.getID and mixRound, then swaps the halves. Counting the two subkeys
                // used after the loop, dataZ needs at least 18 entries.
                for (i in 0 until 16) {
                    val roundStep = rollingKey + 111
                    rollingSeed = roundStep % 128
                    blowFish.left = blowFish.left xor dataZ[i]
                    val featureVal = BlowfishUtil.getID(blowFish.left)
                    val mixed = mixRound(blowFish, featureVal)
                    blowFish.left = blowFish.right
                    blowFish.right = mixed
                }

                // Undoes the swap made by the last round before the final XORs with dataZ[16] and
                // dataZ[17].
                val temp2 = blowFish.left
                blowFish.left = blowFish.right
                blowFish.right = temp2
                blowFish.right = blowFish.right xor dataZ[16]
                blowFish.left = blowFish.left xor dataZ[17]
                val result2 = intArrayOf(blowFish.left, blowFish.right)
                temp[0] = (blowFish.left ushr 16).toChar()
                temp[1] = blowFish.left.toChar()
                temp[2] = (blowFish.right ushr 16).toChar()
                temp[3] = blowFish.right.toChar()
                BlowfishUtil.calc(dataZ)
                // Each block yields four chars written from index*2, so two input ints become four
                // output chars.
                outputCharArray[blowFish.index * 2] = temp[0]
                outputCharArray[(blowFish.index * 2) + 1] = temp[1]
                outputCharArray[(blowFish.index * 2) + 2] = temp[2]
                outputCharArray[(blowFish.index * 2) + 3] = temp[3]

                advanceBlock(blowFish)
            }

            // Only the first length chars are kept, so length must not exceed twice data.size.
            result[0] = String(outputCharArray, 0, length)
        }

        private fun initData() {
            // The table read by decodeName; the reflected lookups also take their name arguments
            // from its first byte.
            nameBytes = byteArrayOf()
            nameSeed = 201
        }

        // Rebuilds a reflected method name from the name byte table.
        private fun decodeName(first: Int, second: Int, third: Short): String {
            var source = 3 - 4 * first
            // The first output byte is second + 68. Each later byte is the previous byte minus the
            // next table entry, read from index 3 - 4*first + 1 onward. The output holds 1 -
            // 2*third bytes.
            var current = second + 68
            var last = 1 - 2 * third
            val bytes = nameBytes
            var pos = 0
            val out = ByteArray(last)
            last--
            var prev = 0
            var delta = 0
            var emit: Boolean
            // Without a table, the first byte becomes source minus last, and no table entry is
            // read for it.
            if (bytes == null) {
                prev = source
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    out[pos] = current.toByte()
                    if (pos == last) {
                        // Masking with 0xFF maps each byte to a char in 0..255 rather than a
                        // negative value.
                        return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
                    }
                    source++
                    pos++
                    prev = current
                    delta = bytes!![source].toInt()
                    emit = false
                    continue
                }
                current = prev - delta
                emit = true
            }
        }

        /**
         * Returns the Method stored under key, resolving and storing it only on a miss. A hit is
         * cast to Method without checking which lookup stored it, so each caller must use its own
         * key.
         */
        private fun cachedMethod(key: Int, resolve: () -> Method): Method {
            val cached = ReflectiveBridge.cacheByKey[key]
            if (cached != null) {
                return cached as Method
            }
            val method = resolve()
            ReflectiveBridge.cacheByKey[key] = method
            return method
        }

        private fun transformKey(value: Int, locate: () -> Any?): Int {
            try {
                val method = cachedMethod(-541361559) {
                    val type = locate() as Class<*>
                    val nameByte = (nameBytes!![0] - 1).toByte()
                    type.getMethod(
                        decodeName(nameByte.toInt(), (nameByte.toInt() or 0x33).toByte().toInt(), (nameBytes!![0] - 1).toByte().toShort()),
                        Int::class.javaPrimitiveType
                    )
                }
                // A null receiver means the reflected method is invoked as a static method.
                return method.invoke(null, value) as Int
            } catch (cause: Throwable) {
                // Rethrowing the cause replaces reflection's InvocationTargetException with the
                // reflected method's own exception. A throwable without a cause is rethrown
                // unchanged.
                throw cause.cause ?: cause
            }
        }

        /**
         * Runs the per-round mixing of decrypt through a static method that takes four arguments,
         * cached under -1302511430.
         */
        private fun mixRound(state: BlowfishUtil, value: Int): Int {
            try {
                val method = cachedMethod(-1302511430) {
                    val type = ReflectiveBridge.dispatchTriple(
                        20 + TextUtils.indexOf("", "", 0),
                        (14110 - Gravity.getAbsoluteGravity(0, 0)).toChar(),
                        936 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                    ) as Class<*>
                    val nameByte = (nameBytes!![0] - 1).toByte()
                    type.getMethod(
                        decodeName(nameByte.toInt(), (nameByte.toInt() or 0x34).toByte().toInt(), (nameBytes!![0] - 1).toByte().toShort()),
                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                    )
                }
                // The same state object fills all three object parameters.
                return method.invoke(null, state, value, state, state) as Int
            } catch (cause: Throwable) {
                throw cause.cause ?: cause
            }
        }

        /**
         * Moves decrypt to its next block through a reflected static call that receives the state
         * twice, cached under -1353484797.
         */
        private fun advanceBlock(state: BlowfishUtil) {
            try {
                val method = cachedMethod(-1353484797) {
                    val minVolume = AudioTrack.getMinVolume()
                    val type = ReflectiveBridge.dispatchTriple(
                        19 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        (22798 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                        665 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                    ) as Class<*>
                    val nameByte = (nameBytes!![0] - 1).toByte()
                    type.getMethod(
                        decodeName(nameByte.toInt(), nameByte.toInt(), nameByte.toShort()),
                        Any::class.java, Any::class.java
                    )
                }
                method.invoke(null, state, state)
            } catch (cause: Throwable) {
                throw cause.cause ?: cause
            }
        }
    }
}
