/*
 * Adapts the AAMS range-based opening trigger to the Origo trigger hierarchy by owning one inner
 * RangeCallbacks object, which is the instance AAMS actually drives. AAMS lifecycle, range and
 * session events arrive at that object and are forwarded to the enclosing trigger, with status and
 * type converted to Origo types. Scans follow this path: AAMS calls RangeCallbacks.onScanReceived,
 * which calls the outer onScanReceived. By default that goes back down to the AAMS superclass
 * decision through onScanReceivedBase, and the result is unwrapped to an AAMS action again.
 * Enabled state, started state and the BLE scanner are all read from or written to the inner
 * object, so the two never hold separate copies.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.BleScanner;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RangeBasedOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.Reader;

/**
 * Base class for range based opening triggers. Range based triggers scan
 * for readers and call {@link #onScanReceived(OrigoReader)} when a reader is sighted.
 * <p>
 * The default timeout is 10 seconds.
 */
public abstract class OrigoRangeBasedOpeningTrigger extends OrigoOpeningTrigger {

    /**
     * One callback object is created per trigger when the outer instance is constructed.
     * getAamsRef returns this same object, so every AAMS callback and all of this trigger's state
     * pass through it.
     */
    private final RangeCallbacks rangeTrigger = new RangeCallbacks();

    /**
     * Called when a scan of a new reader is received. By default the decision of the
     * underlying AAMS range trigger is used.
     *
     * @param reader the reader
     * @return the action to execute
     */
    @Override
    public OrigoOpeningTriggerAction onScanReceived(OrigoReader reader) {
        // This goes through onScanReceivedBase to reach the AAMS superclass logic. Calling
        // rangeTrigger.onScanReceived would land back in this method and recurse without end.
        OpeningTriggerAction action = this.rangeTrigger.onScanReceivedBase(reader.getAamsRef());
        // A NONE decision maps to the shared noOpening action. Any other decision is wrapped
        // unchanged.
        if (action.action() == OpeningTriggerAction.OpeningAction.NONE) {
            return OrigoOpeningTriggerAction.noOpening();
        }
        return new OrigoOpeningTriggerAction(action);
    }

    /**
     * Enables or disables triggering.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        this.rangeTrigger.setEnabled(isEnabled);
    }

    /**
     * Method to get AAMS ref for the range trigger.
     *
     * @return the AAMS opening trigger.
     */
    @Override
    OpeningTrigger getAamsRef() {
        return getRangeTrigger();
    }

    /**
     * Method to get the BLE scanner of the trigger.
     *
     * @return the BLE scanner.
     */
    @Override
    protected BleScanner getBleScanner() {
        return rangeTrigger.fetchBleScanner();
    }

    /**
     * Method to get the range trigger.
     *
     * @return the AAMS range trigger.
     */
    RangeBasedOpeningTrigger getRangeTrigger() {
        return this.rangeTrigger;
    }

    /**
     * This always returns true. isInRange delegates here, so every sighted reader is treated as in
     * range whatever its data.
     */
    static boolean isReady() {
        return true;
    }

    /**
     * Method to get the isStarted status of the trigger.
     *
     * @return true if started otherwise false.
     */
    @Override
    public boolean isStarted() {
        return this.rangeTrigger.isStarted();
    }

    public final class RangeCallbacks extends RangeBasedOpeningTrigger {

        // Enclosing trigger that receives the callbacks.
        private OrigoRangeBasedOpeningTrigger owner;

        /**
         * Constructor for the range callbacks class.
         */
        RangeCallbacks() {
            // 10000L milliseconds is the 10 second timeout from the class comment. Every trigger
            // built this way uses the PROXIMITY opening type.
            super(10000L, OpeningType.PROXIMITY);
            this.owner = OrigoRangeBasedOpeningTrigger.this;
        }

        /**
         * Method override to execute onCreate for AAMS callbacks.
         */
        @Override
        public final void onCreate() {
            // The base set-up runs before the owner's hook, and onStart follows the same order.
            super.onCreate();
            this.owner.onCreate();
        }

        /**
         * Method override to execute onStart for AAMS callbacks.
         */
        @Override
        public final void onStart() {
            super.onStart();
            this.owner.onStart();
        }

        /**
         * Method override to execute onStop for AAMS callbacks.
         */
        @Override
        public final void onStop() {
            // Teardown runs in the reverse order: the owner's hook runs before the AAMS base stops
            // or is destroyed.
            this.owner.onStop();
            super.onStop();
        }

        /**
         * Method override to execute onDestroy for AAMS callbacks.
         */
        @Override
        public final void onDestroy() {
            this.owner.onDestroy();
            super.onDestroy();
        }

        /**
         * Method override to execute onNoReadersInRange for AAMS callbacks.
         */
        @Override
        public final void onNoReadersInRange() {
            this.owner.onNoReadersInRange();
        }

        /**
         * Method override to execute onReadersInRange for AAMS callbacks.
         */
        @Override
        public final void onReadersInRange() {
            this.owner.onReadersInRange();
        }

        /**
         * Method override to execute onSessionFinished for AAMS callbacks.
         */
        @Override
        public final void onSessionFinished(String readerId, OpeningStatus opeingStatus, OpeningType openingType) {
            // readerId is passed on unchanged. Only the status and the type are converted to their
            // Origo equivalents.
            this.owner.onSessionFinished(
                    readerId,
                    OrigoOpeningStatus.openingStatus(opeingStatus),
                    OrigoOpeningType.openingType(openingType)
            );
        }

        /**
         * Method override to execute onScanReceived for AAMS callbacks.
         */
        @Override
        public final OpeningTriggerAction onScanReceived(Reader reader) {
            OrigoOpeningTriggerAction openingTriggerAction = OrigoRangeBasedOpeningTrigger.this
                    .onScanReceived(new OrigoReader(reader));
            // The Origo action from the outer (possibly overridden) method is unwrapped back into
            // the AAMS form that the scanner expects.
            return openingTriggerAction.getAamsRef();
        }

        /**
         * Method to execute the default AAMS onScanReceived handling.
         *
         * @param reader the AAMS reader.
         * @return the OpeningTriggerAction.
         */
        public final OpeningTriggerAction onScanReceivedBase(Reader reader) {
            // This exposes the superclass default decision so the enclosing class can call it
            // without triggering the overridden onScanReceived.
            return super.onScanReceived(reader);
        }

        /**
         * Method to get the fetch BLE scanner.
         *
         * @return the BLE Scanner.
         */
        final BleScanner fetchBleScanner() {
            // This exposes the AAMS superclass scanner. The outer getBleScanner delegates here.
            return super.getBleScanner();
        }

        /**
         * Method to get the isInRange value of the wrapper.
         *
         * @param reader the AAMS reader.
         * @return true if in range.
         */
        @Override
        public final boolean isInRange(Reader reader) {
            return OrigoRangeBasedOpeningTrigger.isReady();
        }
    }
}
