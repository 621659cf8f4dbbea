/*
 * RssiFilter is a predicate over map entries holding scanned devices that reports whether an
 * entry's last RSSI timestamp is older than a threshold. When an entry is expired, it also logs,
 * lowers the owning cache's active count for secondary descriptors, tells the scan controller once
 * that count reaches zero, and hands a copy of the device to the device listener. The companion
 * object holds state shared by every instance: rolling counters updated mod 128 on each call, key
 * characters and byte tables. It also provides a static queryContextFlags that inspects data
 * reached from a Context through reflection and returns a four-slot result. Private decode helpers
 * produce the class and method names used for reflection, and each int-keyed method lookup is
 * stored in ReflectionCache.methodCache so it is resolved only once.
 */
package com.assaabloy.mobilekeys.api.ble.config

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.scan.device.tracking.listener.DeviceListener
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.support.decoding.CharIndex
import com.support.decoding.DecodeState
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.lang.reflect.Method

/**
 * Filter bound to one DeviceCache. An entry counts as expired when threshold is strictly greater
 * than the device's RSSI timestamp: with threshold 5000, a timestamp of 4999 is expired while 5000
 * is kept. Because the class implements (Map.Entry<*, *>) -> Boolean, it can be passed wherever
 * such a Kotlin function is accepted, and any entry it returns true for has already triggered the
 * lost-device side effects.
 */
