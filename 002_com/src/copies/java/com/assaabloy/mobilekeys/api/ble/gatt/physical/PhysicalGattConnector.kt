/*
 * Opens a GATT client connection the way LegacyGattConnector does, and also passes the preferred
 * PHY flags. It calls the five-argument BluetoothDevice.connectGatt overload, with physicalFlags()
 * as the last argument. The context, auto-connect and transport values are read from
 * connectionOptions() as in the parent.
 */
package com.assaabloy.mobilekeys.api.ble.gatt.physical

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.error.BleConnection
import com.assaabloy.mobilekeys.api.ble.gatt.BleEventSink
import com.assaabloy.mobilekeys.api.ble.gatt.GattEventLogger
import com.assaabloy.mobilekeys.api.ble.gatt.legacy.LegacyGattConnector
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler

/**
 * Only connectGatt is overridden here, and every constructor argument is forwarded to
 * LegacyGattConnector. Any other behaviour change made in the parent therefore applies to this
 * class too.
 */
class PhysicalGattConnector(
    context: Context,
    scheduler: Scheduler,
    uuidPairs: Map<Int, UuidPair>,
    eventSink: BleEventSink,
    connection: BleConnection,
    configListener: BleConnection.ConfigListener,
) : LegacyGattConnector(context, scheduler, uuidPairs, eventSink, connection, configListener) {
    /**
     * The four arguments before the PHY flags match the parent's call one for one. Only the extra
     * physicalFlags() argument differs.
     */
    override fun connectGatt(
        device: BluetoothDevice,
        gattCallback: GattEventLogger,
    ): BluetoothGatt? = device.connectGatt(
        appContext(),
        connectionOptions().autoConnect(),
        gattCallback as BluetoothGattCallback,
        connectionOptions().transportFlags(),
        connectionOptions().physicalFlags()
    )
}
