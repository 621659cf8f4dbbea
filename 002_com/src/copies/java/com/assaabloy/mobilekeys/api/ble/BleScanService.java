/*
 * Runs BLE scanning as an Android service that tries to keep itself alive. The static start
 * methods clear a shared stop flag and launch the service through ServiceStartUtil, either as a
 * plain service or as a foreground service. stopScanning sets the flag and hands off to the
 * parent's stop. When the system destroys the service or its task is removed, the restart helper
 * is asked to bring it back, unless the flag shows the stop was requested.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.assaabloy.mobilekeys.api.ble.session.BleScanForegroundService;
import com.assaabloy.mobilekeys.api.ble.session.LoggerHolder;
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.ServiceRestartScheduler;
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;

public final class BleScanService extends BleScanForegroundService {
   private static final Log4KeysLogger LOGGER = DeviceProbe.getLogger(
      BleScanService.class
   );
   private final ServiceRestartScheduler<BleScanService> persistentServiceHelper;
   /**
    * Shared by every instance and the static calls; it is true only after stopScanning, so the
    * lifecycle callbacks can tell a requested stop from any other shutdown.
    */
   private static boolean isStopScanningTriggered = false;

   public BleScanService() {
      this.persistentServiceHelper = new ServiceRestartScheduler<>();
   }

   public static void startScanning(Context context) {
      // Reset before starting, so an earlier stopScanning does not suppress restarts of the new
      // run.
      isStopScanningTriggered = false;
      BleScanService.ServiceStartUtil.startBackground(context);
   }

   public static void stopScanning(Context context) {
      // Set before stopping, so the onDestroy that follows skips scheduling a restart.
      isStopScanningTriggered = true;
      BleScanForegroundService.internalStopScanning(context);
   }

   public static void startForegroundScanning(Context context, Notification notification) {
      isStopScanningTriggered = false;
      BleScanService.ServiceStartUtil.startForeground(context, notification);
   }

   @Override
   public final void onDestroy() {
      LOGGER.info("Service destroyed");
      // A destruction that was not requested schedules a foreground restart with the current
      // notification, before the parent tears down.
      if (!isStopScanningTriggered) {
         this.persistentServiceHelper.scheduleForegroundRestart(this, this.getNotification());
      }

      super.onDestroy();
   }

   @Override
   public final void onTaskRemoved(Intent rootIntent) {
      LOGGER.debug("onTaskRemoved(Intent)");
      // When the app's task is removed, scheduleRestart is used instead of the foreground variant,
      // gated by the same flag.
      if (!isStopScanningTriggered) {
         this.persistentServiceHelper.scheduleRestart(this, this.getNotification());
      }

      super.onTaskRemoved(rootIntent);
   }

   @Override
   public final void attachBaseContext(Context newBase) {
      super.attachBaseContext(newBase);
   }

   @Override
   public final void onCreate() {
      super.onCreate();
   }

   static class ServiceStartUtil {
      private ServiceStartUtil() {
      }

      static void startBackground(Context context) {
         // The component is toggled on before the Intent is built and started.
         AndroidComponentUtil.toggleComponent(context, BleScanService.class, true);
         Intent intent = new Intent(context, BleScanService.class);
         intent.putExtra(BleScanService.EXPLICIT_INTENT_KEY, true);
         LoggerHolder.getLogger().logIntent("", intent);
         context.startService(intent);
      }

      static void startForeground(Context context, Notification notification) {
         // On API 31 and above, the caller's notification is rebuilt with foreground service
         // behavior 1, which is FOREGROUND_SERVICE_IMMEDIATE, so it is shown without the
         // platform's deferral; a null notification passes through unchanged.
         if (Build.VERSION.SDK_INT >= 31 && notification != null) {
            Notification.Builder notificationBuilder = Notification.Builder.recoverBuilder(context, notification);
            notificationBuilder.setForegroundServiceBehavior(1);
            notification = notificationBuilder.build();
         }

         AndroidComponentUtil.toggleComponent(context, BleScanService.class, true);
         Intent intent = new Intent(context, BleScanService.class);
         // startForegroundService obliges the started service to call startForeground promptly,
         // and the notification travels in the Intent for that purpose.
         intent.putExtra(BleScanForegroundService.FOREGROUND_NOTIFICATION, notification);
         intent.putExtra(BleScanService.EXPLICIT_INTENT_KEY, true);
         LoggerHolder.getLogger().logIntent("", intent);
         context.startForegroundService(intent);
      }
   }
}
