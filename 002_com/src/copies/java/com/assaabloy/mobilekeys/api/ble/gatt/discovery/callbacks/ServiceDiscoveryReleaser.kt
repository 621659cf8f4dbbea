package com.assaabloy.mobilekeys.api.ble.gatt.discovery.callbacks

import android.bluetooth.BluetoothGattService

import java.util.concurrent.Semaphore

// Releases the semaphore each time it is invoked with a service
internal class ServiceDiscoveryReleaser(private val semaphore: Semaphore) :
    (Int, BluetoothGattService) -> Unit {
    override fun invoke(value: Int, service: BluetoothGattService) {
        semaphore.release()
    }
}
