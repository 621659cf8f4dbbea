package com.assaabloy.mobilekeys.api.ble.session

import com.assaabloy.mobilekeys.api.internal.looper.LooperExecutor
import java.util.concurrent.Semaphore

/**
 * Acquires [permits] from [semaphore], then hands [callback] to the owner's connection context.
 */
internal class AcquireAndRunTask constructor(
    private val semaphore: Semaphore,
    private val permits: Int,
    private val owner: BleModeController,
    private val callback: () -> Unit
) : () -> Unit {

    override fun invoke() {
        // Blocks the calling thread until all permits are available, so it should not run on a
        // thread that must release them.
        semaphore.acquire(permits)

        val context = owner.getConnectionContext()
        // The callback runs later in the connection context, not on the thread that acquired the
        // permits.
        val runnable = Runnable { runCallback(callback) }
        // Passes the runnable to the connection context through the dispatcher
        LooperExecutor.dispatch(arrayOf(context, runnable),
            274275433 * -841741110, -274275433 * -2036882152, System.identityHashCode(context) ) as Boolean
    }

    private fun runCallback(callback: () -> Unit) {
        callback()
    }
}
