package com.assaabloy.mobilekeys.api.ble.gatt.server.callbacks

import android.bluetooth.BluetoothGattService

import java.util.concurrent.Semaphore

// Releases the semaphore each time it is invoked with a GATT service.
internal class ServiceReleaseCallback(private val semaphore: Semaphore) : (Number, BluetoothGattService) -> Unit {
    override fun invoke(status: Number, service: BluetoothGattService) {
        semaphore.release()
    }
}
