/*
 * Chooses a BLE connection configuration from the device's lowercased manufacturer, model and
 * product strings. The choice rests on a set of predicates. The public constructor supplies one
 * predicate, which returns true up to Android 9 (API level P). The logger and every logged message
 * text are obtained at run time: methods are loaded reflectively and kept in ReflectionCache under
 * fixed integer keys. Log messages are rebuilt through decode, which in turn depends on decodeName
 * for a method name.
 */
package com.assaabloy.mobilekeys.api.ble.compat

import android.graphics.Color
import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.error.BleConnection
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.strings.decoding.CharDecodeState
import java.lang.reflect.Method
import java.util.Locale
import kotlin.math.sign

/**
 * Utility class for checking manufacturer, product or model BLE connection requirements.
 * `CompatibilityChecker` will also output log messages on how a specific configuration is picked.
 *
 * @param predicates Predicates called with manufacturer, model and product. If any of them returns `true`,
 * [BleConnection.ConfigListener.COMPATIBLE] is picked, otherwise [BleConnection.ConfigListener.DEFAULT].
 */
class CompatibilityChecker private constructor(
    private val predicates: Set<(String, String, String) -> Boolean>
) {

    /**
     * Assigned in the init block from a reflectively loaded static factory that receives this
     * class.
     */
    private val logger: Log4KeysLogger

    init {
        logger = try {
            // A cache hit skips the class loading and getMethod lookup below; a miss stores the
            // result under the same key for later instances.
            val cached = ReflectionCache.cache.get(358260692)
            val method = cached ?: run {
                val loaded = (ReflectionCache.loadClass(
                    (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
                    755 + TextUtils.getTrimmedLength(""),
                    43 + Color.alpha(0)
                ) as Class<*>).getMethod("", Class::class.java)
                ReflectionCache.cache.put(358260692, loaded)
                loaded
            }
            (method as Method).invoke(null, CompatibilityChecker::class.java) as Log4KeysLogger
        } catch (e: Throwable) {
            // Method.invoke wraps failures in InvocationTargetException, so the underlying cause
            // is rethrown when there is one.
            throw e.cause ?: e
        }
        // Logged once per instance; manufacturer and product are companion values, so they are
        // already set when this runs.
        logger.debug(
            decode("", 52360 - KeyEvent.getModifierMetaStateMask().toByte()).intern(),
            manufacturer,
            product
        )
    }

    /**
     * The single predicate ignores its three arguments and tests only SDK_INT, so every device on
     * P or lower gets the COMPATIBLE result.
     */
    constructor() : this(setOf<(String, String, String) -> Boolean>({ _, _, _ ->
        Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
    }))

    companion object {
        // Bytes from which the names of reflectively called methods are rebuilt
        private val nameBytes: ByteArray? = byteArrayOf()

        // Combined with a second constant at each character in decode to form a fixed XOR mask.
        private const val KEY_SEED = 5250907326529563960L

        // Used when a Build value is missing
        private val fallbackValue: String = decode("", 5792 + TextUtils.indexOf("", '0', 0, 0)).intern()

        // Manufacturer, product and model are read once per class load and lowercased with
        // Locale.ROOT, so predicate comparisons do not depend on the device locale.
        private val manufacturer: String =
            if (Build.MANUFACTURER != null) Build.MANUFACTURER.lowercase(Locale.ROOT) else fallbackValue

        private val product: String =
            if (Build.PRODUCT != null) Build.PRODUCT.lowercase(Locale.ROOT) else fallbackValue

        private val model: String =
            if (Build.MODEL != null) Build.MODEL.lowercase(Locale.ROOT) else fallbackValue

        /**
         * Rebuilds a string from its encoded form, one character at a time, through reflectively loaded helpers.
         */
        private fun decode(encoded: String, key: Int): String {
            val chars = encoded.toCharArray()
            // Shared mutable state passed to the reflective helpers; key is set before the first
            // helper call, and index drives both loops.
            val state = CharDecodeState()
            state.key = key
            val decoded = LongArray(chars.size)
            state.index = 0
            // Nothing in this loop increments state.index itself, so its progress depends on the
            // helper invoked at the end of each pass.
            while (state.index < chars.size) {
                // Captured before the helpers run, because they receive state and may move index
                // before the result is stored.
                val position = state.index
                val character = chars[state.index]
                val value = try {
                    val cached = ReflectionCache.cache.get(19467782)
                    val method = cached ?: run {
                        val loaded = (ReflectionCache.loadClass(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                            2233 - TextUtils.indexOf("", "", 0, 0),
                            19 - KeyEvent.getDeadChar(0, 0)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(19467782, loaded)
                        loaded
                    }
                    (method as Method).invoke(null, character.code, state, state) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The mask is the same for every character, so this step only undoes a constant
                // XOR on the helper's output.
                decoded[position] = value xor (KEY_SEED xor 0x2c16bbe08905f4efL)
                try {
                    val cached = ReflectionCache.cache.get(839647612)
                    val method = cached ?: run {
                        val firstChar = View.resolveSize(0, 0).toChar()
                        val minVolume = AudioTrack.getMinVolume()
                        val helperClass = ReflectionCache.loadClass(
                            firstChar,
                            1006 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                            15 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
                        ) as Class<*>
                        val seed: Byte = -1
                        val base = (seed + 1).toByte()
                        // With seed -1 and base 0, decodeName is called as (-1, 0, 0).
                        val loaded = helperClass.getMethod(
                            decodeName(seed.toShort(), base, base.toInt()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache.put(839647612, loaded)
                        loaded
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass narrows each long to its low 16 bits as a char. It again relies on
            // the helper to advance state.index.
            val result = CharArray(decoded.size)
            state.index = 0
            while (state.index < chars.size) {
                result[state.index] = decoded[state.index].toInt().toChar()
                try {
                    // This uses the same cache key as the first loop, so once that method is
                    // cached this block only invokes it.
                    val cached = ReflectionCache.cache.get(839647612)
                    val method = cached ?: run {
                        val firstChar = TextUtils.getOffsetAfter("", 0).toChar()
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val helperClass = ReflectionCache.loadClass(
                            firstChar,
                            1005 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            15 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                        ) as Class<*>
                        val seed: Byte = -1
                        val base = (seed + 1).toByte()
                        val loaded = helperClass.getMethod(
                            decodeName(seed.toShort(), base, base.toInt()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache.put(839647612, loaded)
                        loaded
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(result)
        }

        /**
         * Rebuilds a method name from [nameBytes].
         */
        private fun decodeName(offsetSeed: Short, base: Byte, lengthSeed: Int): String {
            // Traced for the arguments (-1, 0, 0): index becomes 3, value becomes 74, and the
            // buffer length is 1. The first write therefore fills the only slot and returns
            // without reading source.
            var index = offsetSeed.toInt()
            val source = nameBytes
            var value = 2 * base
            value += 74
            var last = 1 - 3 * lengthSeed
            var position = -1
            index += 4
            // The buffer length is 1 - 3 * lengthSeed, so a lengthSeed of 1 or more gives a
            // negative size and ByteArray throws.
            val bytes = ByteArray(last)
            last--
            var addend = 0
            var increment = 0
            var emit: Boolean
            // A null source starts in the add state. The first byte is then value + last, instead
            // of value written directly.
            if (source == null) {
                addend = value
                increment = last
                emit = false
            } else {
                emit = true
            }
            // The loop alternates two states. Emit writes value and reads the next increment from
            // source. Add sets value to the previous value plus that increment.
            while (true) {
                if (emit) {
                    position++
                    bytes[position] = value.toByte()
                    index++
                    if (position == last) {
                        // ISO_8859_1 maps each byte straight to one char, so the name has exactly
                        // as many characters as the buffer has bytes.
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    addend = value
                    // Each later byte is the previous byte plus the next source byte, taken from
                    // index 4 onward when offsetSeed is -1.
                    increment = source!![index].toInt()
                    emit = false
                    continue
                }
                value = addend + increment
                emit = true
            }
        }
    }

    fun evaluate(): BleConnection.ConfigListener {
        // Predicates receive (manufacturer, model, product) in that order, and any stops at the
        // first one that returns true.
        if (predicates.any { it(manufacturer, model, product) }) {
            logger.debug(
                decode("", 52190 - SystemClock.uptimeMillis().sign).intern(),
                manufacturer,
                model,
                product
            )
            return BleConnection.ConfigListener.COMPATIBLE
        }

        // This is reached only when the set is empty or every predicate returned false.
        logger.debug(
            decode("", 4409 + ExpandableListView.getPackedPositionGroup(0L)).intern(),
            manufacturer,
            model,
            product
        )
        return BleConnection.ConfigListener.DEFAULT
    }

}
