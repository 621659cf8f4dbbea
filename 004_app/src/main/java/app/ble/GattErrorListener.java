/*
 * Receives a GATT connection together with the ConnectionException raised for it.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

public interface GattErrorListener {

    void onGattError(BluetoothGatt gatt, ConnectionException e);
}
