/*
 * Runs the Bluetooth side of the mobile keys library as a central reader scanner, a peripheral
 * opening controller, or both, chosen by the scan configuration's BluetoothMode. start() first
 * builds the handlers for that mode and then starts them. After that, the callbacks from the
 * scanner, the screen receiver and the configuration's state listener decide when the peripheral
 * starts, stops scanning or stops advertising, based on NFC HCE settings and screen state. Both
 * handlers share one ValueHolder, so they work against the same lock slot. A mode change stops the
 * old handlers and rebuilds or extends them, and it runs follow-up work through the given looper.
 */
package com.assaabloy.mobilekeys.api.ble.config

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.config.link.compat.ConnectionFactory
import com.assaabloy.mobilekeys.api.ble.config.link.server.ServerConnection
import com.assaabloy.mobilekeys.api.ble.config.scan.base.ReaderFactory
import com.assaabloy.mobilekeys.api.ble.config.scan.base.callback.DeviceCallback
import com.assaabloy.mobilekeys.api.ble.connection.ConnectionConfig
import com.assaabloy.mobilekeys.api.ble.util.ScreenOnOffReceiver
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper
import com.assaabloy.mobilekeys.api.internal.DeviceContext
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.api.internal.exception.MobileKeysPacketWriter
import com.assaabloy.mobilekeys.api.internal.looper.LooperExecutor
import com.assaabloy.mobilekeys.common.util.os.BackgroundTask
import com.assaabloy.mobilekeys.common.util.os.ScreenState
import com.runtime.cipher.CipherCursor
import java.lang.reflect.Method
import java.util.concurrent.Semaphore

/**
 * Acts as the device callback for the central scanner, the screen on/off listener in DUAL mode,
 * and the mode-change listener once stopMode is called with setListener true.
 */
