/*
 * Keeps a process-wide publish/subscribe registry and delivers events on the application's main
 * thread. Receivers are stored per event class in the shared static receivers map, and every read
 * or write of it synchronizes on the map itself. post wraps an event in an EventMessage and sends
 * it to a Handler on the main looper, whose handleMessage calls deliver and then dispatch;
 * dispatch calls onEvent on each receiver registered for the payload's exact runtime class. Log
 * texts come from DecodeString, which needs the keys that initKeys sets during companion
 * initialization.
 */
package com.assaabloy.mobilekeys.api.internal.event

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.support.text.IndexCursor
import com.assaabloy.mobilekeys.api.EventReceiver
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import java.lang.reflect.Method

/**
 * The constructor is private, so instances come only from getInstance, which creates at most one
 * per process.
 */
class EventBus private constructor(context: Context) {

    /**
     * Binding to the main looper means every onEvent call runs on the main thread, whichever
     * thread called post.
     */
    private val handler: Handler = ReceiverHandler(this, context.mainLooper)

    companion object {
        private val logger: Log4KeysLogger
        private val lock: Any
        // Maps an event class to the set of receivers for it; a key exists only while its set is
        // non-empty, because unregister drops sets that become empty.
        private val receivers: HashMap<Class<*>, MutableSet<EventReceiver>>
        private var instance: EventBus? = null

        // Zero until initKeys runs; DecodeString mixes these into every round, so decoding before
        // initKeys would use different inputs.
        private var keyOne: Char = '\u0000'
        private var keyTwo: Char = '\u0000'
        private var keyThree: Char = '\u0000'
        private var keyFour: Char = '\u0000'

        // Counters that are stepped and reduced modulo 128 on several calls; their values do not
        // reach any result the methods return.
        internal var dispatchGuard: Int = 0
        internal var dispatchPhase: Int = 0
        private var decodePhase: Int = 0
        private var decodeGuard: Int = 0

        // Byte source and position for DecodeBytes; DecodeData sets them at class initialization.
        private var data: ByteArray? = null
        private var index: Int = 0

        // Order matters here: data and the keys are set first, the logger is built next, and the
        // lock and map are created last, all before any public method can run.
        init {
            DecodeData()
            decodePhase = 0
            decodeGuard = 1
            dispatchGuard = 0
            dispatchPhase = 1
            initKeys()
            // Resolves a factory method through LookupTables, caches it in methodCache under a
            // fixed key so later lookups skip resolution, then invokes it statically with
            // EventBus's class.
            logger = try {
                val cached = LookupTables.methodCache.get(1441232149)
                val factory = if (cached != null) {
                    cached
                } else {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    // The class id and key arguments are computed from platform values such as
                    // timeouts, mapped through a sign test or shifted right by 16.
                    val method = (LookupTables.resolveClass(
                            763 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                            (20128 + View.combineMeasuredStates(0, 0)).toChar(),
                            43 + (ViewConfiguration.getJumpTapTimeout() shr 16)) as Class<*>)
                            .getMethod("", Class::class.java)
                    LookupTables.methodCache.put(1441232149, method)
                    method
                }
                (factory as Method).invoke(null, EventBus::class.java) as Log4KeysLogger
            } catch (e: Throwable) {
                // Reflection wraps failures thrown by the invoked method, so the underlying cause
                // is rethrown when there is one.
                throw e.cause ?: e
            }
            lock = Any()
            receivers = HashMap()
            val step = dispatchPhase + 77
            dispatchGuard = step % 128
            if (step % 2 != 0) {
                (null as Any?)!!.hashCode()
            }
        }

        // The first caller's context decides the bus; later calls return that same instance and
        // ignore their context.
        fun getInstance(context: Context): EventBus {
            synchronized(lock) {
                if (instance == null) {
                    // Keeping the application context avoids holding an Activity for the life of
                    // the process.
                    instance = EventBus(context.applicationContext)
                }
                return instance!!
            }
        }

        fun register(receiver: EventReceiver, eventClass: Class<*>) {
            // The three int arguments do not change the outcome: invokeRegistration always ends in
            // doRegister with the same args array.
            invokeRegistration(arrayOf<Any?>(receiver, eventClass), 403615511 * 1649846082, -403615511 * 1649846082, System.currentTimeMillis().toInt())
        }

        fun unregister(receiver: EventReceiver, eventClass: Class<*>) {
            // Holding the map's monitor keeps removal atomic with respect to dispatch and
            // doRegister.
            synchronized(receivers) {
                val message = arrayOfNulls<Any>(1)
                DecodeString("", 24 + (android.os.Process.myTid() shr 22), message)
                logger.debug((message[0] as String).intern(), receiver)
                val clients = receivers[eventClass]
                if (clients != null) {
                    clients.remove(receiver)
                    // Dropping the empty set keeps post from queueing events that no receiver
                    // would get.
                    if (clients.isEmpty()) {
                        receivers.remove(eventClass)
                    }
                }
            }
        }

        // Called from the handler thread; returns whether any receiver got the event.
        internal fun deliver(eventMessage: EventMessage): Boolean {
            // Moves the dispatch counter by 29 modulo 128; the return value comes only from
            // dispatch.
            val step = dispatchGuard + 29
            dispatchPhase = step % 128
            val handled = dispatch(eventMessage)
            if (step % 2 == 0) {
                (null as Any?)!!.hashCode()
            }
            return handled
        }

        private fun dispatch(eventMessage: EventMessage): Boolean {
            var handled: Boolean
            synchronized(receivers) {
                var delivered = false
                // Lookup uses the exact runtime class, so receivers registered for a superclass or
                // interface of the payload are not called.
                val clients = receivers[eventMessage.payload.javaClass]
                if (clients != null && !clients.isEmpty()) {
                    // Iterates over a copy so that onEvent may register or unregister on the same
                    // thread (the monitor is reentrant) without a concurrent modification failure.
                    val snapshot = ArrayList(clients)
                    val message = arrayOfNulls<Any>(1)
                    DecodeString("", 35 - View.MeasureSpec.makeMeasureSpec(0, 0), message)
                    // The count logged is the number of registered event classes, not the number
                    // of receivers for this event.
                    logger.trace((message[0] as String).intern(), eventMessage.payload.javaClass.simpleName, receivers.size)
                    for (receiver in snapshot) {
                        delivered = true
                        // onEvent runs while the map's monitor is held, so a slow receiver blocks
                        // register, unregister and post on other threads.
                        receiver.onEvent(eventMessage.payload)
                    }
                }
                handled = delivered
            }
            return handled
        }

        // Sets the four key characters that the round mixes in DecodeString read.
        internal fun initKeys() {
            keyOne = '\u022d'
            keyTwo = '\u39da'
            keyThree = '\u2e07'
            keyFour = '\u5ee5'
        }

        // Unpacks the receiver and event class from the args array built by register.
        private fun doRegister(args: Array<Any?>): Any? {
            val receiver = args[0] as EventReceiver
            val eventClass = args[1] as Class<*>
            synchronized(receivers) {
                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val message = arrayOfNulls<Any>(1)
                DecodeString("", 21 + (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1), message)
                logger.debug((message[0] as String).intern(), receiver)
                var clients = receivers[eventClass]
                if (clients == null) {
                    // Creates the set lazily on the first registration for an event class.
                    clients = HashSet()
                    receivers[eventClass] = clients
                }
                // A HashSet ignores a receiver that is already present, so registering twice still
                // means one delivery per event.
                clients.add(receiver)
            }
            return null
        }

        // Every combination of arguments ends in doRegister.
        fun invokeRegistration(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            // The when has only an else branch, so the arithmetic selector is computed and
            // discarded and doRegister is called every time.
            return when (495 * first + -493 * second + -988 * (first or second.inv()) + 494 * (second or first.inv() or third.inv())
                    + 494 * ((first.inv() or second.inv()).inv() or (third.inv() or second).inv() or (first or second).inv())) {
                else -> doRegister(args)
            }
        }

        // Leaves data non-null, so DecodeBytes takes its emitting path first.
        internal fun DecodeData() {
            data = byteArrayOf()
            index = 218
        }

        // Block decoder for obfuscated messages; the round function is looked up at runtime.
        private fun DecodeString(value: String, length: Int, result: Array<Any?>) {
            // Steps the decode counters modulo 128, as deliver does for the dispatch counters.
            val start = decodeGuard + 29
            decodePhase = start % 128
            if (start % 2 != 0) {
                (null as Array<Any>?)!!.size
            }
            val chars = value.toCharArray()
            val state = IndexCursor()
            val decoded = CharArray(chars.size)
            state.index = 0
            val scratch = CharArray(2)
            // Works on two-character blocks and reads chars[index + 1], so the input length must
            // be even.
            while (state.index < chars.size) {
                val step = decodePhase + 35
                decodeGuard = step % 128
                scratch[0] = chars[state.index]
                scratch[1] = chars[state.index + 1]
                // Each of the 16 rounds uses a different sum, which starts at 58224 and falls by
                // 40503 per round.
                var sum = 58224
                for (round in 0 until 16) {
                    val left = scratch[1]
                    val mixed = (scratch[0].code + sum) xor ((scratch[0].code shl 4) +
                            (keyThree.code.toLong() xor 0xE4FA6E51B3440A51uL.toLong()).toInt().toChar().code)
                    val shifted = scratch[0].code ushr 5
                    val fourth = keyFour
                    // The new second character comes from a reflected four-int round function
                    // given the old second character, the mixed value, the shifted value and
                    // keyFour; the first half is then updated the same way using keyOne and
                    // keyTwo.
                    scratch[1] = try {
                        val cached = LookupTables.methodCache.get(1789360886)
                        val roundMethod = if (cached != null) {
                            cached
                        } else {
                            val classId = 1124 - MotionEvent.axisFromString("")
                            val classKey = (18885 + (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val owner = LookupTables.resolveClass(classId, classKey,
                                    24 + (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            DecodeBytes(0, 0, 0, name)
                            val method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            // Both halves share cache key 1789360886, so after the first
                            // resolution every round reuses one Method.
                            LookupTables.methodCache.put(1789360886, method)
                            method
                        }
                        (roundMethod as Method).invoke(null, left.code, mixed, shifted, fourth.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val right = scratch[0]
                    val mixedRight = (scratch[1].code + sum) xor ((scratch[1].code shl 4) +
                            (keyOne.code.toLong() xor 0xE4FA6E51B3440A51uL.toLong()).toInt().toChar().code)
                    val shiftedRight = scratch[1].code ushr 5
                    val second = keyTwo
                    scratch[0] = try {
                        val cached = LookupTables.methodCache.get(1789360886)
                        val roundMethod = if (cached != null) {
                            cached
                        } else {
                            val classId = 1125 + Color.blue(0)
                            val classKey = (18886 + TextUtils.lastIndexOf("", '0')).toChar()
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val owner = LookupTables.resolveClass(classId, classKey,
                                    24 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            DecodeBytes(0, 0, 0, name)
                            val method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            LookupTables.methodCache.put(1789360886, method)
                            method
                        }
                        (roundMethod as Method).invoke(null, right.code, mixedRight, shiftedRight, second.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Moves the sum on to the value for the next round.
                    sum -= 40503
                }
                decoded[state.index] = scratch[0]
                decoded[state.index + 1] = scratch[1]

                // Advances the cursor to the next block.
                try {
                    val cached = LookupTables.methodCache.get(467791001)
                    val advance = if (cached != null) {
                        cached
                    } else {
                        val owner = LookupTables.resolveClass(1631 + (ViewConfiguration.getEdgeSlop() shr 16),
                                (60950 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                                20 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        DecodeBytes(0, 1, 0, name)
                        val method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        LookupTables.methodCache.put(467791001, method)
                        method
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length characters of the decoded buffer become the result.
            result[0] = String(decoded, 0, length)
        }

        // Builds a string of size bytes, where size is 1 minus 4 times position. Each byte after
        // the first is the previous byte plus the next entry of data, and each byte becomes one
        // character. With position 0 only the first byte is emitted, so data is not read.
        private fun DecodeBytes(position: Byte, pos: Int, keySetting: Short, result: Array<Any?>) {
            val data1 = data
            val size = 1 - 4 * position
            var index1 = 4 * keySetting
            index1 += 4
            var result1 = 121 - 3 * pos
            var index2 = 0
            val bytes = ByteArray(size)
            var bytePlus = 0
            var delta = 0
            var emit: Boolean
            // Without data, the first byte is instead the sum of the starting index and the
            // starting value.
            if (data1 == null) {
                bytePlus = index1
                delta = result1
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[index2] = result1.toByte()
                    if (++index2 == size) {
                        // Same as new String(bytes, 0): each byte becomes the low half of a char.
                        result[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                        return
                    }
                    // Keeps the byte just emitted as the base that the next delta is added to.
                    bytePlus = result1
                    delta = data1!![index1].toInt()
                    emit = false
                    continue
                }
                index1++
                result1 = bytePlus + delta
                emit = true
            }
        }
    }

    /**
     * Events are queued only when some receiver is registered for the exact class at post time;
     * dispatch checks again at delivery, so a receiver removed in between is not called.
     */
    fun post(eventObject: Any) {
        synchronized(receivers) {
            if (receivers[eventObject.javaClass] != null) {
                val eventMessage = EventMessage()
                eventMessage.payload = eventObject
                // Uses what 0 with the wrapper as obj, which handleMessage casts back to
                // EventMessage.
                val msg = handler.obtainMessage(0, eventMessage)
                handler.sendMessage(msg)
            }
        }
    }

    /**
     * Receives queued messages on the main looper and hands each one to deliver.
     */
    private class ReceiverHandler(private val bus: EventBus, looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            if (!deliver(msg.obj as EventMessage)) {
                // When no receiver took the event, the message goes to the base Handler handling.
                super.handleMessage(msg)
            }
        }
    }

    /**
     * Wraps a posted event for the Handler; payload is lateinit, so reading it before post sets it
     * would throw.
     */
    internal class EventMessage {
        lateinit var payload: Any
    }
}
