package com.assaabloy.mobilekeys.api.ble.filter;

import android.os.SystemClock;

/**
 * Signal filter that uses a decayed running average, yet having amnesia.
 * <p>
 * Signals are filtered with a running average. When the signal has not been sampled for more than a certain
 * time span (i.e. it has been forgotten/is outdated), the last value is simply set to the current value.
 */
public class AmnesiacArmaSignalFilter extends ArmaSignalFilter {
    /**
     * How long a sample is remembered, in milliseconds
     */
    public static final long SIGNAL_FILTER_RESET_TIME = 2000L;

    private final long mMemorySpan;

    private long mLastEventTime;

    public AmnesiacArmaSignalFilter(long memorySpan) {
        super();
        mMemorySpan = memorySpan;
    }

    public AmnesiacArmaSignalFilter(double initialValue, long memorySpan) {
        super(initialValue);
        mMemorySpan = memorySpan;
    }

    @Override
    public double filter(double value) {
        // Uses the monotonic clock so changes to wall-clock time do not affect the age check.
        long currentEventTime = SystemClock.elapsedRealtime();
        long delta = currentEventTime - mLastEventTime;
        // A gap of at least the memory span discards the old average and restarts from the raw
        // value, e.g. a 3000 ms gap with a 2000 ms span returns the new sample unchanged.
        if (delta >= mMemorySpan) {
            set(value);
        } else {
            value = super.filter(value);
        }
        mLastEventTime = currentEventTime;
        return value;
    }
}
