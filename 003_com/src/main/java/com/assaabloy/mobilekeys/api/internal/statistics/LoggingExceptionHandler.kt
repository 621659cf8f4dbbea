/*
 * Logs uncaught coroutine exceptions at error level, using a message string that the companion
 * builds at run time. handleException gets a logger from the AnalyticsHost, has decode produce the
 * message into a one-slot array, and passes the message and the exception to the logger. decode
 * runs each input character through a per-character transform method found by reflection and
 * cached in LookupTables.objectCache, combines each result with decodeKey, and narrows it back to
 * a character. decodeName builds the name of the reflective step method from running sums. The
 * companion's counters are shared by every instance and call, and each call updates them.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.codec.strings.CharDecodeState
import java.lang.reflect.Method
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Installed as a CoroutineContext element under the given key; loggerProvider is only read, to
 * fetch the logger on each handled exception.
 */
internal class LoggingExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val loggerProvider: AnalyticsHost
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // With handlerCounter at its initial 1, counter is 100, so handlerState becomes 100 and
        // the even branch at the else runs; handlerCounter itself is not changed here.
        val counter = handlerCounter + 99
        handlerState = counter % 128
        val logger = AnalyticsHost.logger(loggerProvider)
        val message = arrayOfNulls<Any>(1)
        // Both seeds equal 60493 for thread ids below 4194304: Int shifts use only the low 5 bits
        // of the count, which are zero after shl 22, and shr 22 of such an id is 0.
        if (counter % 2 != 0) {
            decode("", 60493 ushr (Process.myTid() shl 22), message)
        } else {
            decode("", 60493 + (Process.myTid() shr 22), message)
        }
        // decode always fills message[0] before returning normally, so the cast holds; interning
        // returns the canonical instance of the text.
        logger.error((message[0] as String).intern(), exception)
    }

    companion object {
        /**
         * XOR and subtraction key combined with each transformed character value in decode.
         */
        private var decodeKey: Long = 0L
        private var handlerState: Int = 0
        private var handlerCounter: Int = 0
        private var decodeCounter: Int = 0
        private var decodeState: Int = 0

        /**
         * Byte table that decodeName reads deltas from; set to an empty array at init, so it is
         * non-null.
         */
        private var encodedData: ByteArray? = null
        private var dataOffset: Int = 0

        init {
            encodedData = byteArrayOf()
            dataOffset = 185
            decodeCounter = 0
            decodeState = 1
            handlerState = 0
            handlerCounter = 1
            decodeKey = 7374660809294957931L
        }

        /**
         * Writes the result into out[0], because the caller reads it from a one-element array.
         */
        @JvmStatic
        private fun decode(encoded: String, seed: Int, out: Array<Any?>) {
            // With decodeCounter at 0, counter is 113 (odd) and decoding proceeds; an even counter
            // throws NullPointerException before any work.
            val counter = decodeCounter + 113
            decodeState = counter % 128
            if (counter % 2 == 0) {
                throw NullPointerException()
            }
            // values holds one Long per source character, filled at the same position.
            val source = encoded.toCharArray()
            val state = CharDecodeState()
            state.seed = seed
            val values = LongArray(source.size)
            state.index = 0
            // state.index is advanced only by the reflective step method called at the end of each
            // pass, so the loop depends on that call to finish.
            while (state.index < source.size) {
                // decodeCounter does not change inside the loop, so every character takes the same
                // branch; with decodeCounter 0, step is 71 (odd) and the second path runs.
                val step = decodeCounter + 71
                decodeState = step % 128
                val position = state.index
                val symbol = source[state.index]
                if (step % 2 == 0) {
                    // Each character is transformed by a reflectively resolved, cached method
                    val mixed = try {
                        // On a cache miss the owner class comes from lookupClass with arguments
                        // built from constants and platform calls, and the resolved Method is
                        // stored under the same key so later characters reuse it.
                        val transform = LookupTables.objectCache.get(-63465548) ?: run {
                            val method = (LookupTables.lookupClass(
                                805 - KeyEvent.getDeadChar(0, 0),
                                KeyEvent.normalizeMetaState(0).toChar(),
                                42 - (ViewConfiguration.getLongPressTimeout() shr 16)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            LookupTables.objectCache.put(-63465548, method)
                            method
                        }
                        (transform as Method).invoke(null, symbol.code, state, state) as Long
                    } catch (e: Throwable) {
                        // Rethrows the cause so an InvocationTargetException from the invoked
                        // method surfaces as the underlying exception.
                        throw e.cause ?: e
                    }
                    // Even path: subtracts the key masked with the constant; the odd path below
                    // XORs instead.
                    values[position] = mixed - (decodeKey and 0x7449db3573d722d2L)
                    try {
                        val advance = LookupTables.objectCache.get(-2015424444) ?: run {
                            val owner = LookupTables.lookupClass(
                                1107 - (Process.myTid() shr 22),
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                                18 - ((Process.getThreadPriority(0) + 20) shr 6)
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            // A zero length makes decodeName write exactly one byte and return
                            // before any read from encodedData.
                            decodeName(zero.toInt(), zero.toInt(), zero, name)
                            val method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            LookupTables.objectCache.put(-2015424444, method)
                            method
                        }
                        (advance as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Skips the odd-path code; the step call above has already moved state.index.
                    continue
                }
                val mixed = try {
                    val transform = LookupTables.objectCache.get(-63465548) ?: run {
                        val method = (LookupTables.lookupClass(
                            805 + ExpandableListView.getPackedPositionType(0L),
                            View.MeasureSpec.getSize(0).toChar(),
                            42 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        LookupTables.objectCache.put(-63465548, method)
                        method
                    }
                    (transform as Method).invoke(null, symbol.code, state, state) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Odd path: XORs the transformed value with the key XORed with the same constant
                // used by the even path's mask.
                values[position] = mixed xor (decodeKey xor 0x7449db3573d722d2L)
                try {
                    val advance = LookupTables.objectCache.get(-2015424444) ?: run {
                        val ownerId = 1107 - Color.alpha(0)
                        val capsMode = TextUtils.getCapsMode("", 0, 0).toChar()
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = LookupTables.lookupClass(
                            ownerId,
                            capsMode,
                            19 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(zero.toInt(), zero.toInt(), zero, name)
                        val method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        LookupTables.objectCache.put(-2015424444, method)
                        method
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = CharArray(values.size)
            // Reset is needed because the first loop left state.index at source.size, and this
            // loop also relies on the step method to advance it.
            state.index = 0
            while (state.index < source.size) {
                // toInt then toChar keeps only the low 16 bits of each value.
                result[state.index] = values[state.index].toInt().toChar()
                try {
                    val advance = LookupTables.objectCache.get(-2015424444) ?: run {
                        val ownerId = 1107 + Color.alpha(0)
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val owner = LookupTables.lookupClass(
                            ownerId,
                            (-1 + (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)).toChar(),
                            18 + KeyEvent.keyCodeFromString("")
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(zero.toInt(), zero.toInt(), zero, name)
                        val method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        LookupTables.objectCache.put(-2015424444, method)
                        method
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val text = String(result)
            // decodeState holds 71 after a non-empty loop, giving finish 184 and decodeCounter 56,
            // so the next call's counter is 169 (odd) and proceeds.
            val finish = decodeState + 113
            decodeCounter = finish % 128
            out[0] = text
        }

        // Builds a method name from running sums over the encoded byte table
        @JvmStatic
        private fun decodeName(offset: Int, start: Int, length: Byte, out: Array<Any?>) {
            // source starts at 3 - 4*start and is incremented before each read, so the first delta
            // comes from index 4 - 4*start.
            var source = 3 - 4 * start
            val data = encodedData
            // Output length is 4*length + 1 bytes; length 0 yields one byte.
            val size = 4 * length + 1
            var written = 0
            // With offset 0, the first emitted byte is 67 when data is non-null.
            var current = 67 - 2 * offset
            val bytes = ByteArray(size)
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With a null table, the first byte becomes size + current instead of current, and no
            // table read happens before it.
            if (data == null) {
                previous = size
                delta = current
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[written] = current.toByte()
                    written++
                    source++
                    if (written == size) {
                        // Builds the string from the bytes with high byte 0, so each byte maps to
                        // one character.
                        out[0] = java.lang.String(bytes, 0) as String
                        return
                    }
                    previous = current
                    delta = data!![source].toInt()
                    emit = false
                    continue
                }
                // Each later byte is the previous byte plus the next table delta, a running sum
                // truncated to a byte when stored.
                current = previous + delta
                emit = true
            }
        }
    }
}
