/*
 * Runs reader APDU commands through a lazily created CardHelper and reports problem status words
 * on the EventHandler's channel. Construction replays any pending result. process returns response
 * bytes even when it fails. close shuts the helper, notifies the transaction guard and then posts
 * the last result.
 */
package app.crypto

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.internal.error.StatusWordException
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord

internal class ReaderSessionImpl(
    keys: MobileKeys,
    private val sessionCallbacks: EventHandler
) : ReaderSession {
    /**
     * The helper is created and initialized on first access from process, close or isSessionOpen,
     * so calling close or isSessionOpen first still builds one.
     */
    private val helper by lazy { CardHelper(keys).apply { initialize() } }
    private val sessionGuard: TransactionWrapper = TransactionWrapper((keys as ResponseSource).profileEventListener)

    init {
        sessionCallbacks.pendingResult?.let {
            sessionGuard.restart()
            sessionCallbacks.channel.post(it)
        }
    }

    override fun process(command: ApduCommand): ApduResult {
        val statusHandler = fun(status: StatusWord) {
            sessionCallbacks.handleStatusWord(status)?.let { sessionCallbacks.channel.post(it) }
        }
        return try {
            with(helper.execute(command.toBytes())) {
                if (status != StatusWord.NO_ERROR) statusHandler(status)
                ApduResult(responseBytes)
            }
        } catch (e: Exception) {
            // On failure, the returned bytes use the exception's status word or FILE_NOT_FOUND,
            // while the handler gets that status word or UNKNOWN. For example, a plain IOException
            // returns FILE_NOT_FOUND bytes but reports UNKNOWN.
            val errorStatus = (e as? StatusWordException)?.statusWord
            val responseBytes = (errorStatus ?: StatusWord.FILE_NOT_FOUND).toBytes()
            sessionCallbacks.logger
            statusHandler(errorStatus ?: StatusWord.UNKNOWN)
            ApduResult(responseBytes)
        }
    }

    override fun close() {
        sessionCallbacks.logger
        helper.close()
        sessionCallbacks.lastResult?.let {
            with(sessionCallbacks) { sessionGuard.handleEvent() }
            sessionCallbacks.channel.post(it)
        }
    }

    override fun isSessionOpen(): Boolean {
        return helper.isOpen
    }
}
