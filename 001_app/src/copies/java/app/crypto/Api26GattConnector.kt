/*
 * Opens a GATT connection on API 26 and later, passing the transport and physical-layer flags from
 * the connection settings along with the auto-connect flag. Only connect is overridden; all other
 * behaviour comes from MarshmallowGattConnection.
 */
package app.crypto

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

@TargetApi(26)
class Api26GattConnector(context: Context, taskScheduler: TaskScheduler2,
                   uuidPairMap: Map<Int, UuidPair>, sessionListener: SessionListener,
                   scannerConfig: ScannerConfig, listener: ScannerConfigListener)
    : MarshmallowGattConnection(context, taskScheduler, uuidPairMap, sessionListener, scannerConfig, listener) {

    override fun connect(bluetoothDevice: BluetoothDevice, bluetoothGattCallback: GattCallbackHandler): BluetoothGatt? {
        // The result of connectGatt is returned unchanged, so a null result reaches the caller.
        return bluetoothDevice.connectGatt(context, connectionSettings.autoConnect(), bluetoothGattCallback,
                            connectionSettings.transportFlags(), connectionSettings.physicalFlags())
    }


}
