/*
 * Static, non-instantiable pass-through to the library's NetworkTriggerHelper: each method hands
 * the Context on and returns the library's boolean. Around each call it writes toggle from seed
 * with bit arithmetic; seed is never written here, so it stays 0.
 */
package com.selbevia.origo.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.NetworkTriggerHelper;

public class OrigoNetworkTriggerHelper
{
    // Branch-selection counters; they only steer the parity checks below.
    private static int seed = 0;
    private static int toggle = 1;
    
    private OrigoNetworkTriggerHelper() {
    }
    
    public static boolean isNetworkAvailable(final Context context) {
        final int padding = 2 % 2;
        final int current = OrigoNetworkTriggerHelper.seed;
        // mask works out to -32, so mixed is seed + 32 and next is mixed - 1, that is, seed + 31;
        // with seed 0, toggle becomes 31 and the empty if does nothing.
        final int mask = ~(0x1f & ~0) & (0x1f | 0xffffffff);
        final int mixed = ((current | -mask) << 1) - (current ^ -mask);
        final int minusOne = -1;
        final int next = (mixed ^ minusOne) + ((mixed & minusOne) << 1);
        OrigoNetworkTriggerHelper.toggle = next % 128;
        if (next % 2 == 0) {}
        final boolean networkAvailable = NetworkTriggerHelper.isNetworkAvailable(context);
        final int current2 = OrigoNetworkTriggerHelper.seed;
        // This reduces to seed + 33, so with seed 0, toggle ends at 33.
        final int after = ((current2 ^ 0x21 | current2 & 0x21) << 1) - ~-(~(current2 & 0x21) & (current2 | 0x21)) - 1;
        OrigoNetworkTriggerHelper.toggle = after % 128;
        if (after % 2 == 0) {}
        return networkAvailable;
    }
    
    public static boolean isWifiConnected(final Context context) {
        final int padding = 2 % 2;
        final int current = OrigoNetworkTriggerHelper.seed;
        // This reduces to seed + 17; with seed 0 that is 17, which is odd, so case 0 makes the
        // plain library call.
        final int next = ((current ^ 0x11 | current & 0x11) << 1) - ~-(current & ~17 | 0x11 & ~current) - 1;
        OrigoNetworkTriggerHelper.toggle = next % 128;
        boolean wifiConnected;
        switch (next % 2 == 0 ? 1 : 0) {
            case 0:
                wifiConnected = NetworkTriggerHelper.isWifiConnected(context);
                break;
            default:
                wifiConnected = NetworkTriggerHelper.isWifiConnected(context);
                try {
                    final int length = ((Object[]) null).length;
                    break;
                } catch (Throwable thrown) {
                    throw thrown;
                }
        }
        return wifiConnected;
    }
}
