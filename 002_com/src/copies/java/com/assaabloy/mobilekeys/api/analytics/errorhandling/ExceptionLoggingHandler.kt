/*
 * Logs uncaught coroutine exceptions through a Log4KeysLogger whose owner class, getter method and
 * message text are all recovered at runtime rather than written as literals. handleException
 * decodes a class name from encodedDataA, looks up a static logger getter through ReflectionCache,
 * hands it that class and takes the message from decryptBlocks before calling error. The companion
 * holds shared mutable state: encoded byte tables, the int key table and four counters that calls
 * rewrite modulo 128. Methods found by reflection are stored in ReflectionCache under fixed int
 * keys, and later calls reuse the stored Method. decryptBlocks uses decodeStringAlt to recover
 * method names and runs a 16-round block loop over BlockCipher2 state.
 */
package com.assaabloy.mobilekeys.api.analytics.errorhandling

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.cipher.block.BlockCipher2
import java.lang.reflect.Method
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The key passed in is the one this element is registered under in a CoroutineContext, and the
 * coroutine runtime finds exception handlers by CoroutineExceptionHandler.Key.
 */
class ExceptionLoggingHandler(
    key: CoroutineExceptionHandler.Key, private val delegate: ScopedJobRunner
) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    // Resolves the logger reflectively and logs the uncaught exception with a decoded message.
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // counterB plus 23 is stored modulo 128 into counterA, and its parity picks the branch
        // below; with counterB at its initial 0, step is 23, which is odd, so the else branch
        // runs.
        val step = counterB + 23
        counterA = step % 128
        val data = encodedDataA!!
        val className = arrayOfNulls<Any>(1)
        // The same byte, at index 24, seeds both the start value and the length, so the name has
        // 44 - 3*b bytes and starts from 99 - 3*b; the byte at index 37 sets where delta reading
        // begins.
        decodeString(data[24], data[37].toInt(), data[24], className)
        // Class.forName throws ClassNotFoundException if the decoded name is not a loadable class;
        // the resulting Class object is the single argument handed to the logger getter.
        val loggerOwner = Class.forName(className[0] as String)
        val message = arrayOfNulls<Any>(1)
        val logger: Log4KeysLogger
        if (step % 2 == 0) {
            logger = try {
                // Both branches share cache key 358260692, so whichever branch resolves the getter
                // first fills the slot and the other branch then reuses that Method, invoked
                // statically with a null receiver.
                val cached = ReflectionCache.methods.get(358260692)
                val getLogger = if (cached != null) {
                    cached
                } else {
                    // The third argument works out to 43: Color.rgb(0, 0, 0) is opaque black,
                    // 0xFF000000 or -16777216, and -16777173 minus that gives 43.
                    val method = (ReflectionCache.resolveClass(
                        (1 + Process.getGidForName("")).toChar(),
                        755 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        -16777173 - Color.rgb(0, 0, 0)
                    ) as Class<*>).getMethod("", Class::class.java)
                    ReflectionCache.methods.put(358260692, method)
                    method
                }
                (getLogger as Method).invoke(null, loggerOwner) as Log4KeysLogger
            } catch (e: Throwable) {
                // Reflection wraps exceptions thrown by the called method in
                // InvocationTargetException; rethrowing its cause surfaces the real exception, and
                // anything without a cause is rethrown as is.
                throw e.cause ?: e
            }
            // MeasureSpec.getMode(0) is 0, so this branch asks decryptBlocks for 125 characters
            // while the other asks for 27; the text lands in message[0].
            decryptBlocks(intArrayOf(), 125 - MeasureSpec.getMode(0), message)
        } else {
            logger = try {
                val cached = ReflectionCache.methods.get(358260692)
                val getLogger = if (cached != null) {
                    cached
                } else {
                    val method = (ReflectionCache.resolveClass(
                        Drawable.resolveOpacity(0, 0).toChar(),
                        755 + TextUtils.getOffsetAfter("", 0),
                        43 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                    ) as Class<*>).getMethod("", Class::class.java)
                    ReflectionCache.methods.put(358260692, method)
                    method
                }
                (getLogger as Method).invoke(null, loggerOwner) as Log4KeysLogger
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            decryptBlocks(intArrayOf(), 27 + MeasureSpec.getMode(0), message)
        }
        // Interning returns the canonical String instance for the decoded text, and the caught
        // exception is passed along unchanged with it.
        logger.error((message[0] as String).intern(), exception)
    }

    companion object {
        /**
         * Input table for the round-key schedule; decryptBlocks maps every entry through a
         * reflectively found int-to-int method before use and dereferences it with !!, so init has
         * to set it first.
         */
        private var encodedKeys: IntArray? = null
        /**
         * counterA, counterB, cursorA and cursorB are each rewritten as another counter plus a
         * constant, modulo 128, so they stay in 0..127; only counterB's parity changes behaviour,
         * in handleException.
         */
        private var counterB: Int = 0
        private var encodedDataB: ByteArray? = null
        private var encodedOffsetA: Int = 0
        private var cursorA: Int = 0
        private var counterA: Int = 0
        private var encodedDataA: ByteArray? = null
        private var cursorB: Int = 0
        private var encodedOffsetB: Int = 0

        /**
         * Runs when the companion is first touched, before any of its members is read;
         * encodedDataB is set before encodedDataA, and both before encodedKeys.
         */
        init {
            initEncodedB()
            cursorA = 0
            cursorB = 1
            initEncodedA()
            counterB = 0
            counterA = 1
            encodedKeys = intArrayOf()
        }

        private fun initEncodedA() {
            encodedDataA = byteArrayOf()
            encodedOffsetA = 182
        }

        private fun initEncodedB() {
            encodedDataB = byteArrayOf()
            encodedOffsetB = 247
        }

        // Decodes a string from encodedDataA; each value is derived from the previous one.
        private fun decodeString(encValA2: Byte, encValB2: Int, encValC2: Byte, decoded: Array<Any?>) {
            // position starts 4 past encValB2 and moves forward once per emitted byte before being
            // read, so the first delta comes from source[encValB2 + 5].
            var position = encValB2 + 4
            var index = 0
            var value = 99 - 3 * encValA2
            // Output length is 44 - 3*encValC2; lastIndex is then decremented to the final index,
            // so the loop returns right after filling that slot.
            var lastIndex = 44 - 3 * encValC2
            val source = encodedDataA
            val output = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With no source the first byte is not the start value: previous becomes lastIndex and
            // delta the start value, so the first emitted byte is lastIndex - start - 6.
            if (source == null) {
                previous = lastIndex
                delta = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    output[index] = value.toByte()
                    position++
                    if (index == lastIndex) {
                        // Each byte becomes the char with the same low eight bits
                        decoded[0] = String(output, Charsets.ISO_8859_1)
                        return
                    }
                    previous = value
                    index++
                    delta = source!![position].toInt()
                    emit = false
                    continue
                }
                // Each later byte is the previous byte minus the next source byte minus 6, kept as
                // an Int and truncated by toByte; for example previous 99 and source byte 10 give
                // 83.
                value = previous - delta - 6
                emit = true
            }
        }

        // Decrypts the given blocks with the transformed key schedule and stores the text in returnString[0].
        private fun decryptBlocks(keys: IntArray, length: Int, returnString: Array<Any?>) {
            // keys holds the ciphertext as ints, two per block; each int yields two 16-bit chars,
            // so result has twice as many chars as there are ints.
            val encryptedBlocks = keys
            val cipher = BlockCipher2()
            val halves = CharArray(4)
            val result = CharArray(encryptedBlocks.size * 2)

            // This first pass maps encodedKeys through the transform, but only the size of its
            // result is used, to allocate subkeys below.
            var storedKeys = encodedKeys
            if (storedKeys != null) {
                val transformed = IntArray(storedKeys.size)
                for (index in storedKeys.indices) {
                    val step = cursorA + 55
                    cursorB = step % 128
                    val key = storedKeys[index]
                    val value = try {
                        // The transform is cached under key 1559710604 and is a static method
                        // taking one int; its name comes from decodeStringAlt.
                        val cached = ReflectionCache.methods.get(1559710604)
                        val transform = if (cached != null) {
                            cached
                        } else {
                            val owner = ReflectionCache.resolveClass(
                                TextUtils.getOffsetBefore("", 0).toChar(),
                                1863 + (ViewConfiguration.getEdgeSlop() shr 16),
                                18 + SystemClock.elapsedRealtimeNanos().let { if (it < 0L) -1 else if (it == 0L) 0 else 1 }
                            ) as Class<*>
                            val zero: Byte = 0
                            val methodName = arrayOfNulls<Any>(1)
                            decodeStringAlt(zero.toInt(), zero, zero.toShort(), methodName)
                            val method = owner.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1559710604, method)
                            method
                        }
                        (transform as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    transformed[index] = value
                }
                storedKeys = transformed
                val step = cursorA + 33
                cursorB = step % 128
            }
            val subkeys = IntArray(storedKeys!!.size)

            // The second pass repeats the same mapping, and these values are what get copied into
            // subkeys, so subkeys is a fresh array on every call and reversing it later leaves
            // encodedKeys untouched.
            var currentKeys = encodedKeys
            if (currentKeys != null) {
                val step = cursorB + 121
                cursorA = step % 128
                val transformed = IntArray(currentKeys.size)
                for (index in currentKeys.indices) {
                    val key = currentKeys[index]
                    val value = try {
                        val cached = ReflectionCache.methods.get(1559710604)
                        val transform = if (cached != null) {
                            cached
                        } else {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val owner = ReflectionCache.resolveClass(
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(),
                                1863 - View.resolveSizeAndState(0, 0, 0),
                                19 - (ViewConfiguration.getPressedStateDuration() shr 16)
                            ) as Class<*>
                            val zero: Byte = 0
                            val methodName = arrayOfNulls<Any>(1)
                            decodeStringAlt(zero.toInt(), zero, zero.toShort(), methodName)
                            val method = owner.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1559710604, method)
                            method
                        }
                        (transform as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    transformed[index] = value
                }
                currentKeys = transformed
            }
            System.arraycopy(currentKeys, 0, subkeys, 0, subkeys.size)

            // cipher.index is both the block cursor and the base for result positions; the round
            // function and the advance method receive this same BlockCipher2 instance, so index,
            // left and right are state they can read and change.
            cipher.index = 0
            while (cipher.index < encryptedBlocks.size) {
                val step = cursorA + 109
                cursorB = step % 128
                // Split two ints into four 16-bit halves
                halves[0] = (encryptedBlocks[cipher.index] shr 16).toChar()
                halves[1] = encryptedBlocks[cipher.index].toChar()
                halves[2] = (encryptedBlocks[cipher.index + 1] shr 16).toChar()
                halves[3] = encryptedBlocks[cipher.index + 1].toChar()
                // toChar keeps only the low 16 bits, so shr versus ushr makes no difference here,
                // and joining halves 0 and 1 rebuilds exactly the original int.
                cipher.left = (halves[0].code shl 16) + halves[1].code
                cipher.right = (halves[2].code shl 16) + halves[3].code
                // Reversing subkeys before the rounds and again after the block means the rounds
                // see the reversed order while subkeys is back in its built order between blocks.
                BlockCipher2.reverse(subkeys)
                var round = 0
                // Sixteen rounds: left is XORed with that round's subkey and passed through
                // scramble, then the round function's int result becomes the new right while the
                // old right moves into left.
                while (round < 16) {
                    val roundStep = cursorA + 3
                    cursorB = roundStep % 128
                    cipher.left = cipher.left xor subkeys[round]
                    val mixed = BlockCipher2.scramble(cipher.left)
                    val next = try {
                        // The round function is cached under -2017208632 and is called statically
                        // with the cipher object three times plus the scrambled int.
                        val cached = ReflectionCache.methods.get(-2017208632)
                        val roundFunction = if (cached != null) {
                            cached
                        } else {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val method = (ReflectionCache.resolveClass(
                                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
                                957 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                17 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            ) as Class<*>).getMethod(
                                "", Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                            )
                            ReflectionCache.methods.put(-2017208632, method)
                            method
                        }
                        (roundFunction as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = next
                    round++
                }
                // After the last round the halves are swapped back, then subkeys[16] and
                // subkeys[17] are XORed in, so subkeys needs at least 18 entries or this throws
                // ArrayIndexOutOfBoundsException.
                val swapped = cipher.left
                cipher.left = cipher.right
                cipher.right = swapped
                cipher.right = cipher.right xor subkeys[16]
                cipher.left = cipher.left xor subkeys[17]
                halves[0] = (cipher.left ushr 16).toChar()
                halves[1] = cipher.left.toChar()
                halves[2] = (cipher.right ushr 16).toChar()
                halves[3] = cipher.right.toChar()
                BlockCipher2.reverse(subkeys)
                // The block at index i fills result positions 2i to 2i+3, matching the two ints
                // read at i and i+1.
                result[cipher.index * 2] = halves[0]
                result[cipher.index * 2 + 1] = halves[1]
                result[cipher.index * 2 + 2] = halves[2]
                result[cipher.index * 2 + 3] = halves[3]
                // Advances the block position
                try {
                    val cached = ReflectionCache.methods.get(1249939603)
                    val advance = if (cached != null) {
                        cached
                    } else {
                        val owner = ReflectionCache.resolveClass(
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                            1168 + Color.argb(0, 0, 0, 0),
                            19 - MeasureSpec.getMode(0)
                        ) as Class<*>
                        val zero: Byte = 0
                        val methodName = arrayOfNulls<Any>(1)
                        // Passing 1 as the third argument starts decodeStringAlt two higher than
                        // the transform lookups do, so this method name differs from theirs.
                        decodeStringAlt(zero.toInt(), zero, (zero + 1).toByte().toShort(), methodName)
                        val method = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(1249939603, method)
                        method
                    }
                    (advance as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept, dropping any after them; the String
            // constructor throws StringIndexOutOfBoundsException when length exceeds result.size.
            val decoded = String(result, 0, length)
            val step = cursorB + 89
            cursorA = step % 128
            returnString[0] = decoded
        }

        // Decodes a string from encodedDataB; each value is the previous one minus the next stored byte.
        private fun decodeStringAlt(decimalOffset: Int, generatedFrameOffset: Byte, generatedFrameLength: Short, decoded: Array<Any?>) {
            val source = encodedDataB
            // The start byte is 2*generatedFrameLength + 67 and size is 1 - 3*decimalOffset; with
            // decimalOffset 0 the output is a single byte and source is never read.
            var value = 2 * generatedFrameLength + 67
            val size = 1 - 3 * decimalOffset
            var index = 0
            // position starts at 2*generatedFrameOffset + 4 and is read before it advances, so the
            // first delta comes from that exact index, unlike in decodeString.
            var position = 2 * generatedFrameOffset + 4
            val output = ByteArray(size)
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (source == null) {
                previous = size
                delta = position
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    output[index] = value.toByte()
                    // index is incremented before the check, so the loop returns once exactly size
                    // bytes are written.
                    if (++index == size) {
                        // Each byte becomes the char with the same low eight bits
                        decoded[0] = String(output, Charsets.ISO_8859_1)
                        return
                    }
                    previous = value
                    delta = source!![position].toInt()
                    emit = false
                    continue
                }
                // Unlike decodeString there is no extra minus 6: the next byte is just the
                // previous one minus the source byte.
                value = previous - delta
                position++
                emit = true
            }
        }
    }
}
