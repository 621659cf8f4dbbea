/*
 * Decides whether stored key data needs moving and, if so, passes two codecs and the preferences
 * to KeyStoreHolder.saveKeys. checkState opens a private preferences file and checks two entries
 * through hasStoredValue. It then builds an EnvelopeCodec over a RequestSender and a KeyStorePrefs
 * over the same preferences. Preference names, log text and reflective method names are rebuilt at
 * call time by decodeString and decodeBytes from the companion's character and byte tables.
 * Reflective lookups are kept in ReflectionCache under fixed integer keys, so later calls reuse a
 * resolved method instead of searching again.
 */
package com.assaabloy.mobilekeys.api.internal.crypto

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.api.internal.reporting.Event
import com.runtime.strings.Cursor
import java.lang.reflect.Method

class StatusChecker(private val context: Context) : Event {

    // The logger factory is resolved reflectively and cached
    private val logger: Log4KeysLogger = try {
        // A method already cached under this key skips the class lookup; otherwise it is resolved
        // here and stored before use.
        val cached = ReflectionCache.cache.get(1441232149)
        val method = cached ?: run {
            val length = PointF.length(0.0f, 0.0f)
            val uptimeMillis = SystemClock.uptimeMillis()
            // Each sign expression reduces a platform result to -1, 0 or 1, which shifts the
            // constants passed to ReflectionCache.resolve.
            val lookup = (ReflectionCache.resolve(762 + Color.argb(0, 0, 0, 0),
                    (20128 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toChar(),
                    44 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)) as Class<*>)
                    .getMethod("", Class::class.java)
            ReflectionCache.cache.put(1441232149, lookup)
            lookup
        }
        (method as Method).invoke(null, StatusChecker::class.java) as Log4KeysLogger
    } catch (e: Throwable) {
        // Reflection wraps exceptions thrown inside the invoked method, so rethrowing the cause
        // surfaces the original one; a Throwable with no cause is rethrown unchanged. Any failure
        // here makes the constructor throw.
        throw e.cause ?: e
    }

    override fun checkState(): Event.EventType {
        val settings = getPreferences(context)

        // When the check fails, no codec is built and nothing is written.
        if (!hasStoredValue(settings)) {
            return Event.EventType.NOT_REQUIRED
        }

        val cts: BaseCodec = createKeyStore()
        val cache: BaseCodec = createCachedKeyStore(settings)

        // Logged before saving, so the warning appears whether saveKeys succeeds or fails.
        logger.warn(decodeString(40 - View.combineMeasuredStates(0, 0),
                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(), Color.blue(0)).intern())

        // saveKeys maps directly: true gives COMPLETED and false gives FAILED; an exception from
        // it propagates out of checkState.
        return if (KeyStoreHolder.saveKeys(cts, cache, settings)) {
            Event.EventType.COMPLETED
        } else {
            Event.EventType.FAILED
        }
    }

    private fun createKeyStore(): BaseCodec {
        // Builds a new codec and sender on every call; nothing is kept between checks.
        return EnvelopeCodec(RequestSender(context))
    }

