/*
 * Releases one semaphore permit for each service-added event, whatever its status, so a thread
 * blocked on the semaphore can continue.
 */
package app.crypto

import android.bluetooth.BluetoothGattService
import java.util.concurrent.Semaphore

class ServiceAddedCallback(private val semaphore: Semaphore) : (Int, BluetoothGattService) -> Unit {
    override fun invoke(p1: Int, p2: BluetoothGattService) = onServiceAdded(p1, p2)

    fun onServiceAdded(status: Int, service: BluetoothGattService) {
        semaphore.release()
    }
}
