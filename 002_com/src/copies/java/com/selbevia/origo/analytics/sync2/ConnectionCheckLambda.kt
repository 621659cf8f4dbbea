/*
 * Checks that a stored count drains while the device stays connected, and reports the outcome
 * through a callback. It also holds helpers that build strings and decode integer arrays through
 * methods resolved by reflection. runCheck reads a count from SecurePreferenceStore.helper, then
 * loops: it checks the ConnectionMonitor state, refreshes the monitor and reads the count again,
 * until the count stops changing or reaches zero. The caller-owned success reference is set before
 * the final success callback, and each failure path calls the callback with false and returns.
 * decodeString builds the disconnect message through callInt, decryptString and invokeCached,
 * which share ReflectiveBridge.methodCache, so a reflective lookup runs only while its key is not
 * yet cached.
 */
package com.selbevia.origo.analytics.sync2

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.ExpandableListView
import com.selvarel.stream.BlowfishUtil
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import java.io.IOException
import java.lang.reflect.Method
import kotlin.jvm.internal.Ref
import kotlin.math.sign
import kotlinx.coroutines.CoroutineScope

internal class ConnectionCheckLambda(
    private val callback: (Boolean, Exception?) -> Unit,
    private val monitor: ConnectionMonitor,
    private val success: Ref.BooleanRef
) {
    /**
     * A first count of zero reports success at once, without checking the connection or
     * refreshing.
     */
    suspend fun runCheck(scope: CoroutineScope) {
        val initialCount = SecurePreferenceStore.helper.awaitCount()
        if (initialCount == 0) {
            callback(true, null)
            return
        }
        var lastCount = initialCount
        // Refresh while connected until two consecutive counts are equal or no event is left
        while (lastCount > 0) {
            // The state is checked before every refresh, so losing the connection between two
            // refreshes ends the check with an IOException whose message is whatever decodeString
            // puts in result[0].
            if (!ConnectionMonitor.state(monitor).isConnected()) {
                val result = arrayOfNulls<Any>(1)
                decodeString(intArrayOf(), 23 + TextUtils.indexOf("", '0'), result)
                callback(false, IOException((result[0] as String).intern()))
                return
            }
            // Any exception from refresh or from the count read goes straight to the callback, and
            // the loop ends.
            val currentCount = try {
                monitor.refresh()
                SecurePreferenceStore.helper.awaitCount()
            } catch (e: Exception) {
                callback(false, e)
                return
            }
            // Worked example: counts 5, then 3, then 3. The first refresh gives 3, which differs
            // from 5, so lastCount becomes 3. The second refresh gives 3 again, which matches, so
            // success is set. A refresh that yields zero also counts as success.
            if (currentCount == lastCount || currentCount == 0) {
                success.element = true
                break
            } else {
                lastCount = currentCount
            }
        }
        if (success.element) callback(true, null)
    }

    companion object {
        private var stringBytes = byteArrayOf()
        private var stringSeed = 46
        private var cipherWords = intArrayOf()

        // Looks the method up in the bridge cache (or resolves it) and calls it, rethrowing the underlying cause
        private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
            try {
                // On a cache miss the lookup result is stored under the key, so later calls skip
                // getMethod; the null receiver means only static methods can be called.
                val method = (ReflectiveBridge.methodCache[key]
                    ?: lookup().also { ReflectiveBridge.methodCache[key] = it }) as Method
                return method.invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        private fun callInt(value: Int): Int {
            return invokeCached(-541361559, {
                val bridgeClass = ReflectiveBridge.loadClass(
                    17 - TextUtils.indexOf("", '0', 0, 0),
                    (41419 + TextUtils.getTrimmedLength("")).toChar(),
                    186 - Color.argb(0, 0, 0, 0)
                ) as Class<*>
                bridgeClass.getMethod(decryptString(0, 0x33, 0), Int::class.javaPrimitiveType)
            }, value) as Int
        }

        private fun decryptString(indexKey: Int, valueKey: Int, lengthKey: Int): String {
            // Each output byte is the running sum of valueKey + 68 and the stringBytes entries
            // read from position 3 * indexKey + 4 onward, truncated to eight bits.
            var bytePos = 3 * indexKey + 4
            var decryptVar = valueKey + 68
            val bytes = stringBytes
            // With lengthKey 0 the array holds one byte; a negative lengthKey gives longer
            // strings, for example -2 gives nine bytes.
            val str = ByteArray(1 - 4 * lengthKey)
            val lastPos = str.size - 1
            var pos = 0
            while (true) {
                str[pos] = decryptVar.toByte()
                // The loop returns right after the last write, so stringBytes is read one time
                // fewer than the string's length; a one-byte result never reads it at all.
                if (pos++ == lastPos) {
                    // Every byte becomes one char with a zero high byte
                    return String(str, Charsets.ISO_8859_1)
                }
                decryptVar += bytes[bytePos]
                bytePos++
            }
        }

        private fun decodeString(input: IntArray?, length: Int, result: Array<Any?>) {
            val bf = BlowfishUtil()
            val cipherBuffer = CharArray(4)
            // Each input int yields two chars, so out holds twice as many chars as input has ints.
            val out = CharArray(input!!.size * 2)
            // The key words go through the bridge twice; only the second pass is copied into the key
            val firstPass = IntArray(cipherWords.size) {
                callInt(cipherWords[it])
            }
            val mappedPositions = IntArray(firstPass.size)
            val secondPass = IntArray(cipherWords.size) { index ->
                callInt(cipherWords[index])
            }
            System.arraycopy(secondPass, 0, mappedPositions, 0, mappedPositions.size)
            bf.left = 0
            while (bf.left < input.size) {
                // A block takes two ints and splits each into its high and low 16-bit halves.
                // Since chars are unsigned, the next lines rebuild each int exactly: 0x00012345
                // becomes 0x0001 and 0x2345, and then 0x10000 + 0x2345.
                cipherBuffer[0] = (input[bf.left] shr 16).toChar()
                cipherBuffer[1] = input[bf.left].toChar()
                cipherBuffer[2] = (input[bf.left + 1] shr 16).toChar()
                cipherBuffer[3] = input[bf.left + 1].toChar()
                bf.right = (cipherBuffer[0].code shl 16) + cipherBuffer[1].code
                bf.round = (cipherBuffer[2].code shl 16) + cipherBuffer[3].code
                // The rounds read the key words in reverse order, and the second reversal after
                // the block restores them for the next block. Indices 16 and 17 are read too, so
                // at least 18 words are needed.
                BlowfishUtil.reverseArray(mappedPositions)
                for (round in 0 until 16) {
                    bf.right = bf.right xor mappedPositions[round]
                    val mangledLong = BlowfishUtil.feistelF(bf.right)
                    val intVal = invokeCached(-1302511430, {
                        val minVolume = AudioTrack.getMinVolume()
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val bridgeClass = ReflectiveBridge.loadClass(
                            20 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                            (14110 - packedPosition.sign).toChar(),
                            937 + MotionEvent.axisFromString("")
                        ) as Class<*>
                        bridgeClass.getMethod(
                            decryptString(0, 0x34, 0),
                            Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                    }, bf, mangledLong, bf, bf) as Int
                    // Feistel step: the old right half moves to the left, and the value from the
                    // bridge call becomes the new right half.
                    bf.right = bf.round
                    bf.round = intVal
                }
                // Swaps the halves back to undo the swap done in the last round, before the final
                // two key words are mixed in.
                val swap = bf.right
                bf.right = bf.round
                bf.round = swap
                bf.round = bf.round xor mappedPositions[16]
                bf.right = bf.right xor mappedPositions[17]
                cipherBuffer[0] = (bf.right ushr 16).toChar()
                cipherBuffer[1] = bf.right.toChar()
                cipherBuffer[2] = (bf.round ushr 16).toChar()
                cipherBuffer[3] = bf.round.toChar()
                BlowfishUtil.reverseArray(mappedPositions)
                out[bf.left * 2] = cipherBuffer[0]
                out[bf.left * 2 + 1] = cipherBuffer[1]
                out[bf.left * 2 + 2] = cipherBuffer[2]
                out[bf.left * 2 + 3] = cipherBuffer[3]
                // Moves the block position forward
                invokeCached(-1353484797, {
                    val bridgeClass = ReflectiveBridge.loadClass(
                        19 - KeyEvent.keyCodeFromString(""),
                        (22799 + KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                        665 - ExpandableListView.getPackedPositionForGroup(0).sign
                    ) as Class<*>
                    bridgeClass.getMethod(decryptString(0, 0, 0), Any::class.java, Any::class.java)
                }, bf, bf)
            }
            // Only the first length chars are kept, which drops padding from the last block.
            val output = String(out, 0, length)
            result[0] = output
        }
    }
}
