/*
 * Wraps a one-argument function reference that passes a String, together with its bound receiver
 * cast to OrigoReaderLocationHandler, to OrigoReaderLocationHandler.dispatch. The name and
 * signature strings given to the superclass are built once, when the class initializes, by
 * decodeFor. decodeFor runs decodeIntoArray, which transforms the input two characters at a time
 * over 16 rounds. Each half-round is done by a static method that is found through
 * ReflectionBridge and cached in its registry under a fixed int key. decryptName builds the
 * looked-up method names from encodedBytes, and the companion counters are shared by every
 * instance.
 */
package com.selbevia.origo.ip.internal.reader

import android.graphics.PointF
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.stream.cipher.IntBox
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The superclass receives arity 1, the bound receiver o, the owner class, a decoded name and a
 * decoded signature. Implementing Function1<String, Any?> lets an instance be passed wherever a
 * (String) -> Any? callback is expected.
 */
internal class LocationDataForwarder(o: Any?) : FunctionReferenceImpl(1, o, OrigoReaderLocationHandler::class.java, decodeFor("", 20 + ((ViewConfiguration.getWindowTouchSlop() shr 8))), decodeFor("", 41 - ((TextUtils.getCapsMode("", 0, 0)))), 0), Function1<String, Any?> {
    /**
     * dispatch runs before either parity check, so the call has already taken effect when a check
     * throws. On the first call stateIndex is 20, so first = 27 and second = 119, both odd, and
     * nothing is thrown.
     */
    private fun forwardLocation(p1: String) {
        val first = stateIndex + 7
        stateCounter = first % 128
        // A null receiver goes into the argument array as null. A receiver of any other type fails
        // the cast with ClassCastException before dispatch runs.
        OrigoReaderLocationHandler.dispatch(arrayOf<Any?>(receiver as OrigoReaderLocationHandler?, p1), -567769653 * 619652817, 567769653 * 235781928, System.currentTimeMillis().toInt())
        // Counter-driven guard: an even value deliberately fails
        if (first % 2 == 0) throw NullPointerException()
        val second = stateIndex + 99
        stateCounter = second % 128
        if (second % 2 == 0) throw NullPointerException()
    }

    /**
     * Trace from the initial stateCounter of 1: first = 20, so stateIndex is set to 20 and
     * forwardLocation runs. first is even, so the check passes, and second = 109 becomes
     * stateCounter. An odd stateCounter gives an even stateIndex, and adding the odd steps 7, 99
     * and 89 keeps every later value odd.
     */
    override fun invoke(p1: String) {
        val first = stateCounter + 19
        stateIndex = first % 128
        forwardLocation(p1)
        if (first % 2 != 0) throw NullPointerException()
        val second = stateIndex + 89
        stateCounter = second % 128
        if (second % 2 == 0) throw NullPointerException()
    }

