package com.assaabloy.mobilekeys.api.util;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper;

/**
 * Provides quick basic checks for various modes and states.
 */
public class DeviceStatus {
    private final boolean deviceSupportsBle;
    private final boolean deviceSupportsHce;

    /**
     * Constructor.
     *
     * @param context application context
     */
    public DeviceStatus(Context context) {
        deviceSupportsBle = BleSupportHelper.supportsBle(context);
        deviceSupportsHce = NfcSupportHelper.supportsNfc(context);
    }

    /**
     * Check if Bluetooth Low Energy is ready to use in both central and peripheral modes.
     *
     * @param context Application context
     * @return true, if Bluetooth(r) Low Energy is supported and enabled
     */
    public boolean bluetoothReadyToGo(Context context) {
        return bluetoothReadyToGo(context, BluetoothMode.DUAL);
    }

    /**
     * Check if Bluetooth Low Energy is ready to use in a specific mode.
     *
     * @param context  application context
     * @param bleMode  Bluetooth mode
     * @return true, if Bluetooth(r) Low Energy is supported and enabled
     */
    public boolean bluetoothReadyToGo(Context context, BluetoothMode bleMode) {
        if (deviceSupportsBle && bluetoothEnabled(context) && bluetoothPermitted(context, bleMode)) {
            return true;
        }

        return false;
    }

    /**
     * Check if NFC host-based card emulation is supported by this device
     * and ready to use.
     *
     * @param context Application context
     * @return true, if NFC is supported and enabled
     */
    public boolean nfcReadyToGo(Context context) {
        if (deviceSupportsHce && nfcEnabled(context) && nfcPermitted(context)) {
            return true;
        }

        return false;
    }

    /**
     * Check if the device supports Bluetooth Low Energy capabilities.
     *
     * @return true if device has BLE capability
     */
    public boolean supportsBle() {
        return deviceSupportsBle;
    }

    /**
     * Check if the device supports NFC capabilities. This includes Host-based card emulation.
     *
     * @return true if device has NFC/HCE capability
     */
    public boolean supportsNfc() {
        return deviceSupportsHce;
    }

    /**
     * Check if Bluetooth Low Energy is enabled in the system settings.
     *
     * @param context The application context
     * @return 'true' if Bluetooth Low Energy is enabled
     */
    public boolean bluetoothEnabled (Context context) {
        return BleSupportHelper.isBleEnabled(context);
    }

    /**
     *  Checks if the application has the required permissions to access
     *  the Bluetooth Low Energy adapter.
     *
     * @param context Application context
     * @return 'true' if Bluetooth Low Energy can be used
     */
    public boolean bluetoothPermitted(Context context) {
        return bluetoothPermitted(context, BluetoothMode.DUAL);
    }

    /**
     *  Checks if the application has the required permissions to access
     *  the Bluetooth Low Energy adapter.
     *
     * @param context Application context
     * @param bluetoothMode Bluetooth Low Energy mode
     * @return 'true' if Bluetooth Low Energy can be used in the specified mode
     */
    public boolean bluetoothPermitted(Context context, BluetoothMode bluetoothMode) {
        return BleSupportHelper.hasBlePermission(context, bluetoothMode);
    }

    /**
     * Checks if Near Field Communication is enabled in the system settings.
     *
     * @param context The application context
     * @return 'true' if NFC is enabled
     */
    public boolean nfcEnabled (Context context) {
        return NfcSupportHelper.isNfcEnabled(context);
    }

    /**
     * Checks if the application has the minimum requirements in terms of permissions and necessary
     * settings to properly use host-based card emulation.
     *
     * @param context The Application context
     * @return 'true' if the application can use NFC/HCE
     */
    public boolean nfcPermitted(Context context) {
        return NfcSupportHelper.hasNfcPermission(context);
    }

}
