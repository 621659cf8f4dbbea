package com.selbevia.origo.api.ble;

import android.annotation.TargetApi;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;

/**
 * Helper class to check if device supports BLE
 */
public class OrigoBleSupportHelper {

    /**
     * Private constructor; the class holds only static forwarding methods and is never
     * instantiated.
     */
    private OrigoBleSupportHelper() {
    }

    /**
     * Checks whether this device supports Bluetooth LE at the hardware level.
     *
     * @param context A valid Android Context
     * @return true if device supports Bluetooth LE.
     */
    public static boolean hardwareSupportsBle(Context context) {
        return BleSupportHelper.hardwareSupportsBle(context);
    }

    /**
     * Checks whether this device supports Bluetooth LE at the hardware level and OS level.
     *
     * @param context A valid Android Context
     * @return true if device supports Bluetooth LE.
     */
    public static boolean supportsBle(Context context) {
        return BleSupportHelper.supportsBle(context);
    }

    /**
     * Checks whether Bluetooth is enabled on the device or not.
     *
     * @param context A valid Android Context
     * @return true if Bluetooth is enabled on the device or false if it either disabled or not supported.
     */
    public static boolean isBleEnabled(Context context) {
        // A false result covers both Bluetooth being disabled and not being supported. Use
        // hardwareSupportsBle or supportsBle to tell these apart.
        return BleSupportHelper.isBleEnabled(context);
    }

    /**
     * Returns true if the BLE implementation of the device has access to a gyro scope.
     *
     * @param context A valid Android Context
     * @return true if the device has access to a gyro scope, or false otherwise.
     */
    public static boolean supportsGyro(Context context) {
        return BleSupportHelper.supportsGyro(context);
    }

    /**
     * Checks whether the BLE permission has been granted
     *
     * @param context A valid Android Context
     * @return true if the BLE permission has been granted
     */

    public static boolean hasBlePermission(Context context) {
        return BleSupportHelper.hasBlePermission(context);
    }

    /**
     * Returns the current state of the local Bluetooth adapter.
     *
     * @param context A valid Android Context
     * @return The state of the Bluetooth Adapter.
     */

    public static int getBleAdapterState(Context context) {
        // The raw int state is returned unchanged, with no mapping to an Origo type.
        return BleSupportHelper.getBleAdapterState(context);
    }

    /**
     * Check if permission is granted during runtime.
     *
     * @param context    A valid Android Context
     * @param permission for example {@link android.Manifest.permission#BLUETOOTH}
     * @return true if the permission is granted
     */
    @TargetApi(23)
    public static boolean hasPermission(Context context, String permission) {
        // TargetApi only silences lint for API 23 calls. It adds no runtime version check, so
        // callers on older releases get no guard from this annotation.
        return BleSupportHelper.hasPermission(context, permission);
    }
}
