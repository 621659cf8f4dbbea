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
 * Helper class to identify basic features, permissions and status for important BLE support.
 */

public final class BleSupportHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(BleSupportHelper.class);

    private BleSupportHelper()
    {
    }

    /**
     * Checks if OS supports BLE. This checks if operating system is of version Android 4.3 or higher.
     *
     * @return true if operating system is of version Android 4.3 or higher, false otherwise.
     */
    public static boolean osSupportsBle()
    {
        // JELLY_BEAN_MR2 is API 18, the first level with the BLE APIs.
        boolean supportsBle = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2);

        return supportsBle;
    }

    /**
     * Checks if the device hardware (and drivers) supports BLE.
     *
     * @param context Android context.
     * @return true if the device hardware and drivers supports BLE, false otherwise.
     */
    public static boolean hardwareSupportsBle(Context context)
    {
        boolean hardwareSupportsBle = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

        return hardwareSupportsBle;
    }

    /**
     * Checks if OS and HW supports BLE scanning.
     *
     * @param context Android context.
     * @return true if OS and HW supports BLE, false otherwise.
     */
    public static boolean supportsBle(Context context)
    {
        boolean osSupportsBle = osSupportsBle();
        boolean hwDriversSupportsBle = hardwareSupportsBle(context);

        return osSupportsBle && hwDriversSupportsBle;
    }

    /**
     * Checks if device bluetooth adapter is enabled.
     *
     * @param context Android context.
     * @return true if bluetooth adapter is enabled and available, false otherwise.
     */
    public static boolean isBleEnabled(Context context)
    {
        try
        {
            // Returning early without BLUETOOTH avoids a SecurityException from the adapter; the
            // catch below covers any that still occur.
            if ( !hasPermission(context, android.Manifest.permission.BLUETOOTH))
            {
                return false;
            }

            BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = bluetoothManager.getAdapter();

            // The adapter is null on devices without Bluetooth.
            if (adapter != null)
            {
                boolean state = adapter.isEnabled();

                return state;
            }
        }
        catch (SecurityException e)
        {
        }
        return false;
    }

    /**
     * Checks if HW supports gyro.
     *
     * @param context Android context.
     * @return true if HW supports gyro, false otherwise.
     */
    public static boolean supportsGyro(Context context)
    {
        boolean hwDriversSupportsGyro = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);

        return hwDriversSupportsGyro;
    }

    public static boolean hasBlePermission(Context context)
    {
        boolean hasCoarseLocationPermission = hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean hasFineLocationPermission = hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasPermission = hasPermission(context, Manifest.permission.BLUETOOTH);
        boolean hasAdminPermission = hasPermission(context, Manifest.permission.BLUETOOTH_ADMIN);

        // Non-short-circuit operators, so every check runs. Either location permission suffices,
        // but both Bluetooth permissions are required: coarse only, BLUETOOTH and BLUETOOTH_ADMIN
        // gives true; fine location without BLUETOOTH_ADMIN gives false.
        boolean success = (hasCoarseLocationPermission | hasFineLocationPermission) & hasPermission & hasAdminPermission;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // From Android 10, BLE scan results need fine location, so coarse alone no longer
            // passes.
            success = success & hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        }

        return success;
    }

    /**
     * Return BLE adapter state.
     *
     * @param context Application or activity context.
     * @return -1 if there is no bluetooth adapter on the device, otherwise the state of the adapter.
     */
    public static int getBleAdapterState(Context context)
    {
        BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null)
        {
            // Adapter states are positive constants, so -1 cannot be mistaken for one.
            return -1;
        }

        return bluetoothAdapter.getState();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static final boolean hasPermission(Context context, String permission)
    {
        // Before Android 6.0 permissions are granted at install, so the older check is used there.
        boolean hasPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                : context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;

        return hasPermission;
    }

}
