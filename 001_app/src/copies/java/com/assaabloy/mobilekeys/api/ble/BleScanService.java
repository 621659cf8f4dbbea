package com.assaabloy.mobilekeys.api.ble;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.crypto.ScanService;
import app.crypto.ServiceRestarter;

import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Android service that scans for BLE readers. The service helper is notified when the
 * task is removed and when the service is destroyed.
 */
public final class BleScanService extends ScanService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(BleScanService.class);

    /**
     * One helper per service instance; it is told about task removal and destruction, nothing
     * else.
     */
    private final ServiceRestarter<BleScanService> persistentServiceHelper = new ServiceRestarter<BleScanService>();

    /**
     * Start {@link BleScanService} without notification.
     * Service can be stopped using {@link #stopScanning(Context)}.
     *
     * @param context
     */
    public static void startScanning(Context context)
    {
        // No notification is given, so from Android 8.0 the system may refuse this start while the
        // app is in the background.
        ServiceStartUtil.startBackground(context);
    }

    /**
     * Stop {@link BleScanService}
     * @param context
     */
    public static void stopScanning(Context context)
    {
        // The same stop call ends both background and foreground scanning.
        ScanService.stopScanService(context);
    }

    /**
     * Start {@link BleScanService} as foreground service, with notification. To stop
     * scanning see {@link #stopScanning(Context)}
     *
     * @param context
     */
    public static void startForegroundScanning(Context context, Notification notification)
    {
        ServiceStartUtil.startForeground(context, notification);
    }

    @Override
    public void onDestroy()
    {
        // The helper is notified before the base class runs its own teardown.
        persistentServiceHelper.onServiceDestroyed(this);
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        persistentServiceHelper.onTaskRemoved(this);
        super.onTaskRemoved(rootIntent);
    }

    private static class ServiceStartUtil
    {
        /**
         * Start service as background scanning. It can be stopped using
         * {@link #stopScanning(Context)}
         *
         * @param context
         */
        static void startBackground(Context context)
        {
            // A disabled component cannot be started, so it is enabled before every start.
            AndroidComponentUtil.toggleComponent(context, BleScanService.class, true);
            Intent startIntent = new Intent(context, BleScanService.class);
            // Extra keys are plain strings; whatever reads them must use the same spelling.
            startIntent.putExtra("ExplicitIntent", true);
            context.startService(startIntent);
        }

        /**
         * Start as foreground service with notification
         *
         * @param context
         * @param notification
         */
        static void startForeground(Context context, Notification notification)
        {
            AndroidComponentUtil.toggleComponent(context, BleScanService.class, true);
            Intent startIntent = new Intent(context, BleScanService.class);
            startIntent.putExtra("ForegroundNotification", notification);
            startIntent.putExtra("ExplicitIntent", true);
            // From Android 8.0 a foreground start must use startForegroundService, and the service
            // must then promptly call startForeground with the passed notification.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(startIntent);
            }
            else
            {
                context.startService(startIntent);
            }
        }

    }
}
