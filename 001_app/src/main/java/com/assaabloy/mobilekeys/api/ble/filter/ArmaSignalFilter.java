package com.assaabloy.mobilekeys.api.ble.filter;

/**
 * Auto-regressive moving average of the RSSI: each sample moves the average towards it by the
 * given coefficient (between 0 and 1).
 */
public class ArmaSignalFilter implements SignalFilter {
    public static final double DEFAULT_COEFFICIENT = 0.1;

    private final double coefficient;
    private double average;
    private boolean hasValue;

    public ArmaSignalFilter() {
        this(DEFAULT_COEFFICIENT);
    }

    public ArmaSignalFilter(double coefficient) {
        this.coefficient = coefficient;
    }

    @Override
    public double filter(double value) {
        if (!hasValue) {
            set(value);
        } else {
            average = average - coefficient * (average - value);
        }
        return average;
    }

    /** Restarts the average from this value. */
    protected void set(double value) {
        average = value;
        hasValue = true;
    }
}
