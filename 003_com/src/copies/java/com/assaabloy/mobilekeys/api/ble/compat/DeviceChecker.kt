/*
 * Decides whether the current handset needs device-specific connection handling by testing a set
 * of predicates against the lowercased manufacturer, model and product strings from Build. The
 * companion's init reads those three strings once, before any instance exists. decode builds each
 * log message at runtime; it looks up its per-character helper methods by reflection through
 * LookupTables and caches them by integer key. Each instance gets its logger by reflection and
 * logs the manufacturer and product when it is constructed. checkCompatibility then maps any
 * predicate match to DEVICE_SPECIFIC and no match to STANDARD.
 */
package com.assaabloy.mobilekeys.api.ble.compat

import android.graphics.Color
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.device.connection.ConnectionSettings
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.runtime.cipher.CipherState
import java.lang.reflect.Method
import java.util.Locale

/**
 * Each predicate receives the manufacturer, model and product strings in that order, as
 * checkCompatibility passes them.
 */
class DeviceChecker @JvmOverloads private constructor(private val predicates: Set<(String, String, String) -> Boolean>) {

    companion object {

        /**
         * Passed as the second int argument to every per-character transform call in decode.
         */
        private val cipherKey = -139776935

        private val nameTable: ByteArray? = byteArrayOf()

        private val fallback: String
        private val manufacturer: String
        private val product: String
        private val model: String

        /**
         * Runs once when the class loads, so every instance and every call share these values.
         */
        init {
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            fallback = decode(
                false,
                7 + (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                4 - TextUtils.getOffsetBefore("", 0),
                270 + MotionEvent.axisFromString(""),
                "",
            ).intern()
            // Locale.ROOT keeps lowercasing independent of the device locale, so lowercase
            // literals still match under locales such as Turkish, where 'I' lowercases to a
            // dotless i. A null field falls back to the decoded fallback string.
            manufacturer = if (Build.MANUFACTURER != null) Build.MANUFACTURER.lowercase(Locale.ROOT) else fallback
            product = if (Build.PRODUCT != null) Build.PRODUCT.lowercase(Locale.ROOT) else fallback
            model = if (Build.MODEL != null) Build.MODEL.lowercase(Locale.ROOT) else fallback
        }

        // Shifts each char, maps it through a looked-up transform, then optionally rotates and reverses the result.
        private fun decode(reverse: Boolean, length: Int, rotation: Int, offset: Int, data: String?): String {
            // Each character first gets offset added to its code; for example, offset 270 on code
            // 10 gives 280. That value then goes with cipherKey into the reflected transform, and
            // the transform's result replaces the character.
            val source = data?.toCharArray()
            val state = CipherState()
            var result = CharArray(length)
            state.index = 0
            // The loop body never changes state.index itself, so the loop ends only if the
            // reflected advance call, which receives state, moves the index forward.
            while (state.index < length) {
                state.current = source!![state.index]
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val shifted = result[position]
                val transformed = try {
                    // The cache is checked first, so the reflective class and method lookup
                    // happens once per key per process, and later characters and calls reuse the
                    // stored Method.
                    var transform = LookupTables.methodCache.get(168107799)
                    if (transform == null) {
                        transform = (LookupTables.loadClass(
                            880 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            Color.green(0).toChar(),
                            -32 + AndroidCharacter.getMirror('0').code,
                        ) as Class<*>).getMethod("", Integer.TYPE, Integer.TYPE)
                        LookupTables.methodCache.put(168107799, transform)
                    }
                    (transform as Method).invoke(null, shifted.code, cipherKey) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps an exception thrown by the target in an
                    // InvocationTargetException. Rethrowing the cause surfaces the target's own
                    // exception, while lookup failures, which have no cause, are rethrown as they
                    // are.
                    throw e.cause ?: e
                }
                result[position] = transformed
                try {
                    var advance = LookupTables.methodCache.get(1388390062)
                    if (advance == null) {
                        val owner = LookupTables.loadClass(
                            1227 + TextUtils.indexOf("", "", 0),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                            19 + (KeyEvent.getMaxKeyCode() shr 16),
                        ) as Class<*>
                        advance = owner.getMethod(decodeName(-1, 0, 0), Any::class.java, Any::class.java)
                        LookupTables.methodCache.put(1388390062, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left. With length 5 and rotation 2, "abcde" is copied so that "ab" lands at
            // indices 3–4 and "cde" at 0–2, giving "cdeab". A rotation larger than length makes
            // arraycopy receive a negative index and throw.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // Reversal is applied after rotation, so "cdeab" becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        var advance = LookupTables.methodCache.get(1388390062)
                        if (advance == null) {
                            val classId = 1227 + View.resolveSize(0, 0)
                            val uptime = SystemClock.uptimeMillis()
                            val owner = LookupTables.loadClass(
                                classId,
                                (-1 + (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar(),
                                19 + (Process.myPid() shr 22),
                            ) as Class<*>
                            advance = owner.getMethod(decodeName(-1, 0, 0), Any::class.java, Any::class.java)
                            LookupTables.methodCache.put(1388390062, advance)
                        }
                        (advance as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            return String(result)
        }

        // Builds a reflective method name from the name table.
        private fun decodeName(start: Int, count: Int, seed: Short): String {
            val table = nameTable
            var index = start + 3
            var value = 65 - 4 * seed
            val last = 4 * count
            val out = ByteArray(last + 1)
            var pos = 0
            if (table == null) {
                value -= index
            }
            while (true) {
                out[pos] = value.toByte()
                if (pos == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                pos++
                index++
                value -= table!![index]
            }
        }
    }

    /**
     * The default set holds one predicate, which matches when the manufacturer contains a fixed
     * lowercase substring and ignores model and product.
     */
    constructor(marker: Byte) : this(
        setOf<(String, String, String) -> Boolean>(
            { manufacturer, _, _ -> manufacturer.contains("samsung") },
        )
    )

    constructor() : this(0.toByte())

    /**
     * This property must stay above the init block: Kotlin runs property initializers and init
     * blocks in declaration order, so moving it below would leave logger uninitialized when init
     * uses it.
     */
    private val logger: Log4KeysLogger = try {
        val loggerOwner = DeviceChecker::class.java
        var factory = LookupTables.methodCache.get(1441232149)
        if (factory == null) {
            factory = (LookupTables.loadClass(
                16777978 + Color.rgb(0, 0, 0),
                (20128 + Color.argb(0, 0, 0, 0)).toChar(),
                43 + (ViewConfiguration.getTapTimeout() shr 16),
            ) as Class<*>).getMethod("", Class::class.java)
            LookupTables.methodCache.put(1441232149, factory)
        }
        (factory as Method).invoke(null, loggerOwner) as Log4KeysLogger
    } catch (e: Throwable) {
        throw e.cause ?: e
    }

    /**
     * Logs once per instance, passing the manufacturer and product as message arguments.
     */
    init {
        val threadTime = SystemClock.currentThreadTimeMillis()
        logger.debug(
            decode(
                true,
                15 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                10 + ExpandableListView.getPackedPositionType(0L),
                265 + (ViewConfiguration.getFadingEdgeLength() shr 16),
                "",
            ).intern(),
            manufacturer,
            product,
        )
    }

    /**
     * any stops at the first matching predicate, and an empty predicate set always yields
     * STANDARD.
     */
    fun checkCompatibility(): ConnectionSettings.ConnectionListener =
        if (predicates.any { predicate -> predicate(manufacturer, model, product) }) {
            logger.debug(
                decode(
                    true,
                    57 - MotionEvent.axisFromString(""),
                    21 - View.combineMeasuredStates(0, 0),
                    266 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                    "",
                ).intern(),
                manufacturer,
                model,
                product,
            )
            ConnectionSettings.ConnectionListener.DEVICE_SPECIFIC
        } else {
            logger.debug(
                decode(
                    false,
                    69 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    36 + TextUtils.getCapsMode("", 0, 0),
                    265 + (ViewConfiguration.getTapTimeout() shr 16),
                    "",
                ).intern(),
                manufacturer,
                model,
                product,
            )
            ConnectionSettings.ConnectionListener.STANDARD
        }
}
