/*
 * Result callback that ignores the result value and passes the current elapsedRealtime to
 * removeExpired, unless peripherals is empty.
 */
package app.crypto

import android.os.SystemClock
import app.ble.ResultCallback

class ExpiringMap<T>(val peripherals: Map<String, T>,
                     val removeExpired: (Long) -> Unit) : ResultCallback<Void> {
    override fun onResult(result: Void?) {
        if (peripherals.isNotEmpty()) {
            removeExpired.invoke(SystemClock.elapsedRealtime())
        }
    }
}
