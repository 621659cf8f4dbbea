/*
 * Smooths RSSI readings with a trimmed mean over a time window. Each reading is timestamped and
 * stored, and samples older than maxAge are dropped. The rest are sorted by RssiSample's natural
 * ordering, and the average of the middle part is returned.
 */
package com.assaabloy.mobilekeys.api.ble.filter;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;

public class RunningAverageFilter implements SignalFilter{

    private ArrayList<RssiSample> mRssiSamples;
    private final long maxAge;

    public RunningAverageFilter(long iMaxAge){
        mRssiSamples = new ArrayList();
        maxAge = iMaxAge;

    }

    private void addMeasurement(Integer iValue){

        RssiSample rssiSample = new RssiSample(iValue, SystemClock.elapsedRealtime());
        mRssiSamples.add(rssiSample);
    }

    private double calculateRssi(){

        refreshMeasurements();

        double acc = 0;
        int denom;
        int minPos;
        int maxPos;
        int nmb_of_samples = mRssiSamples.size();

        // With 12 samples, margins is 1, so indices 2 to 9 are averaged with denom 8. With 3
        // samples only index 1, the middle one, is kept.
        if (nmb_of_samples > 2) {

            // trim the outer samples of the sorted list
            int margins = nmb_of_samples/ 10;
            minPos = 1 + margins;
            maxPos = nmb_of_samples - 2 - margins;
            denom = maxPos - minPos + 1;

        } else {

            // Two or fewer samples are averaged without trimming.
            minPos = 0;
            maxPos = nmb_of_samples - 1;
            denom = nmb_of_samples;

        }



        for ( int i = minPos; i <= maxPos; i++) {
            acc += (double) mRssiSamples.get(i).rssi;
        }

        double rssi_price = (double) acc / (double) denom;

        return rssi_price;
    }

    private synchronized void refreshMeasurements() {
        ArrayList<RssiSample> newSamples = new ArrayList<RssiSample>();
        for (RssiSample sample : mRssiSamples) {
            if (SystemClock.elapsedRealtime() - sample.timestamp < maxAge) {
                newSamples.add(sample);
            }
        }
        // The sort is needed because calculateRssi trims by index and relies on the list order.
        mRssiSamples = newSamples;
        Collections.sort(mRssiSamples);
    }

    @Override
    public double filter(double value){
        this.addMeasurement((int) value);
        return this.calculateRssi();
    }

}
