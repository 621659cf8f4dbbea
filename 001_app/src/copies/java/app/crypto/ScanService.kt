/*
 * Runs a BLE reader scan as an Android service on top of the MobileKeys API. Each start command
 * first applies or removes a foreground notification carried in the intent. It then checks BLE
 * permission, API initialisation and BLE support, and stops itself if any check fails. Only the
 * start that first claims the shared flag creates a looper thread and a MobileKeyController, which
 * begins scanning in its current mode. Destroying the service stops that controller
 * asynchronously, while stopScanService clears the flag and disables the BleScanService component.
 */
package app.crypto

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.BleScanService
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil

import java.util.concurrent.atomic.AtomicBoolean

import org.slf4j.LoggerFactory

abstract class ScanService : Service() {
    private var session: LooperThread? = null
    private var scanner: MobileKeyController? = null
    private var foregroundNotification: Notification? = null

    /**
     * Overridable; by default it is read from readerConnectionController on each access.
     */
    open val scanConfiguration: ScanConfiguration
        get() = this.readerConnectionController.scanConfiguration

    open val readerConnectionController: ReaderConnectionController
        get() = MobileKeysApi.getInstance().readerConnectionController

    open fun getMobileKeys(): MobileKeys = MobileKeysApi.getInstance().mobileKeys

    override fun onCreate() {
        super.onCreate()
    }

    companion object ServiceCompanion {
        @JvmField
        var NOTIFICATION_EXTRA: String = ObfuscatedStrings.decodeWithKey("", '\u009f', '\u00c5', '\u0003')
        @JvmField
        var STOP_FOREGROUND_EXTRA: String = ObfuscatedStrings.decodeWithKey("", '\u00b2', '}', '\u0001')
        private const val NOTIFICATION_ID = 432
        /**
         * Shared by all instances: true once a start command has claimed the right to begin
         * scanning, and reset by stopScanService or by onDestroy when no scanner was made.
         */
        private val started = AtomicBoolean(false)
        private val log = LoggerFactory.getLogger(ServiceCompanion::class.java)

        // The extra keys are overwritten once the companion is initialised
        init {
            NOTIFICATION_EXTRA = ObfuscatedStrings.decodeString("", '\\', '\u0001')
            STOP_FOREGROUND_EXTRA = ObfuscatedStrings.decodeString("", '9', '\u0003')
        }

        @JvmStatic
        fun stopScanService(context: Context) {
            // Returns early unless a scan is marked started, so repeated calls stop and disable
            // the component only once.
            if (!started.compareAndSet(true, false)) {
                return
            }
            context.stopService(Intent(context, BleScanService::class.java))
            AndroidComponentUtil.toggleComponent(context, BleScanService::class.java, false)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val notification = intent.getParcelableExtra<Notification>(NOTIFICATION_EXTRA)
            if (notification != null) {
                this.foregroundNotification = notification
                // The notification is kept so that later start commands without one can re-enter
                // the foreground with it.
                startForeground(NOTIFICATION_ID, notification)
            } else if (intent.hasExtra(STOP_FOREGROUND_EXTRA)) {
                // Passing true also removes the notification.
                stopForeground(true)
                this.foregroundNotification = null
            } else {
                val existing = this.foregroundNotification
                if (existing != null) {
                    startForeground(NOTIFICATION_ID, existing)
                }
            }
        }
        // Claims the flag before the checks run; if a check then stops the service, onDestroy
        // finds no scanner and clears the flag again.
        val isFirst = started.compareAndSet(false, true)
        if (!BleSupportHelper.hasBlePermission(this)) {
            stopSelf()
        } else if (!MobileKeysApi.getInstance().isInitialized) {
            stopSelf()
        } else if (!BleSupportHelper.supportsBle(this)) {
            stopSelf()
        } else if (isFirst) {
            // This runs only for the first claim, so repeated start commands reuse the running
            // scan instead of creating a second thread.
            val thread = LooperThread.startLooper(ObfuscatedStrings.decodeWithKey("", '5', '\u00d1', '\u0001')) as LooperThread
            this.session = thread
            val controller = createScanner(this.scanConfiguration, thread)
            // refreshMode runs before startWithCurrentMode, so the scan starts in the mode
            // refreshed here.
            controller.refreshMode()
            controller.startWithCurrentMode()
            this.scanner = controller
        }
        // 1 is Service.START_STICKY, which asks the system to recreate the service after it is
        // killed.
        return 1
    }

    override fun onDestroy() {
        super.onDestroy()
        val controller = this.scanner
        // No scan was started here (a start check failed), so a later start may begin one
        if (controller == null) started.set(false)
        // Stopping is asynchronous; when it finishes, the callback offers the looper thread a task
        // that calls hasPending.
        controller?.stopAsync {
            val looper = this.session
            looper?.offer { looper.hasPending() }
        }
    }

    /**
     * Returning null means clients can start this service but cannot bind to it.
     */
    override fun onBind(intent: Intent): IBinder? = null

    open fun createScanner(config: ScanConfiguration, looperThread: LooperThread): MobileKeyController {
        return MobileKeyController(this.applicationContext, config, looperThread, this.getMobileKeys())
    }
}
