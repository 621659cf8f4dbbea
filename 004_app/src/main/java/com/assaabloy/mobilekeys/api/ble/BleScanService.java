/*
 * Extends BleScanService2 as a sticky Android service that callers start in the background or
 * foreground through the static helpers. Starting enables the service component before the start
 * intent is sent. Stopping sends the stop request and then disables the component. The foreground
 * notification travels as an intent extra, and onStartCommand decides on each start command
 * whether to enter or leave the foreground state. A ServiceWatchdog is told about destruction and
 * task removal.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import app.ble.BleScanService2;
import app.ble.ServiceWatchdog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service that can be started in the background or, with a notification, in the foreground.
 */
public final class BleScanService extends BleScanService2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(BleScanService.class);

    /**
     * Intent extra key under which startForegroundScanning hands the notification to
     * onStartCommand.
     */
    private static final String FOREGROUND_NOTIFICATION = "ForegroundNotification";
    private static final int FOREGROUND_NOTIFICATION_ID = 432;

    private final ServiceWatchdog<BleScanService> persistentServiceHelper = new ServiceWatchdog<>();

    /**
     * Enables the service component and starts the service.
     *
     * @param context any context. Use context.getApplicationContext to prevent leaking an Activity.
     */
    public static void startScanning(Context context) {
        ServiceStartUtil.startBackground(context);
    }

    /**
     * Stops the service and disables its component.
     */
    public static void stopScanning(Context context) {
        LOGGER.debug("stopService()");
        context.stopService(new Intent(context, BleScanService.class));
        // The component is disabled after the stop request, so the service can't be started again
        // until a start helper re-enables it.
        AndroidComponentUtil.toggleComponent(context, BleScanService.class, false);
    }

    public static void startForegroundScanning(Context context, Notification foregroundNotification) {
        ServiceStartUtil.startForeground(context, foregroundNotification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOGGER.info("Start command received");

        // The intent can be null when the system recreates a sticky service, so the foreground
        // state is then left as it was.
        if (intent != null) {
            Notification foregroundNotification = (Notification) intent.getParcelableExtra(FOREGROUND_NOTIFICATION);
            if (foregroundNotification != null) {
                LOGGER.debug("Starting service in foreground");
                startForeground(FOREGROUND_NOTIFICATION_ID, foregroundNotification);
            } else {
                LOGGER.debug("Service leaving foreground state");
                // A start without the extra moves an already-foreground service back to the
                // background and removes its notification.
                stopForeground(true);
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        LOGGER.info("Service destroyed");
        // Reached on every destruction, including one caused by stopScanning.
        persistentServiceHelper.scheduleRestart(this);

        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        LOGGER.debug("onTaskRemoved(Intent)");
        persistentServiceHelper.onServiceDestroyed(this);

        super.onTaskRemoved(intent);
    }

    private static class ServiceStartUtil {
        static void startBackground(Context context) {
            AndroidComponentUtil.toggleComponent(context, BleScanService.class, true);

            context.startService(new Intent(context, BleScanService.class));
        }

        static void startForeground(Context context, Notification foregroundNotification) {
            AndroidComponentUtil.toggleComponent(context, BleScanService.class, true);

            Intent startIntent = new Intent(context, BleScanService.class);
            startIntent.putExtra(FOREGROUND_NOTIFICATION, foregroundNotification);

            // From API 26, a service started with startForegroundService must call startForeground
            // soon after. onStartCommand does this because the notification extra is set.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(startIntent);
            } else {
                context.startService(startIntent);
            }
        }
    }

}
