/*
 * Runs device checks for hooking, an attached debugger, an emulator and root. Each check calls a
 * native routine whose owning class and method are found by reflection through ReflectionBridge
 * and cached in its methodCache under a fixed integer id. The public entry points each delegate to
 * one check. The hook, debugger and emulator checks return a boolean built from the native status,
 * while the root check hands a listener to native code and reports through RootDetectionCallback.
 * Log text and lookup names come from private decoders that read key fields and byte tables set up
 * in the companion's init block. Pairs of modulo-128 counters shared across the process are
 * advanced throughout, and their parity selects several branches.
 */
package com.selbevia.origo.api.dynamicGuard

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.stream.cipher.CharPermuter
import com.stream.cipher.IntBox
import com.stream.cipher.Triplet
import com.app.archive.loader.ReflectionBridge
import com.guard.runtime.loader.callbacks.NativeCallbacks
import com.selbevia.origo.ReflectiveDecoder
import com.selbevia.origo.logger.OrigoLogger

import java.lang.reflect.Method

import org.slf4j.ILoggerFactory
import org.slf4j.Logger

/**
 * Provides utility methods for basic runtime checks against hooking and debugging
 * on the host device.
 */
abstract class DynamicGuards {

    /**
     * Holds every check as a static member. The tables and keys below are written by the init
     * block and then only read, while the counter fields are rewritten during calls with no lock
     * taken in this code.
     */
    companion object DetectionChecks {
        /**
         * Byte table read by decodeMethodName. It is assigned by initNameData before the first
         * decode runs.
         */
        private var dataA: ByteArray? = null

        /**
         * Its low three bits seed the name lookup for the box-advancing call in decodeBlockString.
         * With 81 here, 81 and 7 is 1, so the seed is 1 and the length key 0.
         */
        private var dataB: Int = 0

        /**
         * Counters of decodeBlockString. Each step writes one from the other plus a constant,
         * modulo 128, so both stay in 0..127.
         */
        private var cursorA: Int = 0

        private var cursorB: Int = 0

        /**
         * Counters of the public entry points and loggerInstance, kept in 0..127 the same way.
         * Their parity picks branches in the entry points.
         */
        private var apiStepA: Int = 0

        private var apiStepB: Int = 0

        /**
         * keyA to keyD feed the block decoder. keyC and keyA are mixed into the shift term of the
         * right and left half, while keyB and keyD are passed to the native round function for
         * those halves.
         */
        private var keyA: Char = '\u0000'

        private var keyB: Char = '\u0000'

        private var keyC: Char = '\u0000'

        private var keyD: Char = '\u0000'

        /**
         * Byte table read by decodeLookupName. Its first byte is also passed as that decoder's
         * length and position seeds at every call site in this class.
         */
        private var methodNameData: ByteArray? = null

        private var methodNameSeed: Int = 0

        /**
         * Counters shared by decodeShiftedString and decodeKeyedString, kept in 0..127.
         */
        private var decodeStepA: Int = 0

        private var decodeStepB: Int = 0

        /**
         * Byte table read by decodeNativeName, which supplies the names of the native check
         * methods.
         */
        private var nativeNameData: ByteArray? = null

        private var nativeNameSeed: Int = 0

        /**
         * Counters of the hook, debugger, root and emulator checks and of the root callback.
         */
        private var checkStepA: Int = 0

        private var checkStepB: Int = 0

        /**
         * Passed with each shifted character to the native transform in decodeShiftedString.
         */
        private var charKey: Int = 0

        /**
         * Key for decodeKeyedString. It is XOR'd with a constant to drive
         * CharPermuter.splitByMask, and it is passed unchanged to the per-character native
         * transform.
         */
        private var longKey: Long = 0L

        /**
         * Set once in init and read through loggerInstance.
         */
        private val logger: Logger

        /**
         * Fills the four keys used by decodeBlockString. init calls it before that method's first
         * run.
         */
        private fun initKeys() {
            keyA = '\u3b3c'
            keyD = '\u8c4a'
            keyC = '\ufeb8'
            keyB = '\ub9ce'
        }

        /**
         * Sets the table and seed used when decodeMethodName resolves the block decoder's native
         * methods.
         */
        private fun initNameData() {
            dataA = byteArrayOf()
            dataB = 81
        }

        /**
         * Sets the table used by decodeLookupName.
         */
        private fun initMethodNameData() {
            methodNameData = byteArrayOf()
            methodNameSeed = 182
        }

        /**
         * Sets the table used by decodeNativeName.
         */
        private fun initNativeNameData() {
            nativeNameData = byteArrayOf()
            nativeNameSeed = 164
        }

        /**
         * Order matters here. The tables, cursors and keys are set before decodeBlockString builds
         * the logger prefix, because that call reads cursorA, cursorB, the four keys, dataA and
         * dataB. The logger name is that prefix followed by the class's simple name.
         */
        init {
            initNameData()
            cursorA = 0
            cursorB = 1
            apiStepA = 0
            apiStepB = 1
            initKeys()
            initMethodNameData()
            decodeStepA = 0
            decodeStepB = 1
            initNativeNameData()
            checkStepA = 0
            checkStepB = 1
            charKey = -1888474196
            longKey = 6729352834739734627L
            val loggerFactory: ILoggerFactory = OrigoLogger.getLoggerFactory()
            val simpleName = DynamicGuards::class.java.simpleName
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            // Thread CPU time is never negative, so the sign expression yields 1 and the length
            // passed is 11.
            val prefix = decodeBlockString("",
                    10 + (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1))
            logger = loggerFactory.getLogger(prefix.intern() + simpleName)
            val step = apiStepB + 95
            apiStepA = step % 128
        }

        // Decodes an obfuscated string from pairs of characters.
        private fun decodeBlockString(encoded: String, length: Int): String {
            // Each update writes the other cursor modulo 128, so the parity of cursorB plus 7
            // selects the branch below.
            val counter = cursorB + 7
            cursorA = counter % 128
            val source: CharArray
            if (counter % 2 != 0) {
                source = encoded.toCharArray()
                (null as Array<Any?>?)!!.size
            } else {
                source = encoded.toCharArray()
            }
            // box.value is the read position. The loop body never increments it, so progress
            // depends on the reflective call after each pair moving it forward.
            val box = IntBox()
            val output = CharArray(source.size)
            box.value = 0
            val pair = CharArray(2)
            // Input is consumed two characters at a time, so the encoded string needs an even
            // length for the second read of each pair to stay in range.
            while (box.value < source.size) {
                pair[0] = source[box.value]
                pair[1] = source[box.value + 1]
                // Each pair goes through sixteen Feistel-style rounds. A round rebuilds the right
                // half from the left, then the left from the new right, and lowers sum by 40503.
                // Starting at 58224, sum is 17721 in the second round and -22782 in the third,
                // since it is a plain Int.
                var sum = 58224
                for (round in 0 until 16) {
                    val step = cursorA + 5
                    cursorB = step % 128
                    val right = pair[1]
                    // sum is added to the left char, and the result is XOR'd with the left char
                    // shifted up four plus a value derived from keyC. The native call also
                    // receives the left char shifted down five and keyB.
                    val mixedLeft = (pair[0].code + sum) xor
                            ((pair[0].code shl 4) + (keyC.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                    val shiftedLeft = pair[0].code ushr 5
                    val rightKey = keyB
                    // Native entry points are resolved reflectively and cached by id.
                    val rightValue = try {
                        val args = arrayOf<Any?>(right.code, mixedLeft, shiftedLeft, rightKey.code)
                        // Both halves use cache id -2015971093. Whichever half resolves first
                        // fills the entry and the other reuses it, so the two lookups have to name
                        // the same method.
                        val cached = ReflectionBridge.methodCache.get(-2015971093)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            // elapsedRealtime counts up from boot and is positive, so the class
                            // offset here is 280.
                            val classOffset = 281 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                            val classKey = (48636 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val owner = ReflectionBridge.loadClass(classOffset, classKey,
                                    20 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            // With both seeds 0 the name length is 1 - 2*0 = 1. decodeMethodName
                            // therefore writes its start byte and returns before indexing dataA.
                            val lookup = owner.getMethod(
                                    decodeMethodName(first.toInt(), second.toShort(), (second - 1).toByte().toInt()),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionBridge.methodCache.put(-2015971093, lookup)
                            lookup
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps failures of the invoked method in
                        // InvocationTargetException. Rethrowing the cause surfaces the native
                        // error itself, and an error with no cause, such as a failed lookup, is
                        // rethrown as is.
                        throw e.cause ?: e
                    }
                    pair[1] = rightValue
                    val left = pair[0]
                    val mixedRight = (pair[1].code + sum) xor
                            ((pair[1].code shl 4) + (keyA.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                    val shiftedRight = pair[1].code ushr 5
                    val leftKey = keyD
                    val leftValue = try {
                        val args = arrayOf<Any?>(left.code, mixedRight, shiftedRight, leftKey.code)
                        val cached = ReflectionBridge.methodCache.get(-2015971093)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val owner = ReflectionBridge.loadClass(
                                    280 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                    (48637 + TextUtils.getCapsMode("", 0, 0)).toChar(),
                                    19 - Color.alpha(0)) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val lookup = owner.getMethod(
                                    decodeMethodName(first.toInt(), second.toShort(), (second - 1).toByte().toInt()),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionBridge.methodCache.put(-2015971093, lookup)
                            lookup
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = leftValue
                    sum -= 40503
                }
                // The finished pair is stored at the same two positions it was read from.
                output[box.value] = pair[0]
                output[box.value + 1] = pair[1]
                try {
                    // Passes box as both arguments to the method cached under 1430898957. This is
                    // the only step in the loop that can change box.value.
                    val args = arrayOf<Any?>(box, box)
                    val cached = ReflectionBridge.methodCache.get(1430898957)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val owner = ReflectionBridge.loadClass(225 + Color.red(0),
                                (33537 + MeasureSpec.getMode(0)).toChar(),
                                19 - View.combineMeasuredStates(0, 0)) as Class<*>
                        // With dataB at 81, dataB and 7 is 1, so the seed is 1 and the length key
                        // 0. This again gives a one-byte name.
                        val first = (dataB and 7).toByte()
                        val second = (first - 1).toByte()
                        val lookup = owner.getMethod(
                                decodeMethodName(first.toInt(), second.toShort(), (second - 1).toByte().toInt()),
                                Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache.put(1430898957, lookup)
                        lookup
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length characters are kept, so length must not exceed the input size
            // or the String constructor throws.
            val decoded = String(output, 0, length)
            val step = cursorB + 35
            cursorA = step % 128
            return decoded
        }

        /**
         * Builds a name byte by byte. The size is 1 - 2*lengthKey and the first byte is 122 -
         * 51*seed. Each later byte is the previous one minus the next dataA entry, read from index
         * offset + 5 onward. Example: a start of 100 with entries 2 and 3 gives the three bytes
         * 100, 98, 95.
         */
        private fun decodeMethodName(seed: Int, lengthKey: Short, offset: Int): String {
            val length = 1 - 2 * lengthKey
            var position = offset + 4
            val source = dataA
            var written = 0
            var value = 122 - 51 * seed
            val result = ByteArray(length)
            var previous = 0
            var delta = 0
            var emit: Boolean
            // Without a table the loop first lowers the start byte by the full length, so a
            // one-byte name becomes the start value minus one.
            if (source == null) {
                previous = value
                delta = length
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    result[written++] = value.toByte()
                    if (written == length) {
                        // Uses the hibyte constructor, which places each byte in the low 8 bits of
                        // a char whose high byte is 0.
                        return java.lang.String(result, 0).toString()
                    }
                    previous = value
                    position++
                    delta = source!![position].toInt()
                    emit = false
                    continue
                }
                value = previous + -delta
                emit = true
            }
        }

        /**
         * Returns the logger shared by the detection checks.
         */
        private fun loggerInstance(): Logger {
            // Advances the api counters around a plain read of the logger field.
            val before = apiStepA + 35
            apiStepB = before % 128
            val current = logger
            val after = apiStepB + 107
            apiStepA = after % 128
            return current
        }

        @JvmStatic
        fun isApplicationHooked(context: Context): Boolean {
            // Advances apiStepB, then delegates to isHookFrameworkPresent and passes its flag
            // through unchanged.
            val counter = apiStepA + 47
            apiStepB = counter % 128
            val hooked = isHookFrameworkPresent(context)
            if (counter % 2 == 0) {
                (null as Array<Any?>?)!!.size
            }
            return hooked
        }

        @JvmStatic
        fun isAppRunningOnDebuggerDevice(): Boolean {
            // Advances apiStepA, then delegates to isDebuggerAttached and passes its flag through
            // unchanged.
            val counter = apiStepB + 29
            apiStepA = counter % 128
            val attached = isDebuggerAttached()
            if (counter % 2 != 0) {
                (null as Array<Any?>?)!!.size
            }
            val next = apiStepA + 77
            apiStepB = next % 128
            return attached
        }

        @JvmStatic
        fun isAppRunningOnEmulator(context: Context): Boolean {
            // Routes through dispatchCheck, whose only branch calls emulatorCheck with the context
            // as the single argument. The multiplied constants simply wrap as Int.
            val counter = apiStepA + 111
            apiStepB = counter % 128
            val emulator = dispatchCheck(arrayOf<Any?>(context), 1417344593 * -1851124884,
                    -1417344593 * -1851124884, System.currentTimeMillis().toInt()) as Boolean
            if (counter % 2 == 0) {
                (null as Any?)!!.hashCode()
            }
            return emulator
        }

        @JvmStatic
        fun isAppRunningOnRootedDevice(context: Context, callback: RootDetectionCallback) {
            // Starts the root check. The result reaches callback only through the listener handed
            // to native code, never as a return value.
            val counter = apiStepA + 7
            apiStepB = counter % 128
            checkRootAsync(context, callback)
            if (counter % 2 == 0) {
                96 / 0
            }
        }

        @JvmStatic
        fun isHookFrameworkPresent(context: Context): Boolean {
            // status stays -1 unless the native call returns. Any status other than 1, including
            // this -1 after a caught link or class error, marks the app as hooked.
            var status = -1
            var hooked = false
            val log = loggerInstance()
            // KeyEvent.normalizeMetaState(0) is 0, so the offset is 293.
            val offset = 293 - KeyEvent.normalizeMetaState(0)
            val rotation = 19 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
            // Uptime since boot is positive, so the length passed below is 26.
            val uptimeMillis = SystemClock.uptimeMillis()
            log.debug(decodeShiftedString(offset, true, "", rotation,
                    25 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).intern())
            try {
                val native = try {
                    // Calls the native hook check with the context and two arguments of 1, and
                    // expects an Int status back.
                    val args = arrayOf<Any?>(context, 1, 1)
                    val cached = ReflectionBridge.methodCache.get(94624057)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val owner = ReflectionBridge.loadClass(
                                226 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                (33536 - TextUtils.indexOf("", '0', 0)).toChar(),
                                19 - TextUtils.getCapsMode("", 0, 0)) as Class<*>
                        val first: Byte = -1
                        val second = (-first).toByte()
                        // first is -1 and second is 1, so decodeNativeName gets seed -1, value key
                        // 1 and length key 0. This yields a one-byte name without reading the
                        // table.
                        val lookup = owner.getMethod(decodeNativeName(first, second.toShort(), (second - 1).toShort()),
                                Context::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionBridge.methodCache.put(94624057, lookup)
                        lookup
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                status = native
                val resultLog = loggerInstance()
                // Logs the raw status after a decoded prefix.
                resultLog.debug(decodeKeyedString("", 48 - AndroidCharacter.getMirror('0').code).intern() + status)
            } catch (e: UnsatisfiedLinkError) {
                loggerInstance().debug(e.toString())
            } catch (e: NoClassDefFoundError) {
                loggerInstance().debug(e.toString())
            }
            // Example: a status of 0 or -1 sets hooked to true, and only 1 leaves it false.
            if (status != 1) {
                val resultLog = loggerInstance()
                val reported = status
                resultLog.debug(decodeShiftedString(285 + View.combineMeasuredStates(0, 0), true, "",
                        3 - (ViewConfiguration.getEdgeSlop() shr 16),
                        40 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)).intern() + reported)
                hooked = true
                val step = checkStepB + 5
                checkStepA = step % 128
            }
            return hooked
        }

        @JvmStatic
        fun isDebuggerAttached(): Boolean {
            // Advances checkStepA from checkStepB before the check begins.
            val counter = checkStepB + 93
            checkStepA = counter % 128
            var attached = false
            val log = loggerInstance()
            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
            log.debug(decodeKeyedString("",
                    -1 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)).intern())
            // When ReflectiveDecoder.enabled is true the native check is skipped and the method
            // returns false.
            if (!ReflectiveDecoder.enabled) {
                var status = -1
                try {
                    val native = try {
                        // Calls the native debugger check with the single argument 1.
                        val args = arrayOf<Any?>(1)
                        val cached = ReflectionBridge.methodCache.get(113461904)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val owner = ReflectionBridge.loadClass(
                                    186 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                    (61298 - (if (currentThreadTimeMillis < -1L) -1
                                    else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar(),
                                    19 - TextUtils.indexOf("", "")) as Class<*>
                            val first: Byte = -1
                            val second = (-first).toByte()
                            val lookup = owner.getMethod(
                                    decodeNativeName(first, second.toShort(), (second - 1).toShort()),
                                    Int::class.javaPrimitiveType)
                            ReflectionBridge.methodCache.put(113461904, lookup)
                            lookup
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    status = native
                    val resultLog = loggerInstance()
                    val offset = 285 + View.combineMeasuredStates(0, 0)
                    val rotation = 42 - TextUtils.lastIndexOf("", '0', 0)
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    resultLog.debug(decodeShiftedString(offset, false, "", rotation,
                            50 + (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1))
                            .intern() + status)
                } catch (e: UnsatisfiedLinkError) {
                    loggerInstance().debug(e.toString())
                } catch (e: NoClassDefFoundError) {
                    loggerInstance().debug(e.toString())
                } catch (e: ExceptionInInitializerError) {
                    loggerInstance().debug(e.toString())
                }
                // A status of 1 leaves attached false. Any other status, including -1 after a
                // caught error, enters this branch.
                if (status != 1) {
                    val step = checkStepB + 121
                    checkStepA = step % 128
                    if (step % 2 != 0) {
                        attached = false
                    } else {
                        attached = true
                    }
                }
                val resultLog = loggerInstance()
                val reported = attached
                // Logs the final flag after a decoded prefix, whichever path produced it.
                resultLog.debug(decodeKeyedString("", 1 + Process.getGidForName("")).intern() + reported)
            }
            val result = attached
            val step = checkStepB + 13
            checkStepA = step % 128
            if (step % 2 != 0) {
                81 / 0
            }
            return result
        }

        @JvmStatic
        fun isEmulatorDetected(context: Context): Boolean {
            // Takes the same path as isAppRunningOnEmulator but does not advance apiStepA or
            // apiStepB.
            return dispatchCheck(arrayOf<Any?>(context), 1417344593 * -1851124884, -1417344593 * -1851124884,
                    System.currentTimeMillis().toInt()) as Boolean
        }

        @JvmStatic
        fun checkRootAsync(context: Context, callback: RootDetectionCallback) {
            // The parity of checkStepB plus 39 picks between two matching calls. They differ only
            // in the Int passed to the native root check (31941 or 9999) and in how the log and
            // lookup arguments are computed.
            val counter = checkStepB + 39
            checkStepA = counter % 128
            val linkError: UnsatisfiedLinkError? = if (counter % 2 != 0) {
                loggerInstance().debug(decodeKeyedString("", Process.myTid() % 43).intern())
                try {
                    // Native code reports two Ints through this listener, and onRootCheckResult
                    // turns them into a boolean for callback.
                    val listener = NativeCallbacks.ResultListener { first, second ->
                        onRootCheckResult(callback, first, second)
                    }
                    try {
                        val args = arrayOf<Any?>(context, 31941, listener)
                        // Both branches use cache id 1666990696, so the method resolved by
                        // whichever branch runs first also serves later calls of the other.
                        val cached = ReflectionBridge.methodCache.get(1666990696)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val owner = ReflectionBridge.loadClass(280 - KeyEvent.getDeadChar(0, 0),
                                    (48637 + KeyEvent.keyCodeFromString("")).toChar(),
                                    19 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)) as Class<*>
                            val first: Byte = -1
                            val second = (-first).toByte()
                            val lookup = owner.getMethod(
                                    decodeNativeName(first, second.toShort(), (second - 1).toShort()),
                                    Context::class.java, Int::class.javaPrimitiveType,
                                    NativeCallbacks.ResultListener::class.java)
                            ReflectionBridge.methodCache.put(1666990696, lookup)
                            lookup
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // A normal return yields null, so no link error is reported below.
                    null
                } catch (e: UnsatisfiedLinkError) {
                    e
                }
            } else {
                loggerInstance().debug(decodeKeyedString("", Process.myTid() shr 22).intern())
                try {
                    val listener = NativeCallbacks.ResultListener { first, second ->
                        onRootCheckResult(callback, first, second)
                    }
                    try {
                        val args = arrayOf<Any?>(context, 9999, listener)
                        val cached = ReflectionBridge.methodCache.get(1666990696)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val owner = ReflectionBridge.loadClass(
                                    280 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                    (48637 + (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                                    18 - TextUtils.lastIndexOf("", '0', 0)) as Class<*>
                            val first: Byte = -1
                            val second = (-first).toByte()
                            val lookup = owner.getMethod(
                                    decodeNativeName(first, second.toShort(), (second - 1).toShort()),
                                    Context::class.java, Int::class.javaPrimitiveType,
                                    NativeCallbacks.ResultListener::class.java)
                            ReflectionBridge.methodCache.put(1666990696, lookup)
                            lookup
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    null
                } catch (e: UnsatisfiedLinkError) {
                    e
                }
            }
            // On a link error the message is logged and the method returns. This method does not
            // call the callback in that case.
            if (linkError != null) {
                val log = loggerInstance()
                val localizedMessage = linkError.localizedMessage
                log.debug(decodeKeyedString("", MeasureSpec.getSize(0)).intern() + localizedMessage)
                return
            }
            val step = checkStepA + 65
            checkStepB = step % 128
            if (step % 2 == 0) {
                (null as Array<Any?>?)!!.size
            }
        }

        /**
         * Reports detection when the two values differ. For example, (3, 3) gives false and (1, 0)
         * gives true.
         */
        private fun onRootCheckResult(callback: RootDetectionCallback, first: Int, second: Int) {
            val detected: Boolean
            if (first != second) {
                val step = checkStepA + 81
                checkStepB = step % 128
                detected = true
            } else {
                detected = false
                val step = checkStepA + 77
                checkStepB = step % 128
            }
            callback.isRootDetected(detected)
        }

        /**
         * Expects args[0] to be a Context, and a value of another type throws ClassCastException.
         */
        private fun emulatorCheck(args: Array<Any?>): Any {
            val context = args[0] as Context
            var emulator = false
            loggerInstance().debug(decodeKeyedString("", Process.myTid() shr 22).intern())
            // When ReflectiveDecoder.enabled is true the whole block is skipped and false is
            // returned.
            if (!ReflectiveDecoder.enabled) {
                var status = -1
                try {
                    val native = try {
                        // Calls the native emulator check with the context and 1.
                        val callArgs = arrayOf<Any?>(context, 1)
                        val cached = ReflectionBridge.methodCache.get(-494491384)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val classOffset = 207 + TextUtils.lastIndexOf("", '0', 0, 0)
                            val classKey = (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val owner = ReflectionBridge.loadClass(classOffset, classKey,
                                    18 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1))
                                    as Class<*>
                            val first: Byte = -1
                            // first is -1 and second 0, so both name keys are 0. The size is 1 -
                            // 2*0 = 1, giving a one-byte name.
                            val second = (first + 1).toByte()
                            val lookup = owner.getMethod(decodeNativeName(first, second.toShort(), second.toShort()),
                                    Context::class.java, Int::class.javaPrimitiveType)
                            ReflectionBridge.methodCache.put(-494491384, lookup)
                            lookup
                        }
                        (method as Method).invoke(null, *callArgs) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    status = native
                    val resultLog = loggerInstance()
                    resultLog.debug(decodeShiftedString(285 - (ViewConfiguration.getEdgeSlop() shr 16), false, "",
                            37 + View.getDefaultSize(0, 0), 44 - Color.green(0)).intern() + status)
                } catch (e: UnsatisfiedLinkError) {
                    loggerInstance().debug(e.toString())
                } catch (e: NoClassDefFoundError) {
                    loggerInstance().debug(e.toString())
                } catch (e: ExceptionInInitializerError) {
                    loggerInstance().debug(e.toString())
                }
                // A status of 1 leaves emulator false. Any other status, including -1 after a
                // caught error, enters this branch.
                if (status != 1) {
                    val step = checkStepB + 29
                    checkStepA = step % 128
                    if (step % 2 != 0) {
                        emulator = false
                    } else {
                        emulator = true
                    }
                }
                val resultLog = loggerInstance()
                val reported = emulator
                resultLog.debug(decodeKeyedString("", -16777216 - Color.rgb(0, 0, 0)).intern() + reported)
                val step = checkStepA + 31
                checkStepB = step % 128
            }
            return emulator
        }

        /**
         * The when has only an else branch. The arithmetic is evaluated and discarded, and every
         * call goes to emulatorCheck with args as given.
         */
        fun dispatchCheck(args: Array<Any?>, first: Int, second: Int, third: Int): Any {
            when (-380 * first + 382 * second + -381 * (second or third or first.inv()) +
                    381 * ((first.inv() or second.inv()).inv() or (third.inv() or second).inv() or (first or second).inv()) +
                    381 * (first.inv() or second).inv()) {
                else -> return emulatorCheck(args)
            }
        }

        // Decodes an obfuscated string by shifting, rotating and optionally reversing its characters.
        private fun decodeShiftedString(offset: Int, reverse: Boolean, encoded: String, rotation: Int, length: Int): String {
            val counter = decodeStepA + 85
            decodeStepB = counter % 128
            val source: CharArray
            if (counter % 2 == 0) {
                (null as Array<Any?>?)!!.size
                source = encoded.toCharArray()
            } else {
                source = encoded.toCharArray()
            }
            // state.index walks the characters. The body does not increment it and depends on the
            // reflective call with (state, state) to move it.
            val state = Triplet()
            var output = CharArray(length)
            state.index = 0
            // encoded must hold at least length characters, since source is indexed up to length -
            // 1.
            while (state.index < length) {
                val step = decodeStepA + 27
                decodeStepB = step % 128
                state.current = source[state.index]
                // Each character is first shifted by offset. It is then replaced by the native
                // transform of that shifted code and charKey.
                output[state.index] = (offset + state.current.code).toChar()
                val target = output
                val position = state.index
                val shifted = target[position]
                val key = charKey
                val value = try {
                    val args = arrayOf<Any?>(shifted.code, key)
                    // Resolved once per process. methodNameData[0] supplies all three name seeds
                    // for this lookup.
                    val cached = ReflectionBridge.methodCache.get(-1845335921)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val classOffset = 1263 + TextUtils.getCapsMode("", 0, 0)
                        val classKey = (30036 + (Process.myPid() shr 22)).toChar()
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val owner = ReflectionBridge.loadClass(classOffset, classKey,
                                21 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)) as Class<*>
                        val first = methodNameData!![0]
                        val second = first
                        val lookup = owner.getMethod(decodeLookupName(first.toInt(), second, second),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionBridge.methodCache.put(-1845335921, lookup)
                        lookup
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                target[position] = value
                try {
                    val args = arrayOf<Any?>(state, state)
                    // Cache id 1087557445 is also used by both lookups in the reverse loop, so all
                    // three must resolve the same method.
                    val cached = ReflectionBridge.methodCache.get(1087557445)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val owner = ReflectionBridge.loadClass(860 + Color.blue(0),
                                (10719 - View.combineMeasuredStates(0, 0)).toChar(),
                                19 - (ViewConfiguration.getScrollBarSize() shr 8)) as Class<*>
                        val first = methodNameData!![0]
                        val lookup = owner.getMethod(decodeLookupName(first.toInt(), first, methodNameData!!.size.toByte()),
                                Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache.put(1087557445, lookup)
                        lookup
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation, moving the first rotation characters to the end. Example:
            // abcde with rotation 2 becomes cdeab.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(output, 0, copy, 0, length)
                // A rotation larger than length gives a negative copy length, and arraycopy then
                // throws.
                System.arraycopy(copy, 0, output, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, output, 0, length - state.shift)
            }
            // Reversal runs after rotation, so cdeab from the example above becomes baedc.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val step = decodeStepB + 73
                    decodeStepA = step % 128
                    if (step % 2 != 0) {
                        reversed[state.index] = output[(length / state.index) shr 1]
                        try {
                            val args = arrayOf<Any?>(state, state)
                            val cached = ReflectionBridge.methodCache.get(1087557445)
                            val method = if (cached != null) {
                                cached
                            } else {
                                val owner = ReflectionBridge.loadClass(860 - View.resolveSizeAndState(0, 0, 0),
                                        (10719 - TextUtils.getOffsetBefore("", 0)).toChar(),
                                        19 - TextUtils.getOffsetBefore("", 0)) as Class<*>
                                val first = methodNameData!![0]
                                val lookup = owner.getMethod(
                                        decodeLookupName(first.toInt(), first, methodNameData!!.size.toByte()),
                                        Any::class.java, Any::class.java)
                                ReflectionBridge.methodCache.put(1087557445, lookup)
                                lookup
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // Mirrors the index, so position i takes output[length - 1 - i].
                        reversed[state.index] = output[length - state.index - 1]
                        try {
                            val args = arrayOf<Any?>(state, state)
                            val cached = ReflectionBridge.methodCache.get(1087557445)
                            val method = if (cached != null) {
                                cached
                            } else {
                                val classOffset = 860 - Color.blue(0)
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val owner = ReflectionBridge.loadClass(classOffset,
                                        (10719 + (if (complexToFraction > 0.0f) 1
                                        else if (complexToFraction == 0.0f) 0 else -1)).toChar(),
                                        19 - (ViewConfiguration.getScrollDefaultDelay() shr 16)) as Class<*>
                                val first = methodNameData!![0]
                                val lookup = owner.getMethod(
                                        decodeLookupName(first.toInt(), first, methodNameData!!.size.toByte()),
                                        Any::class.java, Any::class.java)
                                ReflectionBridge.methodCache.put(1087557445, lookup)
                                lookup
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    val next = decodeStepB + 77
                    decodeStepA = next % 128
                }
                output = reversed
                val done = decodeStepB + 117
                decodeStepA = done % 128
            }
            return String(output)
        }

        /**
         * Uses the same byte chain as decodeMethodName. The size is 1 - 2*lengthKey and the first
         * byte is 99 - 2*valueKey. Each later byte is the previous one minus the next
         * nativeNameData entry, read from index seed + 5.
         */
        private fun decodeNativeName(seed: Byte, valueKey: Short, lengthKey: Short): String {
            var position = seed.toInt()
            position += 4
            var value = 99 - 2 * valueKey
            var last = 1 - 2 * lengthKey
            val source = nativeNameData
            var written = 0
            val result = ByteArray(last)
            // last becomes the final index, so the loop stops once that slot is written.
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // Without a table the first byte comes from the position rather than the value key:
            // seed + 4 minus the final index.
            if (source == null) {
                previous = position
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    result[written] = value.toByte()
                    position++
                    if (written == last) {
                        return java.lang.String(result, 0).toString()
                    }
                    written++
                    previous = value
                    delta = source!![position].toInt()
                    emit = false
                    continue
                }
                value = previous + -delta
                emit = true
            }
        }

        // Decodes an obfuscated string with the shared long key.
        private fun decodeKeyedString(encoded: String, count: Int): String {
            val counter = decodeStepB + 103
            decodeStepA = counter % 128
            val source = encoded.toCharArray()
            val state = CharPermuter()
            // splitByMask builds the working array from the key and input. Its first four chars
            // act as a repeating mask for the rest and are dropped from the result.
            val output = CharPermuter.splitByMask(longKey xor -0x462f9f3dd8999cabL, source, count)
            state.index = 4
            val step = decodeStepB + 23
            decodeStepA = step % 128
            // Each char from index 4 on is XOR'd with the mask char at index % 4, then transformed
            // natively with its output offset and longKey. Example: in a 10-char array, index 6
            // mixes with index 2 and uses offset 2, and the returned string has 6 chars.
            while (state.index < output.size) {
                val loop = decodeStepB + 65
                decodeStepA = loop % 128
                state.outputIndex = state.index - 4
                val position = state.index
                val mixed = (output[state.index].code xor output[state.index % 4].code).toLong()
                val offset = state.outputIndex.toLong()
                val key = longKey
                val value = try {
                    val args = arrayOf<Any?>(mixed, offset, key)
                    val cached = ReflectionBridge.methodCache.get(1150684939)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val length = PointF.length(0.0f, 0.0f)
                        val owner = ReflectionBridge.loadClass(
                                1126 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                                TextUtils.getCapsMode("", 0, 0).toChar(),
                                19 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)) as Class<*>
                        val first = methodNameData!![0]
                        val second = first
                        val lookup = owner.getMethod(
                                decodeLookupName(first.toInt(), second, (second.toInt() or 7).toByte()),
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType)
                        ReflectionBridge.methodCache.put(1150684939, lookup)
                        lookup
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                output[position] = value
                try {
                    // Cache id -578328797 holds the method that moves state forward. The loop body
                    // never increments state.index itself.
                    val args = arrayOf<Any?>(state, state)
                    val cached = ReflectionBridge.methodCache.get(-578328797)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val owner = ReflectionBridge.loadClass(1205 + ExpandableListView.getPackedPositionGroup(0L),
                                (21251 + (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                                20 - (ViewConfiguration.getFadingEdgeLength() shr 16)) as Class<*>
                        val first = methodNameData!![0]
                        val second = first
                        val lookup = owner.getMethod(
                                decodeLookupName(first.toInt(), second, (second.toInt() or 0xc).toByte()),
                                Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache.put(-578328797, lookup)
                        lookup
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Drops the four mask chars. An array shorter than four makes the count negative, and
            // the String constructor throws.
            return String(output, 4, output.size - 4)
        }

        /**
         * Unlike the other two byte-chain decoders, each later byte adds the next methodNameData
         * entry instead of subtracting it. The size is 1 - 3*lengthSeed, the first byte is
         * valueSeed + 97, and the first entry read is at 4 - 2*positionSeed. Example: a start of
         * 100 with entries 2 and 3 gives the bytes 100, 102, 105.
         */
        private fun decodeLookupName(lengthSeed: Int, positionSeed: Byte, valueSeed: Byte): String {
            var value = valueSeed.toInt()
            var position = 3 - 2 * positionSeed
            var written = 0
            val source = methodNameData
            var last = 1 - 3 * lengthSeed
            value += 97
            val result = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // Without a table the start byte is raised by the final index rather than lowered.
            if (source == null) {
                previous = value
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    result[written] = value.toByte()
                    // The post-increment compares the index just written with last, so exactly
                    // last + 1 bytes are produced.
                    if (written++ == last) {
                        return java.lang.String(result, 0).toString()
                    }
                    position++
                    previous = value
                    delta = source!![position].toInt()
                    emit = false
                    continue
                }
                value = previous + delta
                emit = true
            }
        }
    }


    /**
     * Declared without a body, and nothing in this class calls it, so each subclass decides what
     * running the debugger guard does.
     */
    abstract fun invokeDebuggerDetectionGuard()

    /**
     * Declared without a body like the debugger guard, and also never called from this class.
     */
    abstract fun invokeHookDetectionGuard()

}
