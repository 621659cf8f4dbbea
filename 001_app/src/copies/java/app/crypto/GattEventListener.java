/*
 * Single-method callback that receives a BluetoothGatt together with a GattEvent.
 */
package app.crypto;

import android.bluetooth.BluetoothGatt;

public interface GattEventListener {
    void onGattEventReceived(BluetoothGatt bluetoothGatt, GattEvent gattEvent);
}
