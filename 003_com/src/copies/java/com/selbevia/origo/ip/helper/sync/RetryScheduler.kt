/*
 * Retries a service operation on Android's main thread, with a bounded attempt count and a fixed
 * delay, both read from IpConnectionHelper's retryCount and timestamp. scheduleRetry counts
 * attempts under the object's lock and posts one shared Runnable through a main-looper Handler.
 * When that Runnable fires, runRetry logs and calls ServiceCallback.onRetry; once the count
 * reaches the limit, the counter is reset and onRetriesExhausted is called instead. start
 * refreshes the limit and interval through the companion's setState, and stop drops any pending
 * post. Log texts and the logger-name prefix are built at run time by the companion's decoding
 * helpers, which reach their transforms through reflectively resolved, cached methods and share
 * static key state.
 */
package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.ip.helper.IpConnectionHelper
import com.selbevia.origo.ip.helper.OrigoServiceHelper.ServiceCallback
import com.selbevia.origo.logger.OrigoLogger
import com.stream.cipher.FieldSet
import com.stream.cipher.IntPair
import java.lang.reflect.Method
import org.slf4j.Logger

/**
 * Schedules automatic retries.
 *
 * Each retry calls [ServiceCallback.onRetry] after the configured delay;
 * once the attempt limit is reached, [ServiceCallback.onRetriesExhausted] is called.
 */
