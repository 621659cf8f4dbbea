/*
 * Exposes the library NetworkTriggerHelper's two connectivity checks as static methods that take
 * an Android Context, and the private constructor prevents instances. Each method returns the
 * library result unchanged after updating the shared static counters.
 */
package com.selbevia.origo.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.NetworkTriggerHelper;

public class OrigoNetworkTriggerHelper {
    // Control-flow state; its parity selects the trap branches
    private static int flowState = 0;
    private static int flowSeed = 1;

    private OrigoNetworkTriggerHelper() {
    }

    public static boolean isNetworkAvailable(Context context) {
        int next = flowSeed + 77;
        flowState = next % 128;
        boolean networkAvailable;
        if (next % 2 != 0) {
            // The value comes straight from NetworkTriggerHelper for the given context.
            networkAvailable = NetworkTriggerHelper.isNetworkAvailable(context);
            int length = ((Object[]) null).length;
        } else {
            networkAvailable = NetworkTriggerHelper.isNetworkAvailable(context);
        }
        return networkAvailable;
    }

    public static boolean isWifiConnected(Context context) {
        int next = flowState + 29;
        flowSeed = next % 128;
        boolean wifiConnected;
        if (next % 2 == 0) {
            // Reads the Wi-Fi state from NetworkTriggerHelper for the given context.
            wifiConnected = NetworkTriggerHelper.isWifiConnected(context);
            int trap = 6 / 0;
        } else {
            wifiConnected = NetworkTriggerHelper.isWifiConnected(context);
        }
        return wifiConnected;
    }
}
