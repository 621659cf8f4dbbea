/*
 * Revokes IP keys in the background and removes two entries from SDS. revokeIpKeys logs, then
 * launches a coroutine on the IO dispatcher that checks the connection helper and runs the
 * revocation: the mobile keys revoke event, a helper reset, removal of the SDS keys and stopping
 * the location handle. It reports success or failure through a Boolean callback. The class is its
 * own CoroutineScope over a replaceable Job, which cancel swaps out. The companion supplies log
 * text and SDS key names through three decoders whose steps call methods located by reflection and
 * kept in RuntimeLoader.methodCache.
 */
package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.sds.internal.OrigoSdsClient
import com.selbevia.origo.ip.helper.IpConnectionHelper
import com.selbevia.origo.logger.OrigoLogger
import com.shield.runtime.CharCipherState
import com.shield.runtime.LongCipherState
import com.shield.runtime.XorCipherState
import com.shield.runtime.loader.RuntimeLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.slf4j.Logger
import java.lang.reflect.Method
import kotlin.coroutines.CoroutineContext

/**
 * IP Keys Revoker - Handles IP keys revocation using coroutines
 * This class manages the revocation of IP keys and cleanup of IP-related data
 * Clears credential data from SDS + Keystore when server flags it.
 */
class IpKeyRevoker(
    private val sdsClient: OrigoSdsClient,
    private val mobileKeysApi: OrigoMobileKeysApi,
    private val helper: IpConnectionHelper
) : CoroutineScope {
    
    companion object {
        /**
         * Encoded source characters for decodeChars; each call reads the slice from offset to
         * offset + length - 1.
         */
        private val encodedChars = charArrayOf()
        /**
         * Passed unchanged to the mixing method for every character decodeChars produces.
         */
        private const val CHAR_KEY = -2709033376372081089L
        /**
         * Used twice in decodeString: XORed with a second constant to seed XorCipherState.expand,
         * and passed to the per-character method.
         */
        private const val STRING_KEY = -6151249345681285612L
        /**
         * Deltas for methodName; when this is null, methodName takes its other starting path.
         */
        private val methodNameData: ByteArray? = byteArrayOf()
        /**
         * Characters that decodeTaskString maps one by one before slicing; when this is null, no
         * mapping is done.
         */
        private val taskChars: CharArray? = charArrayOf()
        /**
         * Deltas for taskMethodName, which subtracts them where methodName adds.
         */
        private val taskMethodNameData: ByteArray? = byteArrayOf()

        /**
         * Returns -1, 0 or 1; NaN fails both comparisons and gives -1.
         */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        // Rethrows the cause of a failed reflective call when there is one
        private inline fun <T> unwrapping(block: () -> T): T {
            // Any Throwable that has a cause is replaced by that cause, even one the block threw
            // directly, so callers see the exception one level down rather than the wrapper.
            try {
                return block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Lookups share one cache keyed by Int. A key is resolved on first use and later calls
         * skip the lambda entirely, so two lambdas using the same key both get whichever method
         * was stored first.
         */
        private inline fun cachedMethod(key: Int, lookup: () -> Method): Method {
            val cached = RuntimeLoader.methodCache[key]
            if (cached != null) {
                return cached as Method
            }
            val method = lookup()
            RuntimeLoader.methodCache[key] = method
            return method
        }

        /**
         * Decodes [length] characters of the shared character table starting at [offset].
         */
        private fun decodeChars(offset: Int, length: Int, key: Char): String {
            // One LongCipherState carries the index through both loops. The loop bodies never
            // change state.index themselves; the only call that can is the reflective one given
            // state.
            val state = LongCipherState()
            val values = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val index = state.index
                // Reads encodedChars[offset + index], so offset + length must stay within the
                // table.
                val encoded = encodedChars[offset + state.index]
                val plain = unwrapping {
                    val method = cachedMethod(1687772764) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        (RuntimeLoader.loadClass(
                            614 - ExpandableListView.getPackedPositionChild(0L),
                            (490 - View.combineMeasuredStates(0, 0)).toChar(),
                            20 + java.lang.Long.signum(packedPosition)
                        ) as Class<*>).getMethod(methodName(3, 0, 0), Int::class.javaPrimitiveType)
                    }
                    // Turns the encoded char's code into a Long.
                    method.invoke(null, encoded.code) as Long
                }
                val position = state.index.toLong()
                val mixed = unwrapping {
                    val method = cachedMethod(913309018) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        (RuntimeLoader.loadClass(
                            169 + TextUtils.lastIndexOf("", '0'),
                            (7739 + java.lang.Long.signum(packedPosition)).toChar(),
                            19 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                        ) as Class<*>).getMethod(
                            methodName(7, 0, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    }
                    // Mixes that Long with its position in the output, CHAR_KEY and the key char's
                    // code.
                    method.invoke(null, plain, position, CHAR_KEY, key.code) as Long
                }
                values[index] = mixed
                unwrapping {
                    // Cache key 1563220942 is also used by the second loop with a different class
                    // lookup; whichever loop resolves it first fixes the method for both.
                    val method = cachedMethod(1563220942) {
                        (RuntimeLoader.loadClass(
                            206 + TextUtils.getOffsetBefore("", 0),
                            TextUtils.indexOf("", "", 0).toChar(),
                            19 - TextUtils.getOffsetBefore("", 0)
                        ) as Class<*>).getMethod(methodName(6, 0, 0), Any::class.java, Any::class.java)
                    }
                    method.invoke(null, state, state)
                }
            }
            val chars = CharArray(values.size)
            state.index = 0
            while (state.index < length) {
                // Only the low 16 bits are kept, because toInt and then toChar drop the rest; e.g.
                // 0x10041L becomes 0x0041.
                chars[state.index] = values[state.index].toInt().toChar()
                unwrapping {
                    val method = cachedMethod(1563220942) {
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        (RuntimeLoader.loadClass(
                            207 - java.lang.Long.signum(elapsedCpuTime),
                            Color.alpha(0).toChar(),
                            19 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                        ) as Class<*>).getMethod(methodName(6, 0, 0), Any::class.java, Any::class.java)
                    }
                    method.invoke(null, state, state)
                }
            }
            // intern returns the pooled instance, so equal decoded strings share one object.
            return String(chars).intern()
        }

        /**
         * Decodes [encoded] with the XOR string cipher.
         */
        private fun decodeString(encoded: String?, size: Int): String {
            // A null encoded string gives a null source array, which is passed to expand as is.
            val source = encoded?.toCharArray()
            val state = XorCipherState()
            // expand builds the working array; its first four characters serve as the key block
            // and are not part of the result.
            val chars = XorCipherState.expand(STRING_KEY xor 0xB9D060C227666355uL.toLong(), source, size)
            // Decoding starts at index 4. As in the other decoders, state.position is advanced
            // only by the reflective call that receives state.
            state.position = 4
            while (state.position < chars.size) {
                state.offset = state.position - 4
                val position = state.position
                // Each character is XORed with one of the four key characters, chosen by position
                // % 4; e.g. position 9 uses chars[1] and has offset 5.
                val mixed = (chars[state.position].code xor chars[state.position % 4].code).toLong()
                val offset = state.offset.toLong()
                chars[position] = unwrapping {
                    val method = cachedMethod(1150684939) {
                        (RuntimeLoader.loadClass(
                            -16776090 - Color.rgb(0, 0, 0),
                            TextUtils.indexOf("", "", 0, 0).toChar(),
                            19 + KeyEvent.keyCodeFromString("")
                        ) as Class<*>).getMethod(
                            methodName(0, 0, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                    }
                    // Written back in place. Slots 0 to 3 are read but never written, so every
                    // position XORs against the original key block.
                    method.invoke(null, mixed, offset, STRING_KEY) as Char
                }
                unwrapping {
                    val method = cachedMethod(-578328797) {
                        (RuntimeLoader.loadClass(
                            1205 + (KeyEvent.getMaxKeyCode() shr 16),
                            (21251 - MeasureSpec.getSize(0)).toChar(),
                            20 - (ViewConfiguration.getTapTimeout() shr 16)
                        ) as Class<*>).getMethod(methodName(5, 0, 0), Any::class.java, Any::class.java)
                    }
                    method.invoke(null, state, state)
                }
            }
            // Drops the four key characters and returns the rest.
            return String(chars, 4, chars.size - 4).intern()
        }

        /**
         * Decodes a string used by the revocation task from the task's character table.
         */
        private fun decodeTaskString(spec: IntArray, reverse: Boolean, pattern: String?): String {
            // The bytes of pattern act as per-character flags: 1 selects one combining method and
            // any other value the other. A null pattern skips that step.
            val flags = pattern?.toByteArray(charset(""))
            val state = CharCipherState()
            // spec holds, in order, the slice offset, the slice length, the shift to subtract and
            // the rotation.
            val offset = spec[0]
            val length = spec[1]
            val shift = spec[2]
            val rotation = spec[3]
            // The whole table is mapped through a reflective method on every call, not just the
            // slice that is used.
            var source = taskChars
            if (source != null) {
                val decoded = CharArray(source.size)
                var i = 0
                while (i < source.size) {
                    val ch = source[i]
                    decoded[i] = unwrapping {
                        val method = cachedMethod(1708357215) {
                            (RuntimeLoader.loadClass(
                                709 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                (13231 + TextUtils.indexOf("", '0')).toChar(),
                                19 + View.getDefaultSize(0, 0)
                            ) as Class<*>).getMethod(taskMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                        }
                        method.invoke(null, ch.code) as Char
                    }
                    i++
                }
                source = decoded
            }
            var chars = CharArray(length)
            // Copies length characters starting at offset into the working array.
            System.arraycopy(source, offset, chars, 0, length)
            if (flags != null) {
                val mixed = CharArray(length)
                // previous starts at code 0 and then holds the last combined output, so each
                // character depends on the output before it and the whole slice is chained.
                var previous = '\u0000'
                state.index = 0
                while (state.index < length) {
                    val index = state.index
                    val current = chars[state.index]
                    val last = previous
                    if (flags[state.index].toInt() == 1) {
                        mixed[index] = unwrapping {
                            val method = cachedMethod(-848469038) {
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                (RuntimeLoader.loadClass(
                                    326 - signOf(fraction),
                                    (-1 + java.lang.Long.signum(zoomControlsTimeout)).toChar(),
                                    28 - signOf(scrollFriction)
                                ) as Class<*>).getMethod(
                                    taskMethodName(0, 0, 1),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                            }
                            method.invoke(null, current.code, last.code) as Char
                        }
                    } else {
                        mixed[index] = unwrapping {
                            val method = cachedMethod(-1713453986) {
                                (RuntimeLoader.loadClass(
                                    -16775759 - Color.rgb(0, 0, 0),
                                    (9888 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                                    16 + ExpandableListView.getPackedPositionType(0L)
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            }
                            method.invoke(null, current.code, last.code) as Char
                        }
                    }
                    previous = mixed[state.index]
                    unwrapping {
                        val method = cachedMethod(-1243048918) {
                            (RuntimeLoader.loadClass(
                                1206 + TextUtils.lastIndexOf("", '0', 0, 0),
                                (21251 - View.combineMeasuredStates(0, 0)).toChar(),
                                20 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                            ) as Class<*>).getMethod(taskMethodName(0, 0, 2), Any::class.java, Any::class.java)
                        }
                        method.invoke(null, state, state)
                    }
                }
                chars = mixed
            }
            // Rotates left by rotation, moving the first rotation characters to the end; e.g.
            // length 5 with rotation 2 turns abcde into cdeab.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - rotation, rotation)
                System.arraycopy(copy, rotation, chars, 0, length - rotation)
            }
            // Reversing comes after rotation, so the example above becomes baedc.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }
            // The shift is subtracted from every character last; e.g. shift 1 turns d into c. The
            // full order is combine, rotate, reverse, shift.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    chars[state.index] = chars[state.index] - spec[2]
                    state.index++
                }
            }
            return String(chars).intern()
        }

        // Builds the name of a reflectively called decoding method
        private fun methodName(seed: Int, offset: Int, size: Int): String {
            // Produces 3 * size + 1 bytes. With data present, the first byte is seed + 104 and
            // each next one adds data[position], reading from index 2 * offset + 4 onward.
            var value = seed + 104
            val length = 3 * size + 1
            var position = 2 * offset + 4
            val data = methodNameData
            val result = ByteArray(length)
            var count = 0
            var base = 0
            var delta = 0
            var emit: Boolean
            // When data is null, the first byte is length + 2 * offset + 4 instead of seed + 104;
            // data is read only once a second byte is needed.
            if (data == null) {
                base = length
                delta = position
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    result[count++] = value.toByte()
                    // Every caller here passes size 0, so the name is the single first byte and
                    // data is never read.
                    if (count == length) {
                        // ISO_8859_1 maps each byte to the char with the same unsigned value, one
                        // char per byte.
                        return String(result, Charsets.ISO_8859_1)
                    }
                    base = value
                    delta = data!![position].toInt()
                    emit = false
                    continue
                }
                position++
                value = base + delta
                emit = true
            }
        }

        // Builds the name of a reflectively called method used by the task decoder
        private fun taskMethodName(size: Int, offset: Int, seed: Int): String {
            // Same scheme as methodName, but it starts from seed + 114, reads from index 3 *
            // offset + 4 and subtracts each delta.
            var value = seed + 114
            val length = 3 * size + 1
            var position = 3 * offset + 4
            val data = taskMethodNameData
            val result = ByteArray(length)
            var count = 0
            var base = 0
            var delta = 0
            var emit: Boolean
            if (data == null) {
                base = length
                delta = position
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    result[count++] = value.toByte()
                    // All callers pass size 0, so the result is one character and
                    // taskMethodNameData is not read.
                    if (count == length) {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    base = value
                    delta = data!![position].toInt()
                    emit = false
                    continue
                }
                position++
                value = base - delta
                emit = true
            }
        }
    }
    
    /**
     * The logger name is a decoded prefix followed by the class's simple name.
     */
    private val logger: Logger = OrigoLogger.getLoggerFactory().getLogger(
        decodeChars(
            ViewConfiguration.getMaximumFlingVelocity() shr 16,
            11 - (KeyEvent.getMaxKeyCode() shr 16),
            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
        ) + IpKeyRevoker::class.simpleName
    )
    
    /**
     * Replaced by cancel, which is why it is a var; coroutines launched before a cancel stay on
     * the old job.
     */
    private var job: Job = Job()
    
    /**
     * Read on each launch, so a new job installed by cancel applies to later calls; all work runs
     * on the IO dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO
    
    /**
     * Revokes IP keys and performs the related cleanup when the helper reports a connection.
     * 
     * @param callback Called with true on success, false on failure
     */
    fun revokeIpKeys(callback: (Boolean) -> Unit) {
        // Logged on the caller's thread before the coroutine starts.
        logger.info(decodeString("", 1 + signOf(TypedValue.complexToFloat(0))))
        
        // launch returns at once, and the callback runs on an IO dispatcher thread rather than the
        // caller's thread.
        launch {
            // The connection is checked inside the coroutine, so the check reflects the state when
            // the work starts, not when revokeIpKeys was called.
            if (helper.isConnected()) {
                logger.info(decodeTaskString(intArrayOf(), false, ""))
                
                try {
                    // Revoke IP keys and reset helper
                    revokeIpKeysSuspend()
                    callback(true)
                    
                } catch (e: Exception) {
                    // A CancellationException is also an Exception, so a cancel that interrupts
                    // the revocation at a suspension point ends here too and reports false.
                    logger.error(decodeTaskString(intArrayOf(), false, ""), e)
                    callback(false)
                }
            } else {
                // Not connected: nothing is revoked or cleared, and the callback gets false.
                logger.warn(decodeTaskString(intArrayOf(), true, ""))
                callback(false)
            }
        }
    }
    
    /**
     * Cancels the current revocation operation; a later revokeIpKeys runs on a new job
     */
    fun cancel() {
        // Cancels every coroutine launched under the current job.
        job.cancel()
        // A cancelled Job cannot be reused, and coroutines launched in a scope whose job is
        // cancelled are cancelled at once. A fresh Job keeps later revokeIpKeys calls working.
        job = Job()
    }
    
    /**
     * Revokes IP keys, resets the helper, clears SDS entries and stops the location handle
     */
    private suspend fun revokeIpKeysSuspend() {
        try {
            // The revoke event is sent before the helper is reset. If either throws, SDS is not
            // touched and the location handle is not stopped.
            mobileKeysApi.handleIPKeyRevokeEvent()
            helper.reset()
            
            // Delete mobile keys entries with SDS; the location handle is stopped even when that fails
            try {
                clearSdsEntries()
            } finally {
                // Runs even when clearing SDS fails; that failure keeps propagating after stop,
                // and an exception from stop itself would replace it.
                mobileKeysApi.getMobileKeys().getOrigoLocationHandle().stop()
            }
            // Reached only when every step succeeded.
            logger.info(
                decodeChars(
                    11 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                    40 + signOf(AudioTrack.getMinVolume()),
                    (50114 + TextUtils.indexOf("", "")).toChar()
                )
            )
        } catch (e: Exception) {
            logger.error(
                decodeString("", java.lang.Long.signum(ViewConfiguration.getGlobalActionKeyTimeout())) + e.message,
                e
            )
            // Rethrown after logging so revokeIpKeys sees the failure and reports false.
            throw e
        }
    }
    
    /**
     * Clears Mobile Keys entries from the SDS
     */
    private suspend fun clearSdsEntries() {
        try {
            // The two SDS key names are decoded again on each call.
            val keysToRemove = listOf(
                decodeString("", 1 + (ViewConfiguration.getTouchSlop() shr 8)),
                decodeChars(
                    51 - TextUtils.getTrimmedLength(""),
                    15 - (ViewConfiguration.getLongPressTimeout() shr 16),
                    KeyEvent.normalizeMetaState(0).toChar()
                )
            )
            
            // Use SDS client's removeKey method with suspend function
            keysToRemove.forEach { sdsClient.removeKey(it) }
            
            // Logged only after both removals succeed. Removals run in list order, and the first
            // one that throws stops the rest.
            logger.info(
                decodeChars(
                    66 + (ViewConfiguration.getTapTimeout() shr 16),
                    28 - MeasureSpec.getMode(0),
                    signOf(AudioTrack.getMinVolume()).toChar()
                )
            )
        } catch (e: Exception) {
            logger.error(
                decodeChars(
                    94 - (KeyEvent.getMaxKeyCode() shr 16),
                    31 - ExpandableListView.getPackedPositionChild(0L),
                    signOf(PointF.length(0.0f, 0.0f)).toChar()
                ) + e.message,
                e
            )
            // Rethrown so revokeIpKeysSuspend still stops the location handle in its finally
            // block; it also logs the failure a second time.
            throw e
        }
    }
}
