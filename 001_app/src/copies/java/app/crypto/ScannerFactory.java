/*
 * Chooses a GattEventHandler implementation from the running Android SDK level and builds it with
 * the same six arguments. The checks run from newest to oldest, so the first matching branch wins.
 * For example, a device at API 24 fails the O test and gets MarshmallowGattConnection.
 */
package app.crypto;

import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

public class ScannerFactory {

  public GattEventHandler createScanner(Context context, TaskScheduler2 scheduler,
                                        Map<Integer, UuidPair> lockServiceCodeUuids,
                                        SessionListener callback, ScannerConfig scannerConfig,
                                        ScannerConfig.ConfigListener configListener) {
    GattEventHandler profileHandler;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      profileHandler = new Api26GattConnector(context, scheduler, lockServiceCodeUuids, callback, scannerConfig, configListener);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      profileHandler = new MarshmallowGattConnection(context, scheduler, lockServiceCodeUuids, callback, scannerConfig, configListener);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      profileHandler = new GattSessionHandler(context, scheduler, lockServiceCodeUuids, callback, scannerConfig, configListener);
    } else {
      // Only devices below LOLLIPOP reach this branch.
      profileHandler = new LegacyGattConnection(context, scheduler, lockServiceCodeUuids, callback, scannerConfig, configListener);
    }
    return profileHandler;
  }
}
