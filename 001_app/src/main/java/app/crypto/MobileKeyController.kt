/*
 * Drives a Bluetooth reader connection in central, peripheral or combined mode, built from the
 * current scan configuration. applyMode builds the controllers for a mode, stopMode then prepares
 * them, and start launches scanning or advertising. shutdown tears them down and can signal
 * completion through a semaphore. The class reacts to mode changes, connection events and screen
 * on/off events, mostly in DUAL mode, where it decides whether advertising restarts or is left for
 * NFC. The lateinit controllers must be built by applyMode before any other method uses them.
 */
package app.crypto

import android.content.Context
import app.ble.AdvertiserFactory
import app.ble.BluetoothManager2
import app.ble.GattClientFactory
import app.ble.GattServerFactory
import app.ble.OpeningSession
import app.ble.ScannerFactory
import app.ble.SeosApduHandler
import app.ble.SessionFactory2
import app.ble.TaskQueue
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.util.ScreenOnOffReceiver
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper
import java.util.concurrent.Semaphore

class MobileKeyController(
        private val context: Context,
        private val scanConfiguration: ScanConfiguration,
        private val executor: TaskQueue,
        private val mobileKeys: MobileKeys
) : ConnectionEvents, ScanConfigurationBase.ModeChangeListener, ScreenOnOffReceiver.ScreenOnOffListener {

    /**
     * Assigned only by applyMode when the mode has a peripheral role; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var peripheralController: OpeningSession
    private lateinit var centralController: BluetoothManager2
    private val holder = CallbackHolder()
    /**
     * Set only when applyMode registers a receiver while the configuration is DUAL; shutdown
     * unregisters it.
     */
    private var screenReceiver: ScreenOnOffReceiver? = null


    /**
     * Each of these getters reads the configuration again on every access, so a changed mode or
     * NFC setting is seen at once.
     */
    private val bluetoothMode: BluetoothMode get() = scanConfiguration.bluetoothMode()
    private val shouldAttemptNfcWithScreenOff: Boolean get() = nfcParameters.attemptNfcWithScreenOff()
    private val shouldAttemptNfc: Boolean get() = nfcParameters.attemptNfcPredicate().attemptNfc()

    /**
     * A mode with a central role starts the manager and nothing else; advertising starts only for
     * a mode without a central role.
     */
    fun start(mode: BluetoothMode = bluetoothMode, registerListener: Boolean = true) {
        if (registerListener) scanConfiguration.setListener(this)
        if (mode.central) centralController.startManager()
        else peripheralController.startAdvertising()
    }

    fun shutdown(
            mode: BluetoothMode = bluetoothMode,
            unregisterListener: Boolean = true,
            callback: (() -> Unit)? = null
    ) {
        screenReceiver?.unRegister()
        if (unregisterListener) scanConfiguration.clearListener()
        // One permit per active role, so with both flags true permits is 2, and with one flag true
        // it is 1.
        val permits = listOf(mode.peripheral, mode.central).count { it }
        val semaphore = Semaphore(permits)
        if (mode.peripheral) {
            // The permit taken here is given back only in the stop callback, so it stays held
            // until the peripheral reports success or error.
            semaphore.acquire()
            peripheralController.whenStopped(object : CallbackTarget {
                override fun onSuccess() = semaphore.release()
                override fun onError() = semaphore.release()
            })
        }
        if (mode.central) {
            // The central teardown call holds its permit only across tearDown and releases it
            // right after the call returns.
            semaphore.acquire()
            centralController.tearDown()
            semaphore.release()
        }
        callback?.let {
            runOnBackground {
                // Acquiring every permit waits until each role has handed its permit back, and
                // only then is the caller's callback posted to the executor; with zero permits it
                // proceeds at once.
                semaphore.acquire(permits)
                executor.post { it() }
            }
        }
    }

    /**
     * Looked up through the MobileKeysApi instance on every access rather than cached.
     */
    val nfcParameters: NfcParameters get() = MobileKeysApi.getInstance()
            .readerConnectionController
            .nfcParameters

    fun createPeripheralController(
            looperThread: TaskQueue,
            keys: MobileKeys,
    ) =
            OpeningSession(
                    looperThread,
                    AdvertiserFactory(),
                    GattServerFactory(),
                    SessionFactory2(false),
                    SeosApduHandler(keys),
                    BleReaderConfig(scanConfiguration.lockServiceCodeUuids().keys.toList())
            )

    fun createCentralController(
            looperThread: TaskQueue,
            keys: MobileKeys,
    ) =
            BluetoothManager2(
                    looperThread,
                    ScannerFactory(),
                    GattClientFactory(),
                    SessionFactory2(false),
                    SeosApduHandler(keys)
            )

    /**
     * The mode is captured once for applyMode, while stopMode reads bluetoothMode again, so both
     * match unless the configuration changes in between.
     */
    fun refreshMode() = bluetoothMode.let { mode ->
        applyMode(mode)
        stopMode(bluetoothMode)
    }

    fun applyMode(mode: BluetoothMode) {
        if (mode.central) {
            centralController = createCentralController(executor, mobileKeys)
        }
        if (mode.peripheral) {
            peripheralController = createPeripheralController(executor, mobileKeys)
            // This checks the configured mode, not the mode argument, so the screen receiver is
            // registered only while the configuration is DUAL.
            if (bluetoothMode == BluetoothMode.DUAL) {
                val receiver = ScreenOnOffReceiver(this, context)
                receiver.register()
                screenReceiver = receiver
            }
        }
    }

    fun stopMode(mode: BluetoothMode) {
        // Despite the method name, the central controller is initialized here with the context,
        // the scan configuration and its opening trigger.
        if (mode.central) centralController.initialize(context, scanConfiguration, scanConfiguration.rootOpeningTrigger)
        // Advertising is stopped only for pure PERIPHERAL mode; in DUAL mode the peripheral is
        // left untouched.
        if (mode.peripheral
                && mode == BluetoothMode.PERIPHERAL) {
            peripheralController.stopAdvertising(
                    context,
                    scanConfiguration
            )
        }
    }

    fun startWithCurrentMode() {
        start(bluetoothMode, true)
    }

    /**
     * In DUAL mode a connection error stops an active peripheral; in other modes errors are
     * ignored.
     */
    override fun onError() {
        if (bluetoothMode == BluetoothMode.DUAL) {
            if (peripheralController.isActive) {
                peripheralController.stop()
            }
        }
    }

    override fun onConnected() {}

    override fun onDisconnected() {}

    override fun onServicesDiscovered() {
        if (bluetoothMode == BluetoothMode.DUAL) {
            if (!peripheralController.isActive) {
                // Advertising is left alone when HCE is enabled, the NFC predicate says to try
                // NFC, and either NFC is tried with the screen off or NFC is on.
                if (NfcSupportHelper.isNfcHceEnabled(context) &&
                        shouldAttemptNfc &&
                        (shouldAttemptNfcWithScreenOff || NfcSupportHelper.isNfcEnabled(context))) {
                    // NFC is expected to handle the reader, so advertising is left as it is
                    return
                }
                // restart advertising
                peripheralController.stopAdvertising(context, scanConfiguration)
                peripheralController.startAdvertising()
            }
        }
    }

    override fun onReset() {
        // A reset is forwarded to the central controller; the peripheral is stopped in DUAL mode
        // and only paused otherwise.
        if (bluetoothMode.central) {
            centralController.onEvent()
        }
        if (bluetoothMode.peripheral) {
            if (bluetoothMode == BluetoothMode.DUAL) peripheralController.stop()
            else peripheralController.pause()
        }
    }

    override fun onModeChanged(previous: BluetoothMode, current: BluetoothMode) {
        if (previous == current) return
        // Going from CENTRAL to DUAL only builds the peripheral; advertising starts later on the
        // executor, and only when HCE is off, Bluetooth LE is on and a listed reader supports
        // enhanced tap.
        if (previous == BluetoothMode.CENTRAL && current == BluetoothMode.DUAL) {
            applyMode(BluetoothMode.PERIPHERAL)
            executor.post(Runnable {
                if (!NfcSupportHelper.isNfcHceEnabled(context) && BleSupportHelper.isBleEnabled(context) && centralController.listReaders().any { it.isEnhancedTapSupported }) {
                    stopMode(BluetoothMode.PERIPHERAL)
                    start(BluetoothMode.PERIPHERAL, false)
                }
            })
        } else if (previous == BluetoothMode.DUAL && current == BluetoothMode.CENTRAL) {
            // Going from DUAL to CENTRAL stops only the peripheral and keeps the mode listener
            // registered.
            shutdown(BluetoothMode.PERIPHERAL, false)
        } else {
            // Every other change shuts down the previous mode, then rebuilds and starts the
            // configured one.
            shutdown(previous, true)
            refreshMode()
            startWithCurrentMode()
        }
    }

    override fun onScreenOff() {
        if (bluetoothMode == BluetoothMode.DUAL) {
            if (!peripheralController.isActive) {
                // With the screen off, advertising restarts only when NFC would be tried but is
                // not tried with the screen off.
                if (NfcSupportHelper.isNfcHceEnabled(context) &&
                        shouldAttemptNfc &&
                        !shouldAttemptNfcWithScreenOff) {
                    // NFC is not attempted with the screen off, so restart advertising
                    peripheralController.stopAdvertising(context, scanConfiguration)
                    peripheralController.startAdvertising()
                }
            }
        }
    }

    /**
     * With the screen on in DUAL mode, the peripheral is stopped whenever HCE is enabled and the
     * NFC predicate says to try NFC.
     */
    override fun onScreenOn() {
        if (bluetoothMode == BluetoothMode.DUAL &&
                NfcSupportHelper.isNfcHceEnabled(context) &&
                shouldAttemptNfc) {
            peripheralController.stop()
        }
    }

    /**
     * Holds a single optional callback target that can be replaced, since the field is mutable.
     */
    data class CallbackHolder(var target: CallbackTarget? = null)
}
