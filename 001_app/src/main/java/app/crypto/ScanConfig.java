/*
 * Read-only source of BLE scan parameters: scan mode and platform settings, RSSI sensitivity,
 * default vendor data keyed by integer id, lock service UUIDs, a filter builder, a timeout and a
 * cleanup interval.
 */
package app.crypto;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

public interface ScanConfig {

  ScanMode scanMode();

  ScanSettings scanSettings();

  RssiSensitivity rssiSensitivity();

  SparseArray<byte[]> defaultAdvertisementVendorData();

  Map<Integer, UuidPair> lockServiceCodeUuids();

  ScanFilter.Builder scanFilterBuilder();

  long scanTimeout();

  long scanCleanupInterval();
}
