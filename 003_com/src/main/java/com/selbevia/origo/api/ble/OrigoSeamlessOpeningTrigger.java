/*
 * Adapts the SDK's SeamlessOpeningTrigger to the Origo trigger API by pairing each outer trigger
 * with an inner bridge that subclasses the SDK trigger. The SDK calls lifecycle, range, session
 * and scan callbacks on the bridge. Each callback goes through the bridge's keyed dispatch to a
 * helper that runs the SDK base behaviour and forwards to the outer trigger's Origo-typed
 * callback, converting readers, statuses, types and actions on the way. Calls from the Origo side,
 * such as setEnabled, isStarted, onScanReceived and getBleScanner, go the other way into the
 * bridge. Both dispatch methods pick a helper from an integer computed from three keys.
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

public class OrigoSeamlessOpeningTrigger extends OrigoRangeBasedOpeningTrigger {
    /**
     * The SDK-side trigger this wrapper drives; final and set once by either constructor, and all
     * delegation passes through it.
     */
    private final SeamlessTriggerBridge bridge;

    public OrigoSeamlessOpeningTrigger() {
        // Creating the bridge inside this constructor makes the bridge's outer reference point to
        // this instance.
        this.bridge = new SeamlessTriggerBridge();
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Enabled state lives on the SDK trigger only; this wrapper keeps no copy.
        bridge.setEnabled(isEnabled);
    }

    /**
     * The given SDK trigger must be a SeamlessTriggerBridge or the cast throws ClassCastException.
     * Its callbacks reach the outer trigger that created that bridge, which need not be this
     * instance.
     */
    OrigoSeamlessOpeningTrigger(SeamlessOpeningTrigger aamsRef) {
        this.bridge = (SeamlessTriggerBridge) aamsRef;
    }

    private SeamlessOpeningTrigger getSeamlessTrigger() {
        // Routed through the outer dispatch with this instance as the only argument; the key
        // triple matches getAamsRef and seamlessTriggerOf.
        return (SeamlessOpeningTrigger) dispatch(new Object[]{this}, -1771050797 * -1472181309,
                1771050797 * -1472181309, System.identityHashCode(this));
    }

    /**
     * Passes the bridge and the SDK reader unwrapped from the OrigoReader to the bridge's
     * dispatch, using the same key triple as onScanReceivedBase. Subclasses may override this; the
     * bridge's onScanReceived calls it for each scan and converts the result back.
     */
    @Override
    public OrigoOpeningTriggerAction onScanReceived(OrigoReader reader) {
        // Default behaviour: let the underlying seamless trigger decide
        OpeningTriggerAction aamsAction = (OpeningTriggerAction) SeamlessTriggerBridge.dispatch(
                new Object[]{bridge, reader.getAamsRef()}, -1886266337 * 829010905,
                1886266337 * -297667425, System.identityHashCode(bridge));

        // A NONE action maps to noOpening() rather than being wrapped; any other action is wrapped
        // as is. A null action would throw here.
        if (aamsAction.action() == OpeningTriggerAction.OpeningAction.NONE) {
            return OrigoOpeningTriggerAction.noOpening();
        }

        return new OrigoOpeningTriggerAction(aamsAction);
    }

    /**
     * Uses the same key triple as the bridge's createBleScanner, with the bridge as the only
     * argument.
     */
    @Override
    protected BleScanner getBleScanner() {
        return (BleScanner) SeamlessTriggerBridge.dispatch(new Object[]{bridge}, -1634879685 * -2013023315,
                1634879685 * 445481454, System.identityHashCode(bridge));
    }

    @Override
    public boolean isStarted() {
        return bridge.isStarted();
    }

    /**
     * Supplies the RangeBasedOpeningTrigger view through the outer dispatch, with this instance as
     * the argument.
     */
    @Override
    final RangeBasedOpeningTrigger getRangeTrigger() {
        return (RangeBasedOpeningTrigger) dispatch(new Object[]{this}, -928421995 * 436645748,
                928421995 * 968885175, System.identityHashCode(this));
    }

    /**
     * Same key triple as getSeamlessTrigger, so both take the same route; the result is cast to
     * SeamlessOpeningTrigger and returned as an OpeningTrigger.
     */
    @Override
    OpeningTrigger getAamsRef() {
        return (SeamlessOpeningTrigger) dispatch(new Object[]{this}, -1771050797 * -1472181309,
                1771050797 * -1472181309, System.identityHashCode(this));
    }

    /**
     * Dispatch helper: args[0] must be an OrigoSeamlessOpeningTrigger. It returns that trigger's
     * bridge, which is itself an SDK SeamlessOpeningTrigger.
     */
    private static Object bridgeOf(Object[] args) {
        OrigoSeamlessOpeningTrigger trigger = (OrigoSeamlessOpeningTrigger) args[0];
        return trigger.bridge;
    }

    /**
     * Dispatch helper: args[0] must be an OrigoSeamlessOpeningTrigger. It re-enters dispatch with
     * that trigger and the key triple used by getSeamlessTrigger.
     */
    private static Object seamlessTriggerOf(Object[] args) {
        OrigoSeamlessOpeningTrigger trigger = (OrigoSeamlessOpeningTrigger) args[0];
        return (SeamlessOpeningTrigger) dispatch(new Object[]{trigger}, -1771050797 * -1472181309,
                1771050797 * -1472181309, System.identityHashCode(trigger));
    }

    // Routes a call to one of the static helpers, selected by the key values
    public static Object dispatch(Object[] args, int key1, int key2, int key3) {
        Object result;
        // The selector is a linear mix of the keys and bitwise combinations of them. Only a value
        // of 1 reaches seamlessTriggerOf; every other value falls to bridgeOf.
        switch (-103 * key1 + -103 * key2 + 104 * (~(~key1 | ~key2) | ~(~key2 | key3))
                + -104 * ~(~key3 | key1 | key2) + 104 * (key1 | key3)) {
            case 1:
                result = seamlessTriggerOf(args);
                break;
            default:
                result = bridgeOf(args);
                break;
        }
        return result;
    }

    /**
     * The SDK-facing subclass. Each override packs its arguments with this bridge first and calls
     * dispatch; the helpers then set the order between the SDK base behaviour and the outer
     * callback.
     */
    final class SeamlessTriggerBridge extends SeamlessOpeningTrigger {
        /**
         * Set once from the enclosing instance in the constructor; every forwarding helper reads
         * it.
         */
        private OrigoSeamlessOpeningTrigger outer;

        public SeamlessTriggerBridge() {
            super();
            this.outer = OrigoSeamlessOpeningTrigger.this;
        }

        @Override
        public final void onCreate() {
            dispatch(new Object[]{this}, -1330197023 * -33915551, 1330197023 * 1407765593, System.identityHashCode(this));
        }

        @Override
        public final void onStart() {
            dispatch(new Object[]{this}, -1180291785 * -8664954, 1180291785 * -840997270, System.identityHashCode(this));
        }

        @Override
        public final void onStop() {
            dispatch(new Object[]{this}, -1169573341 * -26361315, 1169573341 * -413518073, System.identityHashCode(this));
        }

        @Override
        public final void onDestroy() {
            dispatch(new Object[]{this}, 1326489697 * -1059767865, -1326489697 * -904450332, System.identityHashCode(this));
        }

        @Override
        public final void onNoReadersInRange() {
            dispatch(new Object[]{this}, -1868902651 * -1379310491, 1868902651 * -1379310491, System.identityHashCode(this));
        }

        @Override
        public final void onReadersInRange() {
            dispatch(new Object[]{this}, -621139603 * 1124462028, 621139603 * -2029493697, System.identityHashCode(this));
        }

        @Override
        public final void onSessionFinished(String readPointId, OpeningStatus openingStatus, OpeningType openingType) {
            // Arguments keep their SDK types here; sessionFinished converts the status and type
            // before the outer callback sees them.
            dispatch(new Object[]{this, readPointId, openingStatus, openingType}, 318927199 * -1628443252,
                    -318927199 * 39633715, System.identityHashCode(this));
        }

        @Override
        public final OpeningTriggerAction onScanReceived(Reader reader) {
            // The SDK calls this for each scan. The routed code wraps the Reader, asks the outer
            // trigger, and converts the returned Origo action back to an SDK action.
            return (OpeningTriggerAction) dispatch(new Object[]{this, reader}, 24658545 * -1260122521,
                    -24658545 * 1843974102, System.identityHashCode(this));
        }

        /**
         * Shares its key triple with the outer onScanReceived.
         */
        public final OpeningTriggerAction onScanReceivedBase(Reader reader) {
            return (OpeningTriggerAction) dispatch(new Object[]{this, reader}, -1886266337 * 829010905,
                    1886266337 * -297667425, System.identityHashCode(this));
        }

        final BleScanner createBleScanner() {
            return (BleScanner) dispatch(new Object[]{this}, -1634879685 * -2013023315, 1634879685 * 445481454,
                    System.identityHashCode(this));
        }

        /**
         * The helpers below take args packed by the overrides, with the bridge at index 0, and
         * return null for void callbacks.
         */
        private static Object noReadersInRange(Object[] args) {
            SeamlessTriggerBridge trigger = (SeamlessTriggerBridge) args[0];
            trigger.outer.onNoReadersInRange();
            return null;
        }

        /**
         * Outer cleanup runs before the SDK base onDestroy, the reverse of the order used for
         * start and create.
         */
        private static Object destroy(Object[] args) {
            SeamlessTriggerBridge trigger = (SeamlessTriggerBridge) args[0];
            trigger.outer.onDestroy();
            trigger.callSuperOnDestroy();
            return null;
        }

        /**
         * The outer onStart runs only after the SDK base onStart has returned.
         */
        private static Object start(Object[] args) {
            SeamlessTriggerBridge trigger = (SeamlessTriggerBridge) args[0];
            trigger.callSuperOnStart();
            trigger.outer.onStart();
            return null;
        }

        /**
         * Returns the SDK base class's scanner through callSuperGetBleScanner, because a static
         * helper cannot call super directly.
         */
        private static Object superBleScanner(Object[] args) {
            SeamlessOpeningTrigger trigger = (SeamlessTriggerBridge) args[0];
            return ((SeamlessTriggerBridge) trigger).callSuperGetBleScanner();
        }

        /**
         * Gets the SDK base scan decision, bypassing this bridge's overriding onScanReceived,
         * which would otherwise forward to the outer trigger again.
         */
        private static Object superScanReceived(Object[] args) {
            SeamlessOpeningTrigger trigger = (SeamlessTriggerBridge) args[0];
            Reader reader = (Reader) args[1];
            return ((SeamlessTriggerBridge) trigger).callSuperOnScanReceived(reader);
        }

        /**
         * Expects args as [bridge, readPointId, OpeningStatus, OpeningType]. The status and type
         * are mapped to Origo types, and readPointId passes unchanged.
         */
        private static Object sessionFinished(Object[] args) {
            SeamlessTriggerBridge trigger = (SeamlessTriggerBridge) args[0];
            String readPointId = (String) args[1];
            OpeningStatus openingStatus = (OpeningStatus) args[2];
            OpeningType openingType = (OpeningType) args[3];
            trigger.outer.onSessionFinished(readPointId, OrigoOpeningStatus.openingStatus(openingStatus),
                    OrigoOpeningType.openingType(openingType));
            return null;
        }

        private static Object readersInRange(Object[] args) {
            SeamlessTriggerBridge trigger = (SeamlessTriggerBridge) args[0];
            trigger.outer.onReadersInRange();
            return null;
        }

        // Routes a call to one of the static helpers, selected by the key values
        public static Object dispatch(Object[] args, int key1, int key2, int key3) {
            Object result;
            // Values 1 to 9 pick a specific helper, and any other value falls to noReadersInRange,
            // so each callback's keys must produce exactly its own case.
            switch (1773 * key1 + -885 * key2 + 886 * (~(~key1 | ~key2) | ~(~key2 | key3) | ~(~key3 | key1 | key2))
                    + -1772 * (key1 | ~(~key3 | key2)) + 886 * ~(~key3 | key1)) {
                case 1:
                    {
                        SeamlessTriggerBridge trigger = (SeamlessTriggerBridge) args[0];
                        Reader reader = (Reader) args[1];
                        // The SDK reader is wrapped in a new OrigoReader for every scan. The outer
                        // decision is then converted back through OrigoOpeningTriggerAction's
                        // dispatch.
                        OrigoOpeningTriggerAction action = trigger.outer.onScanReceived(new OrigoReader(reader));
                        result = (OpeningTriggerAction) OrigoOpeningTriggerAction.dispatch(new Object[]{action},
                                1692030691 * -1096364694, -1692030691 * -1096364694, System.identityHashCode(action));
                        break;
                    }
                case 2:
                    {
                        SeamlessTriggerBridge trigger = (SeamlessTriggerBridge) args[0];
                        // Stop follows destroy's order: the outer callback first, then the SDK
                        // base onStop.
                        trigger.outer.onStop();
                        trigger.callSuperOnStop();
                        result = null;
                        break;
                    }
                case 3:
                    result = destroy(args);
                    break;
                case 4:
                    result = start(args);
                    break;
                case 5:
                    result = superBleScanner(args);
                    break;
                case 6:
                    result = superScanReceived(args);
                    break;
                case 7:
                    result = sessionFinished(args);
                    break;
                case 8:
                    {
                        SeamlessTriggerBridge trigger = (SeamlessTriggerBridge) args[0];
                        // Create follows start's order: the SDK base first, then the outer
                        // onCreate.
                        trigger.callSuperOnCreate();
                        trigger.outer.onCreate();
                        result = null;
                        break;
                    }
                case 9:
                    result = readersInRange(args);
                    break;
                default:
                    result = noReadersInRange(args);
                    break;
            }
            return result;
        }

        /**
         * These wrappers let the static helpers reach super; each calls only the SDK base method,
         * skipping this bridge's overrides.
         */
        private void callSuperOnDestroy() {
            super.onDestroy();
        }

        private void callSuperOnStart() {
            super.onStart();
        }

        private BleScanner callSuperGetBleScanner() {
            return super.getBleScanner();
        }

        private OpeningTriggerAction callSuperOnScanReceived(Reader reader) {
            return super.onScanReceived(reader);
        }

        private void callSuperOnStop() {
            super.onStop();
        }

        private void callSuperOnCreate() {
            super.onCreate();
        }
    }
}
