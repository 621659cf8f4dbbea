/*
 * Converts a nullable OpeningTriggerAction into an OrigoOpeningTriggerAction. The call is routed
 * through a dispatch method whose switch has only a default label, so createAction runs whatever
 * selectors and timestamp are passed. createAction returns null for null input and otherwise a new
 * wrapper. Along the way it steps two shared static counters that decide whether a
 * NullPointerException is thrown on exit.
 */
package com.selbevia.origo.api.factory;

import androidx.annotation.Nullable;

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.selbevia.origo.api.ble.OrigoOpeningTriggerAction;

public final class OpeningTriggerActionFactory {

    @Nullable
    public static OrigoOpeningTriggerAction wrap(@Nullable OpeningTriggerAction origin) {
        // The selector products and the clock value truncated to int feed only the switch
        // expression, so none of them changes the result.
        Object obj = dispatch(
                new Object[]{origin}, -464536387 * 293627983, 464536387 * 293627983, (int) System.currentTimeMillis());
        return (OrigoOpeningTriggerAction) obj;
    }

    private static Object createAction(Object[] args) {
        OpeningTriggerAction openingTriggerAction = (OpeningTriggerAction) args[0];
        stateFlag = (stateIndex + 15) % 128;
        if (openingTriggerAction == null) {
            // On the null path, starting from stateIndex 0 gives i2 = 63, which is odd, so null is
            // returned without throwing.
            int i2 = stateIndex + 63;
            stateFlag = i2 % 128;
            if (i2 % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return null;
        }
        OrigoOpeningTriggerAction origoOpeningTriggerAction = new OrigoOpeningTriggerAction(openingTriggerAction);
        // stateFlag was set above to (stateIndex + 15) % 128. From the start values this gives 15
        // + 49 = 64, which is even, so the wrapper is returned.
        int i3 = stateFlag + 49;
        stateIndex = i3 % 128;
        if (i3 % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
        return origoOpeningTriggerAction;
    }

    // Counters whose parity steers the integrity checks above.
    private static int stateIndex = 0;
    private static int stateFlag = 1;

    public static Object dispatch(Object[] args, int selectorA, int selectorB, int timestamp) {
        // The expression is evaluated, but every value lands on default.
        switch (677 * selectorA + -675 * selectorB + -676 * (selectorA | timestamp | ~selectorB) + 676 * (~(~selectorB | selectorA) | ~(~timestamp | selectorA)) + 676 * (~(~selectorA | ~selectorB) | ~(~selectorB | ~timestamp) | ~(selectorA | selectorB | timestamp))) {
            default:
                return createAction(args);
        }
    }
}