class RssiFilter internal constructor(
    private var threshold: Long,
    private val owner: DeviceCache
) : (Map.Entry<*, *>) -> Boolean {

    /**
     * Sets stateL from stateK and then delegates to processEntry, which in turn writes stateK. On
     * the first call stateK is 1, so counter is 84 and stateL becomes 84.
     */
    override fun invoke(p1: Map.Entry<*, *>): Boolean {
        val counter = stateK + 83
        stateL = counter % 128
        val result = processEntry(p1)
        // This parity check runs after processEntry has returned, so any logging, count change or
        // listener call it made has already happened when this branch is evaluated.
        if (counter % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Only the entry's value is read; the key is ignored. Returns true exactly when the timestamp
     * test on the next lines succeeds, and every side effect is confined to that branch.
     */
    private fun processEntry(entry: Map.Entry<*, *>): Boolean {
        val entryCounter = stateL + 77
        stateK = entryCounter % 128
        // A null value, or a value of any other type, makes this cast throw before any state other
        // than stateK has changed.
        val device = entry.value as ScannedDevice

        val expired: Boolean
        // Strict comparison: a timestamp equal to the threshold is not expired. The threshold is a
        // var but is never reassigned in this class, so it stays the value given to the
        // constructor.
        if (threshold > device.scanRssiHolder.timestamp) {
            val branchCounter = stateL + 7
            stateK = branchCounter % 128
            // The logger, active count, scan controller and device listener all come from the
            // owner through static DeviceCache accessors, so this filter keeps no device state of
            // its own.
            val logger: Log4KeysLogger = DeviceCache.getLogger(owner)
            val messageOut = arrayOfNulls<Any>(1)
            // The parity of branchCounter picks which of two computed lengths is passed to
            // decodeCipher for the log message text.
            if (branchCounter % 2 != 0) {
                decodeCipher("", 30 - android.os.Process.getGidForName(""), messageOut)
            } else {
                decodeCipher("", 33 * android.os.Process.getGidForName(""), messageOut)
            }
            // The decoded message is logged with the expired device as its argument.
            logger.debug((messageOut[0] as String).intern(), device)
            // Only devices whose advertisement descriptor is secondary take part in the active
            // count; for other devices the count and the scan controller are left alone.
            if (device.advertisementPackage.descriptor.isSecondary) {
                // This is a read, then a write, through two separate static calls, so it is not
                // atomic if several filters run on the same owner at once. Example: a count of 1
                // becomes 0 and triggers onNoActiveDevices; a count already at 0 becomes -1 and
                // also triggers it, because the test is <= 0.
                DeviceCache.setActiveCount(owner, DeviceCache.getActiveCount(owner) - 1)
                if (DeviceCache.getActiveCount(owner) <= 0) {
                    val countLogger: Log4KeysLogger = DeviceCache.getLogger(owner)
                    val stopOut = arrayOfNulls<Any>(1)
                    decodeCipher("", 59 - KeyEvent.getDeadChar(0, 0), stopOut)
                    countLogger.debug((stopOut[0] as String).intern())
                    // The scan controller is told only after the decrement, and it is told again
                    // on every later expiry while the count stays at or below zero.
                    DeviceCache.getScanController(owner).onNoActiveDevices()
                }
            }

            // The listener gets the copy returned by owner.copyDevice rather than the instance
            // stored in the map. The accessor on the following lines receives the owner in a
            // one-element array, two int products that wrap around and are exact negatives of each
            // other, and the current wall-clock millis truncated to Int; its result is cast to
            // DeviceListener.
            val deviceCopy = owner.copyDevice(device)

            (DeviceCache.getDeviceListener(arrayOf<Any?>(owner),
                -1414604201 * 1532332431,
                1414604201 * 1532332431,
                System.currentTimeMillis().toInt()) as DeviceListener).onDeviceLost(deviceCopy)

            // true reports the entry as lost to whatever is applying this predicate.
            expired = true
        } else {
            expired = false
        }

        // On the first non-expired call the exit counter is 33 + 81 = 114, so stateL becomes 114
        // and the value is returned normally.
        val exitCounter = stateK + 81
        stateL = exitCounter % 128
        if (exitCounter % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return expired
    }

    /**
     * Everything here is static and shared by every RssiFilter. The counters are plain vars that
     * are read and written without synchronization.
     */
    companion object {
        /**
         * stateTen and stateEleven are rolling counters touched only by the decode helpers. Each
         * update adds a constant and reduces the sum mod 128.
         */
        private var stateTen: Int = 0
        private var stateEleven: Int = 1
        /**
         * The byte table and offset read by decodeTableA; initB reassigns both.
         */
        private var byteTableA: ByteArray = ByteArray(0)
        private var byteOffsetB: Int = 156
        /**
         * The byte table read by decodeTableD. The low bit of byteOffsetE becomes decodeCipher's
         * name arguments: 191 and 1 is 1, giving arguments 1 and 0.
         */
        private var byteTableD: ByteArray = ByteArray(0)
        private var byteOffsetE: Int = 191
        /**
         * keyB, keyC, keyD and keyJ feed the per-round mixing in decodeCipher: keyC and keyD are
         * masked into the shifted terms, and keyJ and keyB are passed to the reflective per-half
         * call.
         */
        private var keyB: Char = '\uf63c'
        private var keyC: Char = '\u87ae'
        private var keyD: Char = '\u9aad'
        private var keyJ: Char = '\ua771'
        /**
         * The alphabet that decodeChars remaps character by character before it indexes into it.
         */
        private var keyChars: CharArray = CharArray(0)
        /**
         * The argument passed to the reflective int-to-int method whose result decodeChars
         * subtracts from every output character.
         */
        private var keyH: Int = -834329688
        /**
         * decodeChars checks decodeFlagG first, then decodeFlagF, and reads the index array only
         * when both are false.
         */
        private var decodeFlagF: Boolean = true
        private var decodeFlagG: Boolean = true
        /**
         * Counters used only by invoke and processEntry. Each call writes one from the other plus
         * a constant, mod 128.
         */
        private var stateL: Int = 0
        private var stateK: Int = 1

        /**
         * Runs once when the companion is initialized, before any decode helper can read the
         * tables.
         */
        init {
            initA()
            initB()
        }

        /**
         * Returns a four-slot array: slot 0 holds an IntArray containing value; slot 1 holds
         * value, or value xor 1 when a match is found; slot 2 is null; slot 3 holds the Int
         * returned by the cached reflective method, called with key, a flag of 0 or 16, and an
         * argument derived only from value. There are three paths. A null context returns at once.
         * If a parsed entry equals one of the two reference objects, the function returns with
         * flag 16. In every other case, including when anything in the check throws, it falls
         * through to the default result with flag 0.
         */
        @JvmStatic
        fun queryContextFlags(context: Context?, value: Int, key: Int): Array<Any?> {
            val seed = value
            // With no context nothing is inspected. Slots 0 and 1 both hold value, and the flag
            // passed is 0.
            if (context == null) {
                val result = arrayOfNulls<Any>(4)
                result[0] = IntArray(1)
                result[1] = IntArray(1)
                result[3] = IntArray(1)
                (result[0] as IntArray)[0] = value
                (result[1] as IntArray)[0] = value
                result[2] = null
                val first = 62187105
                val second = 24636837
                val mixed = seed
                // A fixed linear mix of bitwise terms over two constants and the seed, evaluated
                // with Int wrap-around, so the result depends only on value.
                val argument = -1335 * first + -667 * second + -668 * (second.inv() or (first or mixed).inv()) +
                    1336 * (first or (second.inv() or mixed).inv()) + 668 * (first or mixed or second.inv())
                val resolvedValue: Int
                try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = argument
                    args[1] = 0
                    args[0] = key
                    // All three paths share cache key -92680163. Whichever path runs first loads
                    // the class and resolves the method; later calls reuse that Method and skip
                    // the loadClass arguments they would otherwise compute.
                    val method = ReflectionCache.methodCache.get(-92680163) ?: run {
                        // The loadClass arguments are built from platform queries combined with
                        // fixed offsets, and decodeTableA supplies the method name.
                        val classSeed = (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                        val classIndex = 1844 + TextUtils.lastIndexOf("", '0')
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val cls = ReflectionCache.loadClass(classSeed, classIndex,
                            21 + (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)) as Class<*>
                        val nameFirst: Byte = 0
                        val nameSecond: Byte = nameFirst
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeTableA(nameFirst.toShort(), nameSecond.toShort(), nameSecond.toInt(), nameOut)
                        val resolved = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-92680163, resolved)
                        resolved
                    }
                    // The method is invoked as a static method (null receiver) with three Int
                    // arguments, and its boxed result is cast back to Int.
                    resolvedValue = (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    // Unwraps the cause, for example of an InvocationTargetException, so the
                    // callee's own exception reaches the caller. This path is outside the outer
                    // try, so the exception propagates out of queryContextFlags.
                    throw e.cause ?: e
                }
                (result[3] as IntArray)[0] = resolvedValue
                return result
            }

            // Any Throwable raised from here until the end of the entry loop is swallowed by the
            // outer catch, and control falls through to the default result.
            try {
                val typeOut = arrayOfNulls<Any>(1)
                decodeCipher("", 38 + KeyEvent.getDeadChar(0, 0), typeOut)
                // A two-element array created reflectively with a decoded component type. It holds
                // the two reference objects each parsed entry is compared against.
                val keys = java.lang.reflect.Array.newInstance(
                    Class.forName((typeOut[0] as String).intern()), 2) as Array<Any?>

                val firstSpecOut = arrayOfNulls<Any>(1)
                decodeCipher("", -17 + AndroidCharacter.getMirror('0').code, firstSpecOut)
                val firstSpec = (firstSpecOut[0] as String).intern()
                val firstKey: Any?
                try {
                    val args = arrayOf<Any?>(firstSpec)
                    val classOut = arrayOfNulls<Any>(1)
                    decodeCipher("", 39 + KeyEvent.getModifierMetaStateMask().toByte(), classOut)
                    // Each reference object comes from a single-String constructor of a decoded
                    // class, built from a decoded string.
                    firstKey = Class.forName((classOut[0] as String).intern())
                        .getDeclaredConstructor(String::class.java).newInstance(*args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                keys[0] = firstKey

                val secondSpecOut = arrayOfNulls<Any>(1)
                decodeChars(null, 127 - KeyEvent.getDeadChar(0, 0), null, "", secondSpecOut)
                val secondSpec = (secondSpecOut[0] as String).intern()
                val secondKey: Any?
                try {
                    val args = arrayOf<Any?>(secondSpec)
                    val classOut = arrayOfNulls<Any>(1)
                    decodeCipher("", 38 - View.resolveSizeAndState(0, 0, 0), classOut)
                    secondKey = Class.forName((classOut[0] as String).intern())
                        .getDeclaredConstructor(String::class.java).newInstance(*args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                keys[1] = secondKey

                val provider: Any?
                try {
                    // The sign of elapsedRealtime, as -1, 0 or 1, shifts the length passed to
                    // decodeCipher for the class name.
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val classOut = arrayOfNulls<Any>(1)
                    decodeCipher("", 24 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1), classOut)
                    val cls = Class.forName((classOut[0] as String).intern())
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val methodOut = arrayOfNulls<Any>(1)
                    decodeCipher("", 16 + (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1), methodOut)
                    // A no-argument method found by name is invoked on the context, and the result
                    // is kept as provider, the receiver for the details lookup below.
                    provider = cls.getMethod((methodOut[0] as String).intern()).invoke(context)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val identifier: Any?
                try {
                    val classOut = arrayOfNulls<Any>(1)
                    decodeCipher("", 23 - (ViewConfiguration.getScrollBarSize() shr 8), classOut)
                    val cls = Class.forName((classOut[0] as String).intern())
                    val methodOut = arrayOfNulls<Any>(1)
                    decodeChars(null, 126 - TextUtils.lastIndexOf("", '0'), null, "", methodOut)
                    // A second no-argument method on the context supplies identifier, which is
                    // passed as the String argument in the next step.
                    identifier = cls.getMethod((methodOut[0] as String).intern()).invoke(context)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val details: Any?
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = 64
                    args[0] = identifier
                    val classOut = arrayOfNulls<Any>(1)
                    decodeChars(null, 127 + (ViewConfiguration.getJumpTapTimeout() shr 16), null, "", classOut)
                    val cls = Class.forName((classOut[0] as String).intern())
                    val methodOut = arrayOfNulls<Any>(1)
                    decodeChars(null, 127 - (KeyEvent.getMaxKeyCode() shr 16), null, "", methodOut)
                    // A method taking (String, int) is called on provider with identifier and 64,
                    // and returns the object whose public field is read next.
                    details = cls.getMethod((methodOut[0] as String).intern(), String::class.java,
                        Int::class.javaPrimitiveType).invoke(provider, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val fieldClassOut = arrayOfNulls<Any>(1)
                decodeChars(null, 127 - (android.os.Process.myTid() shr 22), null, "", fieldClassOut)
                val fieldClass = Class.forName((fieldClassOut[0] as String).intern())
                val fieldOut = arrayOfNulls<Any>(1)
                decodeChars(null, 126 - MotionEvent.axisFromString(""), null, "", fieldOut)
                // A public field of details is read and cast to an array. Every element goes
                // through the same parse-and-compare steps.
                val entries = fieldClass.getField((fieldOut[0] as String).intern()).get(details) as Array<Any?>
                val entryCount = entries.size
                var index = 0

                // For each element: get a factory from a static String method, get the element's
                // bytes from a no-argument method, parse those bytes through the factory, then
                // compare one no-argument property of the parsed object with both reference
                // objects.
                while (index < entryCount) {
                    val entry = entries[index]
                    val typeNameOut = arrayOfNulls<Any>(1)
                    decodeCipher("", 16777221 + Color.rgb(0, 0, 0), typeNameOut)
                    val typeName = (typeNameOut[0] as String).intern()

                    val factory: Any?
                    try {
                        val args = arrayOf<Any?>(typeName)
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val classOut = arrayOfNulls<Any>(1)
                        decodeCipher("",
                            37 + (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                            classOut)
                        val cls = Class.forName((classOut[0] as String).intern())
                        val packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0)
                        val methodOut = arrayOfNulls<Any>(1)
                        decodeCipher("",
                            11 + (if (packedPositionForGroup1 < 0L) -1 else if (packedPositionForGroup1 == 0L) 0 else 1),
                            methodOut)
                        factory = cls.getMethod((methodOut[0] as String).intern(), String::class.java).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    val encoded: ByteArray
                    try {
                        val classOut = arrayOfNulls<Any>(1)
                        decodeChars(null, 127 - (ViewConfiguration.getTapTimeout() shr 16), null, "", classOut)
                        val cls = Class.forName((classOut[0] as String).intern())
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val methodOut = arrayOfNulls<Any>(1)
                        decodeCipher("", 10 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1), methodOut)
                        encoded = cls.getMethod((methodOut[0] as String).intern()).invoke(entry) as ByteArray
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    // The bytes are wrapped in an in-memory stream for the parse method, which
                    // takes an InputStream.
                    val stream = ByteArrayInputStream(encoded)
                    val parsed: Any?
                    try {
                        val args = arrayOf<Any?>(stream)
                        val classOut = arrayOfNulls<Any>(1)
                        decodeCipher("", 37 + ExpandableListView.getPackedPositionType(0L), classOut)
                        val cls = Class.forName((classOut[0] as String).intern())
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        val methodOut = arrayOfNulls<Any>(1)
                        decodeChars(null, 128 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                            null, "", methodOut)
                        parsed = cls.getMethod((methodOut[0] as String).intern(), InputStream::class.java)
                            .invoke(factory, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    var keyIndex = 0
                    // Both reference objects are checked before moving on to the next entry.
                    while (keyIndex < 2) {
                        val expected = keys[keyIndex]
                        val actual: Any?
                        try {
                            val classOut = arrayOfNulls<Any>(1)
                            decodeCipher("", 34 + TextUtils.getTrimmedLength(""), classOut)
                            val cls = Class.forName((classOut[0] as String).intern())
                            val methodOut = arrayOfNulls<Any>(1)
                            decodeChars(null, 127 + (ViewConfiguration.getMinimumFlingVelocity() shr 16), null, "",
                                methodOut)
                            actual = cls.getMethod((methodOut[0] as String).intern()).invoke(parsed)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Kotlin == calls equals, and a null actual equals nothing here because
                        // both reference objects are constructed. The first match returns at once,
                        // so no later keys or entries are examined.
                        if (expected == actual) {
                            // Only the low bit changes: 6 becomes 7 and 7 becomes 6. Slot 1 is
                            // therefore the only slot that tells a match apart from the default,
                            // apart from whatever the reflective call returns.
                            val flipped = value xor 1
                            val result = arrayOfNulls<Any>(4)
                            result[0] = IntArray(1)
                            result[1] = IntArray(1)
                            result[3] = IntArray(1)
                            (result[0] as IntArray)[0] = value
                            (result[1] as IntArray)[0] = flipped
                            result[2] = null
                            val first = 571177718
                            val second = -484353776
                            val mixed = seed
                            val argument = -405 * first + 407 * second +
                                -406 * ((second.inv() or mixed).inv() or (mixed.inv() or first or second).inv()) +
                                -406 * (second.inv() or mixed.inv() or first).inv() +
                                406 * ((first.inv() or mixed).inv() or (mixed.inv() or second).inv())
                            val resolvedValue: Int
                            try {
                                val args = arrayOfNulls<Any>(3)
                                args[2] = argument
                                // The flag is 16 on the match path, while the null-context and
                                // default paths pass 0.
                                args[1] = 16
                                args[0] = key
                                val method = ReflectionCache.methodCache.get(-92680163) ?: run {
                                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                    val cls = ReflectionCache.loadClass(
                                        (-1 + (if (globalActionKeyTimeout < 0L) -1
                                        else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar(),
                                        1843 - KeyEvent.getDeadChar(0, 0),
                                        21 + KeyEvent.getModifierMetaStateMask().toByte()) as Class<*>
                                    val nameFirst: Byte = 0
                                    val nameSecond: Byte = nameFirst
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeTableA(nameFirst.toShort(), nameSecond.toShort(), nameSecond.toInt(), nameOut)
                                    val resolved = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    ReflectionCache.methodCache.put(-92680163, resolved)
                                    resolved
                                }
                                resolvedValue = (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            (result[3] as IntArray)[0] = resolvedValue
                            return result
                        }
                        keyIndex++
                    }
                    index++
                }
            } catch (e: Throwable) {
                // Any failure during the check leads to the default result below.
            }

            // Reached when no entry matched, when the field array is empty, or when anything in
            // the try threw. This result has the same shape as the null-context one but uses
            // different mixing constants.
            val result = arrayOfNulls<Any>(4)
            result[0] = IntArray(1)
            result[1] = IntArray(1)
            result[3] = IntArray(1)
            (result[0] as IntArray)[0] = value
            (result[1] as IntArray)[0] = value
            result[2] = null
            val first = 494110781
            val second = -407286839
            val mixed = seed
            // Different constants from the other two paths, so for the same value each path passes
            // a different third argument.
            val argument = -661 * first + -661 * second + 1324 * (mixed.inv() or (first.inv() or second.inv()).inv()) +
                -1324 * ((first or mixed).inv() or (second or mixed).inv()) +
                662 * ((first.inv() or second).inv() or (second.inv() or first).inv())
            val resolvedValue: Int
            // Unlike the failures inside the check, an exception from this final reflective call
            // is not swallowed; its unwrapped cause propagates to the caller.
            try {
                val args = arrayOfNulls<Any>(3)
                args[2] = argument
                args[1] = 0
                args[0] = key
                val method = ReflectionCache.methodCache.get(-92680163) ?: run {
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val cls = ReflectionCache.loadClass(
                        (1 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar(),
                        1842 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                        20 - (ViewConfiguration.getTouchSlop() shr 8)) as Class<*>
                    val nameFirst: Byte = 0
                    val nameSecond: Byte = nameFirst
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeTableA(nameFirst.toShort(), nameSecond.toShort(), nameSecond.toInt(), nameOut)
                    val resolved = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-92680163, resolved)
                    resolved
                }
                resolvedValue = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (result[3] as IntArray)[0] = resolvedValue
            return result
        }

        /**
         * Resets decodeTableD's table and offset. It is called only from the companion's init
         * block.
         */
        private fun initA() {
            byteTableD = byteArrayOf()
            byteOffsetE = 191
        }

        /**
         * Resets decodeTableA's table and offset. It is called only from the companion's init
         * block.
         */
        private fun initB() {
            byteTableA = byteArrayOf()
            byteOffsetB = 156
        }

        /**
         * Works through input two characters at a time, giving each pair 16 rounds. A round
         * updates the right character and then the left one through a cached reflective four-Int
         * method, and sum starts at 58224 and drops by 40503 each round. The input must have an
         * even length, because chars[cursor.index + 1] is read for every pair. The output is the
         * first length decoded characters, so length cannot exceed the input length without String
         * throwing.
         */
        private fun decodeCipher(input: String, length: Int, out: Array<Any?>) {
            stateTen = (stateEleven + 21) % 128
            val chars = input.toCharArray()
            val cursor = CharIndex()
            val decoded = CharArray(chars.size)
            cursor.index = 0
            val pair = CharArray(2)
            // cursor.index is changed only by the reflective call at the end of each pair. The
            // loop depends on that call to move forward.
            while (cursor.index < chars.size) {
                pair[0] = chars[cursor.index]
                pair[1] = chars[cursor.index + 1]
                var sum = 58224
                var round = 0
                stateTen = (stateEleven + 11) % 128
                // 16 rounds over each pair of characters
                while (round < 16) {
                    stateTen = (stateEleven + 103) % 128
                    val right = pair[1]
                    // The mix for the right half uses the current left character and sum: their
                    // sum is XORed with left shl 4 plus the low 16 bits of keyC XOR a fixed long.
                    val mixRight = (pair[0].code + sum) xor
                        ((pair[0].code shl 4) + ((keyC.code.toLong() xor 0x4e3f407314d47848L).toInt() and 0xFFFF))
                    val shiftRight = pair[0].code ushr 5
                    val keyRight = keyJ
                    val decodedRight: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = keyRight.code
                        args[2] = shiftRight
                        args[1] = mixRight
                        args[0] = right.code
                        // Cache key 1531987314 is shared by both halves, so only the first lookup
                        // ever runs, and the two loadClass argument sets are alternatives for that
                        // one resolution.
                        val method = ReflectionCache.methodCache.get(1531987314) ?: run {
                            val classSeed = (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                            val classIndex = 1397 + Color.green(0)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cls = ReflectionCache.loadClass(classSeed, classIndex,
                                20 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)) as Class<*>
                            // With byteOffsetE at 191, nameFirst is 1 and nameSecond is 0, so
                            // decodeTableD builds a one-byte name.
                            val nameFirst = (byteOffsetE and 1).toByte()
                            val nameSecond = (nameFirst - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeTableD(nameFirst, nameSecond, nameSecond, nameOut)
                            val resolved = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1531987314, resolved)
                            resolved
                        }
                        decodedRight = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The right half is replaced before the left half is mixed, so the left update
                    // sees the new right character.
                    pair[1] = decodedRight

                    val left = pair[0]
                    // This mirrors the right-half step with the roles swapped, using keyD for the
                    // mask and keyB as the fourth argument.
                    val mixLeft = (pair[1].code + sum) xor
                        ((pair[1].code shl 4) + ((keyD.code.toLong() xor 0x4e3f407314d47848L).toInt() and 0xFFFF))
                    val shiftLeft = pair[1].code ushr 5
                    val keyLeft = keyB
                    val decodedLeft: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = keyLeft.code
                        args[2] = shiftLeft
                        args[1] = mixLeft
                        args[0] = left.code
                        val method = ReflectionCache.methodCache.get(1531987314) ?: run {
                            val classSeed = MeasureSpec.makeMeasureSpec(0, 0).toChar()
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val cls = ReflectionCache.loadClass(classSeed,
                                1398 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                                19 + TextUtils.getCapsMode("", 0, 0)) as Class<*>
                            val nameFirst = (byteOffsetE and 1).toByte()
                            val nameSecond = (nameFirst - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeTableD(nameFirst, nameSecond, nameSecond, nameOut)
                            val resolved = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1531987314, resolved)
                            resolved
                        }
                        decodedLeft = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = decodedLeft
                    // Example: round 0 uses 58224, round 1 uses 17721 and round 2 uses -22782.
                    // After 16 rounds sum is -589824, which stays within Int range.
                    sum -= 40503
                    round++
                }
                // The pair is written back at the same positions it was read from, before the
                // cursor call runs.
                decoded[cursor.index] = pair[0]
                decoded[cursor.index + 1] = pair[1]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    val method = ReflectionCache.methodCache.get(1679226610) ?: run {
                        val classSeed = (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val resolved = (ReflectionCache.loadClass(classSeed,
                            908 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                            16 + ExpandableListView.getPackedPositionGroup(0L)) as Class<*>)
                            .getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(1679226610, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Characters past length are computed but discarded.
            out[0] = String(decoded, 0, length)
        }

        /**
         * Builds 3 * third + 1 bytes. The first is 101 - 2 * second, and each later byte adds
         * table[tableIndex] to the previous one, starting at index 4 - 3 * first. With third = 0
         * only the seed byte is written, and the loop returns before reading the table. The
         * deprecated String(bytes, 0) constructor turns each byte into the char with that low byte
         * and a zero high byte.
         */
        private fun decodeTableA(first: Short, second: Short, third: Int, out: Array<Any?>) {
            var size = 3 * third
            size++
            val table = byteTableA
            var tableIndex = 4 - 3 * first
            var position = 0
            var value = 101 - 2 * second
            val bytes = ByteArray(size)
            size--
            while (true) {
                bytes[position] = value.toByte()
                if (position == size) {
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                position++
                value += table[tableIndex]
                tableIndex++
            }
        }

        /**
         * Remaps the keyChars alphabet through a cached reflective int-to-char method, gets a
         * shift from keyH through a cached int-to-int method, then reads the chosen source back to
         * front. Each output char is the alphabet entry at the source element adjusted by offset,
         * minus shift.
         */
        private fun decodeChars(indices: IntArray?, offset: Int, chars: String?, bytes: String?, out: Array<Any?>) {
            var byteSource: ByteArray? = null
            if (bytes != null) {
                byteSource = (bytes as java.lang.String).getBytes("")
            }
            var charSource: CharArray? = null
            if (chars != null) {
                // The char source is copied to a CharArray only when chars is non-null. The
                // decodeFlagF branch assumes it is present.
                stateTen = (stateEleven + 121) % 128
                charSource = chars.toCharArray()
            }
            val state = DecodeState()
            var alphabet = keyChars
            stateEleven = (stateTen + 81) % 128
            val table = alphabet
            val tableLength = table.size
            val mapped = CharArray(tableLength)
            var position = 0
            stateEleven = (stateTen + 117) % 128
            while (position < tableLength) {
                val stepCounter = stateTen + 113
                stateEleven = stepCounter % 128
                // Both branches convert table[position] through the same cached method under key
                // 729814081 and store the result at the same index of mapped.
                if (stepCounter % 2 == 0) {
                    val target = position
                    val original = table[position]
                    val converted: Char
                    try {
                        val args = arrayOf<Any?>(original.code)
                        val method = ReflectionCache.methodCache.get(729814081) ?: run {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val resolved = (ReflectionCache.loadClass(
                                (-1 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                                479 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                53 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(729814081, resolved)
                            resolved
                        }
                        converted = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[target] = converted
                    position *= 1
                } else {
                    val target = position
                    val original = table[position]
                    val converted: Char
                    try {
                        val args = arrayOf<Any?>(original.code)
                        val method = ReflectionCache.methodCache.get(729814081) ?: run {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val resolved = (ReflectionCache.loadClass(
                                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
                                478 - TextUtils.lastIndexOf("", '0', 0, 0),
                                53 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(729814081, resolved)
                            resolved
                        }
                        converted = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[target] = converted
                    position++
                }
            }
            // Only this local is replaced; keyChars itself is left unmapped, so every call repeats
            // the mapping.
            alphabet = mapped

            val shift: Int
            try {
                val args = arrayOf<Any?>(keyH)
                val method = ReflectionCache.methodCache.get(1603121196) ?: run {
                    val cls = ReflectionCache.loadClass(
                        (52143 + ExpandableListView.getPackedPositionGroup(0L)).toChar(),
                        1735 - TextUtils.lastIndexOf("", '0'),
                        19 - TextUtils.lastIndexOf("", '0')) as Class<*>
                    val nameFirst: Byte = 0
                    val nameSecond: Byte = nameFirst
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeTableD(nameFirst, nameSecond, nameSecond, nameOut)
                    val resolved = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(1603121196, resolved)
                    resolved
                }
                // The shift is recomputed on every call from keyH through the cached method under
                // key 1603121196.
                shift = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Output position p reads source element length - 1 - p, so with length 3, position 0
            // reads element 2. The byte path adds offset, while the char and index paths subtract
            // it. In this path state.position moves only through the reflective call, whereas the
            // index path increments it directly.
            if (decodeFlagG) {
                val encoded = byteSource!!
                state.length = encoded.size
                val result = CharArray(state.length)
                state.position = 0
                while (state.position < state.length) {
                    result[state.position] =
                        (alphabet[encoded[state.length - 1 - state.position] + offset].code - shift).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        val method = ReflectionCache.methodCache.get(-547433537) ?: run {
                            val classSeed = (android.os.Process.myTid() shr 22).toChar()
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val resolved = (ReflectionCache.loadClass(classSeed,
                                89 + (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                                47 + MeasureSpec.getMode(0)) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-547433537, resolved)
                            resolved
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }

            // Used only when decodeFlagG is false, and it requires chars to be non-null or the !!
            // throws.
            if (decodeFlagF) {
                val encoded = charSource!!
                state.length = encoded.size
                val result = CharArray(state.length)
                state.position = 0
                while (state.position < state.length) {
                    stateTen = (stateEleven + 11) % 128
                    result[state.position] =
                        (alphabet[encoded[state.length - 1 - state.position].code - offset].code - shift).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        val method = ReflectionCache.methodCache.get(-547433537) ?: run {
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val classSeed = (1 + (if (packedPositionForChild < 0L) -1
                            else if (packedPositionForChild == 0L) 0 else 1)).toChar()
                            val classIndex = 89 + (ViewConfiguration.getEdgeSlop() shr 16)
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val resolved = (ReflectionCache.loadClass(classSeed, classIndex,
                                46 + (if (currentThreadTimeMillis < -1L) -1
                                else if (currentThreadTimeMillis == -1L) 0 else 1)) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-547433537, resolved)
                            resolved
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }

            // Fallback when both flags are false; indices must then be non-null.
            val encoded = indices!!
            state.length = encoded.size
            val result = CharArray(state.length)
            state.position = 0
            while (state.position < state.length) {
                result[state.position] =
                    (alphabet[encoded[state.length - 1 - state.position] - offset].code - shift).toChar()
                state.position++
            }
            out[0] = String(result)
        }

        /**
         * Builds 4 * second + 1 bytes. The first is 31 * first + 76, and each later byte subtracts
         * table[tableIndex] from the previous one. The index starts at 3 - 4 * third and is
         * incremented before its first use. With second = 0 the loop writes one byte and returns
         * before reading the table.
         */
        private fun decodeTableD(first: Byte, second: Byte, third: Byte, out: Array<Any?>) {
            var value = 31 * first
            value += 76
            var position = 0
            var size = 4 * second
            size++
            val table = byteTableD
            var tableIndex = 3 - 4 * third
            val bytes = ByteArray(size)
            while (true) {
                bytes[position] = value.toByte()
                position++
                tableIndex++
                if (position == size) {
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                value = value + -table[tableIndex]
            }
        }
    }

}
