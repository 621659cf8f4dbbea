/*
 * Turns the outcome of a BLE opening attempt into events for a Tracker. onSessionReport maps the
 * disconnect state to a SessionPhase, and emitEvent derives timing statistics from the reader's
 * scan history. On success it emits an UnlockEventRecord; on failure it emits an
 * OpeningFailureEvent. The failure reason is taken from the reader timeout type first, then the
 * disconnect code, then the opening status. The static lastOpeningTime is shared across instances
 * and gives the time since the previous successful opening. Every reporting method does nothing
 * when the listener is null.
 */
package app.ble;

import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.BleSessionReport;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.SessionState;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionReporter {

    public enum SessionPhase {CONNECT, SERVICE_DISCOVERY, SUBSCRIBE_TO_SERVICE, DATA_TRANSFER, DISCONNECTED, TIMEOUT, UNKNOWN}

    private final Tracker listener;
    /**
     * Upper bound for lastResponseInMS; larger gaps are reported as 0.
     */
    static private final long MAX_INTERVAL_MS = 20000L;

    private static final Logger LOG = LoggerFactory.getLogger(SessionReporter.class);

    public SessionReporter(Tracker listener) {
        this.listener = listener;
    }

    public void reportUnlock() {
        // Sends UNLOCK and then UNLOCK_FAILED, in that order.
        if (listener == null) return;
        listener.onEvent(KeyEvent.EventKind.UNLOCK);
        listener.onEvent(KeyEvent.EventKind.UNLOCK_FAILED);
    }

    /**
     * Static, so all reporters share it; it stays 0 until the first success.
     */
    static private long lastOpeningTime = 0L;

    public void onSessionReport(BleSessionReport report, long timeUnlockingMs) {
        OpeningTriggerAction unlockSession = report.getOpeningRequest();
        Reader reader = unlockSession.reader();
        SessionPhase phase = toPhase(report.getDisconnectState());
        // timeUnlockingMs must be an elapsedRealtime timestamp; the elapsed time is truncated to
        // whole seconds, e.g. 2500 ms gives 2.
        final long timeUnlockingS = TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - timeUnlockingMs);
        emitEvent(reader, report.getOpeningStatus(), report, unlockSession.openingType(), phase, timeUnlockingS);
    }

    private SessionPhase toPhase(SessionState state) {
        // A null state yields UNKNOWN before the switch, which would otherwise throw on null.
        if (state == null) return SessionPhase.UNKNOWN;

        switch (state) {
            case CONNECTING:
                return SessionPhase.CONNECT;
            case CONNECTED:
            case DISCOVERED:
                return SessionPhase.SERVICE_DISCOVERY;
            case SUBSCRIBING:
                return SessionPhase.SUBSCRIBE_TO_SERVICE;
            case RECEIVE:
            case TRANSMIT:
                return SessionPhase.DATA_TRANSFER;
            case DISCONNECTED:
                return SessionPhase.DISCONNECTED;
            case TIMEOUT:
                return SessionPhase.TIMEOUT;
            default:
                return SessionPhase.UNKNOWN;
        }
    }

    private void emitEvent(Reader reader, OpeningStatus openingStatus, BleSessionReport bleSessionReport, OpeningType openingType, SessionPhase phase, long timeUnlockingS) {
        if (listener == null) return;

        final Map.Entry<Long, Long> intervals = computeIntervalStats(reader.scanHistory());
        final long averageInterval = intervals.getKey();
        final long longestLock = intervals.getValue();
        final long jitter = computeJitter(reader.scanHistory(), averageInterval);

        OpeningMode openingMode = OpeningMode.fromOpeningType(openingType);

        long lastResponseInMS = SystemClock.elapsedRealtime() - lastOpeningTime;
        // E.g. a last success at 100000 and a current time of 105000 give 5000. A current time of
        // 130000 gives 30000, which exceeds the cap and becomes 0. A negative gap also becomes 0.
        if (lastResponseInMS > MAX_INTERVAL_MS || lastResponseInMS < 0L) {
            lastResponseInMS = 0L;
        }
        if (openingStatus == OpeningStatus.SUCCESS) {
            // Updated only on success and only after lastResponseInMS was computed, so the next
            // report measures from this opening.
            lastOpeningTime = SystemClock.elapsedRealtime();
            listener.onEventDetails(new UnlockEventRecord(openingMode, reader.rssi(), timeUnlockingS, bleSessionReport != null ? bleSessionReport.getReport() : "", averageInterval, jitter, longestLock));
        } else {
            if (bleSessionReport != null) {
                // A reader timeout takes priority over any disconnect code.
                if (bleSessionReport.getReaderTimeoutType() != BleSessionReport.TIMEOUT_TYPE.NONE) {
                    listener.onEventDetails(new OpeningFailureEvent(openingMode, reader.rssi(), toTimeoutResult(bleSessionReport.getReaderTimeoutType()), phase, timeUnlockingS, bleSessionReport.getReport(), averageInterval, jitter, longestLock, lastResponseInMS));
                } else {
                    // Stays -1 when no code is present, which falls to the default branch below.
                    byte readerDisconnectCode = -1;
                    if (bleSessionReport.getReaderDisconnectCode() != null) {
                        readerDisconnectCode = bleSessionReport.getReaderDisconnectCode().getResultCode();
                    }
                    // Codes 4 to 6 map to device-side timeout reasons; any other code falls back
                    // to the opening status.
                    switch (readerDisconnectCode) {
                        case 4:
                        case 5:
                        case 6:
                            listener.onEventDetails(new OpeningFailureEvent(openingMode, reader.rssi(), toDisconnectResult(readerDisconnectCode), phase, timeUnlockingS, bleSessionReport.getReport(), averageInterval, jitter, longestLock, lastResponseInMS));
                            break;
                        default:
                            listener.onEventDetails(new OpeningFailureEvent(openingMode, reader.rssi(), toOpeningResult(openingStatus), phase, timeUnlockingS, bleSessionReport.getReport(), averageInterval, jitter, longestLock, lastResponseInMS));
                            break;
                    }
                }
            } else {
                // With no report, the report text is empty.
                listener.onEventDetails(new OpeningFailureEvent(openingMode, reader.rssi(), toOpeningResult(openingStatus), phase, timeUnlockingS, "", averageInterval, jitter, longestLock, lastResponseInMS));
            }
        }
    }

    public void reportNfcSession() {
        if (listener == null) return;

        // NFC openings carry no RSSI or timing data, so these fields are zero.
        listener.onEventDetails(new UnlockEventRecord(OpeningMode.NFC, 0, 0L, "", 0L, 0L, 0L));
    }

    private OpeningFailureEvent.OpeningFailureReason toOpeningResult(OpeningStatus openingStatus) {
        // Depends on OpeningFailureReason having a constant whose name matches the status name.
        return OpeningFailureEvent.OpeningFailureReason.fromName(openingStatus.name());
    }

    private OpeningFailureEvent.OpeningFailureReason toDisconnectResult(byte readerDisconnectCode) {
        switch (readerDisconnectCode) {
            case 4:
                return OpeningFailureEvent.OpeningFailureReason.DEVICE_TIMED_OUT_EARLY;
            case 5:
                return OpeningFailureEvent.OpeningFailureReason.DEVICE_TIMED_OUT_FRAGMENT;
            case 6:
                return OpeningFailureEvent.OpeningFailureReason.DEVICE_TIMED_OUT_APDU;
            default:
                return OpeningFailureEvent.OpeningFailureReason.TIMED_OUT;
        }
    }

    private OpeningFailureEvent.OpeningFailureReason toTimeoutResult(BleSessionReport.TIMEOUT_TYPE reader_timeout_type) {
        switch (reader_timeout_type) {
            case READER_APDU:
                return OpeningFailureEvent.OpeningFailureReason.READER_TIMED_OUT_APDU;
            case READER_FRAGMENT:
                return OpeningFailureEvent.OpeningFailureReason.READER_TIMED_OUT_FRAGMENT;
            case READER_BLE:
                return OpeningFailureEvent.OpeningFailureReason.READER_TIMED_OUT_BLE;
            default:
                return OpeningFailureEvent.OpeningFailureReason.TIMED_OUT;
        }
    }

    /**
     * given time points, return the mean interval and the longest interval between
     *
     * @param unordered collection of timestamps
     * @return map entry with mean interval key and longest interval value
     */
    public static Map.Entry<Long, Long> computeIntervalStats(Collection<Long> unordered) {
        // With fewer than two timestamps there is no interval, so both values are 0.
        if (unordered.size() < 2) {
            return new AbstractMap.SimpleImmutableEntry<>(0L, 0L);
        }
        long prev = 0L;
        long sum = 0L;
        long longestLock = 0L;
        for (Long t : unordered) {
            // A prev of 0 marks the first element as the start point; a timestamp equal to 0 is
            // treated the same way.
            if (prev == 0L) {
                prev = t;
            } else {
                final long interval = t - prev;
                final long absInterval = Math.abs(interval);
                if (absInterval > longestLock) {
                    longestLock = absInterval;
                }
                // Signed intervals are summed. E.g. [100, 300, 250] gives 200 and -50, a sum of
                // 150, a mean of 75, and a longest gap of 200.
                sum += interval;
                prev = t;
            }
        }
        // Divides by the number of intervals, n - 1, using integer division.
        final long averageInterval = sum / (unordered.size() - 1);
        return new AbstractMap.SimpleImmutableEntry<>(averageInterval, longestLock);
    }

    public static long computeJitter(Collection<Long> unordered, long avg) {
        if (unordered.size() < 2) {
            return 0L;
        }
        long prev = 0L;
        long variance = 0L;
        for (Long t : unordered) {
            if (prev == 0L) {
                prev = t;
            } else {
                // Squared deviation of each interval from avg. For the example above with avg 75,
                // each interval contributes 15625, for a total of 31250.
                variance += (long) Math.pow(t - prev - avg, 2);
                prev = t;
            }
        }
        // Integer division happens before the square root: 31250 / 2 = 15625, whose root is 125.
        return (long) Math.sqrt(variance / (unordered.size() - 1));
    }

}
