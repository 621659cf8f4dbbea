/*
 * Adapts the library's range-based opening trigger to the Origo trigger type by holding one inner
 * delegate that subclasses the library class. The library drives the delegate, which forwards
 * lifecycle, range and session callbacks to this object, wrapping readers, statuses and types in
 * Origo classes. Scan results flow back the same way: the delegate asks this object for an action
 * and unwraps it. This object's default answer comes from the library's own scan handling, reached
 * through the delegate.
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
 * Class implementing the {@link OpeningTrigger} mechanism for BLE.
 */
public abstract class OrigoRangeBasedOpeningTrigger extends OrigoOpeningTrigger
{

    /**
     * Created with each instance; the delegate's constructor captures this object as its owner, so
     * every callback the library sends to the delegate lands on this instance.
     */
    private final RangeTriggerDelegate rangeTrigger = new RangeTriggerDelegate();

    /**
     * Forwards the lifecycle and scan callbacks of the underlying range based trigger
     * to the enclosing Origo trigger.
     */
    public final class RangeTriggerDelegate extends RangeBasedOpeningTrigger
    {

        private OrigoRangeBasedOpeningTrigger owner;

        RangeTriggerDelegate()
        {
            // Fixed arguments shared by every subclass: a numeric value and the proximity opening
            // type.
            super(10000L, OpeningType.PROXIMITY);
            owner = OrigoRangeBasedOpeningTrigger.this;
        }

        @Override
        public final void onCreate()
        {
            // The library setup runs before the owner's hook here and in onStart, while onStop and
            // onDestroy reverse this, running the owner's hook before the library teardown.
            super.onCreate();
            RangeTriggerDelegate.this.owner.onCreate();
        }

        @Override
        public final void onStart()
        {
            super.onStart();
            RangeTriggerDelegate.this.owner.onStart();
        }

        @Override
        public final void onStop()
        {
            RangeTriggerDelegate.this.owner.onStop();
            super.onStop();
        }

        @Override
        public final void onDestroy()
        {
            RangeTriggerDelegate.this.owner.onDestroy();
            super.onDestroy();
        }

        @Override
        public final void onNoReadersInRange()
        {
            RangeTriggerDelegate.this.owner.onNoReadersInRange();
        }

        @Override
        public final void onReadersInRange()
        {
            RangeTriggerDelegate.this.owner.onReadersInRange();
        }

        @Override
        public final void onSessionFinished(String sessionId, OpeningStatus status, OpeningType type)
        {
            RangeTriggerDelegate.this.owner.onSessionFinished(sessionId, OrigoOpeningStatus.openingStatus(status), OrigoOpeningType.openingType(type));
        }

        @Override
        public final OpeningTriggerAction onScanReceived(Reader reader)
        {
            // The owner, or a subclass override, decides the action; it must not return null,
            // because the result is unwrapped at once.
            OrigoOpeningTriggerAction action = RangeTriggerDelegate.this.owner.onScanReceived(new OrigoReader(reader));
            OpeningTriggerAction aamsAction = action.getAamsRef();
            return aamsAction;
        }

        public final OpeningTriggerAction resolveAction(Reader reader)
        {
            // Calls the library's default scan handling directly; calling onScanReceived instead
            // would reach the override above, go back to the owner and recurse without end.
            return super.onScanReceived(reader);
        }

        final BleScanner obtainScanner()
        {
            return super.getBleScanner();
        }

        @Override
        public final boolean isInRange(Reader reader)
        {
            // The reader is ignored: isAvailable returns true, so every reported reader counts as
            // in range.
            return isAvailable();
        }
    }

    @Override
    public boolean isStarted()
    {
        // Started state, like the enabled flag and the scanner below, is kept in the delegate, not
        // in this object.
        return rangeTrigger.isStarted();
    }

    RangeBasedOpeningTrigger getRangeTrigger()
    {
        return rangeTrigger;
    }

    @Override
    public void setEnabled(boolean isEnabled)
    {
        rangeTrigger.setEnabled(isEnabled);
    }

    @Override
    protected BleScanner getBleScanner()
    {
        return rangeTrigger.obtainScanner();
    }

    @Override
    public OrigoOpeningTriggerAction onScanReceived(OrigoReader reader)
    {
        // Default handling returns the library's own decision: a NONE action maps to the shared
        // no-opening value, and any other action is wrapped.
        final OpeningTriggerAction action = rangeTrigger.resolveAction(reader.getAamsRef());
        if (action.action() != OpeningTriggerAction.OpeningAction.NONE)
            return new OrigoOpeningTriggerAction(action);
        else
            return OrigoOpeningTriggerAction.noOpening();
    }

    // Every reader is treated as being in range.
    static boolean isAvailable()
    {
        return true;
    }

    @Override
    OpeningTrigger getAamsRef()
    {
        // The library is handed the delegate, so its callbacks route back through the forwarding
        // methods above.
        final RangeBasedOpeningTrigger r = getRangeTrigger();
        return r;
    }

}
