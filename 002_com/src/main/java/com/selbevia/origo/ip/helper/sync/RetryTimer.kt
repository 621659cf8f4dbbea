/*
 * Schedules retry callbacks on the main thread, up to config.state attempts spaced
 * config.timestamp milliseconds apart, and tells the callback when the attempts run out.
 * scheduleNext counts an attempt under the instance lock and posts retryRunnable. When the
 * runnable fires, it goes through the companion's dispatch to notifyCallback, which logs and calls
 * onRetry. A scheduleNext call made once the count has reached config.state logs an error, zeroes
 * the count and calls onRetriesExhausted instead. stop removes pending posts, and reset reloads
 * the interval and logged limit from config; all log text is built at runtime by decodeString and
 * transformChars, which write their result into a one-element out array.
 */
package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.CharCursor
import com.selvarel.stream.Range
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.ip.helper.HelperState
import com.selbevia.origo.ip.helper.OrigoServiceHelper
import com.selbevia.origo.logger.OrigoLogger
import org.slf4j.Logger
import java.lang.reflect.Method

/**
 * callback receives onRetry and onRetriesExhausted; config is read for the attempt limit (state)
 * and the delay in milliseconds (timestamp).
 */
class RetryTimer(
    private val callback: OrigoServiceHelper.HelperCallback,
    private val config: HelperState,
) {
    /**
     * Companion fields are shared by every RetryTimer instance and are read and written without
     * any lock.
     */
    companion object {
        /**
         * Its size fixes the size of the translation table that decodeString builds on each call.
         */
        private var charTable: CharArray = CharArray(0)
        /**
         * Passed as the second int argument of the per-character reflective step in
         * transformChars.
         */
        private var keyValue: Int = -1058166170
        /**
         * Fed to a reflective method in decodeString whose Int result is subtracted from every
         * decoded character.
         */
        private var seed: Int = 1585975918

        /**
         * decodeString tests flagB first and reads its bytes argument; otherwise flagA selects the
         * chars argument; with both false it reads the codes array.
         */
        private var flagA: Boolean = true
        private var flagB: Boolean = true
        /**
         * These counters are only reassigned as (other + constant) % 128, which keeps them in
         * 0..127; no result in this class depends on them.
         */
        private var index2: Int = 1
        private var counter2: Int = 0
        private var counter: Int = 1
        private var index: Int = 0
        private var encodedLength: Int = 133
        /**
         * Step table for decodeText, read only when a name longer than one character is requested.
         */
        private var encodedBytes: ByteArray = byteArrayOf()

        /**
         * Static entry point that ignores flag, index and random and forwards args to
         * notifyCallback; it therefore always returns null.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, flag: Int, index: Int, random: Int): Any? {
            return notifyCallback(args)
        }

        /**
         * args[0] must be a RetryTimer, or the cast throws ClassCastException. The message
         * arguments reduce to constants: PointF.length(0f, 0f) is 0, so the shift is 99, and
         * convertQuartSecToDecDegrees(0) is 0.0, giving length 22 and rotation 18.
         */
        private fun notifyCallback(args: Array<Any?>): Any? {
            val instance0 = args[0] as RetryTimer
            counter = (counter2 + 25) % 128
            val out = arrayOfNulls<Any>(1)
            instance0.transformChars(
                "",
                true,
                99 + PointF.length(0f, 0f).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 },
                22 + CdmaCellLocation.convertQuartSecToDecDegrees(0).let { if (it > 0.0) 1 else if (it == 0.0) 0 else -1 },
                18 - CdmaCellLocation.convertQuartSecToDecDegrees(0).let { if (it > 0.0) 1 else if (it == 0.0) 0 else -1 },
                out,
            )
            // intern returns the pooled instance of the built message, which is then logged at
            // debug level.
            instance0.logger.debug((out[0] as String).intern())
            // Runs on the main looper thread, because retryRunnable is only ever posted to the
            // main-looper handler.
            instance0.callback.onRetry()
            counter2 = (counter + 27) % 128
            return null
        }
    }

    /**
     * The logger name is a runtime-built prefix followed by the class's simple name.
     */
    private val logger: Logger = OrigoLogger.getLoggerFactory().getLogger(
        RetryTimer::class.simpleName.let {
            val out = arrayOfNulls<Any>(1)
            decodeString(null, TextUtils.getCapsMode("", 0, 0) + 127, null, "", out)
            (out[0] as String).intern() + it
        },
    )
    /**
     * Bound to the main looper, so retries run on the main thread whichever thread called
     * scheduleNext.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Volatile so reads outside the monitor see the latest count; all writes happen inside
     * synchronized(this).
     */
    @Volatile
    private var attempts = 0
    /**
     * Used only in log output; the limit check in scheduleNext reads config.state directly.
     */
    private var maxAttempts = config.state
    /**
     * Delay passed to postDelayed; captured at construction and refreshed only by reset.
     */
    private var intervalMillis = config.timestamp

    /**
     * A single Runnable instance, so handler.removeCallbacks in cancelPending can match every post
     * made by scheduleNext.
     */
    private val retryRunnable = Runnable { runTask(this) }

    private fun runTask(instance: RetryTimer) {
        // The three numeric arguments are computed but ignored by dispatch; only the instance
        // array matters.
        dispatch(arrayOf<Any?>(instance), 1782167709 * -1785396757, -1782167709 * -1785396757, System.currentTimeMillis().toInt())
    }

    /**
     * Each call posts at most one retry, and nothing in this class calls it again, so the caller
     * drives the sequence. Example with config.state = 3: calls one to three post with attempts 1,
     * 2 and 3; the fourth call zeroes attempts and reports exhaustion.
     */
    fun scheduleNext() {
        synchronized(this) {
            if (attempts < config.state) {
                attempts++
                val out = arrayOfNulls<Any>(1)
                // The log message is built first; attempts and maxAttempts are then passed as
                // SLF4J message arguments.
                transformChars("", true, 95 - TextUtils.indexOf("", '0', 0), 23 - (ViewConfiguration.getDoubleTapTimeout() shr 16), 20 - View.resolveSizeAndState(0, 0, 0), out)
                logger.debug(
                    (out[0] as String).intern(),
                    attempts,
                    maxAttempts,
                )
                // A post that is still pending is left in place here; only stop or cancelPending
                // removes queued posts.
                handler.postDelayed(retryRunnable, intervalMillis)
            } else {
                val out = arrayOfNulls<Any>(1)
                transformChars("", true, 97 + (ViewConfiguration.getDoubleTapTimeout() shr 16), 54 - View.resolveSizeAndState(0, 0, 0), 35 + ExpandableListView.getPackedPositionType(0L), out)
                logger.error((out[0] as String).intern())
                // Re-enters the monitor already held, which JVM locks allow, so a later
                // scheduleNext starts counting from zero again.
                resetAttempts()
                // Called on the caller's thread while the instance lock is still held.
                callback.onRetriesExhausted()
            }
        }
    }

    /**
     * Leaves attempts and any pending post untouched; only the interval and the logged limit are
     * reloaded before the new values are logged.
     */
    fun reset() {
        maxAttempts = config.state
        intervalMillis = config.timestamp
        val prefix = arrayOfNulls<Any>(1)
        decodeString(
            null,
            126 + ViewConfiguration.getZoomControlsTimeout().let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
            null,
            "",
            prefix,
        )
        val separator = arrayOfNulls<Any>(1)
        transformChars(
            "",
            false,
            98 - View.getDefaultSize(0, 0),
            17 - SystemClock.elapsedRealtimeNanos().let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
            14 - AudioTrack.getMaxVolume().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 },
            separator,
        )
        logger.debug(
            "${(prefix[0] as String).intern()}$maxAttempts${(separator[0] as String).intern()}$intervalMillis",
        )
        counter2 = (counter + 105) % 128
    }

    /**
     * Cancels pending retries but keeps the attempt count, so a following scheduleNext continues
     * from the current number.
     */
    fun stop() {
        counter2 = (counter + 109) % 128
        cancelPending()
        counter = (counter2 + 63) % 128
    }

    private fun resetAttempts() {
        synchronized(this) { attempts = 0 }
    }

    /**
     * Logs, then drops every queued post of retryRunnable; a retry that is already executing is
     * not interrupted.
     */
    private fun cancelPending() {
        counter2 = (counter + 69) % 128
        val out = arrayOfNulls<Any>(1)
        decodeString(
            null,
            126 + AudioTrack.getMaxVolume().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 },
            null,
            "",
            out,
        )
        logger.debug((out[0] as String).intern())
        handler.removeCallbacks(retryRunnable)
        counter2 = (counter + 47) % 128
    }

    // Decodes an obfuscated string through the character table and stores it in out[0]
    private fun decodeString(
        chars: String?,
        offset: Int,
        codes: IntArray?,
        bytes: String?,
        out: Array<Any?>,
    ) {
        val keyBytes = bytes?.toByteArray(charset(""))
        val payloadChars = chars?.toCharArray()
        val range = Range()
        // Each table entry is charTable[i] mapped through a reflective Int-to-Char method, which
        // is looked up once and then cached in ReflectiveBridge.methodCache under a fixed key.
        val table = CharArray(charTable.size)
        var i = 0
        while (i < charTable.size) {
            index = (index2 + 11) % 128
            table[i] = try {
                val method = ReflectiveBridge.methodCache[-682636429] as Method?
                    ?: (ReflectiveBridge.loadClass(
                        19 - Gravity.getAbsoluteGravity(0, 0),
                        (35113 - SystemClock.currentThreadTimeMillis().let { if (it < -1L) -1 else if (it == -1L) 0 else 1 }).toChar(),
                        1395 - ViewConfiguration.getZoomControlsTimeout().let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType).also {
                        ReflectiveBridge.methodCache[-682636429] = it
                    }
                method.invoke(null, charTable[i].code) as Char
            } catch (t: Throwable) {
                // Rethrowing the cause unwraps the reflection wrapper, so callers see the
                // exception thrown by the invoked method.
                throw t.cause ?: t
            }
            i++
            index2 = (index + 119) % 128
        }

        // keyMask is computed once per call from seed and then applied to every output character.
        val keyMask = try {
            val method = ReflectiveBridge.methodCache[-1269009082] as Method?
                ?: (ReflectiveBridge.loadClass(
                    21 - SystemClock.elapsedRealtime().let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
                    (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                    1100 - KeyEvent.getModifierMetaStateMask().toByte(),
                ) as Class<*>).getMethod(decodeText(0, 0, 0), Int::class.javaPrimitiveType).also {
                    ReflectiveBridge.methodCache[-1269009082] = it
                }
            method.invoke(null, seed) as Int
        } catch (t: Throwable) {
            throw t.cause ?: t
        }

        if (flagB) {
            val source = keyBytes!!
            range.length = source.size
            val decoded = CharArray(range.length)
            range.position = 0
            while (range.position < range.length) {
                index = (index2 + 91) % 128
                // The source is read from its last element to its first, so output position 0
                // takes source[length - 1]; each byte plus offset indexes the table, and keyMask
                // is then subtracted.
                decoded[range.position] = table[source[range.length - 1 - range.position] + offset] - keyMask
                try {
                    val method = ReflectiveBridge.methodCache[1793570052] as Method?
                        ?: (ReflectiveBridge.loadClass(
                            19 - TextUtils.indexOf("", "", 0),
                            (2982 + TextUtils.indexOf("", "", 0)).toChar(),
                            1220 + ViewConfiguration.getGlobalActionKeyTimeout().let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
                        ) as Class<*>).getMethod(decodeText(0, 3, 0), Any::class.java, Any::class.java).also {
                            ReflectiveBridge.methodCache[1793570052] = it
                        }
                    // This loop never changes range.position itself; it depends on the reflective
                    // call that receives range to move it forward.
                    method.invoke(null, range, range)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            out[0] = String(decoded)
            return
        }

        if (flagA) {
            val source = payloadChars!!
            range.length = source.size
            val decoded = CharArray(range.length)
            range.position = 0
            while (range.position < range.length) {
                // Same reversed traversal, but offset is subtracted from each character code
                // instead of added.
                decoded[range.position] = table[source[range.length - 1 - range.position].code - offset] - keyMask
                try {
                    val method = ReflectiveBridge.methodCache[1793570052] as Method?
                        ?: (ReflectiveBridge.loadClass(
                            19 - Drawable.resolveOpacity(0, 0),
                            (2982 - View.getDefaultSize(0, 0)).toChar(),
                            1222 - ViewConfiguration.getGlobalActionKeyTimeout().let { if (it < 0L) -1 else if (it == 0L) 0 else 1 },
                        ) as Class<*>).getMethod(decodeText(0, 3, 0), Any::class.java, Any::class.java).also {
                            ReflectiveBridge.methodCache[1793570052] = it
                        }
                    method.invoke(null, range, range)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            out[0] = String(decoded)
            return
        }

        // This branch advances range.position itself, so its loop ends after exactly codes.size
        // steps.
        val source = codes!!
        range.length = source.size
        val decoded = CharArray(range.length)
        range.position = 0
        while (range.position < range.length) {
            index = (index2 + 63) % 128
            decoded[range.position] = table[source[range.length - 1 - range.position] - offset] - keyMask
            range.position++
        }
        out[0] = String(decoded)
    }

    // Shifts, rotates and optionally reverses the characters, storing the result in out[0]
    private fun transformChars(
        input: String?,
        reverse: Boolean,
        shift: Int,
        length: Int,
        rotation: Int,
        out: Array<Any?>,
    ) {
        // With a null input, source stays null and the loop below dereferences it with !!.
        val source = input?.let {
            index2 = (index + 57) % 128
            it.toCharArray()
        }
        val cursor = CharCursor()
        // The output size is the length argument, not the input size; the input must hold at least
        // length characters.
        var transformed = CharArray(length)
        cursor.index = 0
        while (cursor.index < length) {
            cursor.current = source!![cursor.index]
            // Each character is shifted by adding shift to its code, then replaced by the
            // reflective step applied to that value and keyValue.
            transformed[cursor.index] = (shift + cursor.current.code).toChar()
            val position = cursor.index
            transformed[position] = try {
                val method = ReflectiveBridge.methodCache[1448468136] as Method?
                    ?: (ReflectiveBridge.loadClass(
                        26 - MotionEvent.axisFromString(""),
                        (29743 + Color.alpha(0)).toChar(),
                        996 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                    ) as Class<*>).getMethod(decodeText(0, 7, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType).also {
                        ReflectiveBridge.methodCache[1448468136] = it
                    }
                method.invoke(null, transformed[position].code, keyValue) as Char
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // Advancing cursor.index is left to this reflective call; the loop body does not
            // increment it.
            try {
                val method = ReflectiveBridge.methodCache[1200782592] as Method?
                    ?: (ReflectiveBridge.loadClass(
                        19 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        (8476 - MeasureSpec.getSize(0)).toChar(),
                        1023 + View.resolveSize(0, 0),
                    ) as Class<*>).getMethod(decodeText(0, 8, 0), Any::class.java, Any::class.java).also {
                        ReflectiveBridge.methodCache[1200782592] = it
                    }
                method.invoke(null, cursor, cursor)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }

        // Rotates left by rotation places; for example, with length 5 and rotation 2, ABCDE
        // becomes CDEAB. rotation must not exceed length, or arraycopy throws.
        if (rotation > 0) {
            index2 = (index + 73) % 128
            cursor.rotation = rotation
            val shifted = CharArray(length)
            System.arraycopy(transformed, 0, shifted, 0, length)
            System.arraycopy(shifted, 0, transformed, length - cursor.rotation, cursor.rotation)
            System.arraycopy(shifted, cursor.rotation, transformed, 0, length - cursor.rotation)
        }

        // Reversal happens after rotation, so with reverse set the example above ends as BAEDC.
        if (reverse) {
            index2 = (index + 109) % 128
            val reversed = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                reversed[cursor.index] = transformed[length - cursor.index - 1]
                try {
                    val method = ReflectiveBridge.methodCache[1200782592] as Method?
                        ?: (ReflectiveBridge.loadClass(
                            19 - KeyEvent.getDeadChar(0, 0),
                            (8476 - View.combineMeasuredStates(0, 0)).toChar(),
                            1022 - TextUtils.lastIndexOf("", '0', 0),
                        ) as Class<*>).getMethod(decodeText(0, 8, 0), Any::class.java, Any::class.java).also {
                            ReflectiveBridge.methodCache[1200782592] = it
                        }
                    method.invoke(null, cursor, cursor)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            transformed = reversed
        }

        val result = String(transformed)
        index = (index2 + 111) % 128
        out[0] = result
    }

    // Builds a reflective member name from running sums over encodedBytes
    private fun decodeText(lengthKey: Int, startKey: Byte, offsetKey: Int): String {
        // Builds bytes as a running sum: the first byte is 115 - startKey, and each later one adds
        // the next encodedBytes entry, starting at index 4 - 3 * offsetKey.
        var current = 115 - startKey
        var position = 4 - 3 * offsetKey
        // With lengthKey 0, as in every call here, length is 1 and the loop returns after the
        // first byte without reading encodedBytes.
        val length = 1 - 3 * lengthKey
        val out = ByteArray(length)
        var idx = 0
        while (true) {
            out[idx] = current.toByte()
            if (idx == length - 1) {
                // Masking with 0xff maps each signed byte to a char in 0..255.
                return String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
            }
            val step = encodedBytes[position]
            idx++
            position++
            current += step
        }
    }
}
