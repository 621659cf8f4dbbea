/*
 * Provides the KitKat-targeted GATT connection on top of GattEventHandler. It connects with the
 * settings' autoConnect flag and, when a BluetoothGatt comes back, calls a no-argument method on
 * it that is found by name through reflection. Cache clearing is reported as not needed, and
 * service discovery triggers nothing at this level.
 */
package app.crypto

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.os.Build
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@TargetApi(Build.VERSION_CODES.KITKAT)
open class LegacyGattConnection(context: Context,
                                taskScheduler: TaskScheduler2,
                                uuidPairs: Map<Int, UuidPair>,
                                sessionListener: SessionListener,
                                scannerConfig: ScannerConfig,
                                listener: ScannerConfig.ScannerConfigListener) :
        GattEventHandler(context, taskScheduler, uuidPairs, sessionListener, scannerConfig, listener) {

    private val log: Logger = LoggerFactory.getLogger(LegacyGattConnection::class.java)

    /**
     * Always false, so any step the base class gates on this check is skipped for this connection.
     */
    override fun shouldClearCache(gatt: BluetoothGatt): Boolean = false

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {}

    override fun connect(device: BluetoothDevice, callbackHandler: GattCallbackHandler): BluetoothGatt? {
        // connectGatt may return null. The reflective call runs only on a non-null result, and the
        // result is returned either way.
        val gatt = device.connectGatt(context, connectionSettings.autoConnect(), callbackHandler)
        if (gatt != null) refreshGattCache(gatt)

        return gatt
    }

    override fun logState(state: Int) {
        // The message is a decoded prefix, the numeric state and a closing parenthesis, e.g. state
        // 2 gives prefix + "2)".
        val message = ObfuscatedStrings.decodeString("", '-', '\u0004') + state + ')'
    }

    /**
     * Invokes a method looked up by name on the GATT object via reflection; any failure is ignored.
     */
    private fun refreshGattCache(gatt: BluetoothGatt) {
        // getMethod finds only public methods. A missing name therefore throws, and the catch
        // below absorbs it.
        val methodName = ObfuscatedStrings.decodeWithKey("", '\u00e4', ',', '\u0000')
        try {
            val refresh = gatt.javaClass.getMethod(methodName)
            refresh.invoke(gatt)
        } catch (e: Exception) {
        }
    }
}
