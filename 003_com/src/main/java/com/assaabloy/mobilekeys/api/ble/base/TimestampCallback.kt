package com.assaabloy.mobilekeys.api.ble.base

import android.os.SystemClock

import app.ble.ResultCallback

/** On each result, passes the elapsed realtime to [callback] while [entries] is not empty. */
internal class TimestampCallback<T>(private val entries: Map<String, T>, private val callback: (Long) -> Unit) :
    ResultCallback<Unit> {
    override fun onResult(unit: Unit) {
        // An empty map skips the callback.
        if (entries.isNotEmpty()) {
            // elapsedRealtime counts from boot, including deep sleep, so wall-clock changes never
            // shift the reported time.
            callback(SystemClock.elapsedRealtime())
        }
    }
}
