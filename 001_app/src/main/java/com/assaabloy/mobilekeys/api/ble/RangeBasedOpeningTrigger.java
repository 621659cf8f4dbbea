/*
 * Decides whether a scanned reader should be opened for one opening type, based on the reader's
 * range, and holds back repeated openings of the same reader for a grace period. onScanReceived
 * remembers the reader it asked to open. onSessionFinished stamps the finish time for that reader,
 * which starts the grace period. Going out of range, or losing all readers, clears this state.
 * Subclasses supply the range test.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.os.SystemClock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.crypto.TrackedDevice;

public abstract class RangeBasedOpeningTrigger extends OpeningTrigger {

    private static final Logger LOGGER = LoggerFactory.getLogger(RangeBasedOpeningTrigger.class);

    protected RangeBasedOpeningTrigger(long gracePeriod, OpeningType openingType) {
        this(gracePeriod, openingType, false);
    }

    protected RangeBasedOpeningTrigger(long gracePeriod, OpeningType openingType,
                                       boolean gracePeriodAfterFailure) {
        this.gracePeriod = gracePeriod;
        this.openingType = openingType;
        this.gracePeriodAfterFailure = gracePeriodAfterFailure;
    }

    /**
     * The reader last asked to open; it is compared with Reader.equals, which matches on address
     * only.
     */
    private TrackedDevice lastOpenedReader;
    /**
     * Finish time of the last matching session in elapsed-realtime milliseconds; zero means there
     * has been no session since the last reset.
     */
    private long lastFinishedSession;
    private final long gracePeriod;
    private final OpeningType openingType;
    private final boolean gracePeriodAfterFailure;

    private boolean bleSessionCompleted(OpeningStatus openingStatus) {
        return openingStatus == OpeningStatus.SUCCESS || openingStatus == OpeningStatus.READER_FAILURE || openingStatus == OpeningStatus.REJECTED;
    }

    /**
     * Example: with gracePeriod 5000, a session finished at 10000 and now at 12000, the difference
     * is 2000 < 5000, so the reader is still in the grace period.
     */
    private boolean isInGracePeriod() {
        long now = getSystemTime();
        return now - lastFinishedSession < gracePeriod;
    }

    @Override
    public OpeningTriggerAction onScanReceived(Reader reader) {
        if (reader != null) {
            if (reader.supportsOpeningType(openingType)) {
                final boolean inRange = isInRange(reader);

                if (inRange) {

                    // Only the same reader inside the grace period is held back; a different
                    // reader opens at once and replaces it.
                    if (!(reader.equals(lastOpenedReader) && isInGracePeriod())) {
                        lastOpenedReader = reader;

                        // Cleared so the grace period starts at the end of this new session rather
                        // than the previous one.
                        lastFinishedSession = 0;

                        return OpeningTriggerAction.openReader(reader, openingType);

                    } else {
                        return OpeningTriggerAction.noOpening();
                    }
                } else {
                    if (reader.equals(lastOpenedReader)) {
                        lastOpenedReader = null;
                        readerOutOfRange();
                    }
                    return super.onScanReceived(reader);
                }
            } else {
                return OpeningTriggerAction.noOpening();
            }
        } else {
            return OpeningTriggerAction.noOpening();
        }
    }

    @Override
    public void onSessionFinished(String readerAddress, OpeningStatus openingStatus, OpeningType openingType) {
        boolean readerMatches = lastOpenedReader != null && readerAddress.equals(lastOpenedReader.address()) &&
                openingType == this.openingType;
        boolean openingCompleted = bleSessionCompleted(openingStatus);

        // Reduces to this: the reader and opening type match, and either the session completed or
        // gracePeriodAfterFailure is set.
        if ((readerMatches &&
                ((gracePeriodAfterFailure && !openingCompleted) || openingCompleted))) {
            lastFinishedSession = getSystemTime();
        }
    }

    @Override
    public void onNoReadersInRange() {
        lastOpenedReader = null;
        lastFinishedSession = 0;
    }

    /**
     * Called when a reader goes out of range.
     * Default implementation resets the time of the last finished session.
     */
    void readerOutOfRange() {
        lastFinishedSession = 0;
    }


    protected abstract boolean isInRange(Reader reader);

    long getSystemTime() {
        return SystemClock.elapsedRealtime();
    }
}
