package com.assaabloy.mobilekeys.api.ble.config

import android.os.SystemClock
import com.assaabloy.mobilekeys.api.internal.looper.TaskCallback

/**
 * Passes the current elapsed realtime to the callback when there are entries.
 */
internal class ElapsedTimeReporter<T : Any>(
    private val entries: Map<String, T>,
    private val callback: ((Long?) -> Unit)
) : TaskCallback<Unit> {

    override fun onResult(result: Unit?) {
        // Empty entries means the callback is never invoked, not even with null; the task result
        // itself is ignored.
        if (entries.isNotEmpty()) {
            // Elapsed realtime is monotonic since boot, so wall-clock changes do not skew it.
            callback.invoke(SystemClock.elapsedRealtime())
        }
    }
}
