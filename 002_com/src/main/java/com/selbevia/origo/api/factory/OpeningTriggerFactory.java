package com.selbevia.origo.api.factory;

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.selbevia.origo.api.ble.OrigoOpeningTriggerAction;

/**
 * Factory class to convert OSS Opening Trigger Action objects
 * to Origo's Opening Trigger Action object
 */
public final class OpeningTriggerFactory {

    /**
     * Converts OSS Opening Trigger Action object to Origo's Opening Trigger Action object
     *
     * @param triggerAction - OpeningTriggerAction object used to create OrigoOpeningTriggerAction
     * @return OrigoOpeningTriggerAction Object, or null if triggerAction is null
     */
    public static OrigoOpeningTriggerAction create(OpeningTriggerAction triggerAction) {
        // The cast holds because selfDestroy only returns what createAction builds, an
        // OrigoOpeningTriggerAction or null. The int arguments may overflow freely, since no value
        // changes the outcome.
        return (OrigoOpeningTriggerAction) selfDestroy(
                new Object[]{triggerAction}, 1178540707 * 2138313839, -1178540707 * 2138313839,
                (int) System.currentTimeMillis());
    }

    private static Object createAction(Object[] argv) {
        // argv must hold at least one element, and that element must be an OpeningTriggerAction or
        // null, or the cast throws.
        OpeningTriggerAction triggerAction = (OpeningTriggerAction) argv[0];

        // A null action yields null, never a wrapper around null.
        if ((triggerAction == null)) {
            return null;
        } else {
            return new OrigoOpeningTriggerAction(triggerAction);
        }
    }

    public static Object selfDestroy(Object[] argv,
                                     int callingId,
                                     int thisMethodId,
                                     int thisMethodVar) {
        // The integer arguments do not change which conversion runs.
        switch (callingId) {
            default:
                return createAction(argv);
        }
    }
}
