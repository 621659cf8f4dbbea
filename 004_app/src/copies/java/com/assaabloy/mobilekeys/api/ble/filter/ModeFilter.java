/*
 * Smooths RSSI readings by returning the most frequent integer value among recent samples, falling
 * back to the raw input when no value repeats.
 */
package com.assaabloy.mobilekeys.api.ble.filter;

import android.os.SystemClock;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class ModeFilter implements SignalFilter {

    private final CircularArray<RssiSample> samples;
    private final long maxAge;

    /**
     * Set filter constraints
     *
     * @param size   number of samples kept in memory
     * @param maxAge samples older than this, in milliseconds, are not used for calculation
     */
    public ModeFilter(int size, long maxAge) {
        this.maxAge = maxAge;
        this.samples = new CircularArray<RssiSample>(size);
    }

    @Override
    public double filter(double value) {
        long currentTime = SystemClock.elapsedRealtime();
        // The value is truncated to int, so -65.7 is counted as -65; the sample is stored before
        // the mode is taken, so it counts toward its own result.
        samples.add(new RssiSample((int) value, currentTime));
        List<RssiSample> rssiSamples = samples.get();
        List<Integer> currentRssiValues = new ArrayList<>();
        for (RssiSample sample : rssiSamples) {
            // Only samples strictly younger than maxAge count; a sample exactly maxAge old is
            // ignored.
            if (currentTime - sample.timestamp < maxAge) {
                currentRssiValues.add(sample.rssi);
            }
        }
        int mode = mode(currentRssiValues.toArray(new Integer[0]));
        return mode != -127 ? mode : value;
    }

    private int mode(Integer[] rssiValues) {
        SparseIntArray m = new SparseIntArray();
        // Because max starts at 1, a value wins only once it has been seen at least twice, and a
        // tie keeps whichever value reached the count first. For -60, -62, -60 the counts go 1, 1,
        // 2, giving -60. For -60, -62 nothing repeats, so -127 is returned and filter gives back
        // the raw input, as it also does when -127 itself is the mode.
        int max = 1;
        int result = -127;
        for (int val : rssiValues) {
            // The Integer.MAX_VALUE default marks a value that has not been counted yet.
            if (m.get(val, Integer.MAX_VALUE) != Integer.MAX_VALUE) {
                int mget = m.get(val);
                mget++;
                m.put(val, mget);
                if (mget > max) {
                    max = mget;
                    result = val;
                }
            } else {
                m.put(val, 1);
            }
        }
        return result;
    }

}
