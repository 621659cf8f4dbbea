package com.assaabloy.mobilekeys.api.ble;

/**
 * <p>The SeamlessOpeningTrigger only triggers if the reader reports that it is in seamless range.</p>
 * <p>A reader that supports proximity opening and is in proximity range is not considered in
 * range by this trigger.</p>
 *
 */
@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
public class SeamlessOpeningTrigger extends RangeBasedOpeningTrigger {
    private static final int TIMEOUT = 10000;

    public SeamlessOpeningTrigger() {
        super(TIMEOUT, OpeningType.SEAMLESS, true);
    }

    // No action is taken when the reader leaves range.
    @Override
    void readerOutOfRange() { }

    private boolean isInProximityRange(Reader reader) {
        return reader.supportsOpeningType(OpeningType.PROXIMITY) && reader.isInProximityRange();
    }

    @Override
    protected boolean isInRange(Reader reader) {
        // When the reader supports proximity and is in proximity range, this trigger leaves the
        // reader alone.
        return !isInProximityRange(reader) && reader.isInSeamlessRange();
    }
}