class RetryScheduler(
    private val helper: ServiceCallback,
    private val config: IpConnectionHelper,
) {
    /**
     * Set in the init block rather than at declaration, because the logger name needs the decoded
     * prefix first.
     */
    private val logger: Logger
    /**
     * Bound to the main looper, so every onRetry callback runs on the main thread, whatever thread
     * called scheduleRetry.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Copied from config.retryCount at construction and again by start; scheduleRetry prints it in
     * its log but compares against config.retryCount directly.
     */
    private var maxAttempts: Int = config.retryCount

    /** Synchronized to prevent mid-increment race. */
    @Volatile
    private var attempts = 0
    /**
     * Delay passed to postDelayed for each retry, in milliseconds; taken from config.timestamp at
     * construction and refreshed on start.
     */
    private var intervalMs: Long = config.timestamp

    /**
     * A single instance is reused for every post, so removeCallbacks in cancelRetry can find and
     * drop all pending posts of it.
     */
    private val retryRunnable = Runnable { runRetry(this) }

    /**
     * The decode helper writes its result into slot 0 of the array; that string becomes the prefix
     * in front of the class's simple name.
     */
    init {
        val out = arrayOfNulls<Any>(1)
        decodeChars("", (91 - TextUtils.lastIndexOf("", '0', 0)).toByte(), 11 + KeyEvent.normalizeMetaState(0), out)
        logger = OrigoLogger.loggerFactory.getLogger(
            "${(out[0] as String).intern()}${RetryScheduler::class.simpleName}",
        )
    }

  // ── Lifecycle ──────────────────────────────────────────────────────────────

    fun start() {
        // The array carries this scheduler for setState to cast back. The numeric arguments only
        // feed setState's when subject, which cannot change the outcome.
        setState(arrayOf<Any?>(this), -1114089047 * 1463146872, 1114089047 * 1463146872, System.identityHashCode(this))
    }

    /**
     * Only cancels pending retries. The attempt count is kept, so a later scheduleRetry continues
     * from where it stopped.
     */
    fun stop() {
        cancelRetry()
    }

    /**
     * Example with retryCount 3: the first three calls raise attempts to 1, 2 and 3, and each
     * posts a retry after intervalMs. The fourth call finds 3 not below 3, logs an error, sets
     * attempts back to 0 and calls onRetriesExhausted, so the next call starts a fresh cycle.
     */
    fun scheduleRetry() {
        // The check and the increment run under the same monitor as resetAttempts, so two callers
        // cannot both pass the check for the last remaining attempt.
        synchronized(this) {
            if (attempts < config.retryCount) {
                attempts++
                val out = arrayOfNulls<Any>(1)
                decodeLongs("", 64747 - Color.red(0), out)
                logger.debug((out[0] as String).intern(), attempts, maxAttempts)
                // Each call queues another post of the same runnable; posts already pending are
                // not replaced.
                handler.postDelayed(retryRunnable, intervalMs)
            } else {
                val out = arrayOfNulls<Any>(1)
                decodeLongs("", 19889 - View.MeasureSpec.makeMeasureSpec(0, 0), out)
                logger.error((out[0] as String).intern())
                // The reset runs before the callback, so if onRetriesExhausted calls scheduleRetry
                // on the same thread, that call begins again at attempt 1.
                resetAttempts()
                helper.onRetriesExhausted()
            }
        }
    }

    private fun resetAttempts() {
        // Locks the same monitor as scheduleRetry; Kotlin's synchronized is reentrant, so calling
        // this from inside scheduleRetry does not block.
        synchronized(this) { attempts = 0 }
    }

    private fun cancelRetry() {
        val out = arrayOfNulls<Any>(1)
        decodeChars(
            "",
            (123 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).toByte(),
            27 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
            out,
        )
        logger.debug((out[0] as String).intern())
        // Removes every pending post of retryRunnable from the main handler; a retry that is
        // already running is not interrupted.
        handler.removeCallbacks(retryRunnable)
    }

    /**
     * Executed on the main thread after the configured delay; notifies the helper.
     */
    private fun runRetry(scheduler: RetryScheduler) {
        // Does not post again by itself. Another attempt happens only if scheduleRetry is called
        // again.
        val out = arrayOfNulls<Any>(1)
        decodeLongs("", 59051 - Color.alpha(0), out)
        scheduler.logger.debug((out[0] as String).intern())
        scheduler.helper.onRetry()
    }

    /**
     * State here is static and shared by every scheduler; the decoding helpers read it without
     * locking.
     */
    companion object {
        private var tableBytes: ByteArray? = null
        private var tableOffset: Int = 0
        private var keyChars: CharArray
        private var keyChar: Char
        private var keyLong: Long

        init {
            // Runs before the key fields are assigned, so tableBytes is non-null by the time any
            // decodeString call reads it.
            initStringTable()
            keyChars = CharArray(0)
            keyChar = '\u8e4e'
            keyLong = -1143860343506577252L
        }

        /** Reloads the retry settings from the configuration and logs them. */
        @JvmStatic
        fun setState(args: Array<Any?>, left: Int, right: Int, identity: Int): Any? {
            // The when has only an else branch, so the arithmetic on left, right and identity is
            // evaluated but the body always runs.
            when (-661 * left + -661 * right + 1324 * (identity.inv() or (left.inv() or right.inv()).inv()) +
                -1324 * ((left or identity).inv() or (right or identity).inv()) +
                662 * ((left.inv() or right).inv() or (right.inv() or left).inv())) {
                else -> {
                    val scheduler = args[0] as RetryScheduler
                    // Re-reads both settings so that config changes made after construction take
                    // effect on start. They are logged as prefix, limit, separator and interval,
                    // in that order.
                    scheduler.maxAttempts = scheduler.config.retryCount
                    scheduler.intervalMs = scheduler.config.timestamp
                    val prefixOut = arrayOfNulls<Any>(1)
                    decodeLongs("", 62273 - (android.os.Process.myTid() shr 22), prefixOut)
                    val prefix = (prefixOut[0] as String).intern()
                    val separatorOut = arrayOfNulls<Any>(1)
                    decodeChars(
                        "",
                        (62 - ExpandableListView.getPackedPositionType(0L)).toByte(),
                        16 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        separatorOut,
                    )
                    val separator = (separatorOut[0] as String).intern()
                    scheduler.logger.debug(prefix + scheduler.maxAttempts + separator + scheduler.intervalMs)
                    return null
                }
            }
        }

        private fun initStringTable() {
            // A non-null table sends decodeString down the path that starts by writing its first
            // byte directly.
            tableBytes = ByteArray(0)
            tableOffset = 56
        }

        /**
         * Produces 2*count+1 bytes, read as ISO-8859-1. The first byte is 102 minus base; each
         * later byte is the previous byte plus the next table entry. The first table read is at
         * index 4 - 3*step, because offset is incremented before each read. With count 0, only the
         * first byte is written and the table is never read.
         */
        private fun decodeString(count: Byte, step: Byte, base: Byte): String {
            var pos = -1
            var last = 2 * count + 1
            val table = tableBytes
            var offset = 3 - 3 * step
            var value = 102 - base
            val result = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With a null table the loop starts by adding delta to previous, seeded from offset
            // and last, instead of writing the first byte directly.
            if (table == null) {
                previous = offset
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    pos++
                    offset++
                    result[pos] = value.toByte()
                    // Returns as soon as the last slot is filled, which is why a count of 0 never
                    // touches the table.
                    if (pos == last) {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    previous = value
                    delta = table!![offset].toInt()
                    emit = false
                    continue
                }
                value = previous + delta
                emit = true
            }
        }

        /**
         * Turns each input char into a long through a reflectively resolved method that takes the
         * char code and the shared IntPair state. Each long is XORed with keyLong XOR a fixed
         * mask, and the results are then narrowed to chars. seed is stored as state.key before the
         * first char is processed.
         */
        private fun decodeLongs(s: String, seed: Int, out: Array<Any?>) {
            val input = s.toCharArray()
            val state = IntPair()
            state.key = seed
            val decoded = LongArray(input.size)
            state.index = 0
            // This loop never advances state.index itself; progress depends on the second resolved
            // method, which receives the state.
            while (state.index < input.size) {
                val index = state.index
                val current = input[state.index]
                val value = try {
                    // Resolved methods are cached in ReflectionBridge.methodCache under a fixed
                    // key, so the class lookup and getMethod run only when that key is absent.
                    val cached = ReflectionBridge.methodCache.get(1332932529)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val zero: Byte = 0
                        val resolved = (ReflectionBridge.resolveClass(
                            1126 + (ViewConfiguration.getPressedStateDuration() shr 16),
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                            19 + (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                        ) as Class<*>).getMethod(
                            decodeString(zero, zero, (zero + 3).toByte()),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java,
                        )
                        ReflectionBridge.methodCache.put(1332932529, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, current.code, state, state) as Long
                } catch (e: Throwable) {
                    // Rethrows the cause when there is one, so an exception raised inside the
                    // invoked method surfaces as itself instead of wrapped by reflection.
                    throw e.cause ?: e
                }
                decoded[index] = value xor (keyLong xor 0x5fd4e14bc4571419L)
                try {
                    val cached = ReflectionBridge.methodCache.get(-1928835434)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val zero: Byte = 0
                        val resolved = (ReflectionBridge.resolveClass(
                            1245 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            (22828 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                            19 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                        ) as Class<*>).getMethod(decodeString(zero, zero, zero), Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache.put(-1928835434, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = CharArray(decoded.size)
            state.index = 0
            while (state.index < input.size) {
                // Only the low 16 bits of each long survive toInt().toChar().
                result[state.index] = decoded[state.index].toInt().toChar()
                try {
                    // Uses the same cache key, -1928835434, as the first loop, so the method
                    // resolved there is normally reused.
                    val cached = ReflectionBridge.methodCache.get(-1928835434)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val zero: Byte = 0
                        val resolved = (ReflectionBridge.resolveClass(
                            1245 - TextUtils.indexOf("", "", 0, 0),
                            (22828 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                            -16777198 - Color.rgb(0, 0, 0),
                        ) as Class<*>).getMethod(decodeString(zero, zero, zero), Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache.put(-1928835434, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
        }

        /**
         * Decodes the input two chars at a time on a grid whose width is the transformed key
         * char's code, picking each output char from a transformed copy of keyChars. Equal pairs
         * and a trailing odd char are only shifted down by adjust. Every result char is finally
         * XORed with a fixed mask.
         */
        private fun decodeChars(s: String, adjust: Byte, length: Int, out: Array<Any?>) {
            val input = s.toCharArray()
            val state = FieldSet()
            val source = keyChars
            // Map the key alphabet through the resolved char transform
            val alphabet = CharArray(source.size)
            // Each key char is mapped through the resolved single-int method; output chars below
            // are taken from this mapped alphabet by grid position.
            for (i in source.indices) {
                val mapped = try {
                    val cached = ReflectionBridge.methodCache.get(1619980513)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val resolved = (ReflectionBridge.resolveClass(
                            67 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            (39377 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                            17 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        ReflectionBridge.methodCache.put(1619980513, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, source[i].code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                alphabet[i] = mapped
            }
            // The mapped keyChar's code is used as the grid width in all the position arithmetic
            // below, so each position is row * width + column.
            val key = try {
                val cached = ReflectionBridge.methodCache.get(1619980513)
                val method = if (cached != null) {
                    cached
                } else {
                    val resolved = (ReflectionBridge.resolveClass(
                        67 + ImageFormat.getBitsPerPixel(0),
                        (39377 + (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                        65 - AndroidCharacter.getMirror('0').code,
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    ReflectionBridge.methodCache.put(1619980513, resolved)
                    resolved
                }
                (method as Method).invoke(null, keyChar.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // input must hold at least length chars. With an odd length, the last char is decoded
            // alone by subtracting adjust, and the pair loop covers the rest.
            var remaining = length
            val result = CharArray(remaining)
            if (remaining % 2 != 0) {
                remaining--
                result[remaining] = (input[remaining].code - adjust).toChar()
            }
            if (remaining > 1) {
                state.index = 0
                while (state.index < remaining) {
                    state.first = input[state.index]
                    state.second = input[state.index + 1]
                    // A pair of equal chars is not looked up; both chars are just shifted down by
                    // adjust.
                    if (state.first == state.second) {
                        result[state.index] = (state.first.code - adjust).toChar()
                        result[state.index + 1] = (state.second.code - adjust).toChar()
                    } else {
                        // The resolved method receives the state and the grid width. It returns an
                        // Int that is compared with secondCol to choose among the three branches,
                        // and the branches then read the row and column fields of state.
                        val located = try {
                            val cached = ReflectionBridge.methodCache.get(-266014346)
                            val method = if (cached != null) {
                                cached
                            } else {
                                val zero: Byte = 0
                                val resolved = (ReflectionBridge.resolveClass(
                                    860 - TextUtils.indexOf("", ""),
                                    (10719 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
                                    20 + TextUtils.indexOf("", '0', 0, 0),
                                ) as Class<*>).getMethod(
                                    decodeString(zero, zero, (zero.toInt() or 0x20).toByte()),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java,
                                )
                                ReflectionBridge.methodCache.put(-266014346, resolved)
                                resolved
                            }
                            (method as Method).invoke(
                                null,
                                state, state, key.code,
                                state, state, key.code,
                                state, state, key.code,
                                state, state, key.code,
                                state,
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // In this branch the first position comes from another resolved method,
                        // while the second is computed directly from secondRow and secondCol.
                        if (located == state.secondCol) {
                            val firstPos = try {
                                val cached = ReflectionBridge.methodCache.get(1447667381)
                                val method = if (cached != null) {
                                    cached
                                } else {
                                    val zero: Byte = 0
                                    val resolved = (ReflectionBridge.resolveClass(
                                        802 - (ViewConfiguration.getTouchSlop() shr 8),
                                        (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                                        20 + TextUtils.indexOf("", '0', 0, 0),
                                    ) as Class<*>).getMethod(
                                        decodeString(zero, zero, (zero.toInt() or 0x1e).toByte()),
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                    )
                                    ReflectionBridge.methodCache.put(1447667381, resolved)
                                    resolved
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, key.code, key.code,
                                    state, state, key.code, key.code,
                                    state, key.code, state,
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondPos = state.secondRow * key.code + state.secondCol
                            result[state.index] = alphabet[firstPos]
                            result[state.index + 1] = alphabet[secondPos]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: each column moves one step left, wrapping at zero. Example
                            // with width 5, row 1 and columns 0 and 3: the columns become 4 and 2,
                            // giving positions 9 and 7.
                            state.firstCol = (state.firstCol + key.code - 1) % key.code
                            state.secondCol = (state.secondCol + key.code - 1) % key.code
                            val firstPos = state.firstRow * key.code + state.firstCol
                            val secondPos = state.secondRow * key.code + state.secondCol
                            result[state.index] = alphabet[firstPos]
                            result[state.index + 1] = alphabet[secondPos]
                        } else {
                            // Different rows: the columns are swapped. Example with width 5, first
                            // char at row 0 column 1 and second at row 2 column 3: positions are
                            // 0*5+3 = 3 and 2*5+1 = 11.
                            val firstPos = state.firstRow * key.code + state.secondCol
                            val secondPos = state.secondRow * key.code + state.firstCol
                            result[state.index] = alphabet[firstPos]
                            result[state.index + 1] = alphabet[secondPos]
                        }
                    }
                    state.index += 2
                }
            }
            for (i in result.indices) {
                // Applied to every char, including those from the equal-pair and odd-length paths,
                // so it is the final step for each one.
                result[i] = (result[i].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }
    }
}
