/*
 * Fills, at class load, a table from OpeningTriggerAction.OpeningAction ordinals to case numbers:
 * 1 for OPEN and 2 for NONE. Each write is guarded, so a constant missing at run time leaves its
 * slot at 0. After each write a counter is stepped: previousSlot is read and the result is stored
 * in currentSlot.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;

/* synthetic */ final class OrigoOpeningTriggerAction$4 {
    static final /* synthetic */ int[] $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningTriggerAction$OpeningAction;
    // Counters stepped after each entry is mapped; nothing reads them back.
    private static int previousSlot = 0;
    private static int currentSlot;

    static {
        currentSlot = 1;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningTriggerAction$OpeningAction = new int[OpeningTriggerAction.OpeningAction.values().length];
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningTriggerAction$OpeningAction[OpeningTriggerAction.OpeningAction.OPEN.ordinal()] = 1;
            int slot = previousSlot;
            int left = (slot ^ 0x17 | slot & 0x17) << 1;
            int right = slot & ~23 | 0x17 & ~slot;
            // left is twice slot | 23 and right is slot ^ 23, so next is slot + 23, which is 23
            // from 0.
            int next = (left & -right) + (left | -right);
            currentSlot = next % 128;
            if (next % 2 == 0) {}
            int unused = 2 % 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningTriggerAction$OpeningAction[OpeningTriggerAction.OpeningAction.NONE.ordinal()] = 2;
            int slot = previousSlot;
            int left = slot & ~81 | 0x51 & ~slot;
            int right = -((slot & 0x51) << 1);
            // -right is twice slot & 81, so next is (slot ^ 81) + 2(slot & 81), that is slot + 81.
            // previousSlot is still 0, so this gives 81.
            int next = (left ^ -right) + ((left & -right) << 1);
            currentSlot = next % 128;
            if (next % 2 == 0) {}
        } catch (NoSuchFieldError ignored) {
        }
    }
}
