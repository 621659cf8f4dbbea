/*
 * Decides for each scan result whether a reader in proximity range should be opened over BLE, and
 * holds back when an NFC tap is the better route. onCreate reads HCE/NFC capability from a
 * DeviceInfo helper. If the device is capable, it registers a receiver whose adapter-state
 * broadcasts keep nfcEnabled current until onDestroy unregisters it. onScanReceived checks these
 * flags, the reader's advertised preferences and the scanner's Bluetooth mode before handing over
 * to the range-based parent, which is built with a timeout of 2000, PROXIMITY and true.
 */
package com.assaabloy.mobilekeys.api.ble

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioTrack
import android.nfc.NfcAdapter
import android.text.TextUtils
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.device.AndroidDeviceHelper
import com.assaabloy.mobilekeys.api.internal.device.DeviceInfo
import com.assaabloy.mobilekeys.common.internal.util.DeviceStateUtils
import java.lang.reflect.Method

/**
 * Proximity based opening trigger that leaves the opening to NFC when the reader prefers NFC tap
 * and NFC is enabled.
 */
open class TapOpeningTrigger(context: Context) : RangeBasedOpeningTrigger(TIMEOUT.toLong(),
    OpeningType.PROXIMITY, true) {
    /**
     * Only touched while nfcReceiverRegistered is true, so onDestroy on a device without HCE
     * capability never reads the uninitialized receiver.
     */
    private lateinit var receiver: BroadcastReceiver
    private var hceCapable = false
    /**
     * Starts from the value set in onCreate; after that only NfcReceiver changes it.
     */
    private var nfcEnabled = false
    private var deviceHelper: DeviceInfo? = null
    private val context: Context
    private var nfcReceiverRegistered = false

    public override fun onScanReceived(reader: Reader): OpeningTriggerAction {
        // When NFC tap is preferred and usable, no BLE opening is triggered, which leaves the
        // opening to NFC.
        if (isNfcPreferredAndEnabled(reader)) {
            return OpeningTriggerAction.noOpening()
        }
        // A reader with enhanced tap support also gets no opening here when the scanner runs in
        // peripheral Bluetooth mode.
        if (reader.isEnhancedTapSupported() &&
            bleScanner != null &&
            bleScanner!!.getScanConfiguration().bluetoothMode().peripheral
        ) {
            return OpeningTriggerAction.noOpening()
        }
        // Without a scanner the parent's logic is never consulted.
        return if (bleScanner != null) {
            super.onScanReceived(reader)
        } else OpeningTriggerAction.noOpening()
    }

    override fun onCreate() {
        val deviceHelper = getDeviceHelper()
        // Capability needs both isEnabled() and isConnected(), and nfcEnabled also needs
        // isSupported(), so nfcEnabled can only start true on a capable device.
        hceCapable = deviceHelper!!.isEnabled() && deviceHelper.isConnected()
        nfcEnabled = hceCapable && deviceHelper.isSupported()
        if (hceCapable) {
            receiver = NfcReceiver()
            context.registerReceiver(receiver, IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED))
            // The flag makes onDestroy unregister only what was registered, so a second onDestroy
            // does nothing.
            nfcReceiverRegistered = true
        }
        LOGGER.debug("NFC settings, capable: {}, enabled: {}", hceCapable, nfcEnabled)
    }

    override fun onDestroy() {
        if (nfcReceiverRegistered) {
            context.unregisterReceiver(receiver)
            nfcReceiverRegistered = false
        }
    }

    /**
     * Created lazily on first use; because the method is open, a subclass can supply a different
     * DeviceInfo.
     */
    protected open fun getDeviceHelper(): DeviceInfo? {
        if (deviceHelper == null) {
            deviceHelper = AndroidDeviceHelper(context)
        }
        return deviceHelper
    }

    /**
     * The parent's range decision uses only the reader's proximity threshold.
     */
    override fun isInRange(reader: Reader): Boolean {
        return reader.isInProximityRange()
    }

    private fun isNfcPreferredAndEnabled(reader: Reader): Boolean {
        // Device interactivity is checked again on every scan, so NFC is deferred to only while
        // the device is interactive.
        return (hceCapable && nfcEnabled && reader.isNfcTapPreferred()
                && DeviceStateUtils.isDeviceInteractive(context))
    }

    private inner class NfcReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED == intent.action) {
                // A missing extra defaults to STATE_OFF, which disables NFC; transitional states
                // match neither branch and leave the flag unchanged.
                val state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE,
                    NfcAdapter.STATE_OFF)
                if (state == NfcAdapter.STATE_OFF) {
                    nfcEnabled = false
                } else if (state == NfcAdapter.STATE_ON) {
                    nfcEnabled = true
                }
            }
        }
    }

    companion object {
        private val LOGGER: Log4KeysLogger
        private const val TIMEOUT = 2000

        init {
            val triggerClass: Class<*> = TapOpeningTrigger::class.java
            // The logger factory method is resolved reflectively and cached
            LOGGER = try {
                val args = arrayOf<Any?>(triggerClass)
                // The resolved Method is stored in a shared cache under a fixed key, so later
                // loads reuse it instead of resolving it again.
                val cached = LookupTables.cache.get(1441232149)
                val loggerMethod: Any = if (cached != null) {
                    cached
                } else {
                    val classIndex = 762 - ExpandableListView.getPackedPositionType(0L)
                    val maxVolume = AudioTrack.getMaxVolume()
                    val method = (LookupTables.resolveClass(classIndex,
                        (20127 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                        42 - TextUtils.lastIndexOf("", '0', 0, 0)) as Class<*>).getMethod("c", Class::class.java)
                    LookupTables.cache.put(1441232149, method)
                    method
                }
                (loggerMethod as Method).invoke(null, *args) as Log4KeysLogger
            } catch (e: Throwable) {
                // The cause, when present, is rethrown, so an exception raised inside the invoked
                // method surfaces directly rather than wrapped by reflection.
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
        }
    }

    init {
        // The same context is used to register and unregister the receiver and to build the device
        // helper.
        this.context = context
    }
}
