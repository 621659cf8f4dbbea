package com.selbevia.origo.api.ble;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.assaabloy.mobilekeys.api.ble.BleScanService;

/**
 * Wrapper around {@link BleScanService} for BLE foreground scanning.
 */

public class OrigoBleScanService {
    /**
     * Every instance method forwards to this service; the constructor does not reject null, so
     * calls on a wrapper built with null throw NullPointerException.
     */
    private final BleScanService scanService;

    /**
     * Create OrigoBleScanService. All methods are forwarded to the underlying BleScanService.
     * @param service Service to use
     */
    public OrigoBleScanService(BleScanService service) {
        this.scanService = service;
    }

    /**
     * Starts foreground scanning without supplying a notification.
     *
     * @param context A valid Android Context.
     */
    public static void startScanning(final Context context) {
        // Same call as startForegroundScanning with a null notification.
        BleScanService.startForegroundScanning(context, null);
    }

    /**
     * Stops scanning.
     *
     * @param context A valid Android Context.
     */
    public static void stopScanning(final Context context) {
        BleScanService.stopScanning(context);
    }

    /**
     * Starts scanning with the given foreground notification.
     *
     * @param context      A valid Android Context
     * @param notification Foreground notification to set, may be null.
     */
    public static void startForegroundScanning(final Context context,
                                               final Notification notification) {
        // The notification is passed through unchanged; null is allowed here as in startScanning.
        BleScanService.startForegroundScanning(context, notification);
    }

    /**
     * Forwards to {@link Service#onDestroy()} of the wrapped service.
     */
    public void onDestroy() {
        ((Service) scanService).onDestroy();
    }

    /**
     * Forwards to {@link Service#onTaskRemoved(Intent)} of the wrapped service.
     *
     * @param rootIntent rootintent
     */
    public void onTaskRemoved(final Intent rootIntent) {
        scanService.onTaskRemoved(rootIntent);
    }
}