    companion object {

        /**
         * Passed to every per-character decode step; nothing in this file changes it.
         */
        private var seed: Long = -2747587075788270870L

        /**
         * decodeString reads entries offset through offset + length - 1, so a request past the end
         * throws ArrayIndexOutOfBoundsException.
         */
        private var keyChars: CharArray = CharArray(0)

        /**
         * decodeBytes reads this table only when it needs more than one byte, starting at index 3
         * * step + 4.
         */
        private var dataBytes: ByteArray = ByteArray(0)

        private fun getPreferences(context: Context): SharedPreferences {
            val complexToFloat = TypedValue.complexToFloat(0)
            // Mode 0 opens the file privately to the app; the same decoded name yields the same
            // SharedPreferences on each call.
            val settings = context.getSharedPreferences(decodeString(7 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                    (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                    40 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).intern(), 0)
            return settings
        }

        // True only when the first entry is stored and the second one is not
        private fun hasStoredValue(settings: SharedPreferences): Boolean {
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val firstKey = decodeString(11 - (ViewConfiguration.getEdgeSlop() shr 16),
                    (-48 + AndroidCharacter.getMirror('0').code).toChar(),
                    46 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).intern()
            // A null default means a missing first entry ends the check early, before the second
            // name is decoded.
            if (settings.getString(firstKey, null) == null) return false

            val secondKey = decodeString(-16777205 - Color.rgb(0, 0, 0),
                    (47102 - TextUtils.indexOf("", "", 0, 0)).toChar(),
                    59 + TextUtils.indexOf("", '0', 0)).intern()
            return settings.getString(secondKey, null) == null
        }

        private fun createCachedKeyStore(settings: SharedPreferences): BaseCodec {
            // Both Int products overflow and wrap, and the clock value is truncated to Int;
            // dispatch ignores all three, so the result is a KeyStorePrefs over settings.
            return dispatch(arrayOf(settings), -188415435 * 18390690, 188415435 * 18390690,
                    System.currentTimeMillis().toInt()) as BaseCodec
        }

        private fun createPreferenceKeyStore(args: Array<Any?>): Any {
            // args[0] must be a SharedPreferences; another type throws ClassCastException, and an
            // empty array throws an index exception.
            val settings = args[0] as SharedPreferences
            val keyStore = KeyStorePrefs(settings)
            return keyStore
        }

        // The selector arguments do not change the result
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any {
            return createPreferenceKeyStore(args)
        }

        // Rebuilds a string from the character table; each step runs through reflectively resolved helpers
        private fun decodeString(length: Int, key: Char, offset: Int): String {
            // cursor.index drives both loops and is handed to the reflective step helper, which is
            // the only code here that can move it.
            val cursor = Cursor()
            val longData = LongArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                // The slot is captured before any helper runs, so the value lands in this step's
                // position even if a helper changes cursor.index.
                val position = cursor.index
                val encoded = keyChars[offset + cursor.index]
                val mixed = try {
                    val cached = ReflectionCache.cache.get(1987114116)
                    val method = cached ?: run {
                        val lookup = (ReflectionCache.resolve(644 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                (55700 + TextUtils.getOffsetAfter("", 0)).toChar(),
                                63 + (android.os.Process.myPid() shr 22)) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(1987114116, lookup)
                        lookup
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // Feeding the index into the next step lets identical table characters decode
                // differently at different positions.
                val ticker = cursor.index.toLong()
                val decoded = try {
                    val cached = ReflectionCache.cache.get(-1894469667)
                    val method = cached ?: run {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = ReflectionCache.resolve(2010 + KeyEvent.keyCodeFromString(""),
                                (19845 - View.resolveSizeAndState(0, 0, 0)).toChar(),
                                20 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)) as Class<*>
                        val lookup = owner.getMethod(decodeBytes(0, 0, 0), Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(-1894469667, lookup)
                        lookup
                    }
                    (method as Method).invoke(null, mixed, ticker, seed, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // This loop holds results as Longs; conversion to characters happens in the second
                // loop.
                longData[position] = decoded

                try {
                    val cached = ReflectionCache.cache.get(724929447)
                    val method = cached ?: run {
                        val owner = ReflectionCache.resolve(1070 + ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                (27894 + TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                                19 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)) as Class<*>
                        val lookup = owner.getMethod(decodeBytes(0, 0, 1), Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(724929447, lookup)
                        lookup
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            val characterArray = CharArray(longData.size)
            // Reset so the second pass walks the same positions from zero.
            cursor.index = 0
            while (cursor.index < length) {
                // toInt().toChar() keeps only the low 16 bits of each decoded Long.
                characterArray[cursor.index] = longData[cursor.index].toInt().toChar()
                try {
                    // Uses the same cache key as the first loop's step helper, so a method cached
                    // there is reused here and this block's lookup is skipped.
                    val cached = ReflectionCache.cache.get(724929447)
                    val method = cached ?: run {
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val owner = ReflectionCache.resolve(1069 - ExpandableListView.getPackedPositionChild(0L),
                                (27892 + (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar(),
                                19 + ExpandableListView.getPackedPositionType(0L)) as Class<*>
                        val lookup = owner.getMethod(decodeBytes(0, 0, 1), Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(724929447, lookup)
                        lookup
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Built from the full array, so the string has exactly length characters.
            return String(characterArray)
        }

        private fun decodeBytes(count: Int, step: Int, start: Int): String {
            // Each extra output byte adds the next table byte to the running value, starting at
            // index 3 * step + 4.
            var position = 3 * step + 4
            val source = dataBytes
            // This simplifies to -2 * count, so the output holds 1 - 2 * count bytes: count 0
            // gives one byte and never reads dataBytes, while a positive count gives a negative
            // size and the allocation throws.
            val last = 1 - 2 * count - 1
            val resultBytes = ByteArray(last + 1)
            // start sets the first byte and moves it by 4 for each unit.
            var current = 4 * start + 69
            var next = 0
            while (true) {
                resultBytes[next] = current.toByte()
                // next is compared before it is incremented, so the byte just written at index
                // last is the final one.
                if (next++ == last) {
                    // Each byte becomes one character with a zero high byte
                    return String(CharArray(resultBytes.size) { (resultBytes[it].toInt() and 0xff).toChar() })
                }
                current += source[position]
                position++
            }
        }
    }
}
