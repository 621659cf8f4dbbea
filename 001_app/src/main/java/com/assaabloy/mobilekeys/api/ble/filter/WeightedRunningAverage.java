/*
 * Smooths RSSI readings with an exponentially time-weighted average. Each reading is stored with
 * its timestamp. On every call, samples at least maxAge old are dropped, and the rest are averaged
 * with weights that decay with age, so newer readings dominate. The result is remembered and
 * returned again when no sample remains.
 */
package com.assaabloy.mobilekeys.api.ble.filter;

import android.os.SystemClock;

import java.util.ArrayList;

public class WeightedRunningAverage implements SignalFilter {

    private ArrayList<RssiSample> rssiSamples;
    private double lastAverage = 127;
    private final long maxAge;

    public WeightedRunningAverage(long iMaxAge) {
        rssiSamples = new ArrayList<>();
        this.maxAge = iMaxAge;
    }

    private void addMeasurement(Integer iValue) {
        RssiSample rssiSample = new RssiSample(iValue, SystemClock.elapsedRealtime());
        rssiSamples.add(rssiSample);
    }

    private double calculateRssi(double value) {
        long timestamp = SystemClock.elapsedRealtime();
        // One timestamp is used for both pruning and weighting, so each retained sample's age is
        // measured from the same instant.
        refreshMeasurements(timestamp);

        // 127 marks that no average has been computed yet
        double average = lastAverage != 127 ? lastAverage : value;
        // Every retained sample contributes in proportion to its weight.
        double weightedSum = 0;
        double totalWeight = 0;
        for(RssiSample rssiSample : rssiSamples) {
            double weight = coeff(rssiSample.timestamp, timestamp);
            // Example: with maxAge 1000 ms, a 1000 ms old sample has weight exp(-1) ≈ 0.37, and
            // the newest sample has weight 1, so it counts the most.
            weightedSum += weight * rssiSample.rssi;
            totalWeight += weight;
        }
        // This avoids dividing by zero when pruning left no samples; in that case the previous
        // average is returned, or the raw value on the first call.
        if (totalWeight > 0) {
            average = weightedSum / totalWeight;
        }

        this.lastAverage = average;

        return this.lastAverage;
    }

    private synchronized void refreshMeasurements(long timestamp) {
        ArrayList<RssiSample> newSamples = new ArrayList<>();
        for (RssiSample sample : rssiSamples) {
            if (timestamp - sample.timestamp < maxAge) {
                newSamples.add(sample);
            }
        }
        rssiSamples = newSamples;
    }

    /**
     * Returns exp(-age/maxAge), which lies in (0, 1] for a non-negative age.
     */
    private double coeff(long from, long to) {
        double duration = to - from;
        return Math.exp(-1.0 * duration / maxAge);
    }

    @Override
    public double filter(double value) {
        this.addMeasurement((int) value);
        return this.calculateRssi(value);
    }
}
