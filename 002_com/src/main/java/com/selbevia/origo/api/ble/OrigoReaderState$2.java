/*
 * Builds a table from each ReaderState constant's ordinal to a case number: 1 for
 * WITHIN_PROXIMITY_RANGE, 2 for WITHIN_MOTION_RANGE, 3 for WITHIN_SEAMLESS_RANGE and 4 for
 * OUT_OF_RANGE. The table is filled once in the static initializer. Each store sits in a labeled
 * block that catches NoSuchFieldError and breaks out, so a constant missing from the runtime enum
 * leaves its slot at 0 and skips the rest of that block. After each successful store, mapState and
 * mapCounter are advanced from one another, modulo 128.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.ReaderState;

final class OrigoReaderState$2 {
    /**
     * Sized by ReaderState.values().length, so every ordinal has a slot. Slots not set below stay
     * 0, which is distinct from the case numbers 1 to 4.
     */
    static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ble$ReaderState;
    private static int mapState;
    private static int mapCounter;

    static {
        // These are set before the table is built because the blocks below read them.
        mapState = 0;
        mapCounter = 1;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$ReaderState = new int[ReaderState.values().length];
        proximityRange: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$ReaderState[ReaderState.WITHIN_PROXIMITY_RANGE.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
                break proximityRange;
            }
            int counter = mapCounter;
            int i = -(-65);
            // Reduces to mapCounter + 65. From the initial mapCounter of 1 this gives 66, which is
            // stored in mapState, and 66 is even, so case 1 is taken.
            int i1 = counter - ~-(i & ~-1 | ~0 & ~i) - 1 - ~-1 - 1;
            mapState = i1 % 128;
            switch (i1 % 2 != 0 ? 0 : 1) {
                case 1:
                    {
                        int i2 = 2 % 2;
                        break;
                    }
                default:
                    {
                        int i2 = ((2 | -4) << 1) - (2 ^ -4);
                        break;
                    }
            }
        }
        motionRange: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$ReaderState[ReaderState.WITHIN_MOTION_RANGE.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
                break motionRange;
            }
            // ~77 is -78, so this is mapCounter + 77.
            int i = mapCounter - ~-(-77) - 1;
            mapState = i % 128;
            if (i % 2 != 0) {}
            int i1 = 2 % 2;
        }
        seamlessRange: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$ReaderState[ReaderState.WITHIN_SEAMLESS_RANGE.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
                break seamlessRange;
            }
            int state = mapState;
            int i = -29;
            int i1 = -i;
            int i2 = state ^ ~i1;
            int i3 = state & i1;
            int i4 = -i;
            int i5 = state ^ i4 | state & i4;
            // i3 is state & 29 and i5 is state | 29, so their sum is state + 29, which goes to
            // mapCounter.
            int i6 = (i3 & i5) + (i3 | i5);
            mapCounter = i6 % 128;
            switch (i6 % 2 == 0 ? 0 : 1) {
                case 0:
                    {
                        int i7 = -4;
                        int i8 = (4 & i7) + (4 ^ i7 | 4 & i7);
                        break;
                    }
                default:
                    {
                        int i7 = 2 % 2;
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
            int i = mapCounter - ~-(-101);
            // The first line gives mapCounter + 102; combining with -1 here subtracts one, leaving
            // mapCounter + 101.
            int i1 = ((i | -1) << 1) - (i ^ -1);
            mapState = i1 % 128;
            if (i1 % 2 != 0) {}
        }
    }
}
