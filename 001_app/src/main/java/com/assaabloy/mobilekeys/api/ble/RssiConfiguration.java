/*
 * Immutable holder for four RSSI values, one per opening kind. They are set once in the
 * constructor and read through plain accessors, with no validation or range check.
 */
package com.assaabloy.mobilekeys.api.ble;

/**
 * The RssiConfiguration holds RSSI values for proximity, motion, seamless and application
 * specific opening.
 *
 */
@SuppressWarnings("unused")
public class RssiConfiguration {

    private final int proximity;
    private final int motion;
    private final int seamless;
    private final int applicationSpecific;

    /**
     * Values are stored as given, in the order proximity, motion, seamless, application specific.
     * All four are ints, so swapping two arguments still compiles.
     */
    public RssiConfiguration(int proximity, int motion, int seamless, int applicationSpecific) {
        this.proximity = proximity;
        this.motion = motion;
        this.seamless = seamless;
        this.applicationSpecific = applicationSpecific;
    }

    public int proximity() {
        return proximity;
    }

    public int motion() {
        return motion;
    }

    public int seamless() {
        return seamless;
    }

    public int applicationSpecific() {
        return applicationSpecific;
    }

    /**
     * For example, new RssiConfiguration(-50, -60, -70, -80) prints as
     * RssiConfiguration{proximity=-50, motion=-60, seamless=-70, applicationSpecific=-80}.
     */
    @Override
    public String toString() {
        return "RssiConfiguration{" +
                "proximity=" + proximity +
                ", motion=" + motion +
                ", seamless=" + seamless +
                ", applicationSpecific=" + applicationSpecific +
                '}';
    }
}
