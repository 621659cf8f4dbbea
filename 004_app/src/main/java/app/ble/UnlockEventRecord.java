/*
 * Tracking event of kind UNLOCK carrying seven named attributes: the opening mode's name, RSSI,
 * seconds spent scanning, details, and the RSSI rate average, standard deviation and maximum
 * delay. Each value is paired with its public key constant as a map entry. SUCCESSFUL_UNLOCK_COUNT
 * is not an attribute. It is only the key of the event's single metric, which is fixed at 1 for
 * every record.
 */
package app.ble;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;

public class UnlockEventRecord extends TrackingEvent {

    public static final String OPENING_TYPE = "Opening type";
    public static final String RSSI = "RSSI";
    public static final String RSSI_RATE_STD_DEV = "RSSI rate standard deviation";
    public static final String RSSI_RATE_AVERAGE = "RSSI rate average";
    public static final String RSSI_RATE_MAX_DELAY = "RSSI rate max delay";
    public static final String SECONDS_SCANNING = "Seconds scanning";
    public static final String SUCCESSFUL_UNLOCK_COUNT = "Successful unlock count";
    public static final String DETAILS = "Details";

    public UnlockEventRecord(OpeningMode openingMode, int rssi, long secondsScanning, String details,
                             long rssiRateAverage, long rssiRateStandardDeviation, long rssiRateMaxDelay) {
        // openingMode is dereferenced through name(), so it must be non-null. The order of entries
        // here differs from the order of the constructor parameters.
        super(KeyEvent.EventKind.UNLOCK, new AbstractMap.SimpleEntry<>(OPENING_TYPE, openingMode.name()),
                new AbstractMap.SimpleEntry<>(RSSI, rssi),
                new AbstractMap.SimpleEntry<>(SECONDS_SCANNING, secondsScanning),
                new AbstractMap.SimpleEntry<>(DETAILS, details),
                new AbstractMap.SimpleEntry<>(RSSI_RATE_AVERAGE, rssiRateAverage),
                new AbstractMap.SimpleEntry<>(RSSI_RATE_STD_DEV, rssiRateStandardDeviation),
                new AbstractMap.SimpleEntry<>(RSSI_RATE_MAX_DELAY, rssiRateMaxDelay));
    }

    @Override
    public Map<String, ? extends Number> getEventMetrics() {
        // The metric is the same constant for every record and does not depend on any constructor
        // argument.
        return Collections.singletonMap(SUCCESSFUL_UNLOCK_COUNT, 1);
    }
}
