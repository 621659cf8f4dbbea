/*
 * Turns one reader session's lifecycle into NetworkConnectionEvent values tagged with the session
 * id: an opened event as the pending result, a closed event as the last result, and an info event
 * for each status word handled.
 */
package app.crypto

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.network.NetworkConnectionEvent
import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class ReaderRequest(
    private val sessionId: String,
    override val channel: EventBus
) : EventHandler {

    override val logger: Logger = LoggerFactory.getLogger(ReaderRequest::class.java)

    /**
     * The identifier is the session id, so every event built here carries the same id that
     * identifies this handler.
     */
    override val identifier: String = sessionId

    private fun connectionOpenedEvent(): NetworkConnectionEvent {
        return NetworkConnectionEvent.connectionOpened(sessionId)
    }

    private fun connectionClosedEvent(): NetworkConnectionEvent {
        return NetworkConnectionEvent.connectionClosed(sessionId)
    }

    private fun infoEvent(statusWord: StatusWord): NetworkConnectionEvent {
        return NetworkConnectionEvent.connectionInfo(
            sessionId,
            ReaderConnectionInfoType.fromStatusWord(statusWord)
        )
    }

    // Reports the closed reader session.
    override fun TransactionWrapper.handleEvent() {
        reset()
    }

    /**
     * Each read builds a new event object rather than returning a cached one.
     */
    override val pendingResult: Any?
        get() = connectionOpenedEvent()

    override val lastResult: Any?
        get() = connectionClosedEvent()

    override fun handleStatusWord(statusWord: StatusWord): Any? {
        // The status word is first mapped to a ReaderConnectionInfoType, and that type is what the
        // info event carries.
        return infoEvent(statusWord)
    }


}
