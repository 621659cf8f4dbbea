/*
 * Runs four separate one-shot timers for the ping, idle, connect and scan phases and reports each
 * expiry to one TimeoutListener. initTimers must run first: it stores the listener and builds one
 * DelayedDelivery per phase with this controller as callback, so every expiry returns through
 * onResult and fireTimeout to the listener. Start methods arm a timer through dispatch and stop
 * methods disarm it through execute. The timer's pending flag is the shared state: it rejects a
 * second start and makes a stop on an idle timer do nothing. The companion object supplies the
 * logger and decodes log text through reflectively resolved, cached methods.
 */
package com.assaabloy.mobilekeys.api.ble.timer

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.assaabloy.mobilekeys.api.ble.session.connection.BleConnectionException
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.looper.DelayedDelivery
import com.assaabloy.mobilekeys.api.internal.looper.ResultCallback
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import com.runtime.decoding.CharDecodeState
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * The purpose of this class is to keep logic around timers and providing timeout callbacks here.
 */
open class TimerController : ResultCallback {

    /**
     * Assigned only in initTimers, so a timeout or start or stop call before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: TimeoutListener<BleEvent>
    /**
     * Each timer is armed and disarmed only through dispatch and execute, which read and write its
     * pending flag.
     */
    private lateinit var idleTimer: DelayedDelivery<TimedEvent<BleEvent>>
    private lateinit var pingTimer: DelayedDelivery<TimedEvent<BleEvent>>
    private lateinit var connectTimer: DelayedDelivery<TimedEvent<BleEvent>>
    private lateinit var scanTimer: DelayedDelivery<TimedEvent<BleEvent>>

    /**
     * Receives the event and the time carried by the TimedEvent that expired; the event parameter
     * is nullable.
     */
    interface TimeoutListener<in T> {
        fun onTimeout(event: T?, time: Long)
    }

    /**
     * Calling this again replaces all four timers without disarming the old ones, whose deliveries
     * still come back to this controller.
     */
    fun initTimers(
        scheduler: Scheduler,
        listener: TimeoutListener<BleEvent>,
        connectDelay: Long,
        scanDelay: Long,
        pingDelay: Long,
        idleDelay: Long
    ) {
        this.listener = listener
        connectTimer = DelayedDelivery(scheduler, this, connectDelay, true)
        scanTimer = DelayedDelivery(scheduler, this, scanDelay, true)
        pingTimer = DelayedDelivery(scheduler, this, pingDelay, true)
        idleTimer = DelayedDelivery(scheduler, this, idleDelay, true)
    }


    /**
     * Starts the ping timer, which times out unless it is stopped before.
     */
    @Synchronized
    fun startPing() {
        // Throws BleConnectionException if the ping timer is already pending, so callers must stop
        // it before starting it again.
        dispatch(pingTimer, BleEvent.PING)
    }

    /**
     * Stops the ping timer.
     */
    @Synchronized
    fun stopPing() {
        // Does nothing when the ping timer is not pending, so extra stops are harmless.
        execute(pingTimer, BleEvent.PING)
    }

    /**
     * Starts the idle timer.
     */
    @Synchronized
    fun startIdle() {
        dispatch(idleTimer, BleEvent.IDLE)
    }

    /**
     * Stops the idle timer
     */
    @Synchronized
    fun stopIdle() {
        execute(idleTimer, BleEvent.IDLE)
    }

    /**
     * Starts the connect timer.
     */
    @Synchronized
    fun startConnect() {
        dispatch(connectTimer, BleEvent.CONNECT)
    }

    /**
     * Stops the connect timer.
     */
    @Synchronized
    fun stopConnect() {
        execute(connectTimer, BleEvent.CONNECT)
    }

    /**
     * Starts the scan timer.
     */
    @Synchronized
    fun startScan() {
        dispatch(scanTimer, BleEvent.SCAN)
    }

    /**
     * Stops the scan timer. After this method has been called the scan timer has to be triggered later on again
     * using [TimerController.startScan].
     */
    @Synchronized
    fun stopScan() {
        execute(scanTimer, BleEvent.SCAN)
    }

    /**
     * Cancels the ping-, idle-, connect- and scan timers.
     */
    fun reset() {
        // Not synchronized itself; each stop takes the lock separately, so another thread may
        // start a timer between two of these stops.
        log.trace(decode("", 41999 - View.getDefaultSize(0, 0)).intern())
        stopPing()
        stopIdle()
        stopConnect()
        stopScan()
    }

    /**
     * Runs on whatever thread the scheduler delivers on, not under this object's lock.
     */
    private fun fireTimeout(timed: TimedEvent<BleEvent>) {
        listener.onTimeout(timed.event, timed.time)
    }

    /**
     * Any result that is not a TimedEvent fails the cast; the method is final so subclasses cannot
     * bypass fireTimeout.
     */
    final override fun onResult(o: Any) {
        fireTimeout(o as TimedEvent<BleEvent>)
    }

    private fun execute(timer: DelayedDelivery<TimedEvent<BleEvent>>, event: BleEvent) {
        // The flag is cleared before removing the posted callback; a timer that is not pending is
        // neither logged nor removed.
        if (timer.pending) {
            log.trace(decode("", 63997 - Color.alpha(0)).intern(), event.message)
            timer.pending = false
            timer.handler.remove(timer)
        }
    }

