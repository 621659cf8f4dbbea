/*
 * Maps each ReaderState constant's ordinal to a fixed case number, from 1 for
 * WITHIN_PROXIMITY_RANGE to 4 for OUT_OF_RANGE, filled once when the class is first used. Each
 * entry is written in its own labelled block that catches NoSuchFieldError, so a constant the
 * loaded ReaderState lacks is skipped and its slot keeps 0. After each entry that succeeds, the
 * static counters stateA and stateB are stepped in turn by a fixed amount modulo 128.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.ReaderState;

final class OrigoReaderState$1 {
    /**
     * Indexed by ordinal and sized from ReaderState.values(), so every constant has a slot; 0
     * means no case number was assigned.
     */
    static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ble$ReaderState;
    private static int stateA;
    private static int stateB;

    // Builds the ReaderState switch table; the counters only select branches.
    static {
        stateA = 0;
        stateB = 1;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$ReaderState = new int[ReaderState.values().length];
        proximity: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$ReaderState[ReaderState.WITHIN_PROXIMITY_RANGE.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
                // Breaking out of the label also skips the counter step below, so later counter
                // values depend on which entries succeeded.
                break proximity;
            }
            int counter = stateB;
            int step = ~(0x31 & ~0) & (0x31 | 0xffffffff);
            // step is ~49, which is -50, so partial is counter plus 50, and adding mask -1
            // subtracts 1: next is stateB plus 49, so 50 from the initial 1.
            int partial = (counter ^ -step) + ((counter & -step) << 1);
            int mask = -1;
            int next = (partial ^ mask) + ((partial & mask) << 1);
            stateA = next % 128;
            if (next % 2 != 0) {}
            int zero = 2 % 2;
        }
        motion: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$ReaderState[ReaderState.WITHIN_MOTION_RANGE.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
                break motion;
            }
            int counter = stateA;
            int differing = ~(counter & 0xf) & (counter | 0xf);
            int unusedXor = counter ^ ~15;
            int carry = (counter & 0xf) << 1;
            // Adding the XOR and the carry through AND plus OR gives stateA plus 15, which is 65
            // after the first block.
            int next = (differing & carry) + (differing | carry);
            stateB = next % 128;
            if (next % 2 == 0) {}
            int zero = 2 % 2;
        }
        seamless: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$ReaderState[ReaderState.WITHIN_SEAMLESS_RANGE.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
                break seamless;
            }
            int counter = stateB;
            int differing = counter & ~41 | 0x29 & ~counter;
            int negatedCarry = -((counter & 0x29) << 1);
            // Adds counter XOR 41 and its carry, which is stateB plus 41; with 65 this gives 106.
            int next = (differing ^ -negatedCarry) + ((differing & -negatedCarry) << 1);
            stateA = next % 128;
            switch (next % 2 != 0 ? 41 : 92) {
                case 41:
                    {
                        int shifted = 5 >>> 2;
                        break;
                    }
                default:
                    {
                        int zero = 2 % 2;
                        break;
                    }
            }
        }
        outOfRange: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$ReaderState[ReaderState.OUT_OF_RANGE.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
                break outOfRange;
            }
            int counter = stateA;
            int base = -105;
            int step = -base;
            int stepCopy = -base;
            // Twice the OR minus the XOR is the sum, stateA plus 105; 106 gives 211, so stateB
            // becomes 83.
            int next = ((counter ^ step | counter & step) << 1) - (counter & ~stepCopy | stepCopy & ~counter);
            stateB = next % 128;
            switch (next % 2 == 0 ? 1 : 0) {
                case 1:
                    try {
                        int quotient = 30 / 0;
                        break;
                    } catch (Throwable t) {
                        throw t;
                    }
                default:
                    break;
            }
        }
    }
}
