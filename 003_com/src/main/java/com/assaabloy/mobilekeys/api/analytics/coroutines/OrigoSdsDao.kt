package com.assaabloy.mobilekeys.api.analytics.coroutines

/** Runs the analytics client's background work (DelayedTaskRunner implements it). */
interface OrigoSdsDao {
    fun runInBackground(function: () -> Unit)

    fun startIfIdle(action: suspend () -> Unit)

    fun scheduleAfterDelay(delayMillis: Int, action: suspend () -> Unit)
}
