/*
 * Wraps the library's seamless opening trigger: an inner subclass receives the library's
 * lifecycle, range, session and scan callbacks and forwards them to the owning outer trigger,
 * while the outer trigger hands enabling, start state, scanner lookup and scan handling back to
 * that inner object. Every inner callback goes through the static dispatchCall, which picks a
 * handler from the int sum of two key products, so what a callback does depends on that arithmetic
 * rather than on the method name. Create and start handlers run the library step before the
 * owner's; stop and destroy handlers run the owner's first.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.BleScanner;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RangeBasedOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.SeamlessOpeningTrigger;

/**
 * Trigger for seamless openings.
 */
public class OrigoSeamlessOpeningTrigger extends OrigoRangeBasedOpeningTrigger {

    /**
     * The one library-side trigger this object forwards to; getRangeTrigger and getAamsRef both
     * return it, so it is the instance the library itself sees.
     */
    private final SeamlessTriggerDelegate delegate;

    /**
     * Default constructor
     */
    public OrigoSeamlessOpeningTrigger() {
        // SeamlessTriggerDelegate is an inner, non-static class, so creating it here binds its
        // owner field to this outer instance.
        delegate = new SeamlessTriggerDelegate();
    }

    /**
     * Enable or disable the seamless opening trigger.
     *
     * @param enable <code>true</code> to enable the trigger, otherwise <code>false</code>.
     */
    @Override
    public void setEnabled(boolean enable) {
        // Enabled state lives only in the library trigger; this object keeps no flag of its own.
        delegate.setEnabled(enable);
    }

    OrigoSeamlessOpeningTrigger(SeamlessOpeningTrigger delegate) {
        // The cast throws ClassCastException for any SeamlessOpeningTrigger that is not a
        // SeamlessTriggerDelegate, and the delegate's owner stays the outer instance that created
        // it, so its callbacks go there.
        this.delegate = (SeamlessTriggerDelegate) delegate;
    }

    private SeamlessOpeningTrigger getSeamlessTrigger() {
        return delegate;
    }

    @Override
    public OrigoOpeningTriggerAction onScanReceived(final OrigoReader reader) {
        // The scan reaches the library trigger through handleScan, which is itself routed through
        // dispatchCall, using the library Reader held by the wrapper.
        OpeningTriggerAction trigger = delegate.handleScan(reader.getAamsRef());
        // Only the NONE action counts as no opening; every other action is wrapped unchanged.
        boolean condition = trigger.action() != OpeningTriggerAction.OpeningAction.NONE;
        return condition ? new OrigoOpeningTriggerAction(trigger) : OrigoOpeningTriggerAction.noOpening();
    }

    @Override
    protected BleScanner getBleScanner() { return delegate.getScanner();     }

    @Override
    public boolean isStarted() {
        // Start state is read from the library trigger, not tracked here.
        return delegate.isStarted();
    }

    @Override
    final RangeBasedOpeningTrigger getRangeTrigger() { return getSeamlessTrigger(); }

    @Override
    OpeningTrigger getAamsRef() {
        return getSeamlessTrigger();
    }

    private static Object getDelegate(Object[] args) {
        // Being static, this reads the private field directly and requires args[0] to be an
        // OrigoSeamlessOpeningTrigger.
        OrigoSeamlessOpeningTrigger trigger = (OrigoSeamlessOpeningTrigger) args[0];
        return trigger.delegate;
    }

    /**
     * Selects the operation from the sum of the two keys; the hash does not affect the choice.
     */
    public static Object dispatch6(Object[] args, int first, int second, int hash) {
        Object result;
        // Both products and their sum use int arithmetic and wrap on overflow; the hash argument
        // is never read.
        switch (first + second) {
            case 1: {
                OrigoSeamlessOpeningTrigger trigger = (OrigoSeamlessOpeningTrigger) args[0];
                // Case 1 re-enters dispatch6 with a new key pair for the same trigger and casts
                // whatever it returns to SeamlessOpeningTrigger.
                result = (SeamlessOpeningTrigger) dispatch6(new Object[]{trigger}, -1730054583 * -1140764759,
                        1730054583 * -1140764759, System.identityHashCode(trigger));
                break;
            }
            default:
                // Every sum other than 1 returns the trigger's library-side delegate.
                result = getDelegate(args);
                break;
        }
        return result;
    }

