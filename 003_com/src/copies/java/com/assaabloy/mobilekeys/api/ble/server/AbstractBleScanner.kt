/*
 * Base for BLE scanners that drive scanning through a Scheduler. startScan and restart post
 * startScanCallback, which runs the subclass's isBleEnabledCheck, but only while BleSupportHelper
 * reports BLE enabled. onStop, restart and notifyStateChanged go through dispatch to remove that
 * pending start and schedule stopScanCallback, which runs isScanAllowed. Log messages and the
 * Bluetooth service name are built at run time by decryptString, whose per-character helpers are
 * found by reflection through LookupTables and cached in its methodCache, as the logger's factory
 * method is.
 */
package com.assaabloy.mobilekeys.api.ble.server

import android.bluetooth.BluetoothManager
import android.content.Context
import android.graphics.PointF
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.config.scan.settings.BleScanConfig
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import com.cipher.state.ByteCursor

import java.lang.reflect.Method

/**
 * Base class for BLE scanners whose work runs on a [Scheduler].
 *
 * [startScan] posts [isBleEnabledCheck] when BLE is enabled, [onStop] replaces a pending start with
 * [isScanAllowed], and [restart] does both.
 */
abstract class AbstractBleScanner(private val scheduler: Scheduler, private val appContext: Context, private val serverSettings: ServerSettings, private val bleConfig: BleScanConfig) {
    companion object {
        /**
         * These three values feed decryptString's last step, where each is XORed with the same
         * 64-bit constant first; initConstants replaces these defaults.
         */
        private var keyA: Long = 0
        private var keyB: Int = 0
        private var keyC: Char = '\u0000'

        /**
         * This is the byte source for decodeLiteral. initEncoding sets it to an empty array, not
         * null, which selects decodeLiteral's non-null branch.
         */
        private var encodedBytes: ByteArray? = null
        private var encodedOffset: Int = 0

        private val logger: Log4KeysLogger

        /**
         * Companion initializers run in textual order, so these calls come after the field
         * defaults above and their values stick; moving the declarations below this block would
         * reset them.
         */
        init {
            initEncoding()
            initConstants()
            logger = try {
                // The logger factory method is looked up once and stored under a fixed key in the
                // shared methodCache, so another caller using the same key skips the lookup.
                var lookup = LookupTables.methodCache.get(1441232149)
                if (lookup == null) {
                    val method = (LookupTables.resolveClass(762 - Gravity.getAbsoluteGravity(0, 0),
                        (20128 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                        43 + (ViewConfiguration.getTapTimeout() shr 16)) as Class<*>).getMethod("", Class::class.java)
                    LookupTables.methodCache.put(1441232149, method)
                    lookup = method
                }
                (lookup as Method).invoke(null, AbstractBleScanner::class.java) as Log4KeysLogger
            } catch (e: Throwable) {
                // Reflection wraps failures in InvocationTargetException; rethrowing the cause
                // surfaces the underlying exception instead of the wrapper.
                throw e.cause ?: e
            }
        }

        private fun initConstants() {
            keyA = 7022168060634004550L
            keyB = 880288138
            keyC = 64582.toChar()
        }

        private fun initEncoding() {
            encodedBytes = ByteArray(0)
            encodedOffset = 190
        }

        private fun dispatchGetContext(args: Array<Any?>): Any? {
            val self = args[0] as AbstractBleScanner
            return self.appContext
        }

        private fun dispatchRegisterCallbacks(args: Array<Any?>): Any? {
            val self = args[0] as AbstractBleScanner
            // Removing first drops a start that was posted but has not run yet, so isScanAllowed
            // is not followed by a stale isBleEnabledCheck.
            self.scheduler.remove(self.startScanCallback)
            self.scheduler.schedule(self.stopScanCallback)
            return null
        }

        /**
         * The switch value reduces to selector + offset: 1 swaps the scan callbacks,
         * anything else returns the application context.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, selector: Int, offset: Int, seed: Int): Any? {
            // Only the value of this expression picks the branch. The context getter passes a
            // selector and offset that are the same product with opposite sign, so their sum wraps
            // to 0 and the else branch returns appContext.
            return when (-947 * selector + 949 * offset + -948 * (selector.inv() or (offset.inv() or seed).inv()) + -948 * (selector.inv() or offset.inv() or seed.inv()).inv() + 948 * (selector or offset.inv())) {
                1 -> dispatchRegisterCallbacks(args)
                else -> dispatchGetContext(args)
            }
        }

        /**
         * Decodes a protected string into out[0].
         */
        private fun decryptString(state: String, keyMask: Char, stateOffset: Int, key: String, text: String, out: Array<Any?>) {
            // The method works on copies of the key and state because the loop overwrites slots of
            // both arrays as it runs.
            val textChars = text.toCharArray()
            val keyChars = key.toCharArray()
            val stateChars = state.toCharArray()
            val cursor = ByteCursor()
            val keyCopy = CharArray(keyChars.size)
            val stateCopy = CharArray(stateChars.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyCopy.size)
            System.arraycopy(stateChars, 0, stateCopy, 0, stateCopy.size)
            // Callers steer the result through keyMask, applied to the first key char, and
            // stateOffset, added to the third state char, without changing the strings they pass.
            keyCopy[0] = (keyCopy[0].code xor keyMask.code).toChar()
            stateCopy[2] = (stateCopy[2].code + stateOffset.toChar().code).toChar()
            val length = textChars.size
            val result = CharArray(length)
            cursor.index = 0
            // The loop produces one output char per input char. cursor carries the position and a
            // value between the reflected helpers, so the order of the calls inside an iteration
            // matters.
            while (cursor.index < length) {
                var stateIndex = 0
                var keyIndex = 0
                try {
                    var lookup = LookupTables.methodCache.get(1946219026)
                    if (lookup == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val method = (LookupTables.resolveClass(880 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            (-1 - MotionEvent.axisFromString("")).toChar(),
                            17 + TextUtils.lastIndexOf("", '0', 0, 0)) as Class<*>).getMethod("", Any::class.java)
                        LookupTables.methodCache.put(1946219026, method)
                        lookup = method
                    }
                    // The first two cached helpers read the cursor and return the indices into
                    // stateCopy and keyCopy used for this step.
                    stateIndex = (lookup as Method).invoke(null, cursor) as Int
                    var indexLookup = LookupTables.methodCache.get(-1871962862)
                    if (indexLookup == null) {
                        val method = (LookupTables.resolveClass(950 + AndroidCharacter.getMirror('0').code,
                            (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                            17 + (ViewConfiguration.getDoubleTapTimeout() shr 16)) as Class<*>).getMethod("", Any::class.java)
                        LookupTables.methodCache.put(-1871962862, method)
                        indexLookup = method
                    }
                    keyIndex = (indexLookup as Method).invoke(null, cursor) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Key slots are taken in rotation over the first four key chars (index modulo 4)
                // and scaled, then passed with the state char and the cursor to the next helper.
                val mixedKey = keyCopy[cursor.index % 4].code * 32718
                val stateChar = stateCopy[stateIndex]
                try {
                    var lookup = LookupTables.methodCache.get(-1276799275)
                    if (lookup == null) {
                        val classId = 1310 - TextUtils.indexOf("", "", 0)
                        val classKey = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = LookupTables.resolveClass(classId, classKey,
                            18 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeLiteral(zero, zero.toShort(), zero, name)
                        val method = owner.getMethod(name[0] as String, Any::class.java, Int::class.java, Int::class.java)
                        LookupTables.methodCache.put(-1276799275, method)
                        lookup = method
                    }
                    (lookup as Method).invoke(null, cursor, mixedKey, stateChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixedSlot = keyCopy[keyIndex].code * 32718
                val slotChar = stateCopy[stateIndex]
                var next = '\u0000'
                try {
                    var lookup = LookupTables.methodCache.get(910580082)
                    if (lookup == null) {
                        val classId = 340 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val method = (LookupTables.resolveClass(classId,
                            (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                            46 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)) as Class<*>).getMethod("", Int::class.java, Int::class.java)
                        LookupTables.methodCache.put(910580082, method)
                        lookup = method
                    }
                    // The third helper combines the scaled key slot with the state char and
                    // returns the char that is stored back into the state.
                    next = (lookup as Method).invoke(null, mixedSlot, slotChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Both arrays are written before the output char is computed, so each output char
                // depends on the cursor.value set during this step.
                stateCopy[keyIndex] = next
                keyCopy[keyIndex] = cursor.value
                // Each output char is the input char XORed with that key slot and with the three
                // constants. Each constant is first XORed with the same 64-bit value, and keyB is
                // cut to Int width and keyC to Char width before the final narrowing to Char.
                result[cursor.index] = (textChars[cursor.index].code.toLong() xor keyCopy[keyIndex].code.toLong() xor (keyA xor 0x6173C0A5672EFC46L) xor (keyB.toLong() xor 0x6173C0A5672EFC46L).toInt().toLong() xor (keyC.code.toLong() xor 0x6173C0A5672EFC46L).toInt().toChar().code.toLong()).toInt().toChar()
                cursor.index++
            }
            out[0] = String(result)
        }

        /**
         * Rebuilds a short literal from [encodedBytes] into out[0].
         */
        private fun decodeLiteral(indexSeed: Byte, lengthSeed: Short, valueSeed: Byte, out: Array<Any?>) {
            // The seeds set the length, start value and read position. The length is 1 -
            // 4*lengthSeed, so zero seeds give a one-byte result, and last becomes its final
            // index.
            var last = 1 - 4 * lengthSeed
            var value = 114 - 2 * valueSeed
            var dataIndex = 3 - 4 * indexSeed
            val data = encodedBytes
            var position = 0
            val result = ByteArray(last)
            last--
            var base = 0
            var delta = 0
            var emit: Boolean
            // With data null, the first pass subtracts last from the start value before emitting.
            // Otherwise the start value is emitted unchanged.
            if (data == null) {
                base = value
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    dataIndex++
                    result[position] = value.toByte()
                    // Worked case with zero seeds: position 0 equals last 0 after the first write,
                    // so the method returns before data is ever indexed.
                    if (position == last) {
                        // each byte becomes one char with a zero high byte
                        out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                        return
                    }
                    base = value
                    // Each later byte is the previous value minus the next data byte, which is
                    // read from index 4 onward when the seeds are zero.
                    delta = data!![dataIndex].toInt()
                    position++
                    emit = false
                    continue
                }
                value = base - delta
                emit = true
            }
        }
    }

    /**
     * These are kept as fields so scheduler.remove can match the exact instance that was posted
     * earlier.
     */
    private val startScanCallback = Runnable {
        isBleEnabledCheck()
    }
    private val stopScanCallback = Runnable {
        isScanAllowed()
    }

    protected val handler: Scheduler
        /**
         * Returns the scheduler
         *
         * @return the scheduler
         */
        get() {
            return this.scheduler
        }

    /**
     * Returns application context
     *
     * @return application context
     */
    val context: Context
        get() {
            return dispatch(arrayOf<Any?>(this), -229183747 * -1331634547, 229183747 * -1331634547, System.identityHashCode(this)) as Context
        }

    /**
     * Returns the server settings
     */
    val callback: ServerSettings
        get() {
            return serverSettings
        }

    val settings: BleScanConfig
        get() {
            return bleConfig
        }

    /**
     * Run on the scheduler when a scan is scheduled by [startScan] or [restart].
     */
    protected abstract fun isBleEnabledCheck(): Boolean

    /**
     * Run on the scheduler after [onStop] or [restart] cancels a pending scan start.
     */
    protected abstract fun isScanAllowed(): Boolean

    abstract fun stop()

    /**
     * Schedules [isBleEnabledCheck] if BLE is enabled
     */
    fun startScan() {
        val message = arrayOfNulls<Any>(1)
        val messageKey = (14035 + (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        decryptString("\u0000\u0000\u0000\u0000",
            messageKey,
            -1 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
            "",
            "",
            message)
        logger.debug((message[0] as String).intern())
        scheduleScan()
    }

    /**
     * Cancels a pending scan start and posts [isScanAllowed]
     */
    fun onStop() {
        val message = arrayOfNulls<Any>(1)
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val complexToFloat = TypedValue.complexToFloat(0)
        decryptString("\u0000\u0000\u0000\u0000",
            (-1 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
            620260215 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
            "",
            "",
            message)
        logger.debug((message[0] as String).intern())
        // restart and notifyStateChanged pass the same dispatch arguments, so all three take one
        // branch. Per the contract above, that branch removes a queued start and schedules
        // isScanAllowed.
        dispatch(arrayOf<Any?>(this), -208582345 * 2065745966, 208582345 * 466488231, System.identityHashCode(this))
    }

    /**
     * Cancels a pending scan start, posts [isScanAllowed] and schedules a new scan
     */
    fun restart() {
        val message = arrayOfNulls<Any>(1)
        val messageKey = (-1 - TextUtils.indexOf("", '0')).toChar()
        val length = PointF.length(0.0f, 0.0f)
        decryptString("\u0000\u0000\u0000\u0000",
            messageKey,
            if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1,
            "",
            "",
            message)
        logger.debug((message[0] as String).intern())
        // The cancel runs before scheduleScan, so the start posted next is not the one that was
        // removed.
        dispatch(arrayOf<Any?>(this), -208582345 * 2065745966, 208582345 * 466488231, System.identityHashCode(this))
        scheduleScan()
    }

    private fun scheduleScan() {
        // With BLE off, nothing is posted and no error is raised.
        if (!BleSupportHelper.isBleEnabled(appContext)) {
            return
        }

        // The callback is posted rather than called directly, so isBleEnabledCheck runs when the
        // scheduler runs it, not inside startScan.
        scheduler.postDelayed(startScanCallback, 0L)
    }

    private fun notifyStateChanged() {
        // This uses the same dispatch arguments as onStop, so it does the same callback swap, but
        // without logging.
        dispatch(arrayOf<Any?>(this), -208582345 * 2065745966, 208582345 * 466488231, System.identityHashCode(this))
    }

    protected val bluetoothManager: BluetoothManager
        /**
         * Returns internal bluetooth manager instance
         *
         * @return bluetooth manager resolved from the provided application context
         */
        get() {
            // The service name is rebuilt on every access and nothing is cached. The result is
            // cast unchecked, so a null or a different service type throws.
            val serviceName = arrayOfNulls<Any>(1)
            val serviceKey = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            decryptString("\u0000\u0000\u0000\u0000",
                serviceKey,
                1888860103 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                "",
                "",
                serviceName)
            return appContext.getSystemService((serviceName[0] as String).intern()) as BluetoothManager
        }
}
