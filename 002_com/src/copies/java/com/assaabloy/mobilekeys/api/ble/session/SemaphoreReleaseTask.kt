/*
 * Gives back one permit on the shared semaphore each time the task is invoked.
 */
package com.assaabloy.mobilekeys.api.ble.session

import java.util.concurrent.Semaphore

/**
 * Releases single permit on [semaphore].
 */
internal class SemaphoreReleaseTask constructor(private val semaphore: Semaphore) : () -> Unit {

    /**
     * A caller that acquired several permits needs one invocation per permit to return them all.
     */
    override fun invoke() {
        semaphore.release()
    }
}
