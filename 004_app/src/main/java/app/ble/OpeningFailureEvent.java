/*
 * A tracking event for a failed unlock. It records the opening mode, signal strength, failure
 * reason, session phase, scan time, details, time since the last success and RSSI rate statistics
 * as named entries. It reports one failed unlock as its metric.
 */
package app.ble;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;

public class OpeningFailureEvent extends TrackingEvent
{
    /**
     * Entry names are public so that readers of the event can look up the matching values.
     */
    public final static String KEY_DETAILS = "Details";
    public final static String KEY_ERROR = "Error";
    public final static String KEY_ERROR_PHASE = "Error phase";
    public final static String KEY_FAILED_UNLOCK_COUNT = "Failed unlock count";
    public final static String KEY_TIME_SINCE_LAST_OPEN = "Time since last successful opening";

    public enum OpeningFailureReason {
        BLUETOOTH_COMMUNICATION_FAILED,
        TIMED_OUT,
        DEVICE_TIMED_OUT_EARLY,
        DEVICE_TIMED_OUT_APDU,
        DEVICE_TIMED_OUT_FRAGMENT,
        READER_TIMED_OUT_BLE,
        READER_TIMED_OUT_APDU,
        READER_TIMED_OUT_FRAGMENT,
        OUT_OF_RANGE,
        BUSY,
        MOTION_NOT_SUPPORTED,
        TAP_NOT_SUPPORTED,
        REJECTED,
        READER_ANTI_PASSBACK,
        READER_FAILURE;

        /**
         * Enum.valueOf needs the exact constant name: "TIMED_OUT" maps to a constant, "timed_out"
         * throws IllegalArgumentException, and null throws NullPointerException.
         */
        public static OpeningFailureReason fromName (String openingReason)
        {
            return OpeningFailureReason.valueOf(OpeningFailureReason.class, openingReason);
        }
    }

    public OpeningFailureEvent(OpeningMode mode,
                        int rssi,
                        OpeningFailureReason reason,
                        SessionReporter.SessionPhase errorPhase,
                        long secondsSpentScanning,
                        String details,
                        long rssiRateAverage,
                        long rssiRateStdDev,
                        long rssiRateMaxDelay,
                        long timeSinceLastOpen)
    {
        // mode, reason and errorPhase are read through name(), so none of them may be null.
        super(KeyEvent.EventKind.UNLOCK_FAILED,
                new AbstractMap.SimpleEntry<>("Opening type", mode.name()),
                new AbstractMap.SimpleEntry<>("RSSI", rssi),
                new AbstractMap.SimpleEntry<>(KEY_ERROR, reason.name()),
                new AbstractMap.SimpleEntry<>("Seconds scanning", secondsSpentScanning),
                new AbstractMap.SimpleEntry<>(KEY_ERROR_PHASE, errorPhase.name()),
                new AbstractMap.SimpleEntry<>(KEY_DETAILS, details),
                new AbstractMap.SimpleEntry<>(KEY_TIME_SINCE_LAST_OPEN, timeSinceLastOpen),
                new AbstractMap.SimpleEntry<>("RSSI rate average", rssiRateAverage),
                new AbstractMap.SimpleEntry<>("RSSI rate standard deviation", rssiRateStdDev),
                new AbstractMap.SimpleEntry<>("RSSI rate max delay", rssiRateMaxDelay));
    }

    @Override
    public Map<String, ? extends Number> getEventMetrics()
    {
        // Each event counts as a single failed unlock, so summing this metric over events gives
        // the total number of failures.
        return Collections.singletonMap(KEY_FAILED_UNLOCK_COUNT, 1);
    }
}