    /**
     * Subclass of SeamlessOpeningTrigger that forwards its callbacks to the owning trigger.
     */
    final class SeamlessTriggerDelegate extends SeamlessOpeningTrigger {

        /**
         * Back-reference to the outer trigger, set once in the constructor; every forwarding
         * handler reaches the owner through it.
         */
        private OrigoSeamlessOpeningTrigger owner;

        public SeamlessTriggerDelegate() {
            super();
            owner = OrigoSeamlessOpeningTrigger.this;
        }

        @Override
        public final void onCreate() {
            // The argument array holds only this, and the result is discarded.
            dispatchCall(new Object[]{this}, 499805565 * -965251116, -499805565 * 389979479, System.identityHashCode(this));
        }

        @Override
        public final void onStart() {
            dispatchCall(new Object[]{this}, 1694497735 * -1555174441, -1694497735 * -233095676, System.identityHashCode(this));
        }

        @Override
        public final void onStop() {
            dispatchCall(new Object[]{this}, 625053067 * -1688478337, -625053067 * -1688478337, System.identityHashCode(this));
        }

        @Override
        public final void onDestroy() {
            dispatchCall(new Object[]{this}, -1128872049 * 628112344, 1128872049 * -2136812149, System.identityHashCode(this));
        }

        @Override
        public final void onNoReadersInRange() {
            dispatchCall(new Object[]{this}, 1986319919 * 1179486812, -1986319919 * 973391648, System.identityHashCode(this));
        }

        @Override
        public final void onReadersInRange() {
            dispatchCall(new Object[]{this}, 1438439857 * -1846122191, -1438439857 * 900840954, System.identityHashCode(this));
        }

        @Override
        public final void onSessionFinished(String s, OpeningStatus openingStatus, OpeningType openingType) {
            // The array order this, s, openingStatus, openingType must match the indices
            // handleSessionFinished reads.
            dispatchCall(new Object[]{this, s, openingStatus, openingType}, -665723127 * -608829293, 665723127 * -1468227238,
                    System.identityHashCode(this));
        }

        @Override
        public final OpeningTriggerAction onScanReceived(final Reader reader) {
            // The cast accepts null, which is what the void-style handlers return if the keys
            // select one of them.
            return (OpeningTriggerAction) dispatchCall(new Object[]{this, reader}, -1000420239 * 353523147, 1000420239 * 641118531,
                    System.identityHashCode(this));
        }

        public final OpeningTriggerAction handleScan(final Reader reader) {
            // Called by the outer onScanReceived; it uses the same argument layout as
            // onScanReceived but its own key pair.
            return (OpeningTriggerAction) dispatchCall(new Object[]{this, reader}, 905513123 * 1352429975, -905513123 * 337178453,
                    System.identityHashCode(this));
        }

        final BleScanner getScanner() {
            return (BleScanner) dispatchCall(new Object[]{this}, 1198157507 * 1378395799, -1198157507 * -2042477887,
                    System.identityHashCode(this));
        }

        private static Object handleStop(Object[] args) {
            SeamlessTriggerDelegate c1 = (SeamlessTriggerDelegate) args[0];
            // The owner is told before the library trigger stops.
            c1.owner.onStop();
            c1.super$onStop();
            return null;
        }

        private static Object handleSessionFinished(Object[] args) {
            SeamlessTriggerDelegate c1 = (SeamlessTriggerDelegate) args[0];
            String s = (String) args[1];
            OpeningStatus openingStatus = (OpeningStatus) args[2];
            OpeningType openingType = (OpeningType) args[3];
            // Library status and type are converted to wrapper values before reaching the owner,
            // and the library's own session handling is not called.
            c1.owner.onSessionFinished(s, OrigoOpeningStatus.openingStatus(openingStatus), OrigoOpeningType.openingType(openingType));
            return null;
        }

