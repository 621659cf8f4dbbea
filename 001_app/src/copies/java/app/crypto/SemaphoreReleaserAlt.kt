package app.crypto

import java.util.concurrent.Semaphore

/**
 * An internal handler used to release acquired semaphores.
 */
internal class SemaphoreReleaserAlt(
    private val semaphore: Semaphore,
) : () -> Unit {
    override fun invoke() {
        releaseSemaphore()
    }

    private fun releaseSemaphore() {
        semaphore.release()
    }
}
