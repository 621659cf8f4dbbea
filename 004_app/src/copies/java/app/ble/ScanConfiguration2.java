/*
 * Declares accessors that supply what a Bluetooth LE scan is set up from, such as Android filter
 * and settings objects, lock service UUID pairs, vendor advertisement data and two timing values.
 * It holds no state itself.
 */
package app.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

public interface ScanConfiguration2 {


    ScanFilter.Builder scanFilterBuilder();

    ScanMode scanMode();

    Map<Integer, UuidPair> lockServiceCodeUuids();

    SparseArray<byte[]> defaultAdvertisementVendorData();

    ScanSettings scanSettings();

    RssiSensitivity rssiSensitivity();

    long scanTimeout();

    long scanCleanupInterval();

}
