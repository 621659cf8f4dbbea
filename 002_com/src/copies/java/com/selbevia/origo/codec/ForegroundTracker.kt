/*
 * Tracks whether the application is in the foreground by watching activity resume and pause
 * callbacks, and tells a listener each time that state changes. A resume cancels any pending
 * background check and notifies the listener only if the app was not already marked resumed. A
 * pause schedules a check on the main looper 500 ms later, and that check notifies the listener
 * only if no resume arrived in between. The two flags and the pending Runnable are used only from
 * lifecycle callbacks and main-looper handler tasks, so they all run on the main thread. Log texts
 * come from the companion's decoders, which call helper methods looked up reflectively through a
 * shared cache.
 */
package com.selbevia.origo.codec

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.CharSlot
import com.selvarel.stream.IndexSymbolPair
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.logger.OrigoLogger
import org.slf4j.Logger
import java.lang.reflect.Method

/**
 * The context passed in must be an Application, because register() casts it and would throw
 * ClassCastException otherwise. Callbacks arrive only after register() has been called.
 */
class ForegroundTracker(
    private val listener: ForegroundListener,
    private val context: Context
) : Application.ActivityLifecycleCallbacks {
    /**
     * True from the first resume until a delayed check confirms the app stayed paused. It is what
     * stops a move between two activities from reporting foreground a second time.
     */
    private var resumed = false
    /**
     * Set on every pause and cleared on every resume, so the delayed check can tell whether a
     * resume happened after the pause that scheduled it. It starts true because no activity has
     * resumed yet.
     */
    private var paused = true

    /**
     * Bound to the main looper so the delayed check runs on the same thread as the lifecycle
     * callbacks that read and write the flags.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the most recently scheduled check so a later resume or pause can cancel it. It is not
     * cleared after the check runs, and removing a Runnable that has already run has no effect.
     */
    private var pendingBackground: Runnable? = null
    private val logger: Logger = OrigoLogger.loggerFactory.getLogger(
        decodeString(
            855553914 - TextUtils.getOffsetAfter("", 0),
            -655098948 - signOf(SystemClock.elapsedRealtime()),
            -72 + (ViewConfiguration.getScrollBarSize() shr 8),
            (-9 + Drawable.resolveOpacity(0, 0)).toShort(),
            (ViewConfiguration.getScrollDefaultDelay() shr 16).toByte()
        ).intern()
    )

    /**
     * Must run once before any foreground or background reports can happen.
     */
    fun register() {
        (context as Application).registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    /**
     * Example: activity A pauses and activity B resumes 200 ms later. The pause scheduled a check,
     * and this resume cancels it. Because resumed is still true, B only logs and returns, and
     * neither listener method fires.
     */
    override fun onActivityResumed(activity: Activity) {
        paused = false
        val wasResumed = resumed
        resumed = true

        // The cancel has to come before the early return, so that switching between activities
        // never lets a stale check report background.
        if (pendingBackground != null) {
            handler.removeCallbacks((pendingBackground)!!)
        }

        // The app is already reported as foreground, so this resume is only logged.
        if (wasResumed) {
            logger.debug(
                decodeMasked(
                    "", "\u0000\u0000\u0000\u0000", "",
                    (42883 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                    -39820892 - Color.blue(0)
                ).intern(),
                (activity.localClassName)
            )
            return
        }

        // Reached on the first resume after launch or after a background report, which is the only
        // path that calls onForegroundState.
        val seedChar = (31907 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
        logger.debug(
            decodeMasked(
                "", "\u0000\u0000\u0000\u0000", "",
                seedChar,
                1 - signOf(SystemClock.uptimeMillis())
            ).intern(),
            (activity.localClassName)
        )

        // Listener failures are logged and swallowed so they do not escape the lifecycle callback.
        // The flags are already updated, so a failed notification is not retried on the next
        // resume.
        try {
            listener.onForegroundState()
        } catch (e: Exception) {
            logger.error(
                decodeMasked(
                    "", "\u0000\u0000\u0000\u0000", "",
                    (41156 + ExpandableListView.getPackedPositionType(0L)).toChar(),
                    Gravity.getAbsoluteGravity(0, 0)
                ).intern(),
                e
            )
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // The name is captured now so the delayed check logs the activity that paused, even though
        // it runs later.
        val name = activity.localClassName
        paused = true

        // Cancelling first keeps at most one check pending and restarts the 500 ms window on every
        // pause.
        if (pendingBackground != null) {
            handler.removeCallbacks((pendingBackground)!!)
        }

        val r = Runnable {
            // Both flags true means a foreground report was made and no resume has happened since
            // this pause. If resumed is false, nothing is reported and only the else branch logs.
            if (resumed && paused) {
                // Cleared before the listener runs so the next resume reports foreground again,
                // even if onBackgroundState throws.
                resumed = false
                logger.debug(
                    decodeString(
                        855553940 + (ViewConfiguration.getTouchSlop() shr 8),
                        -655098917 + ExpandableListView.getPackedPositionGroup(0L),
                        -81 + ExpandableListView.getPackedPositionType(0L),
                        (-87 + signOf(TypedValue.complexToFloat(0))).toShort(),
                        (ViewConfiguration.getScrollBarSize() shr 8).toByte()
                    ).intern(),
                    name
                )
                // Failures are logged and swallowed here too, because they would otherwise
                // propagate out of the handler's task on the main thread.
                try {
                    listener.onBackgroundState()
                } catch (e: Exception) {
                    logger.error(
                        decodeMasked(
                            "", "\u0000\u0000\u0000\u0000", "",
                            (41155 - Process.getGidForName("")).toChar(),
                            Drawable.resolveOpacity(0, 0)
                        ).intern(),
                        e
                    )
                }
            } else {
                // Logs that the check was skipped, either because a resume intervened or because
                // background was already reported.
                logger.debug(
                    decodeString(
                        855553958 + ExpandableListView.getPackedPositionChild(0L),
                        -655098917 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                        -80 + (ViewConfiguration.getTouchSlop() shr 8),
                        (52 + (ViewConfiguration.getWindowTouchSlop() shr 8)).toShort(),
                        MeasureSpec.getSize(0).toByte()
                    ).intern(),
                    name
                )
            }
        }
        pendingBackground = r
        // Example: a pause at t=0 followed by a resume at t=300 ms cancels this task. With no
        // resume, it runs at t=500 ms.
        handler.postDelayed(r, 500)
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Foreground fires only when resumed goes from false to true, and background only when it goes
     * from true to false. The two calls therefore alternate, starting with onForegroundState, and
     * both run on the main thread.
     */
    interface ForegroundListener {
        fun onForegroundState()
        fun onBackgroundState()
    }

    /**
     * Its state is shared by every instance and is read only by the decoding helpers below.
     */
    private companion object {
        /**
         * BYTE_KEY is XORed with table entries and with offsetKey and lengthKey before they are
         * used. XOR_KEY is XORed with each mask field in decodeMasked.
         */
        private const val BYTE_KEY = 0xbb1dfb05619b404L
        private const val XOR_KEY = 0x77775a77d4225f18L

        private var methodNameBytes: ByteArray? = byteArrayOf()
        private var methodNameSalt = 238

        private var offsetKey = -1692861310
        private var lengthKey = 1444525159
        private var seedKey = 1897246884
        private var dataBytes: ByteArray? = byteArrayOf()
        private var dataShorts: ShortArray? = null
        private var maskLong = 8608448683448622872L
        private var maskInt = -735944936
        private var maskChar = '\ua327'

        /**
         * Returns -1, 0 or 1. For example, signOf(SystemClock.elapsedRealtime()) is 1 for any
         * positive clock reading.
         */
        private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        /**
         * A NaN input fails both comparisons and therefore yields -1.
         */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        // Rethrows the cause of a failed reflective call when there is one.
        private inline fun <T> unwrapped(block: () -> T): T {
            // Method.invoke wraps whatever the target throws in InvocationTargetException.
            // Rethrowing the cause lets callers see the helper's own exception, while a throwable
            // with no cause is rethrown as it is.
            try {
                return block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Looks up a helper method in the shared cache, resolving and storing it on a miss.
        private inline fun cachedMethod(key: Int, lookup: () -> Method): Method {
            // If lookup throws, nothing is stored, so the same lookup is attempted again on the
            // next call with that key.
            val cached = ReflectiveBridge.methodCache.get(key)
            if (cached != null) {
                return cached as Method
            }
            val method = lookup()
            ReflectiveBridge.methodCache.put(key, method)
            return method
        }

        // Decodes a string from the embedded byte or short table.
        private fun decodeString(offset: Int, salt: Int, lengthIndex: Int, shift: Short, mask: Byte): String {
            // The length comes from a reflective helper given lengthIndex and lengthKey. A result
            // of -1 switches to reading the length from dataBytes, or from dataShorts when
            // dataBytes is null. The first character is then appended by another helper, and the
            // remaining characters are read backwards from the table.
            val slot = IndexSymbolPair()
            val builder = StringBuilder()
            val lengthSeed = lengthKey
            var length = unwrapped {
                cachedMethod(-89496303) {
                    val owner = ReflectiveBridge.loadClass(
                        19 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        (7648 + (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                        572 + (ViewConfiguration.getLongPressTimeout() shr 16)
                    ) as Class<*>
                    val first = (-methodNameBytes!![3]).toByte()
                    val second = (first - 2).toByte()
                    owner.getMethod(
                        methodName(first.toShort(), second, second.toShort()),
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                }.invoke(null, lengthIndex, lengthSeed) as Int
            }
            // -1 is the marker meaning the real length is stored in the table rather than returned
            // by the helper.
            val usesBytes = length == -1
            if (usesBytes) {
                var decoded = dataBytes
                if (decoded != null) {
                    val source = decoded
                    val copy = ByteArray(source.size)
                    for (index in source.indices) {
                        copy[index] = unwrapped {
                            cachedMethod(64917061) {
                                val owner = ReflectiveBridge.loadClass(
                                    27 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                    (29692 - signOf(PointF.length(0.0f, 0.0f))).toChar(),
                                    374 - ((Process.getThreadPriority(0) + 20) shr 6)
                                ) as Class<*>
                                val first: Byte = 3
                                val second = (first - 3).toByte()
                                owner.getMethod(
                                    methodName(first.toShort(), second, second.toShort()),
                                    Int::class.javaPrimitiveType
                                )
                            }.invoke(null, source[index].toInt()) as Byte
                        }
                    }
                    decoded = copy
                }
                // In the table case, the length entry sits at a position computed by the same
                // helper from offset and offsetKey. That entry and lengthKey are each XORed with
                // BYTE_KEY, then added and narrowed to the table's element width.
                length = if (decoded != null) {
                    val bytes = dataBytes
                    val offsetSeed = offsetKey
                    val position = unwrapped {
                        cachedMethod(-89496303) {
                            val owner = ReflectiveBridge.loadClass(
                                18 - signOf(ExpandableListView.getPackedPositionForChild(0, 0)),
                                (7648 - Color.red(0)).toChar(),
                                572 - signOf(TypedValue.complexToFloat(0))
                            ) as Class<*>
                            val first = (-methodNameBytes!![3]).toByte()
                            val second = (first - 2).toByte()
                            owner.getMethod(
                                methodName(first.toShort(), second, second.toShort()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                        }.invoke(null, offset, offsetSeed) as Int
                    }
                    ((bytes!![position].toLong() xor BYTE_KEY).toInt().toByte() +
                            (lengthKey.toLong() xor BYTE_KEY).toInt()).toByte().toInt()
                } else {
                    ((dataShorts!![offset + (offsetKey.toLong() xor BYTE_KEY).toInt()].toLong() xor BYTE_KEY)
                        .toInt().toShort() + (lengthKey.toLong() xor BYTE_KEY).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips all decoding, and the result is an empty string.
            if (length > 0) {
                // slot.end starts at the far end of the string's entries and is decremented once
                // per character, so entries are consumed from last to first.
                val start = offset + length - 2 + (offsetKey.toLong() xor BYTE_KEY).toInt()
                slot.end = start + if (usesBytes) 1 else 0
                val seed = seedKey
                val target = unwrapped {
                    cachedMethod(1964651894) {
                        val owner = ReflectiveBridge.loadClass(
                            20 - TextUtils.indexOf("", ""),
                            (Process.myPid() shr 22).toChar(),
                            1201 - TextUtils.indexOf("", "", 0)
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        owner.getMethod(
                            methodName(first.toShort(), second, second.toShort()),
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java
                        )
                    }.invoke(null, slot, salt, seed, builder)
                }
                (target as StringBuilder).append(slot.first)
                // slot.second keeps the previous character, because each new character is stored
                // as a difference from it.
                slot.second = slot.first
                var decoded = dataBytes
                if (decoded != null) {
                    val source = decoded
                    val copy = ByteArray(source.size)
                    var index = 0
                    while (index < source.size) {
                        copy[index] = (source[index].toLong() xor BYTE_KEY).toInt().toByte()
                        index++
                    }
                    decoded = copy
                }
                val fromBytes = decoded != null
                // The loop runs length - 1 times because the helper already produced the first
                // character. For example, a length of 5 adds four more characters.
                slot.start = 1
                while (slot.start < length) {
                    if (fromBytes) {
                        val value = (dataBytes!![slot.end--].toLong() xor BYTE_KEY).toInt().toByte()
                        // The new character is the previous character code plus ((entry + shift)
                        // xor mask). For example, a previous code of 97 plus a term of 1 gives
                        // code 98.
                        slot.first = (slot.second.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (dataShorts!![slot.end--].toLong() xor BYTE_KEY).toInt().toShort()
                        slot.first = (slot.second.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(slot.first)
                    slot.second = slot.first
                    slot.start++
                }
            }
            return builder.toString()
        }

        // Decodes a string by mixing its characters with a rolling four-character state.
        private fun decodeMasked(data: String, tableText: String, stateText: String, seedChar: Char, seedShift: Int): String {
            // The table and state are copied so the argument strings are left unchanged. They are
            // seeded through state[0] and table[2], then one character of data is decoded per loop
            // turn. The returned string always has the same length as data.
            val dataChars = data.toCharArray()
            val tableChars = tableText.toCharArray()
            val stateChars = stateText.toCharArray()
            val slot = CharSlot()
            val state = CharArray(stateChars.size)
            val table = CharArray(tableChars.size)
            System.arraycopy(stateChars, 0, state, 0, state.size)
            System.arraycopy(tableChars, 0, table, 0, table.size)
            state[0] = (state[0].code xor seedChar.code).toChar()
            table[2] = table[2] + seedShift.toChar().code
            val result = CharArray(dataChars.size)
            slot.index = 0
            while (slot.index < dataChars.size) {
                // The two helpers derive a table index and a state index from the current slot.
                // Those indices must fall within table and state, or the array reads below throw.
                val tableIndex = unwrapped {
                    cachedMethod(1831263330) {
                        val owner = ReflectiveBridge.loadClass(
                            16 - ExpandableListView.getPackedPositionGroup(0L),
                            (27532 - Color.argb(0, 0, 0, 0)).toChar(),
                            240 - Color.argb(0, 0, 0, 0)
                        ) as Class<*>
                        val first: Byte = 5
                        val second = (first - 5).toByte()
                        owner.getMethod(methodName(first.toShort(), second, second.toShort()), Any::class.java)
                    }.invoke(null, slot) as Int
                }
                val stateIndex = unwrapped {
                    cachedMethod(1007947838) {
                        val owner = ReflectiveBridge.loadClass(
                            20 + Process.getGidForName(""),
                            signOf(TypedValue.complexToFloat(0)).toChar(),
                            16778532 + Color.rgb(0, 0, 0)
                        ) as Class<*>
                        val second: Byte = 0
                        owner.getMethod(methodName(7.toShort(), second, second.toShort()), Any::class.java)
                    }.invoke(null, slot) as Int
                }
                // The index modulo 4 means state must hold at least four characters once data is
                // non-empty.
                val mixed = state[slot.index % 4].code * 32718
                val tableChar = table[tableIndex]
                // This helper's result is discarded; it is called for its effect on slot, whose
                // symbol is read a few lines below.
                unwrapped {
                    cachedMethod(488984776) {
                        val owner = ReflectiveBridge.loadClass(
                            26 + View.resolveSizeAndState(0, 0, 0),
                            (56045 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                            471 + signOf(SystemClock.elapsedRealtime())
                        ) as Class<*>
                        val first = (methodNameSalt and 0x18).toByte()
                        val second: Byte = 0
                        owner.getMethod(
                            methodName(first.toShort(), second, second.toShort()),
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                    }.invoke(null, slot, mixed, tableChar.code)
                }
                val mixedNext = state[stateIndex].code * 32718
                val tableCharNext = table[tableIndex]
                val updated = unwrapped {
                    cachedMethod(551981943) {
                        val owner = ReflectiveBridge.loadClass(
                            19 - (ViewConfiguration.getEdgeSlop() shr 16),
                            Gravity.getAbsoluteGravity(0, 0).toChar(),
                            534 + TextUtils.getOffsetAfter("", 0)
                        ) as Class<*>
                        val first = methodNameBytes!!.size.toByte()
                        val second = (first - 4).toByte()
                        owner.getMethod(
                            methodName(first.toShort(), second, second.toShort()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                    }.invoke(null, mixedNext, tableCharNext.code) as Char
                }
                // The table and state are updated before the XOR below, so each character is
                // combined with the state value just written at stateIndex.
                table[stateIndex] = updated
                state[stateIndex] = slot.symbol
                // Each mask field is first XORed with XOR_KEY. The combined mask is the same for
                // every character, so only the state character varies from one position to the
                // next.
                result[slot.index] = (dataChars[slot.index].code.toLong() xor state[stateIndex].code.toLong() xor
                        (maskLong xor XOR_KEY) xor
                        (maskInt.toLong() xor XOR_KEY).toInt().toLong() xor
                        (maskChar.code.toLong() xor XOR_KEY).toInt().toChar().code.toLong()).toInt().toChar()
                slot.index++
            }
            return String(result)
        }

        // Builds a reflective method name from the running differences in methodNameBytes.
        private fun methodName(start: Short, offset: Byte, length: Short): String {
            // Builds a string of 1 - 2 * length characters. The first code is 106 - start, and
            // each later code is the previous code minus the next methodNameBytes entry, starting
            // at index 2 * offset + 4. Example: start 0 and length 0 give a one-character string
            // with code 106, and the table is never read.
            var out = 0
            var position = 2 * offset
            position += 4
            var size = 1 - 2 * length
            var value = 106 - start
            val table = methodNameBytes
            // Codes are stored as bytes and read back masked with 0xFF, so every output character
            // lies in the range 0 to 255.
            val chars = ByteArray(size)
            size--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With no table, the first emitted code is still 106 - start, while previous and delta
            // are preset to that value and to size.
            if (table == null) {
                previous = value
                delta = size
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    chars[out] = value.toByte()
                    // size was decremented above, so this compares against the last index and
                    // returns once every character has been written.
                    if (out == size) {
                        return String(CharArray(chars.size) { (chars[it].toInt() and 0xFF).toChar() })
                    }
                    previous = value
                    delta = table!![position].toInt()
                    out++
                    emit = false
                    continue
                }
                // The position advances between reads, so consecutive characters use consecutive
                // table entries.
                position++
                value = previous - delta
                emit = true
            }
        }
    }
}