    private fun dispatch(timer: DelayedDelivery<TimedEvent<BleEvent>>, event: BleEvent) {
        // Starting an armed timer is an error rather than a restart; the exception carries the
        // event message followed by a decoded suffix.
        if (timer.pending) {
            throw BleConnectionException(
                "${event.message}${decode("", 5573 + signOf(PointF.length(0.0f, 0.0f))).intern()}",
                true
            )
        }
        val timedEvent = TimedEvent(
            event,
            timer.delayMillis
        )
        // Logs the event message, the new event's hash code and the delay so a start can be
        // matched to its later timeout.
        log.trace(
            decode("", 28164 - Process.getElapsedCpuTime().sign).intern(),
            event.message,
            timedEvent.hashCode(),
            timer.delayMillis
        )
        // The result and pending flag are set before posting, so the delivery finds the new event
        // whenever it runs.
        timer.result = timedEvent
        timer.pending = true
        timer.handler.postDelayed(timer, timer.delayMillis)
    }

    companion object {
        /**
         * Only used XORed with a second constant to form the mask applied to every code in decode.
         */
        private const val CIPHER_KEY = 8826666549363800679L

        // Table read by decodeName.
        private val nameBytes = byteArrayOf()

        /**
         * Built during class initialization, so a failure in createLogger makes the class itself
         * fail to load.
         */
        private val log: Log4KeysLogger = createLogger(TimerController::class.java)

        /**
         * NaN fails both comparisons and yields -1; for example 2.5f gives 1 and -0.0f gives 0.
         */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * Obtains the logger through a reflectively resolved factory method, cached in [LookupTables].
         */
        private fun createLogger(type: Class<*>): Log4KeysLogger {
            try {
                // The resolved Method is cached under a fixed key, so reflection runs only on the
                // first miss.
                var method = LookupTables.methodCache[1441232149]
                if (method == null) {
                    val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    method = (LookupTables.resolveClass(
                        763 - timeout.sign,
                        (20128 - KeyEvent.normalizeMetaState(0)).toChar(),
                        44 + TextUtils.lastIndexOf("", '0', 0, 0)
                    ) as Class<*>).getMethod("", Class::class.java)
                    LookupTables.methodCache[1441232149] = method
                }
                // A null receiver means the resolved method is invoked as a static method with the
                // class as its only argument.
                return (method as Method).invoke(null, type) as Log4KeysLogger
            } catch (e: Throwable) {
                // Rethrowing the cause unwraps the InvocationTargetException that Method.invoke
                // wraps around the real error.
                throw e.cause ?: e
            }
        }

        /**
         * Decodes an encoded string with the given key, char by char, through reflectively resolved helpers.
         */
        private fun decode(encoded: String, key: Int): String {
            try {
                val chars = encoded.toCharArray()
                val state = CharDecodeState()
                state.key = key
                val codes = LongArray(chars.size)
                state.index = 0
                while (state.index < chars.size) {
                    // The slot is captured first because the reflective call receives the state
                    // and the result must land in the slot of the char it came from.
                    val position = state.index
                    val code = charCodeMethod().invoke(null, chars[state.index].code, state, state) as Long
                    codes[position] = code xor (CIPHER_KEY xor 0x7449db3573d722d2L)
                    // The loop ends only because this call moves state.index forward.
                    advanceMethod().invoke(null, state, state)
                }
                val result = CharArray(codes.size)
                // The second pass reuses the same state and must restart at zero.
                state.index = 0
                while (state.index < chars.size) {
                    // Truncating the Long to Int and then Char keeps only the low 16 bits of each
                    // masked code.
                    result[state.index] = codes[state.index].toInt().toChar()
                    advanceMethod().invoke(null, state, state)
                }
                return String(result)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Cached under its own key; the resolved method takes an int and two objects and returns a
         * Long code.
         */
        private fun charCodeMethod(): Method {
            val cached = LookupTables.methodCache[-63465548]
            if (cached != null) {
                return cached as Method
            }
            val maxVolume = AudioTrack.getMaxVolume()
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val method = (LookupTables.resolveClass(
                806 - signOf(maxVolume),
                (-1 + elapsedRealtimeNanos.sign).toChar(),
                42 + TextUtils.indexOf("", "", 0)
            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
            LookupTables.methodCache[-63465548] = method
            return method
        }

        /**
         * Resolved once and cached; its name comes from decodeName and it takes two objects.
         */
        private fun advanceMethod(): Method {
            val cached = LookupTables.methodCache[-2015424444]
            if (cached != null) {
                return cached as Method
            }
            val type = LookupTables.resolveClass(
                1107 - View.MeasureSpec.makeMeasureSpec(0, 0),
                KeyEvent.getDeadChar(0, 0).toChar(),
                18 + TextUtils.indexOf("", "", 0)
            ) as Class<*>
            val method = type.getMethod(decodeName(0.toByte(), 0, 0), Any::class.java, Any::class.java)
            LookupTables.methodCache[-2015424444] = method
            return method
        }

        /**
         * Builds a name by summing up offsets from [nameBytes], one byte per char.
         */
        private fun decodeName(seed: Byte, count: Int, start: Int): String {
            // Reads length-1 table entries from the start index, so the table must hold at least
            // that many bytes past it or indexing throws.
            val table = nameBytes
            var index = 3 * seed + 4
            var value = 67 - 2 * start
            // For example count 2 gives a 9-char name built from 8 table entries.
            val length = 4 * count + 1
            val out = CharArray(length)
            var position = 0
            while (true) {
                // The running sum is cut to a byte and masked to 0..255, so a value of 300 becomes
                // 44 and -1 becomes 255.
                out[position] = (value.toByte().toInt() and 0xff).toChar()
                // The check comes before reading the table, so the last char consumes no entry.
                if (++position == length) {
                    return String(out)
                }
                value += table[index++]
            }
        }
    }
}
