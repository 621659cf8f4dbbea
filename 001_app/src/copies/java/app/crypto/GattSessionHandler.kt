/*
 * Runs a GATT session on API 21 and later on top of LegacyGattConnection. It connects without
 * transport flags, requests a larger MTU when the settings enable it, and requests a connection
 * priority. Each request first logs its session state through logSessionState.
 */
package app.crypto

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.os.Build
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
open class GattSessionHandler(context: Context, taskScheduler: TaskScheduler2,
                              uuidPairMap: Map<Int, UuidPair>, sessionListener: SessionListener,
                              scannerConfig: ScannerConfig, configListener: ScannerConfigListener)
    : LegacyGattConnection(context, taskScheduler, uuidPairMap, sessionListener, scannerConfig, configListener) {

    private val logger: Logger = LoggerFactory.getLogger(GattSessionHandler::class.java)

    override fun connect(bluetoothDevice: BluetoothDevice, bluetoothGattCallback: GattCallbackHandler) : BluetoothGatt? {
        return bluetoothDevice.connectGatt(context, connectionSettings.autoConnect(), bluetoothGattCallback)
    }

    /**
     * Returns false when MTU negotiation is off. Otherwise it returns the result of requestMtu,
     * which is true only if the request was started.
     */
    override fun shouldClearCache(bluetoothGatt : BluetoothGatt) : Boolean {
        when {
            connectionSettings.shouldNegotiateMtu() -> {
                logSessionState(SessionState.REQUESTING_MTU_UPDATE)
                // 517 is the largest ATT MTU that the Bluetooth specification allows.
                return bluetoothGatt.requestMtu(517)
            }
            else -> return false
        }
    }

    override fun onServicesDiscovered(bluetoothGatt: BluetoothGatt, newState: Int) {
        // A value of -1 means no priority is requested, so nothing is logged or sent.
        if (newState == -1) {
            return
        }
        GattErrors.connectionPriorityToString(newState)
        logSessionState(SessionState.REQUEST_CONNECTION_PRIORITY)
        bluetoothGatt.requestConnectionPriority(newState)
    }

    override fun logState(newState : Int) {
        // Does nothing when mtuRequester is null.
        mtuRequester?.let { it.setMtu(newState) }
    }

}
