package com.assaabloy.mobilekeys.api.ble

import com.assaabloy.mobilekeys.api.ble.base.BaseDevice
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger

/**
 * Decides whether a reader should be opened or not and determines the [OpeningType] of that opening.
 *
 *
 * When a session with the opened reader finishes, the [OpeningStatus] of the BLE-session is checked to decide
 * whether the grace period starts.
 *
 * After a session has completed successfully, the grace period starts and no new opening will be attempted until
 * it has passed.
 *
 * It also keeps track of which reader was last opened by this class and will not open that reader again during
 * the grace period unless it has been out of range in between.
 */
abstract class RangeBasedOpeningTrigger : OpeningTrigger {

    private val gracePeriod: Long
    private val openingType: OpeningType
    private val gracePeriodAfterFailure: Boolean
    private var lastOpenedReader: BaseDevice? = null
    /**
     * elapsedRealtime of the last session end that started the grace period; 0 means none
     * recorded.
     */
    private var lastFinishedSession: Long = 0

    /**
     * The grace period will not be initiated after a session that did not complete.
     *
     * @param gracePeriod ms between openings
     * @param openingType openingType used
     */
    constructor(gracePeriod: Long, openingType: OpeningType) : this(gracePeriod, openingType, false) {}

    /**
     * @param gracePeriod             grace period after finished session before opening next reader
     * @param openingType             openingType used when opening reader
     * @param gracePeriodAfterFailure should the grace period also be initiated after a session that
     * did not complete
     */
    protected constructor(gracePeriod: Long, openingType: OpeningType, gracePeriodAfterFailure: Boolean) {
        this.gracePeriod = gracePeriod
        this.openingType = openingType
        this.gracePeriodAfterFailure = gracePeriodAfterFailure
    }

    override fun onScanReceived(lastOpenedReader: Reader?): OpeningTriggerAction {
        if (lastOpenedReader == null || !lastOpenedReader.supportsOpeningType(openingType)) {
            return OpeningTriggerAction.noOpening()
        }

        if (isInRange(lastOpenedReader)) {
            // Only the same reader is held back; a different reader in range opens at once.
            if (lastOpenedReader == this.lastOpenedReader && isInGracePeriod()) {
                return OpeningTriggerAction.noOpening()
            }

            this.lastOpenedReader = lastOpenedReader
            // Cleared so the grace period is measured from when this new session finishes.
            lastFinishedSession = 0

            val openReader = OpeningTriggerAction.openReader(lastOpenedReader, openingType)
            return openReader
        } else {
            // Forgetting the reader once it leaves range lets its next appearance open without
            // waiting.
            if (lastOpenedReader == this.lastOpenedReader) {
                this.lastOpenedReader = null
                readerOutOfRange()
            }
            val superAction = super.onScanReceived(lastOpenedReader)
            return superAction
        }
    }

    /**
     * Is called after a BLE-session with, either a reader or another Mobile Key Device, is finished.
     * If session is finished with a success or a failure the grace period is initiated before trying to open a reader
     * again.
     *
     * @param address      The address of the device that was opened
     * @param status       The [OpeningStatus] of the session
     * @param openingType  The openingType that was used for the opening
     */
    override fun onSessionFinished(address: String, status: OpeningStatus, openingType: OpeningType) {
        LOGGER.debug("PeripheralDevice {} session finished with onClose reason: {}, openingType: {}", address, status, openingType)

        val deviceMatchesAddress = lastOpenedReader != null && address == lastOpenedReader!!.address()
        val matchesOpeningType = openingType === this.openingType

        val sessionCompleted = bleSessionCompleted(status)
        // Reduces to: completed sessions always start the grace period; other sessions only when
        // gracePeriodAfterFailure is set.
        val initiateGracePeriod = gracePeriodAfterFailure && !sessionCompleted || sessionCompleted

        // Sessions for another reader or opening type leave the grace timer untouched.
        if (deviceMatchesAddress && matchesOpeningType && initiateGracePeriod) {
            lastFinishedSession = systemTime
        }
    }

    override fun onNoReadersInRange() {
        lastOpenedReader = null
        lastFinishedSession = 0L
    }

    /**
     * Is triggered internally after previous reader is out of range.
     */
    private fun readerOutOfRange() {
        lastFinishedSession = 0
    }

    /**
     * elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
     */
    internal val systemTime: Long
        get() =        android.os.SystemClock.elapsedRealtime()


    protected abstract fun isInRange(reader: Reader): Boolean

    private fun bleSessionCompleted(status: OpeningStatus): Boolean {
        // READER_FAILURE and REJECTED count as completed, so they start the grace period even
        // without gracePeriodAfterFailure.
        return status == OpeningStatus.SUCCESS ||
            status === OpeningStatus.READER_FAILURE ||
            status === OpeningStatus.REJECTED
    }

    private fun isInGracePeriod(): Boolean {
        val systemTime = systemTime
        // Example: gracePeriod 5000, session ended at 100000, scan at 103000: 3000 < 5000, so
        // still in grace.
        return systemTime - lastFinishedSession < gracePeriod
    }

    companion object {
        private val LOGGER = Log4KeysLogger<RangeBasedOpeningTrigger>()
    }
}
