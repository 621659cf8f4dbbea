package com.assaabloy.mobilekeys.api.ble.config

import com.assaabloy.mobilekeys.api.internal.looper.LooperExecutor
import java.util.concurrent.Semaphore

class BleModeController {

    private val executor = LooperExecutor(BackgroundLooperThread())

    /**
     * Hands [first] and [second] a completion callback each and runs [block] on the BLE mode
     * thread once both callbacks have been called.
     */
    fun runWhenBothDone(
        first: (() -> Unit) -> Unit,
        second: (() -> Unit) -> Unit,
        block: () -> Unit
    ) {
        val semaphore = Semaphore(0)
        first { semaphore.release() }
        second { semaphore.release() }
        Thread(awaitThenPost(semaphore, 2, block)).start()
    }

    /**
     * Returns a task that blocks until [permits] releases of [semaphore] have happened and then
     * posts [block] to the BLE mode thread.
     */
    private fun awaitThenPost(semaphore: Semaphore, permits: Int, block: () -> Unit): () -> Unit = {
        semaphore.acquire(permits)
        executor.post { block() }
    }
}
