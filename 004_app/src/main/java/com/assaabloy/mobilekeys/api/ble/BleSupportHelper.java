package com.assaabloy.mobilekeys.api.ble;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for checking if the current device supports BLE.
 * Use {@link #supportsBle(Context)} to check for support.
 */
public final class BleSupportHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(BleSupportHelper.class);

    private BleSupportHelper() {
    }

    /**
     * @return {@code true} if the OS supports BLE, {@code false} otherwise
     */
    public static boolean osSupportsBle() {
        LOGGER.trace("Build.VERSION.SDK_INT = {}", Build.VERSION.SDK_INT);
        return Build.VERSION.SDK_INT >= 18;
    }

    /**
     * @param context a context, can be ApplicationContext
     * @return {@code true} if the hardware supports BLE, {@code false} otherwise
     */
    public static boolean hardwareSupportsBle(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * @param context a context, can be ApplicationContext
     * @return {@code true} if the OS and hardware support BLE, {@code false} otherwise
     */
    public static boolean supportsBle(Context context) {
        final boolean osSupport = osSupportsBle();
        final boolean hardwareSupport = hardwareSupportsBle(context);
        LOGGER.trace("OS support, {}, hardware support: {}", osSupport, hardwareSupport);
        return osSupport && hardwareSupport;
    }

    /**
     * @param context a context, can be ApplicationContext
     * @return {@code true} if bluetooth is on.
     */
    public static boolean isBleEnabled(Context context) {
        boolean isEnabled = false;
        try {
            if (hasPermission(context, Manifest.permission.BLUETOOTH)) {
                BluetoothAdapter adapter;
                // From API 18 the adapter is taken from BluetoothManager, and before that from the
                // static default adapter.
                if (Build.VERSION.SDK_INT > 17) {
                    final BluetoothManager bluetoothManager =
                        (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                    adapter = bluetoothManager.getAdapter();
                } else {
                    adapter = BluetoothAdapter.getDefaultAdapter();
                }
                // A missing adapter counts as disabled.
                isEnabled = adapter != null && adapter.isEnabled();
            }
        } catch (SecurityException e) {
            LOGGER.warn("SecurityException working accessing bluetooth");
        }
        return isEnabled;
    }

    public static boolean supportsGyro(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
    }

    /**
     * Checks if the required bluetooth permissions have been granted.
     *
     * @return {@code true} if BLe permissions has been granted
     */
    public static boolean hasBlePermission(Context context) {
        // The non-short-circuit & still calls every check. Permission is granted only if one
        // location permission and both Bluetooth permissions are held.
        boolean rc = true;
        rc = rc & (hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
            || hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION));
        rc = rc & hasPermission(context, Manifest.permission.BLUETOOTH);
        rc = rc & hasPermission(context, Manifest.permission.BLUETOOTH_ADMIN);
        return rc;
    }

    /**
     * @return -1 if there is no bluetooth adapter, otherwise the adapter state:
     * 10 (off), 11 (turning on), 12 (on) or 13 (turning off)
     */
    public static int getBleAdapterState(Context context) {
        // No SDK check is made here, so this needs API 18 or later, and BluetoothManager is
        // assumed to be present.
        final BluetoothManager bluetoothManager =
            (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (adapter == null) {
            return -1;
        } else {
            return adapter.getState();
        }
    }

    @TargetApi(23)
    public static final boolean hasPermission(Context context, String permissionID) {
        final boolean result;
        // The two branches check the same thing through different calls: checkSelfPermission from
        // API 23, and otherwise the calling-or-self check.
        if (Build.VERSION.SDK_INT >= 23) {
            result = context.checkSelfPermission(permissionID) == PackageManager.PERMISSION_GRANTED;
        } else {
            result = context.checkCallingOrSelfPermission(permissionID) == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }
}
