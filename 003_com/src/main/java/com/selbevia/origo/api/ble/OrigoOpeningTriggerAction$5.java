/*
 * Builds a lookup table from the SDK's OpeningTriggerAction.OpeningAction ordinals to small ints,
 * OPEN to 1 and NONE to 2, so code can switch on those ints. The table is sized and filled once
 * during class initialization. Each entry is set in its own labelled try block, so if the runtime
 * enum lacks a constant, the NoSuchFieldError leaves that slot at 0 instead of failing
 * initialization.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;

final class OrigoOpeningTriggerAction$5 {
    /**
     * Indexed by ordinal(). Any constant not mapped below keeps the default value 0.
     */
    static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningTriggerAction$OpeningAction;
    /**
     * Rewritten during static initialization. The table entries never depend on it or on
     * stateParity.
     */
    private static int stateCounter;
    private static int stateParity;

    static {
        stateCounter = 0;
        stateParity = 1;
        // Sized by the runtime enum's values().length, so every ordinal present at run time has a
        // slot.
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningTriggerAction$OpeningAction = new int[OpeningTriggerAction.OpeningAction.values().length];
        openMapping: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningTriggerAction$OpeningAction[OpeningTriggerAction.OpeningAction.OPEN.ordinal()] = 1;
            } catch (NoSuchFieldError ignoredException) {
                // Leaving the labelled block on error also skips the counter update that follows
                // the assignment.
                break openMapping;
            }
            int seed = stateCounter;
            int step1 = seed ^ ~125;
            int step2 = (~(seed & 0x7d) & (seed | 0x7d)) - ~-(-((seed & 0x7d) << 1)) - 1;
            stateParity = step2 % 128;
            switch (step2 % 2 == 0 ? 57 : 26) {
                case 57:
                    {
                        int remainder = 4 % 5;
                        break;
                    }
                default:
                    {
                        int remainder = 2 % 2;
                        break;
                    }
            }
        }
        noneMapping: {
            try {
                // Filled independently of the OPEN entry, so a failure there still lets NONE be
                // mapped.
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningTriggerAction$OpeningAction[OpeningTriggerAction.OpeningAction.NONE.ordinal()] = 2;
            } catch (NoSuchFieldError ignoredException1) {
                break noneMapping;
            }
            int seed = stateParity;
            int step1 = -~-(-81);
            int step2 = (seed ^ step1) + ((seed & step1) << 1) - 1;
            stateCounter = step2 % 128;
            switch (step2 % 2 != 0 ? 91 : 20) {
                case 91:
                    try {
                        int length = ((Object[]) null).length;
                        break;
                    } catch (Throwable error) {
                        throw error;
                    }
                default:
                    break;
            }
        }
    }
}
