/*
 * Smooths RSSI readings by replacing each new reading with the most frequent value among recent
 * samples. Each call stores the reading in a fixed-size ring buffer, keeps only samples younger
 * than maxAge, and takes their mode. If no value repeats, the reading passes through unchanged.
 */
package com.assaabloy.mobilekeys.api.ble.filter;

import android.os.SystemClock;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

/**
 * ModeFilter stores a limited number of sample values and returns the most
 * recurring value
 */
public class ModeFilter implements SignalFilter {
    /**
     * Only a value seen at least twice can become the result, and on a tie the value that first
     * reached the higher count wins. For [-60, -62, -60, -62] the result is -60.
     */
    private int mode(Integer[] a) {
        SparseIntArray counts = new SparseIntArray();
        int maxValue = -127;
        int maxCount = 1;
        for (int num : a) {
            // Integer.MAX_VALUE serves as the absent marker for this SparseIntArray lookup.
            if (counts.get(num, Integer.MAX_VALUE) == Integer.MAX_VALUE) {
                counts.put(num, 1);
            } else {
                int count = counts.get(num) + 1;
                counts.put(num, count);
                if (count > maxCount) {
                    maxCount = count;
                    maxValue = num;
                }
            }
        }
        return maxValue;
    }

    private final long maxAge;
    private final CircularArray<RssiSample> samples;

    public ModeFilter(int iWindowSize, long iMaxAge) {
        maxAge = iMaxAge;
        samples = new CircularArray<>(iWindowSize);
    }

    @Override
    public double filter(double newValue) {
        final long timestamp = SystemClock.elapsedRealtime();
        samples.add(new RssiSample((int)newValue, timestamp));

        final List<RssiSample> history = samples.get();
        List<Integer> mRssiHistory = new ArrayList<Integer>();
        for (RssiSample sample : history) {
            // Old samples are skipped here rather than removed, so they stay in the ring buffer
            // until newer readings overwrite them.
            if (timestamp - sample.timestamp < maxAge) {
                mRssiHistory.add(sample.rssi);
            }
        }

        int mode = mode(mRssiHistory.toArray(new Integer[0]));

        // -127 means no value occurred more than once
        if(mode != -127) {
            newValue = mode;
        }

        return newValue;
    }
}
