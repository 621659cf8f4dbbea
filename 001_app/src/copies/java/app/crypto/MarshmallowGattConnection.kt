/*
 * Provides the API 23 GATT connection on top of GattSessionHandler. It differs from the base only
 * in how it opens the connection.
 */
package app.crypto

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.os.Build
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

@TargetApi(Build.VERSION_CODES.M)
open class MarshmallowGattConnection(context: Context,
                                     taskScheduler: TaskScheduler2,
                                     uuidPairs: Map<Int, UuidPair>,
                                     sessionListener: SessionListener,
                                     scannerConfig: ScannerConfig,
                                     listener: ScannerConfig.ScannerConfigListener) :
        GattSessionHandler(context, taskScheduler, uuidPairs, sessionListener, scannerConfig, listener) {

    override fun connect(device: BluetoothDevice, callbackHandler: GattCallbackHandler): BluetoothGatt? {
        // Uses the connectGatt overload added in API 23, which passes the settings' transport
        // flags along with autoConnect. This lets the settings choose auto, BR/EDR or LE transport
        // instead of the platform default.
        return device.connectGatt(context, connectionSettings.autoConnect(), callbackHandler, connectionSettings.transportFlags())
    }
}
