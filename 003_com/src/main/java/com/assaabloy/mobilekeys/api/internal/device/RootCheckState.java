/*
 * Global flag, false at class load, that markRooted sets to true; nothing in this class resets it.
 */
package com.assaabloy.mobilekeys.api.internal.device;

public final class RootCheckState {

    public static boolean rootDetected;

    static {
        rootDetected = false;
    }

    public static void markRooted() {
        rootDetected = true;
    }
}