    private companion object {
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var encodedLength = 29
        private var cursor = 0
        private var cursorAlt = 1
        /**
         * These counters live in the companion, so all instances share them and they advance on
         * every invoke. Calls from several threads race on them because nothing synchronizes
         * access.
         */
        private var stateIndex = 0
        private var stateCounter = 1
        /**
         * Keys A and B are XORed with a 64-bit constant and cut to their low 16 bits by
         * toInt().toChar() before they enter the round mix. Keys C and D go directly to the round
         * helper as its last argument.
         */
        private var xorKeyB = '\u87A9'
        private var xorKeyC = '\u47F6'
        private var xorKeyA = '\uF57D'
        private var xorKeyD = '\uE161'

        /**
         * A one-slot array serves as the out-parameter of decodeIntoArray. The result is interned
         * so equal decoded names share one String instance.
         */
        private fun decodeFor(s: String, i: Int): String {
            val decodeLog = arrayOfNulls<Any>(1)
            decodeIntoArray(s, i, decodeLog)
            return (decodeLog[0] as String).intern()
        }

        // Builds a method name from the encoded byte table
        private fun decryptName(
            startIdx: Int,
            chunkSize: Short,
            usedDelta: Byte
        ): String {
            val bytes = encodedBytes
            var index = startIdx
            var written = 0
            // The output length is 1 - 4 * chunkSize, so a chunkSize of 0 gives a one-byte name.
            // The first byte is 51 * usedDelta + 71.
            var last = 1 - 4 * chunkSize
            var xorVal = 51 * usedDelta
            xorVal += 71
            index += 4
            val result = ByteArray(last)
            last--
            var addendA = 0
            var addendB = 0
            var emit: Boolean
            if (bytes == null) {
                addendA = last
                addendB = xorVal
                emit = false
            } else {
                emit = true
            }
            // The loop alternates two steps. An emit writes the current value and stops once the
            // last slot is filled. A non-emit step sets the value to the previous byte plus the
            // next table byte. With one slot, the method returns before reading the table.
            while (true) {
                if (emit) {
                    index++
                    result[written] = xorVal.toByte()
                    if (written == last) {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    written++
                    addendA = xorVal
                    addendB = bytes!![index].toInt()
                    emit = false
                    continue
                }
                xorVal = addendA + addendB
                emit = true
            }
        }

        // Decodes character pairs with a 16-round block cipher whose round steps are resolved by reflection
        private fun decodeIntoArray(encoded: String, delta: Int, out: Array<Any?>) {
            val entry = cursorAlt + 37
            cursor = entry % 128
            val chars = encoded.toCharArray()
            val position = IntBox()
            val encodedChars = CharArray(chars.size)
            position.index = 0
            val block = CharArray(2)
            // Each pass handles one pair of characters. The loop depends on the reflected helper
            // to advance position.index, so the index only moves as far as that helper moves it.
            while (position.index < chars.size) {
                val step = cursorAlt + 55
                cursor = step % 128
                if (step % 2 != 0) {
                    block[0] = chars[position.index]
                    block[0] = chars[position.index % 1]
                } else {
                    block[0] = chars[position.index]
                    block[1] = chars[position.index + 1]
                }
                // carryWord starts at 58224 and drops by 40503 each round: 58224, then 17721, then
                // -22782. Plain Int arithmetic lets it go negative.
                var carryWord = 58224
                var round = 0
                while (round < 16) {
                    val low = block[1]
                    // The new low half comes from the helper, given the old low value and (high +
                    // carryWord) XOR ((high shl 4) + key A). It also receives high ushr 5 and key
                    // D.
                    val mixedHigh = (block[0].code + carryWord) xor ((block[0].code shl 4) + (xorKeyA.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                    val tweakHigh = block[0].code ushr 5
                    val keyD = xorKeyD
                    val newLow = try {
                        val cached = ReflectionBridge.registry.get(-2015971093)
                        // Both half-rounds share registry key -2015971093. Whichever half resolves
                        // the method first caches it, and every later round reuses it without
                        // calling loadClass again.
                        val method = if (cached != null) {
                            cached
                        } else {
                            val zeroLength = PointF.length(0.0f, 0.0f)
                            val roundClass = ReflectionBridge.loadClass(280 - (if (zeroLength > 0.0f) 1 else if (zeroLength == 0.0f) 0 else -1), (48637 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar(), 19 - (ViewConfiguration.getTouchSlop() shr 8)) as Class<*>
                            val seed: Byte = -1
                            val count = (seed + 1).toByte()
                            val found = roundClass.getMethod(decryptName(seed.toInt(), count.toShort(), (count + 1).toByte()), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionBridge.registry.put(-2015971093, found)
                            found
                        }
                        (method as Method).invoke(null, low.code, mixedHigh, tweakHigh, keyD.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps a helper's own exception in InvocationTargetException.
                        // Rethrowing the cause lets callers see the original exception instead.
                        throw e.cause ?: e
                    }
                    block[1] = newLow
                    val high = block[0]
                    // The second half-round mirrors the first: the freshly computed low half feeds
                    // the mix with key B, and key C produces the new high half.
                    val mixedLow = (block[1].code + carryWord) xor ((block[1].code shl 4) + (xorKeyB.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                    val tweakLow = block[1].code ushr 5
                    val keyC = xorKeyC
                    val newHigh = try {
                        val cached = ReflectionBridge.registry.get(-2015971093)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val classIndex = 281 + TextUtils.lastIndexOf("", '0')
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val roundClass = ReflectionBridge.loadClass(classIndex, (48637 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar(), 19 + (ViewConfiguration.getTapTimeout() shr 16)) as Class<*>
                            val seed: Byte = -1
                            val count = (seed + 1).toByte()
                            val found = roundClass.getMethod(decryptName(seed.toInt(), count.toShort(), (count + 1).toByte()), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionBridge.registry.put(-2015971093, found)
                            found
                        }
                        (method as Method).invoke(null, high.code, mixedLow, tweakLow, keyC.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newHigh
                    carryWord -= 40503
                    round++
                    val tick = cursorAlt + 7
                    cursor = tick % 128
                }
                // Writing index + 1 requires the input to hold a full pair at every position the
                // loop visits. Otherwise the array access throws.
                encodedChars[position.index] = block[0]
                encodedChars[position.index + 1] = block[1]
                // Advances the position through the resolved helper
                try {
                    val cached = ReflectionBridge.registry.get(1430898957)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val stepClass = ReflectionBridge.loadClass(225 - View.getDefaultSize(0, 0), (33537 - TextUtils.indexOf("", "", 0)).toChar(), 19 + (ViewConfiguration.getJumpTapTimeout() shr 16)) as Class<*>
                        val seed: Byte = -1
                        val count = (seed + 1).toByte()
                        val found = stepClass.getMethod(decryptName(seed.toInt(), count.toShort(), count), Any::class.java, Any::class.java)
                        ReflectionBridge.registry.put(1430898957, found)
                        found
                    }
                    (method as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first delta characters are kept, so delta must not exceed the input length.
            out[0] = String(encodedChars, 0, delta)
        }
    }
}
