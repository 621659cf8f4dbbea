/*
 * Runs BLE scanning as an Android service, started through the companion either as a plain
 * background service or as a foreground service that carries a notification. A companion flag
 * records whether scanning was last stopped through stopScanning: both start calls clear it and
 * stopScanning sets it. When the service is destroyed or its task is swiped away while the flag is
 * clear, the notifier is asked to put up the foreground notification. Both start paths enable the
 * service component first and let the BLE handler see the intent before Android starts the
 * service.
 */
package com.assaabloy.mobilekeys.api.ble

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Build
import com.assaabloy.mobilekeys.api.ble.config.BaseBleService
import com.assaabloy.mobilekeys.api.ble.config.BleHandlers
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ForegroundNotifier
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil

internal class BleScanService : BaseBleService() {

  /**
   * Puts up the inherited notification on destroy or task removal.
   */
  private val persistentServiceHelper = ForegroundNotifier<BleScanService>()

  public override fun onDestroy() {
    LOGGER.info("Service destroyed")
    // Only when scanning was not stopped through stopScanning; the notifier runs before the base
    // class tears the service down.
    if (!isStopScanningTriggered) {
      persistentServiceHelper.startForegroundNotification(this, notification)
    }
    super.onDestroy()
  }

  /**
   * Called when the user performed a swipe away action on the app summary list
   */
  override fun onTaskRemoved(rootIntent: Intent?) {
    LOGGER.debug("onTaskRemoved(Intent)")
    if (!isStopScanningTriggered) {
      persistentServiceHelper.showForegroundNotification(this, notification)
    }
    super.onTaskRemoved(rootIntent)
  }

  public override fun attachBaseContext(context: Context?) {
    super.attachBaseContext(context)
  }

  override fun onCreate() {
    super.onCreate()
  }

  internal object ServiceStartUtil {

    /**
     * Enables the service component before starting it, marks the intent explicit and passes it to
     * the handler under the "BG" tag before startService.
     */
    fun startBackground(context: Context) {
      AndroidComponentUtil.toggleComponent(context, BleScanService::class.java, true)
      val bleScannerServiceIntent = Intent(context, BleScanService::class.java)
      bleScannerServiceIntent.putExtra(EXPLICIT_INTENT_KEY, true)
      BleHandlers.handler().onServiceStart("BG", bleScannerServiceIntent)
      context.startService(bleScannerServiceIntent)
    }

    /**
     * Same sequence as startBackground, but the intent also carries the notification, which may be
     * null, the handler sees the "FG" tag and startForegroundService starts it.
     */
    fun startForeground(context: Context, notification: Notification?) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && notification != null) {
        val builder = Notification.Builder.recoverBuilder(context, notification)
        builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
      }
      AndroidComponentUtil.toggleComponent(context, BleScanService::class.java, true)
      val serviceIntent = Intent(context, BleScanService::class.java)
      serviceIntent.putExtra(FOREGROUND_NOTIFICATION, notification)
      serviceIntent.putExtra(EXPLICIT_INTENT_KEY, true)
      BleHandlers.handler().onServiceStart("FG", serviceIntent)
      context.startForegroundService(serviceIntent)
    }
  }

  companion object {

    private val LOGGER = Log4KeysLogger<BleScanService>()
    /**
     * Shared by every instance and static caller: false after either start call, true after
     * stopScanning.
     */
    private var isStopScanningTriggered = false

    @JvmStatic
    fun startScanning(context: Context) {
      isStopScanningTriggered = false
      ServiceStartUtil.startBackground(context)
    }

    @JvmStatic
    fun stopScanning(context: Context) {
      // Set before stopping so a later onDestroy or onTaskRemoved skips the notification.
      isStopScanningTriggered = true
      internalStopScanning(context)
    }

    @JvmStatic
    fun startForegroundScanning(context: Context, notification: Notification?) {
      isStopScanningTriggered = false
      ServiceStartUtil.startForeground(context, notification)
    }
  }
}
