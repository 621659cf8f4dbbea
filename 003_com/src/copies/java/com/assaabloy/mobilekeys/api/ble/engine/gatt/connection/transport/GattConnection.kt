/*
 * Opens a GATT connection through the four-argument connectGatt overload, which adds the transport
 * flags from the connection config to the auto-connect flag and callback. It sits between
 * LoggingGattCallback, whose MTU, priority and logging behaviour it keeps, and
 * ExtendedGattConnection, which overrides connectGatt again to add PHY flags.
 */
package com.assaabloy.mobilekeys.api.ble.engine.gatt.connection.transport

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.engine.config.BleConfig
import com.assaabloy.mobilekeys.api.ble.connection.ConnectionConfig
import com.assaabloy.mobilekeys.api.ble.connection.GattCallbackHandler
import com.assaabloy.mobilekeys.api.ble.engine.gatt.connection.logging.LoggingGattCallback
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler

open class GattConnection(
    applicationContext: Context,
    lockBackground: Scheduler,
    characteristicUuids: Map<Int, UuidPair>,
    connectionConfig: ConnectionConfig,
    config: BleConfig,
    callback: BleConfig.ConnectionListener
) : LoggingGattCallback(
    applicationContext,
    lockBackground,
    characteristicUuids,
    connectionConfig,
    config,
    callback
) {
    /**
     * As in the parent class, the handler must be a BluetoothGattCallback for the cast to succeed,
     * and a null BluetoothGatt from the platform goes straight back to the caller.
     */
    override fun connectGatt(device: BluetoothDevice, callback: GattCallbackHandler): BluetoothGatt? {
        return device.connectGatt(
            appContext,
            connectionConfig.autoConnect(),
            callback as BluetoothGattCallback,
            connectionConfig.transportFlags()
        )
    }
}
