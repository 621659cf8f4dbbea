/*
 * Tracks the latest RSSI of one signal source. Each sample is smoothed by a SignalFilter and
 * shifted by a sensitivity offset, and the raw value and up to fifty recent sample timestamps are
 * kept as well.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.filter.AmnesiacArmaSignalFilter;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Queue;

/**
 * Keeps the filtered and raw RSSI and the timestamps of recent samples.
 */
public final class RssiTracker {
  public static final int MAX_HISTORY = 50;
  /**
   * Reported by getRssi until the first sample arrives.
   */
  private static final int INITIAL_RSSI = -127;
  private final Queue<Long> history = new ArrayDeque<>(MAX_HISTORY);
  private final SignalFilter filter;

  private int rssi;
  private int rawRssi;
  private long timestamp;

  public RssiTracker(SignalFilter filter) {
    this.filter = filter;
    this.rssi = INITIAL_RSSI;
  }

  public RssiTracker() {
    this(new AmnesiacArmaSignalFilter(0.6, 2000L));
  }

  public int getRssi() {
    return rssi;
  }

  public int getRawRssi() {
    return rawRssi;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public Collection<Long> getHistory() {
    return history;
  }

  public void addSample(int rssi, long timestamp, RssiSensitivity sensitivity) {
    this.timestamp = timestamp;
    // Example: a filter output of -70.4 is cast to -70, and with a sensitivity value of 5 the
    // result is -65; the cast truncates toward zero.
    this.rssi = (int) filter.filter(rssi) + sensitivity.value();
    this.rawRssi = rssi;

    history.add(timestamp);
    // Adding the 51st timestamp drops the oldest one, so the queue never holds more than
    // MAX_HISTORY entries.
    if (history.size() > MAX_HISTORY) {
      history.remove();
    }
  }
}
