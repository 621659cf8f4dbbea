/*
 * Implements the reader connection controller by passing each call on to the BLE scan service, the
 * HCE component, the network reader controller or the scan configuration's root opening trigger.
 * Background scanning goes through scheduleScan, which checks whether the app is in the foreground
 * and retries through a lazily created Handler. startScanning and stopScanning both clear pending
 * retries first.
 */
package app.crypto

import android.app.ActivityManager
import android.app.Notification
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler

import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.BleScanService
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.ServiceNotInForegroundException
import com.assaabloy.mobilekeys.api.hce.HceService
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController
import com.assaabloy.mobilekeys.api.network.NfcTagNetworkReaderActivity
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ReaderConnectionImpl(
        context: Context,
        private val scanConfiguration: ScanConfiguration,
        private val nfcParameters: NfcParameters,
        private val networkController: NetworkReaderController
) : ReaderConnectionController {
    /**
     * Application context, used for every service and component call so that no activity context
     * is held.
     */
    private val whichWatherWith: Context = context.applicationContext
    /**
     * Created only on first use, because a Handler binds to the looper of the thread that creates
     * it.
     */
    private val handlerLazy: Lazy<Handler> = lazy { Handler() }
    private val logger: Logger = LoggerFactory.getLogger(ReaderConnectionImpl::class.java)

    private val handler: Handler
        get() = handlerLazy.value

    /**
     * Wait a certain amount of time for the application to come to foreground and start reader scanning service.
     *
     * @param timeLimit Time limit in 200 millisecond increments
     */
    private fun scheduleScan(timeLimit: Int) {
        if (isAppInForeground) {
            BleScanService.startScanning(whichWatherWith)
        } else if (timeLimit > 0) {
            // With timeLimit 3 the check runs up to four times, at 0, 200, 400 and 600 ms. If the
            // app never reaches the foreground, scanning is not started and nothing is reported.
            handler.postDelayed({ scheduleScan(timeLimit - 1) }, 200L /*ms*/)
        }
    }

    private val isAppInForeground: Boolean
        get() {
            val activityManager = whichWatherWith.applicationContext
                    .getSystemService(ObfuscatedStrings.decodeString("", '\u00d9', '\u0002')) as ActivityManager
            // Finds this process by pid. Lower importance values rank higher, so foreground or
            // above counts. A null process list or no match gives false.
            return activityManager.runningAppProcesses?.find { it.pid == android.os.Process.myPid() }?.let {
                it.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
                    ?: false
        }

    override fun startScanning() {
        if (scanConfiguration.allowBackgroundScanning()) {
            // Drops retries still queued from an earlier call, so only one countdown runs at a
            // time.
            handler.removeCallbacksAndMessages(null)
            scheduleScan(3)
        } else {
            // Refused when the configuration disallows background scanning, and nothing is
            // scheduled in that case.
            throw ServiceNotInForegroundException(ObfuscatedStrings.decodeString("", '\u00cb', '\u0003'))
        }
    }

    override fun startForegroundScanning(notification: Notification?) {
        notification?.let {
            BleScanService.startForegroundScanning(whichWatherWith, it)
        } ?: throw IllegalArgumentException(ObfuscatedStrings.decodeString("", '\u00f4', '\u0005'))
    }

    override fun stopScanning() {
        // Cancels pending retries first, so a delayed check cannot restart scanning after the
        // stop.
        handler.removeCallbacksAndMessages(null)
        BleScanService.stopScanning(whichWatherWith)
    }

    override fun enableHce() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AndroidComponentUtil.toggleComponent(whichWatherWith, HceService::class.java, true)
        }
    }

    override fun disableHce() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AndroidComponentUtil.toggleComponent(whichWatherWith, HceService::class.java, false)
        }
    }

    override fun enableNetworkOpeningsViaNfc() {
        // Sets a flag on the activity class itself, so it applies to every controller instance and
        // not just this one.
        NfcTagNetworkReaderActivity.enabled = true
    }

    override fun disableNetworkOpeningsViaNfc() {
        NfcTagNetworkReaderActivity.enabled = false
    }

    override fun getScanConfiguration(): ScanConfiguration = scanConfiguration

    override fun getNfcParameters(): NfcParameters = nfcParameters

    override fun getNetworkParameters(): NetworkParameters = networkController.networkConfiguration()

    override fun isScanning(): Boolean {
        // Reports only whether the scan service is running, so it is false while scheduleScan is
        // still waiting for the foreground.
        return AndroidComponentUtil.isServiceRunning(whichWatherWith, BleScanService::class.java)
    }

    override fun countReaders(): Int = scanConfiguration.rootOpeningTrigger.listReaders().size

    override fun listReaders(): MutableList<Reader> = scanConfiguration.rootOpeningTrigger.listReaders()

    override fun openReader(reader: Reader, type: OpeningType) {
        scanConfiguration.rootOpeningTrigger.openReader(reader, type)
    }

    override fun openNetworkReader(id: String) {
        networkController.openNetworkReader(Uri.parse(id))
    }

    fun getNetworkController(): NetworkReaderController {
        return networkController
    }
}
