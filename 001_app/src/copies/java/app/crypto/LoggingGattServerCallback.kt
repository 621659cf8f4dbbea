/*
 * Receives Bluetooth GATT server events and, for each one, builds values describing it, without
 * sending responses or keeping state. Connection changes become readable state and status messages
 * through GattErrors, and service-added and notification statuses are converted the same way. Read
 * and write requests gather the device, request id, offset and target into an array that is then
 * dropped. Subclasses can override single events and inherit this behaviour for the rest.
 */
package app.crypto

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService

import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.common.tools.HexUtils

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Gatt server callback that takes no action on any event; it only evaluates the values
 * of its debug messages, which are not written anywhere.
 */
open class LoggingGattServerCallback : BluetoothGattServerCallback() {

    private val logger: Logger = LoggerFactory.getLogger(LoggingGattServerCallback::class.java)!!

    /**
     * Pairs the device address with text forms of the new connection state and the status code;
     * nothing goes back to the stack or the device.
     */
    override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
        arrayOf<Any?>(
            device.address,
            GattErrors.connectionStateToString(newState),
            GattErrors.gattConnectionStatusToMessage(status)
        )
    }

    override fun onDescriptorReadRequest(
        device: BluetoothDevice,
        requestId: Int,
        offset: Int,
        descriptor: BluetoothGattDescriptor
    ) {
        arrayOf<Any?>(device, requestId, offset, descriptor)
    }

    override fun onServiceAdded(status: Int, service: BluetoothGattService) {
        GattErrors.gattStatusToMessage(status)
    }

    override fun onExecuteWrite(device: BluetoothDevice, requestId: Int, execute: Boolean) {
        arrayOf<Any?>(device, requestId, execute)
    }

    override fun onCharacteristicReadRequest(
        device: BluetoothDevice,
        requestId: Int,
        offset: Int,
        characteristic: BluetoothGattCharacteristic
    ) {
        arrayOf<Any?>(device, requestId, offset, characteristic)
    }

    override fun onCharacteristicWriteRequest(
        device: BluetoothDevice,
        requestId: Int,
        characteristic: BluetoothGattCharacteristic,
        preparedWrite: Boolean,
        responseNeeded: Boolean,
        offset: Int,
        value: ByteArray
    ) {
        // The written bytes are turned into hex text. No response is sent here, so a subclass that
        // has to answer a write must override this method.
        arrayOf<Any?>(
            device,
            requestId,
            characteristic,
            preparedWrite,
            responseNeeded,
            offset,
            HexUtils.toHex(value)
        )
    }

    override fun onNotificationSent(device: BluetoothDevice, status: Int) {
        GattErrors.gattStatusToMessage(status)
    }

    override fun onDescriptorWriteRequest(
        device: BluetoothDevice,
        requestId: Int,
        descriptor: BluetoothGattDescriptor,
        preparedWrite: Boolean,
        responseNeeded: Boolean,
        offset: Int,
        value: ByteArray
    ) {
        // Unlike the characteristic write, the value is kept as raw bytes, not hex text.
        arrayOf<Any?>(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value)
    }
}
