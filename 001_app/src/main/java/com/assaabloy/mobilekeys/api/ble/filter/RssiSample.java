package com.assaabloy.mobilekeys.api.ble.filter;

/**
 * One RSSI reading and the elapsed-realtime it was taken at; samples order by their RSSI value.
 */
public class RssiSample implements Comparable<RssiSample> {
    public final int rssi;
    public final long timestamp;

    public RssiSample(int rssi, long timestamp) {
        this.rssi = rssi;
        this.timestamp = timestamp;
    }

    @Override
    public int compareTo(RssiSample other) {
        return Integer.compare(rssi, other.rssi);
    }
}
