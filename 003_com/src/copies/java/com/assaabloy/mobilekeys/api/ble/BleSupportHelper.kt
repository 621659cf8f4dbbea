/*
 * Answers whether the device can use BLE and whether the app holds the permissions it needs,
 * choosing the permission set by Android version. On Android 12 (S) and later it checks the
 * runtime Bluetooth permissions; on older versions it checks BLUETOOTH and BLUETOOTH_ADMIN plus
 * location. isBleEnabled checks permission before touching the adapter, and returns false when
 * there is no adapter or a SecurityException is thrown. The methods keep no state of their own and
 * work only from the caller's Context.
 */
package com.assaabloy.mobilekeys.api.ble

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger

internal object BleSupportHelper {

    private val LOGGER = Log4KeysLogger<BleSupportHelper>()

    @JvmStatic
    fun hardwareSupportsBle(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    }

    /**
     * Gives the same answer as hardwareSupportsBle, and traces the result to the log.
     */
    @JvmStatic
    fun supportsBle(context: Context): Boolean {
        val hardwareSupported = hardwareSupportsBle(context)
        LOGGER.trace("Hardware support: {}", hardwareSupported)
        return hardwareSupported
    }

    @JvmStatic
    fun isBleEnabled(context: Context): Boolean {
        return isBleEnabled(context, false)
    }

    /**
     * @param context          Context
     * @param requireAdvertise if the device requires advertising
     * @return true if BLE is enabled, else false.
     */
    @JvmStatic
    fun isBleEnabled(context: Context, requireAdvertise: Boolean): Boolean {
        // Stays false on any path that lacks a permission, finds no adapter or throws.
        var isEnabled = false
        try {
            var hasPermission: Boolean
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                hasPermission = hasPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                // Advertising adds a second permission; when requireAdvertise is false, only
                // BLUETOOTH_CONNECT counts.
                if (requireAdvertise) {
                    hasPermission = hasPermission and hasPermission(context, Manifest.permission.BLUETOOTH_ADVERTISE)
                }
            } else {
                hasPermission = hasPermission(context, Manifest.permission.BLUETOOTH)
            }
            if (hasPermission) {
                val bluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
                isEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled
                // An enabled adapter without an LE advertiser still returns false when advertising
                // is required.
                if (requireAdvertise && isEnabled) {
                    isEnabled = bluetoothAdapter!!.bluetoothLeAdvertiser != null
                }
            }
        } catch (e: SecurityException) {
            LOGGER.warn("SecurityException working accessing bluetooth")
        }
        return isEnabled
    }

    @JvmStatic
    fun supportsGyro(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)
    }

    @JvmStatic
    fun hasBlePermission(context: Context): Boolean {
        // Checks permissions for the DUAL mode.
        return hasBlePermission(context, BluetoothMode.DUAL)
    }

    /**
     * @param context      Context
     * @param bluetoothMode Central mode will check for BLUETOOTH_SCAN, peripheral mode will check for BLUETOOTH_ADVERTISE
     * @return true if all bluetooth permissions have been granted.
     */
    @JvmStatic
    fun hasBlePermission(context: Context, bluetoothMode: BluetoothMode): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            var hasPermission = true

            // The non-short-circuit and runs every permission check even after one fails;
            // BLUETOOTH_CONNECT is required in every mode.
            hasPermission = hasPermission and hasPermission(context, Manifest.permission.BLUETOOTH_CONNECT)

            if (bluetoothMode.central) {
                hasPermission = hasPermission and hasPermission(context, Manifest.permission.BLUETOOTH_SCAN)
            }

            if (bluetoothMode.peripheral) {
                hasPermission = hasPermission and hasPermission(context, Manifest.permission.BLUETOOTH_ADVERTISE)
            }

            return hasPermission
        }

        var hasAllPermissions = true

        // Below Android 10, either location permission passes this step.
        val hasLocationPermissions = hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ||
            hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        hasAllPermissions = hasAllPermissions and hasLocationPermissions

        hasAllPermissions = hasAllPermissions and (
            hasPermission(context, Manifest.permission.BLUETOOTH) and
                hasPermission(context, Manifest.permission.BLUETOOTH_ADMIN)
            )

        // From Android 10 on, fine location must be granted, so a device that grants only coarse
        // location returns false here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasAllPermissions = hasAllPermissions and hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        }

        return hasAllPermissions
    }

    @JvmStatic
    fun getBleAdapterState(context: Context): Int {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // Returns -1 when the device has no Bluetooth adapter; otherwise it returns the adapter's
        // current state code.
        val bluetoothAdapter = bluetoothManager.adapter ?: return -1
        return bluetoothAdapter.state
    }

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean {
        // Checks only whether this app's own process holds the permission.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }
}
