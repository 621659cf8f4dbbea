/*
 * Keeps the latest filtered and raw RSSI of one device plus the timestamps of its most recent
 * scans, all updated together by addSample.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.filter.AmnesiacArmaSignalFilter;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Queue;

public final class RssiTracker {

    public static final int HISTORY_SIZE = 50;
    private static final int NO_RSSI = -127;

    private final Queue<Long> history = new ArrayDeque<Long>(HISTORY_SIZE);
    private final SignalFilter filter;
    private int filteredRssi;
    private int rawRssi;
    private long lastScan;
    private long lastScanTimeStamp;

    public RssiTracker() {
        this(new AmnesiacArmaSignalFilter(0.6, 2000L));
    }

    public RssiTracker(final SignalFilter filter) {
        this.filter = filter;
        this.lastScan = NO_RSSI;
        // Until the first sample, filteredRssi reads as NO_RSSI.
        this.filteredRssi = NO_RSSI;
    }

    public int getFilteredRssi() {
        return filteredRssi;
    }

    public int getRawRssi() {
        return rawRssi;
    }

    public long getLastScan() {
        return lastScan;
    }

    public long getLastScanTimeStamp() {
        return lastScanTimeStamp;
    }

    public Collection<Long> getScanHistory() {
        return history;
    }

    public void addSample(int rssi, long lastScan, long lastScanTimeStamp, RssiSensitivity rssiSensitivity) {
        this.lastScan = lastScan;
        this.lastScanTimeStamp = lastScanTimeStamp;

        // The filter output is truncated to int before the sensitivity is added: an output of
        // -70.6 with a sensitivity of 5 gives -70 + 5 = -65.
        filteredRssi = (int) filter.filter(rssi) + rssiSensitivity.value();
        rawRssi = rssi;

        history.add(lastScanTimeStamp);
        // Drops the oldest timestamp once the 51st is added, so at most HISTORY_SIZE remain.
        if (history.size() > HISTORY_SIZE) {
            history.remove();
        }
    }
}
