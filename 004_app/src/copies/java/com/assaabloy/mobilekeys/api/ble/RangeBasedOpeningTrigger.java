package com.assaabloy.mobilekeys.api.ble;

import android.os.SystemClock;

import app.ble.Peripheral;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Intermediary abstract OpeningTrigger class that adds multiple features often used in triggers that
 * depend on reader range.
 * <p>
 * <ul>
 * <li>A grace period concept, which will prevent reopening the same reader if a connection <em>successfully</em> finished
 * within a certain grace period.</li>
 * <li>Providing the newly discovered reader to connect to in the <code>onScanReceived()</code> callback, rather than
 * just knowing that a reader is in range. Easily making the implementer able to filter readers up to good
 * candidates.</li>
 * <li>Optionally add a grace period protection against trying to reconnect to the last reader, even if it didn't
 * finish successfully. This protects against situations where a reader is forcing the connection to halt before
 * finishing its work, otherwise leading to endless instant reconnections.</li>
 * <li>If a reader is no longer in range, it cancels the grace period so that it won't affect reconnecting to
 * any future different readers.</li>
 * </ul>
 */
abstract class RangeBasedOpeningTrigger extends OpeningTrigger {
    private static final Logger LOGGER = LoggerFactory.getLogger(RangeBasedOpeningTrigger.class);

    private final long gracePeriod;
    private final OpeningType openingType;
    private final boolean gracePeriodAfterFailure;
    private Peripheral lastOpenedReader;
    private long lastFinishedSession;

    protected RangeBasedOpeningTrigger(long timeoutMs, OpeningType openingType) {
        this(timeoutMs, openingType, false);
    }

    protected RangeBasedOpeningTrigger(long gracePeriodMs, OpeningType openingType, boolean gracePeriodAfterFailure) {
        this.gracePeriod = gracePeriodMs;
        this.openingType = openingType;
        this.gracePeriodAfterFailure = gracePeriodAfterFailure;
    }

    @Override
    public OpeningTriggerAction onScanReceived(Reader scannedReader) {
        if (scannedReader != null && scannedReader.supportsOpeningType(this.openingType)) {
            if (isInRange(scannedReader)) {
                // The same reader in range is not reopened until the grace period has passed since
                // its last counted session.
                if (scannedReader.equals(lastOpenedReader) && isInGracePeriod()) {
                    return OpeningTriggerAction.noOpening();
                }
                lastOpenedReader = scannedReader;
                // Zero marks a session in progress. Grace is then measured from elapsed time 0, so
                // it holds only while uptime is under the grace period.
                lastFinishedSession = 0;
                return OpeningTriggerAction.openReader(scannedReader, openingType);
            } else {
                // When the last opened reader leaves range, its grace is cleared, so it can be
                // opened again as soon as it comes back.
                if (scannedReader.equals(lastOpenedReader)) {
                    lastOpenedReader = null;
                    readerOutOfRange();
                }
                return super.onScanReceived(scannedReader);
            }
        } else {
            return OpeningTriggerAction.noOpening();
        }
    }

    void readerOutOfRange() {
        lastFinishedSession = 0;
    }

    /**
     * This decides whether the reader is close enough to open, in the subclass's own terms.
     */
    abstract boolean isInRange(Reader boundedPeripheral);

    @Override
    public void onSessionFinished(String lastOpenedPeripheralAddress, OpeningStatus reason, OpeningType openingType) {
        LOGGER.debug("PeripheralDevice {} session finished with onClose reason: {}, openingType: {}",
            lastOpenedPeripheralAddress, reason, openingType);
        // Grace starts only when the finished session matches the last opened reader and this
        // trigger's opening type. The address argument must be non-null.
        boolean lastReaderFinished = lastOpenedReader != null
            && lastOpenedPeripheralAddress.equals(lastOpenedReader.address())
            && openingType == this.openingType;
        boolean bleSessionOK = bleSessionCompleted(reason);
        if (lastReaderFinished &&
            (gracePeriodAfterFailure && !bleSessionOK || bleSessionOK)) {
            lastFinishedSession = getSystemTime();
        }
    }

    long getSystemTime() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public void onNoReadersInRange() {
        lastOpenedReader = null;
        lastFinishedSession = 0;
    }

    /**
     * These statuses mean the reader took part in the session. Other statuses count as failures.
     */
    private boolean bleSessionCompleted(OpeningStatus reason) {
        return reason == OpeningStatus.SUCCESS || reason == OpeningStatus.READER_FAILURE
            || reason == OpeningStatus.REJECTED;
    }

    private boolean isInGracePeriod() {
        // For example, with a grace period of 5000 ms and a finish at 10000, a scan at 14999 is
        // blocked and a scan at 15000 is allowed.
        return getSystemTime() - lastFinishedSession < gracePeriod;
    }
}
