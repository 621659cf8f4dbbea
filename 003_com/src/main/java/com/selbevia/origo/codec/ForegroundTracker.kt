/*
 * Tracks whether the app is in the foreground by receiving activity lifecycle callbacks once
 * register() attaches it to the Application. A resume cancels any pending background check and
 * tells the listener the app is in the foreground if the tracker was not already in the resumed
 * state. A pause schedules a check on the main-thread handler 500 ms later, which reports
 * background only if no resume arrived in between. Listener exceptions are caught and logged. Log
 * texts are computed at runtime by companion helpers from seed arithmetic, shared key fields and
 * reflective methods that are cached by integer key in ReflectionBridge.
 */
package com.selbevia.origo.codec

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.logger.OrigoLogger
import com.stream.cipher.Bounds
import com.stream.cipher.CharPair
import com.app.archive.loader.ReflectionBridge
import org.slf4j.Logger
import java.lang.reflect.Method

/**
 * Lifecycle callbacks are delivered on the main thread, and the handler posts to the main looper,
 * so resumed, backgroundPending and backgroundTask are read and written on that one thread.
 */
class ForegroundTracker(
    private val listener: ForegroundListener,
    private val context: Context,
) : Application.ActivityLifecycleCallbacks {

    /**
     * The logger name is computed while the tracker is constructed, so literal and its reflective
     * lookups run inside the constructor; intern() makes equal results share one String instance.
     */
    private val logger: Logger = OrigoLogger.getLoggerFactory().getLogger(
        literal(
            -50 + (ViewConfiguration.getScrollBarSize() shr 8),
            -1942929837 - compareToZero(PointF.length(0.0f, 0.0f)),
            -1855111343 - (ViewConfiguration.getTouchSlop() shr 8),
            compareToZero(TypedValue.complexToFloat(0)).toByte(),
            (-48 + AndroidCharacter.getMirror('0').code).toShort(),
        ).intern()
    )
    /**
     * Bound to the main looper so the delayed background check runs on the same thread as the
     * lifecycle callbacks that schedule and cancel it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True from any resume until dispatchState reports background; starting false makes the first
     * resume report foreground.
     */
    private var resumed = false
    /**
     * Set by every pause and cleared by every resume, so dispatchState can tell whether a resume
     * came during the debounce window.
     */
    private var backgroundPending = true
    /**
     * The most recently posted check, kept so a later resume or pause can remove it from the
     * handler queue.
     */
    private var backgroundTask: Runnable? = null

    /**
     * onForegroundState fires on a resume that follows a reported background (or the first
     * resume); onBackgroundState fires only after the debounce delay expires with no resume.
     */
    interface ForegroundListener {
        fun onForegroundState()
        fun onBackgroundState()
    }

    /**
     * The context must be an Application instance, or the cast throws ClassCastException; no
     * callbacks reach the listener before this runs.
     */
    fun register() {
        (context as Application).registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {}

    /**
     * Example of switching from activity A to activity B: A pauses and posts a check, then B
     * resumes a few milliseconds later, clears backgroundPending, sees resumed already true, and
     * removes the check, so the listener hears nothing.
     */
    override fun onActivityResumed(activity: Activity) {
        backgroundPending = false
        val wasBackground = !resumed
        resumed = true

        // Removing the pending check keeps a stale pause from reporting background later;
        // backgroundPending, which was cleared above, also blocks it.
        backgroundTask?.let { handler.removeCallbacks(it) }

        // Only the transition into the resumed state notifies the listener; the activity's local
        // class name is passed as the log argument.
        if (wasBackground) {
            logger.debug(
                literal(
                    -50 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                    -1942929805 - TextUtils.indexOf("", "", 0),
                    -1855111316 + Color.green(0),
                    (ViewConfiguration.getLongPressTimeout() shr 16).toByte(),
                    (1 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toShort(),
                ).intern(),
                activity.localClassName,
            )
            // Catching here keeps a listener failure from propagating out of the lifecycle
            // callback.
            try {
                listener.onForegroundState()
            } catch (e: Exception) {
                // The error message comes from tableLiteral with null codes and chars and an empty
                // bytes string.
                logger.error(tableLiteral(null, 128 + TextUtils.indexOf("", '0'), null, "").intern(), e)
            }
        } else {
            // The tracker was already in the resumed state, so the resume is only logged.
            logger.debug(
                literal(
                    -51 + SystemClock.elapsedRealtime().compareTo(0L),
                    -1942929806 - TextUtils.lastIndexOf("", '0'),
                    -1855111298 + View.resolveSizeAndState(0, 0, 0),
                    TextUtils.getTrimmedLength("").toByte(),
                    (1 + MotionEvent.axisFromString("")).toShort(),
                ).intern(),
                activity.localClassName,
            )
        }
    }

    /**
     * Each pause replaces the previously posted check, so at most one check from this method stays
     * queued, and it carries the latest pause's activity name.
     */
    override fun onActivityPaused(activity: Activity) {
        backgroundPending = true
        // The name is captured now because the runnable runs up to 500 ms later.
        val activityName = activity.localClassName
        backgroundTask?.let { handler.removeCallbacks(it) }
        backgroundTask = Runnable { dispatchState(activityName) }
        // The task was assigned on the line above, so the non-null assertion holds here.
        handler.postDelayed(backgroundTask!!, BACKGROUND_DEBOUNCE_MS)
    }

    /**
     * Reports background only when both flags hold. Example: a pause at t=0 with no resume means
     * that at t=500 resumed and backgroundPending are both true, so background is reported and
     * resumed becomes false. Any later check finds resumed false and only logs.
     */
    private fun dispatchState(activityName: String) {
        if (resumed && backgroundPending) {
            resumed = false
            logger.debug(
                literal(
                    -50 + (Process.myTid() shr 22),
                    -1942929804 + TextUtils.lastIndexOf("", '0'),
                    -1855111327 + AndroidCharacter.getMirror('0').code,
                    ExpandableListView.getPackedPositionGroup(0L).toByte(),
                    TextUtils.indexOf("", "").toShort(),
                ).intern(),
                activityName,
            )
            try {
                listener.onBackgroundState()
            } catch (e: Exception) {
                logger.error(tableLiteral(null, 127 + Color.alpha(0), null, "").intern(), e)
            }
        } else {
            // Reached when a resume intervened or background was already reported; nothing is sent
            // to the listener.
            logger.debug(
                literal(
                    -50 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                    -1942929804 + TextUtils.indexOf("", '0'),
                    -1855111261 - TextUtils.getTrimmedLength(""),
                    (-1 + compareToZero(ViewConfiguration.getScrollFriction())).toByte(),
                    MeasureSpec.getMode(0).toShort(),
                ).intern(),
                activityName,
            )
        }
    }

    /**
     * Forwards the tracker and activity to the companion dispatch; handleStopped reads only the
     * array, so the stop changes no tracking state.
     */
    override fun onActivityStopped(activity: Activity) {
        dispatch(
            arrayOf(this, activity),
            1254435631 * -1448717359,
            -1254435631 * -1448717359,
            System.identityHashCode(this),
        )
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        /**
         * A pause followed by a resume within this many milliseconds is treated as staying in the
         * foreground.
         */
        private const val BACKGROUND_DEBOUNCE_MS = 500L
        /**
         * Each stored key and table entry is xored with this Long and then narrowed to Int, Short
         * or Byte before use.
         */
        private const val XOR_MASK = -0xd855eb34f2c8eb4L

        /**
         * Companion vars: these keys and tables are shared by every tracker instance and read by
         * literal and tableLiteral.
         */
        private var offsetKey = -566119965
        private var lengthKey = -1328320131
        private var charKey = -1021463740
        /**
         * literal takes its byte-based branches while this array is non-null; shortData is
         * consulted only when it is null.
         */
        private var byteData: ByteArray? = ByteArray(0)
        private var shortData: ShortArray? = null
        private var charTable: CharArray? = CharArray(0)
        private var shiftKey = 1875702350
        /**
         * When useByteInput is true, tableLiteral uses the bytes argument and never reaches the
         * char or codes paths.
         */
        private var useCharInput = true
        private var useByteInput = true
        /**
         * lookupName takes its null-table start branch only when this array is null.
         */
        private var nameTable: ByteArray? = ByteArray(0)

        // Entry point for the stopped callback; it only validates its arguments.
        @JvmStatic
        fun dispatch(args: Array<Any?>, selector: Int, mask: Int, identity: Int): Any? {
            return handleStopped(args)
        }

        /**
         * The casts throw ClassCastException if the array holds other types; the first element may
         * be null. The result is always null.
         */
        private fun handleStopped(args: Array<Any?>): Any? {
            args[0] as ForegroundTracker?
            args[1] as Activity
            return null
        }

        /**
         * Returns the sign as -1, 0 or 1; NaN fails both comparisons and yields -1.
         */
        private fun compareToZero(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        private fun compareToZero(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        // Looks up a reflective helper in the shared cache, resolving and storing it on first use.
        private fun invokeCached(key: Int, resolve: () -> Method, vararg args: Any?): Any? {
            try {
                // The first call for a key runs resolve and stores the Method in the shared cache;
                // later calls reuse it. Each method is invoked as static with a null receiver.
                val method = ReflectionBridge.cache[key] ?: resolve().also { ReflectionBridge.cache[key] = it }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Rethrows the underlying cause, such as the target exception wrapped by
                // Method.invoke, so callers see the helper's own exception; a throwable without a
                // cause is rethrown as is.
                throw e.cause ?: e
            }
        }

        // Decodes an obfuscated string constant.
        @JvmStatic
        private fun literal(lengthSeed: Int, charSeed: Int, offsetSeed: Int, mask: Byte, shift: Short): String {
            // Bounds carries position, current, previous and count between this loop and the
            // reflective helper that receives it.
            val state = Bounds()
            val builder = StringBuilder()
            // A helper computes the length from lengthSeed and lengthKey; -1 means the length must
            // be read from the data tables instead.
            var length = invokeCached(-1648501622, {
                (ReflectionBridge.resolveClass(
                    433 + ExpandableListView.getPackedPositionChild(0L),
                    Drawable.resolveOpacity(0, 0).toChar(),
                    27 + Color.green(0),
                ) as Class<*>).getMethod(
                    lookupName(-1, 0, 0x2e),
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                )
            }, lengthSeed, lengthKey) as Int
            val lengthMissing = length == -1
            if (lengthMissing) {
                var decoded = byteData
                if (decoded != null) {
                    val source = decoded
                    val copy = ByteArray(source.size)
                    for (index in source.indices) {
                        copy[index] = invokeCached(-244027224, {
                            (ReflectionBridge.resolveClass(
                                525 + ImageFormat.getBitsPerPixel(0),
                                (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                                18 - MeasureSpec.getMode(0),
                            ) as Class<*>).getMethod(lookupName(-1, 0, 0x36), Int::class.javaPrimitiveType)
                        }, source[index].toInt()) as Byte
                    }
                    decoded = copy
                }
                // The length is read at a reflectively computed offset in byteData, or at
                // offsetSeed plus the unmasked offsetKey in shortData, plus the unmasked
                // lengthKey, then narrowed to Byte or Short, so it can be negative.
                length = if (decoded != null) {
                    val data = byteData
                    val offset = invokeCached(-1648501622, {
                        (ReflectionBridge.resolveClass(
                            432 + compareToZero(PointF.length(0.0f, 0.0f)),
                            (1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar(),
                            27 - View.combineMeasuredStates(0, 0),
                        ) as Class<*>).getMethod(
                            lookupName(-1, 0, 0x2e),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                        )
                    }, offsetSeed, offsetKey) as Int
                    ((data!![offset].toLong() xor XOR_MASK).toInt().toByte() +
                        (lengthKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    ((shortData!![offsetSeed + (offsetKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK)
                        .toInt().toShort() + (lengthKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less returns an empty string.
            if (length > 0) {
                // The start is the highest index of the segment, because the loop below reads with
                // position-- and walks downward; it is one higher when the length came from the
                // tables.
                state.position = offsetSeed + length - 2 + (offsetKey.toLong() xor XOR_MASK).toInt() +
                    (if (lengthMissing) 1 else 0)
                // The helper receives the state and the builder, sets state.current to the first
                // character and returns the builder, which is then appended to.
                val target = invokeCached(1736819831, {
                    (ReflectionBridge.resolveClass(
                        979 - TextUtils.indexOf("", "", 0, 0),
                        (48437 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)).toChar(),
                        20 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                    ) as Class<*>).getMethod(
                        lookupName(-1, 0, 0x34),
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                    )
                }, state, charSeed, charKey, builder) as StringBuilder
                target.append(state.current)
                state.previous = state.current
                var decoded = byteData
                if (decoded != null) {
                    val source = decoded
                    val copy = ByteArray(source.size)
                    for (index in source.indices) {
                        copy[index] = (source[index].toLong() xor XOR_MASK).toInt().toByte()
                    }
                    decoded = copy
                }
                // The loop reads from byteData whenever it is non-null and otherwise from
                // shortData.
                val fromBytes = decoded != null
                state.count = 1
                // Each further character is the previous character plus a delta. Example: with
                // previous code 100, if the entry plus shift, narrowed and xored with mask, gives
                // 3, the next character has code 103.
                while (state.count < length) {
                    if (fromBytes) {
                        val value = (byteData!![state.position--].toLong() xor XOR_MASK).toInt().toByte()
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (shortData!![state.position--].toLong() xor XOR_MASK).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            return builder.toString()
        }

        // Decodes an obfuscated string constant through the character table.
        @JvmStatic
        private fun tableLiteral(codes: IntArray?, offset: Int, chars: String?, bytes: String?): String {
            val byteInput = if (bytes != null) (bytes as java.lang.String).getBytes("") else null
            val charInput = chars?.toCharArray()
            val cursor = CharPair()
            // The character table is copied through a reflective per-character mapping on every
            // call, so the shared charTable is not modified.
            var table = charTable
            if (table != null) {
                val source = table
                val copy = CharArray(source.size)
                for (index in source.indices) {
                    copy[index] = invokeCached(-1824687445, {
                        (ReflectionBridge.resolveClass(
                            100 - Color.blue(0),
                            (1 + TextUtils.lastIndexOf("", '0')).toChar(),
                            17 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    }, source[index].code) as Char
                }
                table = copy
            }
            // The value from this helper is subtracted from every table character picked below.
            val shiftValue = invokeCached(-2049536861, {
                (ReflectionBridge.resolveClass(
                    326 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                    (1 + TextUtils.indexOf("", '0')).toChar(),
                    27 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                ) as Class<*>).getMethod(lookupName(-1, 0, 1), Int::class.javaPrimitiveType)
            }, shiftKey) as Int
            // The output is reversed: for an input of length 3, result[0] comes from input[2]. The
            // table index is the byte plus offset. The loop counter advances only inside the
            // reflective call that receives cursor.
            if (useByteInput) {
                val input = byteInput!!
                cursor.length = input.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] = (table!![input[cursor.length - 1 - cursor.index] + offset].code - shiftValue).toChar()
                    invokeCached(271104147, {
                        (ReflectionBridge.resolveClass(
                            1126 + (Process.myTid() shr 22),
                            (1 + ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toChar(),
                            18 + ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                        ) as Class<*>).getMethod(lookupName(-1, 0, 0), Any::class.java, Any::class.java)
                    }, cursor, cursor)
                }
                return String(result)
            }
            // Here the table index is the character code minus offset; as in the byte path, the
            // cursor is advanced by the reflective call.
            if (useCharInput) {
                val input = charInput!!
                cursor.length = input.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] = (table!![input[cursor.length - 1 - cursor.index].code - offset].code - shiftValue).toChar()
                    invokeCached(271104147, {
                        (ReflectionBridge.resolveClass(
                            1126 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            compareToZero(CdmaCellLocation.convertQuartSecToDecDegrees(0)).toChar(),
                            18 - TextUtils.lastIndexOf("", '0'),
                        ) as Class<*>).getMethod(lookupName(-1, 0, 0), Any::class.java, Any::class.java)
                    }, cursor, cursor)
                }
                return String(result)
            }
            // With both flags false, the int codes are used, the table index is the code minus
            // offset, and the loop advances its own counter.
            val input = codes!!
            cursor.length = input.size
            val result = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                result[cursor.index] = (table!![input[cursor.length - 1 - cursor.index] - offset].code - shiftValue).toChar()
                cursor.index++
            }
            return String(result)
        }

        // Builds a reflective member name from the name table.
        private fun lookupName(index: Int, count: Int, seed: Short): String {
            // Produces 2*count+1 bytes. With count 0 and a non-null table, the result is one
            // character whose code is seed+66 taken as an unsigned byte. With a null table it is
            // index+4 instead.
            var value = seed + 66
            var written = 0
            val table = nameTable
            var last = 2 * count + 1
            var position = index + 4
            val result = ByteArray(last)
            last--
            var previous = 0
            var step = 0
            var emit: Boolean
            if (table == null) {
                previous = position
                step = last
                emit = false
            } else {
                emit = true
            }
            // Alternates between writing the current value and adding the next table entry to it,
            // so for count above 0 each later byte is a running sum of table steps; the loop
            // returns right after the last slot is written.
            while (true) {
                if (emit) {
                    result[written] = value.toByte()
                    if (written == last) {
                        return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    }
                    previous = value
                    written++
                    position++
                    step = table!![position].toInt()
                    emit = false
                    continue
                }
                value = previous + step
                emit = true
            }
        }
    }
}
