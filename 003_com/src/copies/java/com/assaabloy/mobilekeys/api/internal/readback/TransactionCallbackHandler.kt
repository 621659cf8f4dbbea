/*
 * Logs Mobile Keys transaction callbacks and channel events and, on restart, on timeout or on a
 * channel event, schedules a ReadbackTask with the monitor. restart and handleTimeout go through
 * refresh. refresh registers the handler on the channel when it is not connected, or else
 * schedules the task directly. onEvent reaches the same register step through dispatchEvent and
 * then closes the channel. lastTimestamp is shared by register and isWithinWindow, so a timeout
 * within five seconds of the last scheduling only logs. Every log text comes from decode, which
 * reads companion tables filled in the static initializer.
 */
package com.assaabloy.mobilekeys.api.internal.readback

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoder.state.DecodeState
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.network.Channel
import com.assaabloy.mobilekeys.api.internal.network.Listener
import com.assaabloy.mobilekeys.api.internal.outcome.Monitor
import com.assaabloy.mobilekeys.api.internal.seos.SecureElementSession
import java.lang.reflect.Method
import kotlin.math.sign

open class TransactionCallbackHandler(
    private val transactionScheduler: Monitor,
    private val sessionStore: Channel,
    private val eventDispatcher: SecureElementSession
) : MobileKeysCallback, Listener {

    /**
     * Wall-clock milliseconds of the last register attempt. It is 0 before any attempt and after a
     * failed one, and with 0 isWithinWindow is false.
     */
    private var lastTimestamp: Long = 0L

    // Listener interface
    final override fun onEvent() {
        // The handler is passed as args[0] because dispatchEvent casts that element back to this
        // class; any other first element fails with a ClassCastException.
        dispatchEvent(
            arrayOf<Any?>(this),
            -2137073907 * -796481585,
            2137073907 * -796481585,
            System.identityHashCode(this)
        )
    }

    fun restart() {
        val uptimeMillis = SystemClock.uptimeMillis()
        val out = arrayOfNulls<Any>(1)
        // Uptime is positive on a running device, so sign is 1 and the offset is 128 - 1 = 127.
        // The other call sites also work out to 127.
        decode(null, 128 - uptimeMillis.sign, null, "", out)
        logger.debug((out[0] as String).intern())
        // Unlike handleTimeout, restart always refreshes, even when a task was scheduled moments
        // ago.
        refresh()
    }

    fun handleTimeout() {
        // Worked case: with lastTimestamp at 1,000 and the clock at 5,999, the difference is 4,999
        // and this branch is skipped. At 6,000 the difference is 5,000, so the handler refreshes.
        if (!isWithinWindow()) {
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val out = arrayOfNulls<Any>(1)
            decode(null, 128 - globalActionKeyTimeout.sign, null, "", out)
            logger.debug((out[0] as String).intern())
            refresh()
        } else {
            val out = arrayOfNulls<Any>(1)
            // Color.rgb(0, 0, 0) is opaque black, 0xFF000000 or -16777216, so the offset is
            // -16777089 + 16777216 = 127.
            decode(null, -16777089 - Color.rgb(0, 0, 0), null, "", out)
            logger.debug((out[0] as String).intern())
        }
    }

    // MobileKeysCallback interface
    override fun handleMobileKeysTransactionCompleted() {
        val out = arrayOfNulls<Any>(1)
        // The mirror of '0' is '0' itself, code 48, so the offset is 79 + 48 = 127.
        decode(null, 79 + AndroidCharacter.getMirror('0').code, null, "", out)
        logger.debug((out[0] as String).intern())
    }

    override fun handleMobileKeysTransactionFailed(mobileKeysException: MobileKeysException) {
        val out = arrayOfNulls<Any>(1)
        decode(null, 127 + (KeyEvent.getMaxKeyCode() shr 16), null, "", out)
        // The exception is passed to warn so its stack trace goes to the log with the message.
        logger.warn((out[0] as String).intern(), mobileKeysException)
    }

    private fun refresh() {
        // When the channel is not connected, no task is scheduled yet; the handler is registered
        // on the channel and nothing else happens here.
        if (!sessionStore.isConnected()) {
            val out = arrayOfNulls<Any>(1)
            decode(null, 127 + TextUtils.indexOf("", ""), null, "", out)
            logger.debug((out[0] as String).intern())
            sessionStore.register(this)
        } else {
            register()
        }
    }

    private fun register() {
        try {
            // The timestamp is taken before addListener, so the five-second window starts at the
            // attempt and not at completion.
            lastTimestamp = currentTime()
            transactionScheduler.addListener(
                ReadbackTask(eventDispatcher, this)
            )
        } catch (ex: Exception) {
            // Clearing the timestamp makes the next handleTimeout refresh instead of being held
            // off by a failed attempt.
            lastTimestamp = 0L
            val out = arrayOfNulls<Any>(1)
            decode(null, 127 - TextUtils.getOffsetAfter("", 0), null, "", out)
            logger.error((out[0] as String).intern(), ex)
        }
    }

    /**
     * Wall-clock time, not uptime, so a change to the device clock shifts the window that
     * isWithinWindow measures.
     */
    private fun currentTime(): Long = System.currentTimeMillis()

    private fun isWithinWindow(): Boolean = currentTime() - lastTimestamp < 5_000L

    companion object {
        /**
         * Byte table that decodeName reads forward from its start position; initNameTable sets it
         * before any name is decoded.
         */
        private var nameTable: ByteArray? = null
        /**
         * Character table decode indexes into; each entry is first passed through a reflectively
         * resolved mapper.
         */
        private var alphabet: CharArray? = null
        /**
         * Argument passed to the reflective key lookup; decode subtracts the returned key from
         * each table character.
         */
        private var keySeed = 0
        /**
         * Selects the char-input branch of decode, but only when decodeBytes is false.
         */
        private var decodeChars = false
        /**
         * Set by initDecoder, so decode always takes its byte-input branch.
         */
        private var decodeBytes = false
        private val logger: Log4KeysLogger

        init {
            initNameTable()
            initDecoder()
            // The logger comes from a static factory method found by reflection and called with
            // this class. Any failure here stops class initialization, and then no method of the
            // class can run.
            logger = invokeCached(1441232149, arrayOf<Any?>(TransactionCallbackHandler::class.java)) {
                val loggerFactory = LookupTables.resolveClass(
                    761 - TextUtils.lastIndexOf("", '0', 0),
                    (20128 + Drawable.resolveOpacity(0, 0)).toChar(),
                    42 - Process.getGidForName("")
                ) as Class<*>
                loggerFactory.getMethod("", Class::class.java)
            } as Log4KeysLogger
        }

        @JvmStatic
        internal fun initDecoder() {
            alphabet = charArrayOf()
            keySeed = 76837660
            decodeChars = true
            decodeBytes = true
        }

        @JvmStatic
        internal fun initNameTable() {
            nameTable = byteArrayOf()
        }

        // Runs the event handling for onEvent; the selector arguments do not change what runs.
        @JvmStatic
        fun dispatchEvent(args: Array<Any?>, selectorHigh: Int, selectorLow: Int, identityHash: Int): Any? {
            // The selector and hash arguments are never read; the handler comes only from args[0].
            val handler = args[0] as TransactionCallbackHandler
            val out = arrayOfNulls<Any>(1)
            decode(null, 127 - (ViewConfiguration.getFadingEdgeLength() shr 16), null, "", out)
            logger.debug((out[0] as String).intern())
            // register runs before the channel is closed, so the task is scheduled while the
            // session is still open.
            handler.register()
            handler.sessionStore.close()
            return null
        }

        // Looks up a reflective method once, caches it and invokes it statically.
        private fun invokeCached(key: Int, args: Array<Any?>, resolve: () -> Method): Any? {
            try {
                // The cache is keyed by int only. Both step lookups in decode use the same key, so
                // whichever lambda resolves first supplies the method for both.
                var method = LookupTables.methodCache.get(key)
                if (method == null) {
                    method = resolve()
                    LookupTables.methodCache.put(key, method)
                }
                // A null receiver means the method must be static; args are spread as its
                // parameters.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps errors from the invoked method in InvocationTargetException, so
                // its cause is rethrown to show callers the real error.
                throw e.cause ?: e
            }
        }

        // Decodes a log message through the character table.
        private fun decode(codes: IntArray?, offset: Int, chars: String?, bytes: String?, out: Array<Any?>) {
            val byteData = bytes?.toByteArray(charset(""))
            val charData = chars?.toCharArray()
            val state = DecodeState()
            var table = alphabet
            if (table != null) {
                // Each alphabet character is replaced by the result of a reflective static method
                // that takes an Int and returns a Char. With an empty table the loop does nothing.
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    mapped[index] = invokeCached(1285825441, arrayOf<Any?>(table[index].code)) {
                        val length = PointF.length(0.0f, 0.0f)
                        val mapperClass = LookupTables.resolveClass(
                            1518 - Color.blue(0),
                            TextUtils.indexOf("", "").toChar(),
                            19 + (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second.toInt(), (second + 4).toByte().toShort(), name)
                        mapperClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    } as Char
                }
                table = mapped
            }
            val characters = table
            // A single integer key is fetched once per decode call and subtracted from every
            // looked-up character.
            val key = invokeCached(363323509, arrayOf<Any?>(keySeed)) {
                val keyClass = LookupTables.resolveClass(
                    1971 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                    (22888 + (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                    -29 + AndroidCharacter.getMirror('0').code
                ) as Class<*>
                val first: Byte = 0
                val second = (first - 1).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeName(first.toInt(), second.toInt(), (second + 1).toByte().toShort(), name)
                keyClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
            } as Int
            if (decodeBytes) {
                val source = byteData!!
                state.count = source.size
                val result = CharArray(state.count)
                state.index = 0
                // This loop never increments state.index itself. It moves forward only through the
                // reflective step called with state, so without that call it would not end.
                while (state.index < state.count) {
                    result[state.index] =
                        (characters!![source[state.count - 1 - state.index] + offset].code - key).toChar()
                    invokeCached(1608018732, arrayOf<Any?>(state, state)) {
                        val stepClass = LookupTables.resolveClass(
                            1774 + (ViewConfiguration.getJumpTapTimeout() shr 16),
                            (29454 - ExpandableListView.getPackedPositionType(0L)).toChar(),
                            16777236 + Color.rgb(0, 0, 0)
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second.toInt(), (second.toInt() and 7).toByte().toShort(), name)
                        stepClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    }
                }
                out[0] = String(result)
                return
            }
            if (decodeChars) {
                val source = charData!!
                state.count = source.size
                val result = CharArray(state.count)
                state.index = 0
                // Same reverse walk as the byte branch, but offset is subtracted from each char
                // code instead of added.
                while (state.index < state.count) {
                    result[state.index] =
                        (characters!![source[state.count - 1 - state.index].code - offset].code - key).toChar()
                    invokeCached(1608018732, arrayOf<Any?>(state, state)) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val stepClass = LookupTables.resolveClass(
                            1774 - View.getDefaultSize(0, 0),
                            (29455 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                            20 + Color.alpha(0)
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second.toInt(), (second.toInt() and 7).toByte().toShort(), name)
                        stepClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    }
                }
                out[0] = String(result)
                return
            }
            // Reached only when both flags are false; codes must then be non-null, or the !!
            // throws.
            val source = codes!!
            state.count = source.size
            val result = CharArray(state.count)
            state.index = 0
            while (state.index < state.count) {
                result[state.index] =
                    (characters!![source[state.count - 1 - state.index] - offset].code - key).toChar()
                // Unlike the two branches above, this one advances its own index.
                state.index++
            }
            out[0] = String(result)
        }

        // Decodes a reflective method name from the name table.
        private fun decodeName(count: Int, start: Int, seed: Short, out: Array<Any?>) {
            val table = nameTable
            // Calls here pass count 0, so last is 0 and the array holds one byte. The loop then
            // writes seed + 113 (plus source when the table is null) and returns before reading
            // the table.
            var value = seed + 113
            var source = start + 4
            val last = 3 * count
            val bytes = ByteArray(last + 1)
            var position = 0
            if (table == null) {
                value += source
            }
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    // The hibyte constructor makes each char from a byte with its high eight bits
                    // zero, so bytes map to chars 0 to 255.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                position++
                source++
                value += table!![source]
            }
        }
    }
}
