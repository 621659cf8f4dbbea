package com.assaabloy.mobilekeys.api.ble;

import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.config.ScannedDevice;
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;

/**
 * Abstract class which requires that the specific reader range is registered.
 * Has support for a grace period after a session has been finished.
 */
public abstract class RangeBasedOpeningTrigger extends OpeningTrigger {

    private static final Log4KeysLogger LOGGER = DeviceProbe.getLogger(RangeBasedOpeningTrigger.class);

    private final long gracePeriod;
    private final OpeningType openingType;

    private long lastFinishedSession;
    private ScannedDevice lastOpenedReader;

    private final boolean gracePeriodAfterFailure;

    /**
     * Create a range based opening trigger.
     * @param gracePeriod period when the session can't be restarted
     * @param openingType mode this trigger applies for.
     */
    @SuppressWarnings("SameParameterValue")
    public RangeBasedOpeningTrigger(final long gracePeriod, final OpeningType openingType) {
        this(gracePeriod, openingType, false);
    }

    /**
     * Create a range based opening trigger.
     * @param gracePeriod period when the session can't be restarted
     * @param openingType mode this trigger applies to.
     * @param gracePeriodAfterFailure if true, sets gracePeriod even when failed session is output.
     */
    protected RangeBasedOpeningTrigger(final long gracePeriod, final OpeningType openingType,
                                       final boolean gracePeriodAfterFailure) {
        this.gracePeriod = gracePeriod;
        this.openingType = openingType;
        this.gracePeriodAfterFailure = gracePeriodAfterFailure;
    }

    @Override
    public OpeningTriggerAction onScanReceived(final Reader lastOpenedReader) {
        if (lastOpenedReader == null || !lastOpenedReader.supportsOpeningType(openingType)) {
            return OpeningTriggerAction.noOpening();
        } else if (isInRange(lastOpenedReader)) {
            if (lastOpenedReader.equals(this.lastOpenedReader) && isInGracePeriod()) {
                return OpeningTriggerAction.noOpening();
            }

            this.lastOpenedReader = lastOpenedReader;
            lastFinishedSession = 0;

            return OpeningTriggerAction.openReader(lastOpenedReader, openingType);
        } else {
            if (lastOpenedReader.equals(this.lastOpenedReader)) {
                this.lastOpenedReader = null;
                readerOutOfRange();
            }
            return super.onScanReceived(lastOpenedReader);
        }
    }

    @Override
    public void onSessionFinished(final String address, final OpeningStatus status, final OpeningType type) {
        LOGGER.debug("PeripheralDevice {} session finished with onClose reason: {}, openingType: {}", address, status, type);

        final boolean reader = lastOpenedReader != null && address.equals(lastOpenedReader.address()) && type == openingType;
        final boolean completedSession = bleSessionCompleted(status);

        if (reader && ((gracePeriodAfterFailure && !completedSession) || completedSession)) {
            lastFinishedSession = getSystemTime();
        }
    }

    @Override
    public void onNoReadersInRange() {
        lastOpenedReader = null;
        lastFinishedSession = 0;
    }

    /**
     * Called when a reader is out of range. Can be overridden.
     */
    void readerOutOfRange() {
        lastFinishedSession = 0;
    }

    /**
     * Used to check that a reader is within range. Should check against the specific range parameters.
     * @param reader A reader to check.
     * @return true when the reader is in range.
     */
    protected abstract boolean isInRange(final Reader reader);

    /**
     * Used to get current system time, in milliseconds, and used for anything that requires an accurate reference,
     * such as a grace period.
     * @return system time, in milliseconds.
     */
    long getSystemTime() {
        return SystemClock.elapsedRealtime();
    }

    private boolean bleSessionCompleted(final OpeningStatus status) {
        return status == OpeningStatus.SUCCESS || status == OpeningStatus.READER_FAILURE
                || status == OpeningStatus.REJECTED;
    }

    private boolean isInGracePeriod() {
        return (getSystemTime() - lastFinishedSession < gracePeriod);
    }
}
