package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;

/** What an opening trigger decided for a scanned reader: wraps the core {@link OpeningTriggerAction}. */
public class OrigoOpeningTriggerAction {
    private final OpeningTriggerAction aamsRef;

    public OrigoOpeningTriggerAction(OpeningTriggerAction aamsRef) {
        this.aamsRef = aamsRef;
    }

    public static OrigoOpeningTriggerAction noOpening() {
        return new OrigoOpeningTriggerAction(OpeningTriggerAction.noOpening());
    }

    public OpeningTriggerAction getAamsRef() {
        return aamsRef;
    }

    /** The triggers' dispatcher: the core action of the action in args[0]. */
    public static Object dispatch(Object[] args, int left, int right, int hash) {
        return ((OrigoOpeningTriggerAction) args[0]).aamsRef;
    }
}
