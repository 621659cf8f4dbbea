package app.crypto

import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger

interface EventHandler {
    val logger: Logger

    val channel: EventBus

    fun TransactionWrapper.handleEvent()

    val lastResult: Any?

    val pendingResult: Any?

    val identifier: String

    /**
     * Handles a status word. The default implementation returns null.
     */
    fun handleStatusWord(word: StatusWord): Any? {
        return null
    }
}
