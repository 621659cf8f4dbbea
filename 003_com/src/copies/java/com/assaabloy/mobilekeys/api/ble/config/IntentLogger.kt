/*
 * Stamps reader-notification intents with the current time and a formatted date, then measures how
 * long ago a stamp was taken and records that duration. Each callback funnels into logElapsed,
 * which builds a DeviceStatisticEvent, writes it to the logger, and submits it to the statistics
 * sink when the API is initialized and exposes one. onNotifyStrict is meant to run first: it sets
 * eventTime and dateText, which onNotify with null extras and onMessage reuse. Extra keys, the
 * date pattern and the log prefix are built at runtime by decodeString, and library methods are
 * found by reflection and cached through invokeCached.
 */
package com.assaabloy.mobilekeys.api.ble.config

import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.StatisticsProvider
import com.runtime.strings.DecodeState2
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date

class IntentLogger : ReaderListener {
    /**
     * Invokes a static method reflectively with this class as its argument; the Method is resolved
     * once and cached under the key, so later instances skip the lookup, and a result that is not
     * a Log4KeysLogger fails the cast.
     */
    private val logger: Log4KeysLogger = invokeCached(1441232149, IntentLogger::class.java) {
        (LookupTables.resolveClass(
                762 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                (20129 + ImageFormat.getBitsPerPixel(0)).toChar(),
                43 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
        ) as Class<*>).getMethod("", Class::class.java)
    } as Log4KeysLogger
    /**
     * Key for the Long stamp time; interned so every instance shares one String object for the
     * same text.
     */
    private val timeExtraKey =
        decodeString(-612047634 + ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                (-37 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toShort(),
                (1 + TextUtils.lastIndexOf("", '0', 0, 0)).toByte(),
                -101 + (ViewConfiguration.getScrollBarSize() shr 8),
                1894131745 + ExpandableListView.getPackedPositionGroup(0L)).intern()
    /**
     * Key for the formatted date string, written and read under the same interned value.
     */
    private val dateExtraKey =
        decodeString(-612047634 - MotionEvent.axisFromString(""),
                (108 + Gravity.getAbsoluteGravity(0, 0)).toShort(),
                (-1 + ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).toByte(),
                -101 + TextUtils.getCapsMode("", 0, 0),
                1894131755 + (ViewConfiguration.getPressedStateDuration() shr 16)).intern()

    /**
     * Stays 0 until the first onNotifyStrict, so an earlier onNotify(null) or onMessage reports
     * elapsed time measured from the epoch.
     */
    private var eventTime = 0L
    /**
     * Empty until the first onNotifyStrict; callbacks before that log an event with an empty date.
     */
    private var dateText = ""

    /**
     * Writes the stamp into the intent itself, so a later onNotify given the same intent measures
     * from the stored time instead of the shared field.
     */
    override fun onNotifyStrict(readerId: String, extras: Intent) {
        eventTime = System.currentTimeMillis()
        extras.putExtra(
                timeExtraKey,
                eventTime
        )
        // The pattern is rebuilt on every call, and Date() is read separately from eventTime, so
        // the two values can differ by a few milliseconds.
        dateText = SimpleDateFormat(
                decodeString(-612047627 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                        (119 - View.resolveSizeAndState(0, 0, 0)).toShort(),
                        View.combineMeasuredStates(0, 0).toByte(),
                        -101 - View.resolveSizeAndState(0, 0, 0),
                        1894131765 + Color.red(0)).intern()
        ).format(Date())

        extras.putExtra(dateExtraKey, dateText)

        // Logged right after stamping, so the elapsed value is near zero: a stamp of 1000 read at
        // 1002 gives 2.
        logElapsed(eventTime, readerId, dateText)
        val step = seqB + 69
        seqA = step % 128
        if (step % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * Chooses which time and date to log: the fields when extras is null, both extras when the
     * date extra exists, otherwise the time extra paired with the field date.
     */
    override fun onNotify(readerId: String, extras: Intent?) {
        if (extras == null) {
            val step = seqA + 45
            seqB = step % 128
            logElapsed(eventTime, readerId, dateText)
        } else {
            val pick = seqA + 11
            seqB = pick % 128
            val dateExtra = extras.getStringExtra(dateExtraKey)
            if (pick % 2 == 0) {
                throw NullPointerException()
            }

            if (dateExtra != null) {
                // A missing time extra falls back to 0, giving elapsed time since the epoch.
                val timeExtra = extras.getLongExtra(timeExtraKey, 0)
                logElapsed(timeExtra, readerId, dateExtra)
                val step = seqA + 39
                seqB = step % 128
            } else {
                val step = seqB + 65
                seqA = step % 128
                if (step % 2 != 0) {
                    logElapsed(extras.getLongExtra(timeExtraKey, 1), readerId, dateText)
                } else {
                    logElapsed(extras.getLongExtra(timeExtraKey, 0), readerId, dateText)
                }
            }
        }
    }

    /**
     * The message travels in the reader-id slot of the event and is paired with the last stamped
     * time and date.
     */
    override fun onMessage(message: String) {
        val pick = seqA + 121
        seqB = pick % 128
        logElapsed(eventTime, message, dateText)
        if (pick % 2 == 0) {
            throw NullPointerException()
        }
        val step = seqB + 25
        seqA = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Elapsed time is now minus timeExtra: a stamp of 5000 read at 5250 gives 250; a future stamp
     * gives a negative value.
     */
    private fun logElapsed(timeExtra: Long, readerId: String, dateTime: String) {
        val time = System.currentTimeMillis() - timeExtra
        val event = DeviceStatisticEvent(dateTime, readerId, time)
        // The decoded prefix is concatenated with the event's string form; logging happens whether
        // or not statistics are submitted.
        logger.info(
                decodeString(-612047678 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        (126 - TextUtils.indexOf("", "", 0)).toShort(),
                        ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toByte(),
                        -101 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        1894131790 + ViewConfiguration.getScrollFriction().compareTo(0.0f)).intern() + event
        )
        val mobileKeysApi = MobileKeysApi.getInstance()

        // Nothing is submitted before the API is initialized; the log line above is still written.
        if (mobileKeysApi.isInitialized) {
            val step = seqA + 117
            seqB = step % 128
            val mobileKeys = mobileKeysApi.mobileKeys
            val statsProvider: StatisticsProvider?
            if (mobileKeys is StatisticsProvider) {
                val pick = seqB + 11
                seqA = pick % 128
                statsProvider = mobileKeys
                if (pick % 2 != 0) {
                    throw NullPointerException()
                }
            } else {
                statsProvider = null
                val pick = seqB + 75
                seqA = pick % 128
            }
            // A provider that returns no statistics sink also ends the call without submitting.
            val eventSink = statsProvider?.getStatistics()

            if (eventSink != null) {
                val before = seqB + 33
                seqA = before % 128
                eventSink.submit(event)
                val after = seqB + 69
                seqA = after % 128
            }
        }
    }

    companion object {
        /**
         * Mixed into table values with xor; the result is narrowed through toInt() to a byte or
         * short, so only its low 8 or 16 bits affect the outcome.
         */
        private const val MASK = 0x31bdfb14a38c5724L

        /**
         * Read by decodeName; null makes decodeName take its data-free path.
         */
        private var initBytes: ByteArray? = null
        private var initCount: Int = 0

        /**
         * Companion initializers run in declaration order, so this block runs after initBytes and
         * initCount get their defaults and before the counters below, and its values are not
         * overwritten.
         */
        init {
            initFields()
        }

        /**
         * Updated only as value % 128 from non-negative starting points, so both stay in 0..127.
         */
        private var counterA: Int = 0
        private var counterB: Int = 1

        /**
         * Kept in the companion, so every IntentLogger instance updates the same pair; values stay
         * in 0..127.
         */
        private var seqA: Int = 0

        private var seqB: Int = 1

        /**
         * Passed as the second argument of the offset lookup and, after xor with MASK, added to
         * table indices.
         */
        private var keyA: Int = 747995387

        /**
         * Second argument of the length lookup and, after xor with MASK, an additive term in the
         * table-derived length.
         */
        private var keyB: Int = -1551083712

        /**
         * Passed to the reflective call that produces the first character.
         */
        private var keyC: Int = -2013836128

        /**
         * Private and never reassigned in this class, so it stays an empty array and shortTable
         * stays null.
         */
        private var byteTable: ByteArray? = ByteArray(0)
        private var shortTable: ShortArray? = null

        private fun initFields() {
            initBytes = ByteArray(0)
            initCount = 78
        }

        // Resolves a reflective method once, caches it, and rethrows the underlying cause of any failure.
        private fun invokeCached(key: Int, vararg args: Any?, lookup: () -> Method): Any? {
            try {
                // The cache holds the resolved Method, so the lookup lambda runs only on a cache
                // miss for that key.
                val cached = LookupTables.objectCache[key]
                val method: Any
                if (cached != null) {
                    method = cached
                } else {
                    val resolved = lookup()
                    LookupTables.objectCache[key] = resolved
                    method = resolved
                }
                // A null receiver means the target must be a static method; args are spread as its
                // parameters.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps exceptions thrown by the target, so the cause is rethrown when
                // present; a failure without a cause is rethrown unchanged.
                throw e.cause ?: e
            }
        }

        // Rebuilds an encoded string from the byte or short tables, one char at a time.
        private fun decodeString(startIndex: Int, seed1: Short, seed2: Byte, key: Int, delta: Int): String {
            val state = DecodeState2()
            val outBuffer = StringBuilder()
            val lengthKey = keyB
            // The length comes from a reflective call taking key and keyB; a result of -1 switches
            // to deriving the length from the tables.
            var length = invokeCached(829697117, key, lengthKey) {
                (LookupTables.resolveClass(
                        1015 + CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                        (63232 + Color.green(0)).toChar(),
                        18 - (Process.myTid() shr 22)
                ) as Class<*>).getMethod(decodeName(-1, 0, 1),
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            } as Int
            val usesBytes = length == -1
            if (usesBytes) {
                val pick = counterA + 47
                counterB = pick % 128
                var copy = byteTable
                if (pick % 2 == 0) {
                    throw ArithmeticException("/ by zero")
                }
                // Each byte is mapped through a one-int reflective call; afterwards copy is
                // non-null whenever byteTable was, which selects the byte-table branch below.
                if (copy != null) {
                    val step = counterB + 31
                    counterA = step % 128
                    val source: ByteArray = copy
                    val decoded = ByteArray(source.size)
                    var index = 0
                    while (index < source.size) {
                        val turn = counterA + 39
                        counterB = turn % 128
                        if (turn % 2 == 0) {
                            decoded[index] = invokeCached(1939487435, source[index].toInt()) {
                                (LookupTables.resolveClass(
                                        1368 + TextUtils.indexOf("", '0'),
                                        (36843 + Drawable.resolveOpacity(0, 0)).toChar(),
                                        19 + CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0)
                                ) as Class<*>).getMethod(decodeName(-1, 0, 0), Int::class.javaPrimitiveType)
                            } as Byte
                            throw ArithmeticException("/ by zero")
                        } else {
                            decoded[index] = invokeCached(1939487435, source[index].toInt()) {
                                (LookupTables.resolveClass(
                                        1367 - Color.argb(0, 0, 0, 0),
                                        (36843 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                                        19 + Color.red(0)
                                ) as Class<*>).getMethod(decodeName(-1, 0, 0), Int::class.javaPrimitiveType)
                            } as Byte
                            index++
                        }
                    }
                    copy = decoded
                }
                if (copy != null) {
                    val step = counterA + 101
                    counterB = step % 128
                    val table = byteTable
                    val offsetKey = keyA
                    val tableIndex = invokeCached(829697117, delta, offsetKey) {
                        (LookupTables.resolveClass(
                                1015 + (ViewConfiguration.getTapTimeout() shr 16),
                                (63232 - TypedValue.complexToFloat(0).compareTo(0.0f)).toChar(),
                                18 - KeyEvent.keyCodeFromString("")
                        ) as Class<*>).getMethod(decodeName(-1, 0, 1),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    } as Int
                    // The sum is narrowed to a byte, so the derived length lies in -128..127.
                    length = ((table!![tableIndex].toLong() xor MASK).toInt().toByte()
                            + (keyB.toLong() xor MASK).toInt()).toByte().toInt()
                } else {
                    // The short-table form of the same derivation, narrowed to -32768..32767.
                    length = ((shortTable!![delta + (keyA.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort()
                            + (keyB.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }
            // A zero or negative length yields an empty string.
            if (length > 0) {
                val branch = counterB + 45
                counterA = branch % 128
                val base: Int
                if (branch % 2 != 0) {
                    // Which of the two base formulas applies depends on the parity of branch.
                    base = ((delta + length) ushr 4) * (keyA.toLong() * 3584296944518584100L).toInt()
                } else {
                    base = delta + length - 2 + (keyA.toLong() xor MASK).toInt()
                }
                val offset: Int
                // The byte-table path starts reading one index higher than the short-table path.
                if (usesBytes) {
                    val step = counterB + 31
                    counterA = step % 128
                    offset = 1
                } else {
                    offset = 0
                }
                // Reading walks downward from here, since each later character uses position--.
                state.position = base + offset
                val shift = seed2
                val charKey = keyC
                // The reflective call fills in state.current for the first character; its returned
                // builder gets that character, which also seeds previous.
                val target = invokeCached(-932583381, state, startIndex, charKey, outBuffer) {
                    (LookupTables.resolveClass(
                            16779187 + Color.rgb(0, 0, 0),
                            (22888 + TextUtils.indexOf("", "", 0, 0)).toChar(),
                            19 + View.MeasureSpec.getSize(0)
                    ) as Class<*>).getMethod(decodeName(-1, 0, 3), Any::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                } as StringBuilder
                target.append(state.current)
                state.previous = state.current
                // The masked copy is built only so its null check below can decide which table the
                // loop reads.
                var table = byteTable
                if (table != null) {
                    val source: ByteArray = table
                    val masked = ByteArray(source.size)
                    var index = 0
                    val step = counterA + 25
                    counterB = step % 128
                    while (index < source.size) {
                        val turn = counterA + 9
                        counterB = turn % 128
                        masked[index] = (source[index].toLong() xor MASK).toInt().toByte()
                        index++
                    }
                    table = masked
                }
                val fromBytes: Boolean
                if (table != null) {
                    fromBytes = true
                    val step = counterB + 85
                    counterA = step % 128
                } else {
                    fromBytes = false
                }
                // Starts at 1 because the first character is already produced, so the loop appends
                // length - 1 more characters.
                state.count = 1
                while (state.count < length) {
                    if (fromBytes) {
                        val encoded = (byteTable!![state.position--].toLong() xor MASK).toInt().toByte()
                        // Each character is the previous code plus the xor term, a running sum: a
                        // previous code of 65 and a term of 1 give code 66.
                        state.current = (state.previous.code + ((encoded + seed1).toByte().toInt() xor shift.toInt())).toChar()
                    } else {
                        val encoded = (shortTable!![state.position--].toLong() xor MASK).toInt().toShort()
                        state.current = (state.previous.code + ((encoded + seed1).toShort().toInt() xor shift.toInt())).toChar()
                    }
                    outBuffer.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // Returns only what was appended to outBuffer.
            return outBuffer.toString()
        }

        // Builds a reflective method name from the init bytes.
        private fun decodeName(length: Short, xorAdj: Short, maskAdj: Int): String {
            // Reading starts at index length + 4, moving up by one for each emitted byte.
            var position = length.toInt()
            var index = -1
            // The output has 3 * xorAdj + 1 bytes, so a zero xorAdj yields a single character.
            var lastIndex = 3 * xorAdj
            lastIndex++
            val data = initBytes
            position += 4
            // The first emitted byte is 111 - maskAdj; each later byte is the previous one minus
            // the next data byte.
            var currentByte = 111 - maskAdj
            val bytes = ByteArray(lastIndex)
            lastIndex--
            var base = 0
            var step = 0
            var emit: Boolean
            // Without data, emitting starts one step later, with base set to the first byte and
            // step to lastIndex.
            if (data == null) {
                base = currentByte
                step = lastIndex
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    index++
                    position++
                    bytes[index] = currentByte.toByte()
                    if (index == lastIndex) {
                        // Each byte maps to one character under ISO-8859-1.
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    base = currentByte
                    step = data!![position].toInt()
                    emit = false
                    continue
                }
                currentByte = base + -step
                emit = true
            }
        }
    }
}
