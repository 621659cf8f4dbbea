/*
 * Holds a lookup table from each OpeningType ordinal to a small case number from 1 to 5. Code can
 * then branch on these numbers instead of on the library constants themselves.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

/**
 * Maps {@link OpeningType} ordinals to the case indexes used when switching over opening types.
 */
final class OrigoOpeningType$2 {
    /**
     * Indexed by ordinal. A slot left at 0 means the constant has no case.
     */
    static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningType;

    static {
        // Sized from the loaded enum, so every ordinal present at run time has a slot.
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningType = new int[OpeningType.values().length];
        // Each assignment has its own try block. If the loaded OpeningType lacks one constant, the
        // NoSuchFieldError leaves only that slot at 0 and the other mappings are still filled.
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningType[OpeningType.MOTION.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningType[OpeningType.SEAMLESS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningType[OpeningType.PROXIMITY.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningType[OpeningType.PROXIMITY_ENHANCED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningType[OpeningType.APPLICATION_SPECIFIC.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
