/*
 * Answers NFC reader APDUs through host card emulation with a Mobile Keys ReaderSession. The first
 * command of a tap acquires the shared TokenLease and opens a session. Later commands reuse that
 * session, and each one rearms a timeout. The session ends on that timeout or on deactivation, and
 * the lease is released after a back-off. A counter shared by all instances tracks transactions
 * toward the number the NFC parameters require; when a tap falls short, a delayed retry resets the
 * counter and posts a deactivation event.
 */
package app.crypto

import android.annotation.TargetApi
import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import android.os.Handler
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper
import com.assaabloy.mobilekeys.api.internal.TokenLease
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@TargetApi(19)
open class MobileKeyHceService : HostApduService(), EventHandler {

    override val logger: Logger = LoggerFactory.getLogger(MobileKeyHceService::class.java)!!
    /**
     * Per-instance timeout queue, cleared on every command so only the latest end-of-session
     * timeout stays pending.
     */
    private val handler = Handler()
    private lateinit var readerSession: ReaderSession
    /**
     * Stays -1 until onDeactivated stores the platform reason, which later becomes a
     * reader-connection event.
     */
    private var deactivationReason = -1

    private val isScreenOffNfcEnabled: Boolean
        get() = nfcParameters.attemptNfcWithScreenOff()

    private val isNfcAttemptEnabled: Boolean
        get() = nfcParameters.attemptNfcPredicate().attemptNfc()

    private val keyManager: TokenLease
        get() = (mobileKeys as MobileKeysImpl).apiLock

    private val timeoutMillis: Long
        get() = with(nfcParameters.timeout()) { if (this > 0) toLong() else Int.MAX_VALUE.toLong() }

    private val effectiveBackOff: Long
        get() = if (transactionCount < requiredTransactionCount) 0L else transactionBackOff

    private val requiredTransactionCount: Int
        get() = nfcParameters.numberOfNfcTransactionsNeeded()

    private val transactionBackOff: Long
        get() = nfcParameters.transactionBackOff().toLong()

    private fun createTransactionWrapper() =
        TransactionWrapper((mobileKeys as ResponseSource).profileEventListener)

    companion object {
        // Shared by all service instances, counts the transactions of the current tap
        private var transactionCount = 0
        private const val retryDelayMillis: Long = 750
        // Shared across instances; a new tap clears any retry still pending on it.
        private val mainHandler by lazy { Handler() }
    }

    val mobileKeys: MobileKeys
        get() = MobileKeysApi.getInstance().mobileKeys

    val nfcParameters: NfcParameters
        get() = MobileKeysApi.getInstance().readerConnectionController.nfcParameters

    override val identifier: String
        get() = ObfuscatedStrings.decodeWithKey("", '6', '\u008b', '\u0000')

    private val hasPersonalizedKeys: Boolean
        get() = try {
            // Any exception from the key queries counts as not personalized, which turns HCE off
            // instead of failing.
            mobileKeys.endpointInfo.isPersonalized && !mobileKeys.listMobileKeys().isEmpty()
        } catch (e: Exception) {
            false
        }

    val isEligibleForHce: Boolean
        get() = hasPersonalizedKeys && isNfcAttemptEnabled && (NfcSupportHelper.isNfcEnabled(applicationContext) || isScreenOffNfcEnabled)

    override val channel: EventBus
        get() = EventBus.getInstance(this)

    override fun processCommandApdu(apduBytes: ByteArray, extras: Bundle?): ByteArray? {
        if (isEligibleForHce) {
            // A session is opened only while the lease is not held. A failed acquire returns null
            // instead of a response.
            if (!keyManager.isHeldBy(this)) {
                if (!keyManager.tryAcquire(this)) {
                    return null
                }
                transactionCount++
                mainHandler.removeCallbacksAndMessages(null)
                readerSession = createReaderSession()
            }
            // Drops the previous timeout before processing; a fresh one is armed once the response
            // is built.
            handler.removeCallbacksAndMessages(null)
            val resultBytes = readerSession.process(ApduCommand.parse(apduBytes)).toBytes()
            handler.postDelayed(Function0Runnable(::endSessionIfDone), timeoutMillis)
            return resultBytes
        }
        return null
    }

    override fun onDeactivated(reason: Int) {
        deactivationReason = reason
        endSessionIfDone()
    }

    private fun endSessionIfDone() {
        // The session closes only when releaseAfter reports true. When the required count was
        // reached, the counter resets. Otherwise a reset follows in 750 ms: with 2 required and a
        // count of 1, the retry is scheduled.
        if (keyManager.releaseAfter(this, effectiveBackOff)) {
            handler.removeCallbacksAndMessages(null)
            readerSession.close()
            if (transactionCount == requiredTransactionCount) {
                transactionCount = 0
            } else {
                mainHandler.postDelayed(Function0Runnable(::resetAndReschedule), retryDelayMillis)
            }
        }
    }

    private fun resetAndReschedule() {
        createTransactionWrapper().reset()
        channel.post(ReaderConnectionEvents.fromDeactivationReason(deactivationReason))
        transactionCount = 0
        // Holds the lease for the rest of the back-off: a 2000 ms back-off minus the 750 ms
        // already waited leaves 1250 ms.
        if (transactionBackOff > retryDelayMillis && keyManager.tryAcquire(this)) {
            keyManager.releaseAfter(this, transactionBackOff - retryDelayMillis)
        }
    }

    override val pendingResult: Any?
        get() = if (transactionCount == 1) ReaderConnectionEvents.fromPendingResult() else null

    override val lastResult: Any?
        get() = if (transactionCount == requiredTransactionCount) {
            ReaderConnectionEvents.fromDeactivationReason(deactivationReason)
        } else null

    override fun handleStatusWord(statusWord: StatusWord): Any? =
        ReaderConnectionEvents.fromConnectionInfo(ReaderConnectionInfoType.fromStatusWord(statusWord))

    override fun TransactionWrapper.handleEvent() {
        // Resets the wrapper only after the final required transaction.
        if (transactionCount == requiredTransactionCount) {
            reset()
        }
    }

    fun createReaderSession(): ReaderSession = SessionFactory3.openSession(mobileKeys, this)
}
