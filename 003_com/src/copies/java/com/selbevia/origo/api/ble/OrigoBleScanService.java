/*
 * Adapts a BLE scan service into static start and stop calls plus instance lifecycle forwarding.
 * Each method steps two static counters and delegates to the wrapped instance or to the static
 * scan service. The counters are shared by every method and instance, so each call changes the
 * parity that later calls see. A parity check after delegation can throw NullPointerException or
 * ArithmeticException after the underlying call has already run.
 */
package com.selbevia.origo.api.ble;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.assaabloy.mobilekeys.api.ble.BleScanService;

public class OrigoBleScanService {

    private final BleScanService scanService;

    public OrigoBleScanService(BleScanService scanService) {
        this.scanService = scanService;
    }

    /**
     * Passes a null notification through to foreground scanning. With the starting counters,
     * stateFlag 1 gives i = 34, which is even, so no exception follows.
     */
    public static void startScanning(Context context) {
        int i = stateFlag + 33;
        stateIndex = i % 128;
        BleScanService.startForegroundScanning(context, null);
        if (i % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
    }

    /**
     * Only steps the counters and has no parity check, so any exception here comes from the
     * delegate.
     */
    public static void startForegroundScanning(Context context, Notification notification) {
        stateFlag = (stateIndex + 55) % 128;
        BleScanService.startForegroundScanning(context, notification);
        stateFlag = (stateIndex + 51) % 128;
    }

    /**
     * Both checks run after scanning has already stopped. From the start values, stateIndex 0
     * gives 119 and then 27, both odd, so neither division runs.
     */
    public static void stopScanning(Context context) {
        int i = stateIndex + 119;
        stateFlag = i % 128;
        BleScanService.stopScanning(context);
        if (i % 2 == 0) {
            int trap = 77 / 0;
        }
        int i2 = stateIndex + 27;
        stateFlag = i2 % 128;
        if (i2 % 2 == 0) {
            int trap = 63 / 0;
        }
    }

    // Counters whose parity steers the integrity checks in this class.
    private static int stateFlag = 1;
    private static int stateIndex = 0;

    public void onDestroy() {
        int i = stateFlag + 99;
        stateIndex = i % 128;
        ((Service) this.scanService).onDestroy();
        if (i % 2 != 0) {
            int trap = 90 / 0;
        }
        stateFlag = (stateIndex + 123) % 128;
    }

    public void onTaskRemoved(Intent rootIntent) {
        stateIndex = (stateFlag + 111) % 128;
        this.scanService.onTaskRemoved(rootIntent);
        int i2 = stateIndex + 77;
        stateFlag = i2 % 128;
        if (i2 % 2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
    }
}
