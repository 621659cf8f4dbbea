package com.assaabloy.mobilekeys.api.ble.filter;

/** Smooths a series of RSSI samples. */
public interface SignalFilter {
    /** Adds a sample and returns the filtered value. */
    double filter(double value);
}
