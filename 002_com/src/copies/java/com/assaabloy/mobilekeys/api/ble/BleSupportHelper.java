/*
 * Static checks for Bluetooth Low Energy: hardware features, runtime permissions and adapter
 * state. isBleEnabled first verifies the permissions the running API level needs and only then
 * touches the adapter. It returns false when a permission is missing or there is no adapter.
 * hasBlePermission chooses its permission set from the API level and from the central and
 * peripheral flags of a BluetoothMode.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;

public final class BleSupportHelper {
   private static final Log4KeysLogger LOGGER = DeviceProbe.getLogger(
      BleSupportHelper.class
   );

   private BleSupportHelper() {
   }

   public static boolean hardwareSupportsBle(Context context) {
      return context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
   }

   public static boolean supportsBle(Context context) {
      boolean supportsBle = hardwareSupportsBle(context);
      LOGGER.trace("Hardware support: {}", supportsBle);
      return supportsBle;
   }

   public static boolean isBleEnabled(Context context) {
      return isBleEnabled(context, false);
   }

   public static boolean isBleEnabled(Context context, boolean requireBleAdvertising) {
      boolean isEnabled = false;

      try {
         boolean hasBlePermission;

         // From API 31 the runtime Bluetooth permissions replace the legacy BLUETOOTH one, and
         // ADVERTISE is demanded only when advertising is required.
         if (Build.VERSION.SDK_INT >= 31) {
            hasBlePermission = hasPermission(context, "android.permission.BLUETOOTH_CONNECT");
            if (requireBleAdvertising) {
               hasBlePermission &= hasPermission(context, "android.permission.BLUETOOTH_ADVERTISE");
            }
         } else {
            hasBlePermission = hasPermission(context, "android.permission.BLUETOOTH");
         }

         if (hasBlePermission) {
            // The adapter is queried only after permission is confirmed.
            BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService("bluetooth");
            BluetoothAdapter adapter = bluetoothManager.getAdapter();
            isEnabled = adapter != null && adapter.isEnabled();
            // When advertising is required, enabled also means the adapter offers an LE
            // advertiser; getBluetoothLeAdvertiser returns null when advertising is unsupported or
            // Bluetooth is off.
            if (requireBleAdvertising && isEnabled) {
               BluetoothLeAdvertiser advertiser = adapter.getBluetoothLeAdvertiser();
               isEnabled = advertiser != null;
            }
         }
      } catch (SecurityException securityException) {
         LOGGER.warn("SecurityException working accessing bluetooth");
      }

      return isEnabled;
   }

   public static boolean supportsGyro(Context context) {
      return context.getPackageManager().hasSystemFeature("android.hardware.sensor.gyroscope");
   }

   public static boolean hasBlePermission(Context context) {
      return hasBlePermission(context, BluetoothMode.DUAL);
   }

   public static boolean hasBlePermission(Context context, BluetoothMode bluetoothMode) {
      boolean hasBlePermission;

      // Example on API 31 or above with only the central flag set: CONNECT and SCAN must both be
      // granted, and ADVERTISE is not checked.
      if (Build.VERSION.SDK_INT >= 31) {
         hasBlePermission = true;
         hasBlePermission &= hasPermission(context, "android.permission.BLUETOOTH_CONNECT");

         if (bluetoothMode.central) {
            hasBlePermission &= hasPermission(context, "android.permission.BLUETOOTH_SCAN");
         }

         if (bluetoothMode.peripheral) {
            hasBlePermission &= hasPermission(context, "android.permission.BLUETOOTH_ADVERTISE");
         }
      } else {
         hasBlePermission = true;
         // Below API 31 either location permission satisfies this step, but from API 29 the check
         // below narrows it to fine location alone.
         hasBlePermission &= hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION") || hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
         hasBlePermission &= hasPermission(context, "android.permission.BLUETOOTH");
         hasBlePermission &= hasPermission(context, "android.permission.BLUETOOTH_ADMIN");
         if (Build.VERSION.SDK_INT >= 29) {
            hasBlePermission &= hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
         }
      }

      return hasBlePermission;
   }

   public static int getBleAdapterState(Context context) {
      BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService("bluetooth");
      BluetoothAdapter adapter = bluetoothManager.getAdapter();
      // Returns -1 when the device has no adapter; otherwise it returns the BluetoothAdapter state
      // constant.
      return adapter == null ? -1 : adapter.getState();
   }

   public static boolean hasPermission(Context context, String permissionName) {
      // 0 is PackageManager.PERMISSION_GRANTED.
      return context.checkSelfPermission(permissionName) == 0;
   }
}
