package app.crypto

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.network.NetworkConnectionEvent
import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** The session callbacks of one exchange with a network reader. */
class ReaderRequest(override val identifier: String, override val channel: EventBus) : EventHandler {
    override val logger: Logger = LoggerFactory.getLogger(ReaderRequest::class.java)

    override val pendingResult: Any?
        get() = NetworkConnectionEvent.connectionOpened(identifier)

    override val lastResult: Any?
        get() = NetworkConnectionEvent.connectionClosed(identifier)

    override fun handleStatusWord(statusWord: StatusWord): Any? =
        NetworkConnectionEvent.connectionInfo(identifier, ReaderConnectionInfoType.fromStatusWord(statusWord))

    override fun TransactionWrapper.handleEvent() {
        reset()
    }
}
