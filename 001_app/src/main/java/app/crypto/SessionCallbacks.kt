package app.crypto

import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger

/**
 * The side of an APDU exchange with a reader (NFC through HCE, or a network reader) that turns
 * what happens in the reader session into connection events on the [EventBus].
 */
interface SessionCallbacks {
    val logger: Logger

    /** Names the reader connection. */
    val identifier: String

    /** Where the connection events are posted. */
    val channel: EventBus

    /** The event to post when the session opens, or null. */
    val pendingResult: Any?

    /** The event to post when the session closes, or null. */
    val lastResult: Any?

    /** The event to post for a status word other than success, or null. */
    fun handleStatusWord(statusWord: StatusWord): Any?

    /** Called on the session's analytics tracker when the session closes. */
    fun TransactionWrapper.handleEvent()
}