        private static Object handleGetBleScanner(Object[] args) {
            SeamlessOpeningTrigger c1 = (SeamlessTriggerDelegate) args[0];
            // A static method cannot use super, so the library's getBleScanner is reached through
            // the private super$ helper.
            return ((SeamlessTriggerDelegate) c1).super$getBleScanner();
        }

        private static Object handleDestroy(Object[] args) {
            SeamlessTriggerDelegate c1 = (SeamlessTriggerDelegate) args[0];
            c1.owner.onDestroy();
            c1.super$onDestroy();
            return null;
        }

        private static Object handleNoReadersInRange(Object[] args) {
            SeamlessTriggerDelegate c1 = (SeamlessTriggerDelegate) args[0];
            c1.owner.onNoReadersInRange();
            return null;
        }

        private static Object handleReadersInRange(Object[] args) {
            SeamlessTriggerDelegate c1 = (SeamlessTriggerDelegate) args[0];
            c1.owner.onReadersInRange();
            return null;
        }

        private static Object handleScanReceived(Object[] args) {
            SeamlessTriggerDelegate c1 = (SeamlessTriggerDelegate) args[0];
            Reader reader = (Reader) args[1];
            // Each scan wraps the library Reader in a new OrigoReader, and the owner's action is
            // converted back to a library OpeningTriggerAction through that class's own dispatch.
            OrigoOpeningTriggerAction action = c1.owner.onScanReceived(new OrigoReader(reader));
            return (OpeningTriggerAction) OrigoOpeningTriggerAction.dispatchCall(new Object[]{action},
                    1716096047 * 1987999647, -1716096047 * 1987999647, System.identityHashCode(action));
        }

        private static Object handleCreate(Object[] args) {
            SeamlessTriggerDelegate c1 = (SeamlessTriggerDelegate) args[0];
            // Unlike stop and destroy, the library trigger is created before the owner is
            // notified.
            c1.super$onCreate();
            c1.owner.onCreate();
            return null;
        }

        /**
         * Selects the operation from the sum of the two keys; the hash does not affect the choice.
         */
        public static Object dispatchCall(Object[] args, int first, int second, int hash) {
            Object result;
            // Sums 1 to 9 select a handler; any other sum, including negative ones after
            // wraparound, falls through to the stop handler.
            switch (first + second) {
                case 1:
                    result = handleSessionFinished(args);
                    break;
                case 2:
                    result = handleGetBleScanner(args);
                    break;
                case 3:
                    result = handleDestroy(args);
                    break;
                case 4:
                    result = handleNoReadersInRange(args);
                    break;
                case 5: {
                    SeamlessTriggerDelegate c1 = (SeamlessTriggerDelegate) args[0];
                    // Start keeps the same order as create: library first, then owner.
                    c1.super$onStart();
                    c1.owner.onStart();
                    result = null;
                    break;
                }
                case 6: {
                    SeamlessOpeningTrigger trigger = (SeamlessTriggerDelegate) args[0];
                    Reader reader = (Reader) args[1];
                    // Case 6 returns the library's default scan decision without consulting the
                    // owner.
                    result = ((SeamlessTriggerDelegate) trigger).super$onScanReceived(reader);
                    break;
                }
                case 7:
                    result = handleReadersInRange(args);
                    break;
                case 8:
                    result = handleScanReceived(args);
                    break;
                case 9:
                    result = handleCreate(args);
                    break;
                default:
                    result = handleStop(args);
                    break;
            }
            return result;
        }

        /**
         * These private helpers let the static handlers call the overridden library methods, which
         * they could not reach with super directly.
         */
        private void super$onStop() {
            super.onStop();
        }

        private BleScanner super$getBleScanner() {
            return super.getBleScanner();
        }

        private void super$onDestroy() {
            super.onDestroy();
        }

        private void super$onCreate() {
            super.onCreate();
        }

        private void super$onStart() {
            super.onStart();
        }

        private OpeningTriggerAction super$onScanReceived(Reader reader) {
            return super.onScanReceived(reader);
        }
    }
}
