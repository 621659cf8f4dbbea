package com.assaabloy.mobilekeys.api.ble;

/**
 * Seamless opening trigger - triggered when phone is in range of BLE reader.
 *
 * A reader that supports proximity opening and is within proximity range is not considered in seamless range.
 */
public class SeamlessOpeningTrigger extends RangeBasedOpeningTrigger {

    /**
     * Timeout in milliseconds passed to the range-based base class; 10000 is ten seconds.
     */
    private static final int TIMEOUT = 10000;

    public SeamlessOpeningTrigger() {
        super(TIMEOUT, OpeningType.SEAMLESS, true);
    }

    @Override
    void readerOutOfRange() {

    }

    @Override
    boolean isInRange(Reader reader) {
        // A reader that supports proximity opening and is within proximity range is left to the
        // tap trigger, so the two range checks never both claim it here.
        return !isInProximityRange(reader) && reader.isInSeamlessRange();
    }

    private boolean isInProximityRange(Reader reader) {
        return reader.supportsOpeningType(OpeningType.PROXIMITY) && reader.isInProximityRange();
    }

}
