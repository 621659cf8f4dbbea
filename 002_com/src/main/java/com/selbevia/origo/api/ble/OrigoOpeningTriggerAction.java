package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;

/** The action an opening trigger returns for a scanned reader; wraps the core {@link OpeningTriggerAction}. */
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

    /** Outlined accessor the triggers call: the core action of the wrapper in {@code args[0]}. */
    public static Object dispatch(Object[] args, int key, int mask, int hash) {
        OrigoOpeningTriggerAction action = (OrigoOpeningTriggerAction) args[0];
        return action != null ? action.getAamsRef() : null;
    }

    @Override
    public String toString() {
        return String.valueOf(aamsRef);
    }
}
