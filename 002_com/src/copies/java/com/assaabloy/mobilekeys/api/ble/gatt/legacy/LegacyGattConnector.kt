/*
 * Opens a GATT client connection by overriding connectGatt from BleGattClient and calling the
 * four-argument BluetoothDevice.connectGatt. The application context, the auto-connect setting and
 * the transport flags all come from connectionOptions(). The GattEventLogger is passed as the
 * platform callback, so it must be a BluetoothGattCallback at runtime.
 */
package com.assaabloy.mobilekeys.api.ble.gatt.legacy

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.error.BleConnection
import com.assaabloy.mobilekeys.api.ble.gatt.BleEventSink
import com.assaabloy.mobilekeys.api.ble.gatt.GattEventLogger
import com.assaabloy.mobilekeys.api.ble.gatt.client.BleGattClient
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler

/**
 * Declared open so that a subclass can replace connectGatt while keeping this constructor. Every
 * constructor argument is forwarded unchanged to BleGattClient.
 */
open class LegacyGattConnector(
    context: Context,
    scheduler: Scheduler,
    uuidPairs: Map<Int, UuidPair>,
    eventSink: BleEventSink,
    connection: BleConnection,
    configListener: BleConnection.ConfigListener,
) : BleGattClient(context, scheduler, uuidPairs, eventSink, connection, configListener) {
    /**
     * The platform's return value is handed back as is. A null result therefore reaches the caller
     * unchanged. The cast throws ClassCastException if the logger is not a BluetoothGattCallback.
     */
    override fun connectGatt(
        device: BluetoothDevice,
        gattCallback: GattEventLogger,
    ): BluetoothGatt? = device.connectGatt(
        appContext(),
        connectionOptions().autoConnect(),
        gattCallback as BluetoothGattCallback,
        connectionOptions().transportFlags()
    )
}