internal class BleModeController(
    private val context: Context,
    internal val scanConfiguration: ScanConfiguration,
    private val looper: LooperExecutor,
    private val mobileKeys: MobileKeys
) : DeviceCallback, ScreenOnOffReceiver.ScreenOnOffListener, StateListenerHolder.StateListener {

    /**
     * Only created by initializeMode when the mode has the central flag, so every use checks it
     * for null.
     */
    private var central: ReaderScanner? = null
    /**
     * Only created by initializeMode when the mode has the peripheral flag. In DUAL mode it is
     * started later by onReady, onScreenOff or switchToPeripheral, not by startMode.
     */
    private var peripheral: BleOpeningController? = null
    /**
     * Only created when the configured mode is DUAL. stopHandlers unregisters it whatever mode it
     * is stopping.
     */
    private var screenReceiver: ScreenOnOffReceiver? = null

    /**
     * The same instance goes to both createCentral and createPeripheral as their lock, so the two
     * roles share one ConnectionLock slot.
     */
    private var lock = ValueHolder()

    /**
     * Creates and starts the handlers for the configured Bluetooth mode.
     */
    internal fun start() {
        // Initialization must come first, because startMode only acts on handlers that are already
        // created.
        initializeMode(scanConfiguration.bluetoothMode())
        startMode(scanConfiguration.bluetoothMode())
    }

    /**
     * Creates handlers but does not start them. Calling it again replaces any existing handler of
     * the same role without stopping it.
     */
    private fun initializeMode(mode: BluetoothMode) {
        if (mode.central) {
            central = createCentral(looper, mobileKeys)
        }
        if (mode.peripheral) {
            peripheral = createPeripheral(looper, mobileKeys)
            if (scanConfiguration.bluetoothMode() == BluetoothMode.DUAL) {
                // The screen receiver is only needed in DUAL mode, where screen state decides
                // whether the peripheral or NFC handles an opening.
                screenReceiver = ScreenOnOffReceiver(this, context)
                screenReceiver?.register()
            }
        }
    }

    /**
     * In DUAL mode only the central starts scanning here. The peripheral is started only when the
     * mode is exactly PERIPHERAL.
     */
    private fun startMode(mode: BluetoothMode) {
        if (mode.central && central != null) {
            central?.startScan(context, scanConfiguration)
        }
        if (mode.peripheral) {
            if (mode == BluetoothMode.PERIPHERAL && peripheral != null) {
                peripheral?.start(context, scanConfiguration)
            }
        }
    }

    /**
     * Optionally registers this controller as the configuration's state listener,
     * then starts central scanning or stops peripheral scanning for [mode].
     */
    internal fun stopMode(mode: BluetoothMode, setListener: Boolean) {
        // Setting the listener here is what later routes onModeChanged back to this controller.
        if (setListener && scanConfiguration is ScanConfigImpl) {
            (scanConfiguration as ScanConfigImpl).stateListener = this
        }

        // The branch is chosen by the central flag alone, so a DUAL mode takes the central branch
        // and never reaches the peripheral.
        if (mode.central) {
            if (central != null) {
                central?.beginScan()
            }
        } else {
            if (peripheral != null) {
                peripheral?.stopScanning()
            }
        }
    }

    /**
     * In DUAL mode, once the central begins scanning, a connected peripheral stops advertising so
     * that both roles are not active together.
     */
    override fun onBluetoothScanStarted() {
        if (scanConfiguration.bluetoothMode() == BluetoothMode.DUAL) {
            if (peripheral != null) {
                if (peripheral!!.isConnected) {
                    peripheral?.stopAdvertising()
                }
            }
        }
    }

    /**
     * Cancels pending central work first. The peripheral is then handled differently depending on
     * whether the central also exists.
     */
    override fun onBluetoothScanStopped() {
        if (scanConfiguration.bluetoothMode().central && central != null) {
            central?.cancelPending()
        }
        if (scanConfiguration.bluetoothMode().peripheral) {
            if (peripheral != null) {
                // In DUAL mode the peripheral only stops advertising and keeps its connection. The
                // return skips closeConnection.
                if (scanConfiguration.bluetoothMode() == BluetoothMode.DUAL) {
                    peripheral?.stopAdvertising()
                    return
                }
                // Reached only in peripheral-only mode, where a stopped scan closes the peripheral
                // connection.
                peripheral?.closeConnection()
            }
        }
    }

    /**
     * When the screen turns off in DUAL mode and NFC would be tried but not with the screen off,
     * the BLE peripheral takes over as long as it is not already connected.
     */
    override fun onScreenOff() {
        if (scanConfiguration.bluetoothMode() == BluetoothMode.DUAL &&
            peripheral != null && central != null
        ) {
            if (!peripheral!!.isConnected &&
                NfcSupportHelper.isNfcHceEnabled(context) &&
                MobileKeysApi.getInstance().readerConnectionController.nfcParameters.attemptNfcPredicate().attemptNfc() &&
                !MobileKeysApi.getInstance().readerConnectionController.nfcParameters.attemptNfcWithScreenOff()
            ) {
                // Only readers that the central has found with enhanced tap make the peripheral
                // worth starting.
                if (central!!.hasEnhancedTapReader) {
                    if (!peripheral!!.isStarted) {
                        peripheral?.start(context, scanConfiguration)
                    }
                    // stopScanning is skipped when the peripheral is already paused.
                    if (!peripheral!!.isPaused) {
                        peripheral?.stopScanning()
                    }
                }
            }
        }
    }

    override fun onScreenDimmed() {
    }

    override fun onScreenBright() {
    }

    /**
     * With the screen on and NFC attempts allowed, advertising stops so that the tap goes through
     * NFC HCE instead.
     */
    override fun onScreenOn() {
        if (scanConfiguration.bluetoothMode() == BluetoothMode.DUAL && peripheral != null) {
            if (NfcSupportHelper.isNfcHceEnabled(context) &&
                MobileKeysApi.getInstance().readerConnectionController.nfcParameters.attemptNfcPredicate().attemptNfc()
            ) {
                peripheral?.stopAdvertising()
            }
        }
    }

    /**
     * In DUAL mode, when the central is ready, this decides whether the idle peripheral should
     * start or whether NFC will handle the tap.
     */
    override fun onReady() {
        if (scanConfiguration.bluetoothMode() == BluetoothMode.DUAL && peripheral != null) {
            if (!peripheral!!.isConnected) {
                // NFC is used now if HCE is on, attempts are allowed, and either screen-off
                // attempts are permitted or the screen is currently on. In that case the
                // peripheral stays as it is.
                if (NfcSupportHelper.isNfcHceEnabled(context) &&
                    MobileKeysApi.getInstance().readerConnectionController.nfcParameters.attemptNfcPredicate().attemptNfc() &&
                    (MobileKeysApi.getInstance().readerConnectionController.nfcParameters.attemptNfcWithScreenOff() ||
                        ScreenState.isScreenOn(context))
                ) {
                    return
                }
                if (!peripheral!!.isStarted) {
                    peripheral?.start(context, scanConfiguration)
                }
                if (!peripheral!!.isPaused) {
                    peripheral?.stopScanning()
                }
            }
        }
    }

    /**
     * Three cases are handled. Going from CENTRAL to DUAL adds the peripheral. Going from DUAL to
     * CENTRAL drops it. Any other change rebuilds everything for the new mode.
     */
    override fun onModeChanged(oldMode: BluetoothMode, newMode: BluetoothMode) {
        if (oldMode == newMode) {
            return
        }

        if (oldMode == BluetoothMode.CENTRAL && newMode == BluetoothMode.DUAL) {
            // Builds only the peripheral side. The screen receiver is registered because the
            // configuration already reports DUAL.
            initializeMode(BluetoothMode.PERIPHERAL)
            // switchToPeripheral runs later on the looper, after this callback has returned.
            looper.post(
                Runnable { switchToPeripheral(this) }
            )
        } else if (oldMode == BluetoothMode.DUAL && newMode == BluetoothMode.CENTRAL) {
            // clearListener is false so this controller keeps receiving mode changes after the
            // peripheral is torn down.
            stopHandlers(mode = BluetoothMode.PERIPHERAL, clearListener = false)
        } else {
            // This clears the state listener, so stopMode with true below must run after start()
            // to register it again.
            stopHandlers(mode = oldMode)
            start()
            stopMode(scanConfiguration.bluetoothMode(), true)
        }
    }

    /**
     * Holds the shared ConnectionLock slot. Equality and hash depend only on the held value, so
     * two empty holders are equal and both hash to 0.
     */
    internal class ValueHolder {
        var value: ConnectionLock? = null

        override fun toString(): String {
            val builder = StringBuilder()
            val out = arrayOfNulls<Any>(1)
            // Color.argb(0, 0, 0, 0) is 0, so the requested length is 25.
            unscramble("", 25 - Color.argb(0, 0, 0, 0), out)
            builder.append((out[0] as String).intern())
            builder.append(value)
            builder.append(')')
            return builder.toString()
        }

        override fun hashCode(): Int {
            return if (value == null) 0 else value.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is ValueHolder) {
                return false
            }
            return value == other.value
        }

        companion object {
            private var keyBytes: ByteArray? = null
            private var keyOffset: Int = 0
            private var keyA: Char
            private var keyB: Char
            private var keyD: Char
            private var keyE: Char
            private var stateIndex: Int
            private var tempHigh: Int
            private var stateFlag: Int
            private var tempLow: Int

            /**
             * initCipher runs before the counters and the four key chars are set, so keyBytes and
             * keyOffset are ready before any decoding.
             */
            init {
                initCipher()
                tempHigh = 0
                tempLow = 1
                stateIndex = 0
                stateFlag = 1

                /*
                 * startup setup variables
                 */
                keyE = '\ua1b5'
                keyB = '\ud44a'
                keyA = '\u76be'
                keyD = '\ud131'
            }

            private fun initCipher() {
                keyBytes = byteArrayOf()
                keyOffset = 187
            }

            // Decodes an encoded literal in 16-round blocks of two chars and stores the result in dest[0].
            private fun unscramble(encoded: String, length: Int, dest: Array<Any?>) {
                val chars = encoded.toCharArray()
                val cursor = CipherCursor()
                val result = CharArray(chars.size)
                cursor.position = 0
                val block = CharArray(2)
                while (cursor.position < chars.size) {
                    block[0] = chars[cursor.position]
                    block[1] = chars[cursor.position + 1]
                    var sum = 58224
                    for (round in 0 until 16) {
                        val right = block[1]
                        val mixedLeft = (block[0].code + sum) xor
                            ((block[0].code shl 4) + (keyA.code.toLong() xor 0xe4fa6e51b3440a51uL.toLong()).toInt().toChar().code)
                        val shiftedLeft = block[0].code ushr 5
                        block[1] = try {
                            // The looked-up Method is cached under a fixed id, so the class load
                            // and getMethod happen only on the first use.
                            val cached = ReflectionCache.methodCache.get(1789360886) ?: run {
                                val target = ReflectionCache.loadClass(
                                    1125 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                    (18884 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                                    25 + Drawable.resolveOpacity(0, 0)
                                ) as Class<*>
                                val seed: Byte = 0
                                val nameOut = arrayOfNulls<Any>(1)
                                expandBytes(seed, seed.toInt(), seed.toShort(), nameOut)
                                val method = target.getMethod(
                                    nameOut[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache.put(1789360886, method)
                                method
                            }
                            (cached as Method).invoke(null, right.code, mixedLeft, shiftedLeft, keyD.code) as Char
                        } catch (t: Throwable) {
                            // Reflection wraps exceptions thrown by the target, so the cause is
                            // rethrown when one exists.
                            throw t.cause ?: t
                        }
                        val left = block[0]
                        val mixedRight = (block[1].code + sum) xor
                            ((block[1].code shl 4) + (keyE.code.toLong() xor 0xe4fa6e51b3440a51uL.toLong()).toInt().toChar().code)
                        val shiftedRight = block[1].code ushr 5
                        block[0] = try {
                            // This lookup uses the same cache id as the first half. Whichever
                            // lookup runs first fills the entry for both.
                            val cached = ReflectionCache.methodCache.get(1789360886) ?: run {
                                val target = ReflectionCache.loadClass(
                                    1125 + KeyEvent.getDeadChar(0, 0),
                                    (18885 + Color.red(0)).toChar(),
                                    24 - TextUtils.lastIndexOf("", '0', 0)
                                ) as Class<*>
                                val seed: Byte = 0
                                val nameOut = arrayOfNulls<Any>(1)
                                expandBytes(seed, seed.toInt(), seed.toShort(), nameOut)
                                val method = target.getMethod(
                                    nameOut[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache.put(1789360886, method)
                                method
                            }
                            (cached as Method).invoke(null, left.code, mixedRight, shiftedRight, keyB.code) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        sum -= 40503
                    }
                    result[cursor.position] = block[0]
                    result[cursor.position + 1] = block[1]
                    // The loop relies on this reflected call to move cursor.position forward,
                    // because nothing else in the loop changes it.
                    try {
                        val cached = ReflectionCache.methodCache.get(467791001) ?: run {
                            val target = ReflectionCache.loadClass(
                                1631 + (ViewConfiguration.getFadingEdgeLength() shr 16),
                                (60950 - Color.blue(0)).toChar(),
                                21 + ExpandableListView.getPackedPositionChild(0L)
                            ) as Class<*>
                            // The seed comes from keyOffset masked with 5, and the offset is one
                            // less than the seed. Both are passed on as the start values to
                            // expandBytes.
                            val seed = (keyOffset and 5).toByte()
                            val offset = (seed - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            expandBytes(seed, offset.toInt(), offset.toShort(), nameOut)
                            val method = target.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(467791001, method)
                            method
                        }
                        (cached as Method).invoke(null, cursor, cursor)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                dest[0] = String(result, 0, length)
            }

            /**
             * Builds 4 * count + 1 bytes. The first byte is 121 - 3 * seed, and each later byte is
             * the previous one plus the next keyBytes entry, read from index 3 - 3 * offset + 1
             * onward. Each byte is widened to a char, giving a Latin-1 string. With count 0, only
             * the first byte is written and no table entry is read.
             */
            private fun expandBytes(seed: Byte, offset: Int, count: Short, dest: Array<Any?>) {
                var lastIndex = 4 * count
                lastIndex++
                var source = 3 - 3 * offset
                var written = 0
                var value = 121 - 3 * seed
                val table = keyBytes
                val out = ByteArray(lastIndex)
                lastIndex--
                var base = 0
                var step = 0
                var emit: Boolean
                if (table == null) {
                    base = lastIndex
                    step = value
                    emit = false
                } else {
                    emit = true
                }
                while (true) {
                    if (emit) {
                        source++
                        out[written] = value.toByte()
                        if (written == lastIndex) {
                            dest[0] = String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                            return
                        }
                        written++
                        base = value
                        step = table!![source].toInt()
                        emit = false
                        continue
                    }
                    value = base + step
                    emit = true
                }
            }
        }
    }

    /**
     * Unregisters the screen receiver and optionally clears the state listener. It then stops each
     * handler of mode asynchronously, and onStopped, if given, runs on the looper after both have
     * finished.
     */
    private fun stopHandlers(
        mode: BluetoothMode = scanConfiguration.bluetoothMode(),
        clearListener: Boolean = true,
        onStopped: (() -> Unit)? = null
    ) {
        screenReceiver?.unRegister()
        if (clearListener && scanConfiguration is ScanConfigImpl) {
            (scanConfiguration as ScanConfigImpl).stateListener = null
        }

        // For example, DUAL with both handlers gives count 2. Each handler takes one permit,
        // leaving 0. Both releases bring it back to 2, which is what the waiting background task
        // needs.
        val count = listOf(mode.peripheral, mode.central).count { it }
        val counter = Semaphore(count)

        if (mode.central && central != null) {
            // A missing handler never takes its permit, so acquire(count) below still succeeds
            // without a release from it.
            counter.acquire()
            central?.stopScanningAsync { counter.release() }
        }
        if (mode.peripheral && peripheral != null) {
            counter.acquire()
            peripheral?.teardown { counter.release() }
        }
        onStopped?.let { callback ->
            BackgroundTask {
                counter.acquire(count)
                looper.post(Runnable { callback() })
            }.execute()
        }
    }

    /**
     * Both factory methods wrap the same MobileKeys and DeviceContext in a new packet writer and
     * pass the shared lock.
     */
    private fun createPeripheral(looper: LooperExecutor, keys: MobileKeys): BleOpeningController {
        return BleOpeningController(
            looper = looper,
            connection = ServerConnection(),
            config = ConnectionConfig(),
            formatter = MobileKeysPacketWriter(keys, DeviceContext.instance),
            mutex = lock
        )
    }

    private fun createCentral(looper: LooperExecutor, keys: MobileKeys): ReaderScanner {
        return ReaderScanner(
            looper,
            this,
            ReaderFactory(),
            ConnectionFactory(),
            ConnectionConfig(),
            MobileKeysPacketWriter(keys, DeviceContext.instance),
            lock
        )
    }

    companion object {
        /**
         * Static, so the posted Runnable receives the controller explicitly. It acts only when HCE
         * is disabled, BLE is enabled and the central has an enhanced tap reader.
         */
        private fun switchToPeripheral(controller: BleModeController) {
            if (!NfcSupportHelper.isNfcHceEnabled(controller.context) &&
                BleSupportHelper.isBleEnabled(controller.context) &&
                controller.central != null
            ) {
                if (controller.central!!.hasEnhancedTapReader) {
                    // Starts the peripheral, because startMode starts it only for exactly
                    // PERIPHERAL, and then applies stopMode with the same mode without touching
                    // the state listener.
                    controller.startMode(BluetoothMode.PERIPHERAL)
                    controller.stopMode(BluetoothMode.PERIPHERAL, false)
                }
            }
        }
    }

    /**
     * A separate executor on its own background looper thread, created with each controller and
     * used only by awaitThenPost, not the looper passed to the constructor.
     */
    private val executor = LooperExecutor(BackgroundLooperThread())

    /**
     * Hands [first] and [second] a completion callback each and runs [block] on the BLE mode
     * thread once both callbacks have been called.
     */
    fun runWhenBothDone(
        first: (() -> Unit) -> Unit,
        second: (() -> Unit) -> Unit,
        block: () -> Unit
    ) {
        // The semaphore starts at 0 so permits can build up. Callbacks may fire in any order, or
        // even before the waiting thread starts.
        val semaphore = Semaphore(0)
        first { semaphore.release() }
        second { semaphore.release() }
        // Each call starts a new thread that blocks until two releases happen. If one callback is
        // called twice, block runs without the other, and if a callback never fires, the thread
        // stays blocked.
        Thread(awaitThenPost(semaphore, 2, block)).start()
    }

    /**
     * Returns a task that blocks until [permits] releases of [semaphore] have happened and then
     * posts [block] to the BLE mode thread.
     */
    private fun awaitThenPost(semaphore: Semaphore, permits: Int, block: () -> Unit): () -> Unit = {
        semaphore.acquire(permits)
        executor.post { block() }
    }
}
