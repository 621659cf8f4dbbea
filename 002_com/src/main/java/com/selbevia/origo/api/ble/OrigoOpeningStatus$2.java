/*
 * Builds, once at class load, a table from each OpeningStatus constant's ordinal to a fixed case
 * number, from 1 for BUSY to 11 for OPENING_TYPE_NOT_SUPPORTED, so a switch over an OpeningStatus
 * can find its case by index. Each entry is written in its own try block, so a constant missing
 * from the enum at run time leaves only its own slot at 0 and later entries are still filled.
 * After each write, one of two counters is read, a fixed amount is added, and the sum modulo 128
 * is stored in the other counter.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;

/* synthetic */ final class OrigoOpeningStatus$2 {
    /**
     * Indexed by ordinal. An ordinal with no entry keeps the default 0, which matches no case
     * number.
     */
    static final /* synthetic */ int[] $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus;
    // Counters stepped after each entry is mapped; nothing reads them back.
    private static int previousSlot;
    private static int currentSlot;

    static {
        previousSlot = 0;
        currentSlot = 1;
        // Sized from the enum as loaded at run time, so every ordinal it has is a valid index even
        // if its constants differ from those named below.
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus = new int[OpeningStatus.values().length];
        // NoSuchFieldError is thrown here if BUSY is absent from the loaded enum. Catching it lets
        // the rest of the table keep filling.
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.BUSY.ordinal()] = 1;
            int slot = previousSlot;
            int step = -23;
            // (a | b) * 2 - (a ^ b) equals a + b, so this is slot + 23, which gives 23 from the
            // starting 0. This trace and the ones below assume every earlier entry was written
            // without error.
            int next = ((slot | -step) << 1) - (slot ^ -step);
            currentSlot = next % 128;
            if (next % 2 == 0) {}
            int unused = 2 % 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.SUCCESS.ordinal()] = 2;
            // ~-~-(-73) is -75, so base is currentSlot + 74, which is 97 here. The next line
            // subtracts 1, giving 96.
            int base = currentSlot - ~-~-(-73) - 1;
            int next = ((base | -1) << 1) - (base ^ -1);
            previousSlot = next % 128;
            // 96 is even, so the default branch runs.
            switch (next % 2 != 0 ? 0 : 1) {
                case 0:
                    {
                        int unused = 4 >>> 5;
                        break;
                    }
                default:
                    {
                        int unused = 2 % 2;
                        break;
                    }
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.REJECTED.ordinal()] = 3;
            int slot = previousSlot;
            int mixed = slot ^ ~87;
            // (slot & 87) + (slot | 87) is slot + 87. From 96 this is 183, which wraps to 55.
            int next = (slot & 0x57) + (slot ^ 0x57 | slot & 0x57);
            currentSlot = next % 128;
            if (next % 2 == 0) {}
            int unused = 2 % 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.TIMED_OUT.ordinal()] = 4;
            int slot = currentSlot;
            int step = -49;
            int mask = -step;
            int left = (slot ^ mask | slot & mask) << 1;
            int otherMask = -step;
            int right = -(~(slot & otherMask) & (slot | otherMask));
            // left is twice slot | 49 and right is minus slot ^ 49, so their sum is slot + 49,
            // which is 104 from 55.
            int next = (left ^ right) + ((left & right) << 1);
            previousSlot = next % 128;
            switch (next % 2 != 0 ? 6 : 8) {
                case 6:
                    {
                        int unused = 5 * 2;
                        break;
                    }
                default:
                    {
                        int unused = 2 % 2;
                        break;
                    }
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.OUT_OF_RANGE.ordinal()] = 5;
            int slot = previousSlot;
            // ~-1 is 0 and ~0 is -1, so mask is ~71, that is -72. The next line then computes slot
            // + 72 - 1, which is 175 from 104 and wraps to 47.
            int mask = 0x47 & ~-1 | ~0 & ~71;
            int next = ((slot | -mask) << 1) - (slot ^ -mask) - 1;
            currentSlot = next % 128;
            switch (next % 2 == 0 ? 1 : 0) {
                case 0:
                    {
                        int unused = 2 % 2;
                        break;
                    }
                default:
                    {
                        int unused = 5 >>> 3;
                        break;
                    }
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.READER_FAILURE.ordinal()] = 6;
            int slot = currentSlot;
            // This works out to slot + 27, because -~-x - 1 is -x. From 47 it gives 74.
            int next = ((slot ^ 0x1b | slot & 0x1b) << 1) - ~-(slot ^ 0x1b) - 1;
            previousSlot = next % 128;
            switch (next % 2 != 0 ? 81 : 92) {
                case 81:
                    {
                        int unused = 4 - ~-2 - 1;
                        break;
                    }
                default:
                    {
                        int unused = 2 % 2;
                        break;
                    }
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.TAP_NOT_SUPPORTED.ordinal()] = 7;
            // currentSlot is still 47 here, since the block before wrote only previousSlot. The
            // sum below is slot + 21, giving 68 and the case 58 branch.
            int slot = currentSlot;
            int step = -21;
            int mask = -step;
            int otherMask = -step;
            int next = ((slot ^ mask | slot & mask) << 1) - (~(slot & otherMask) & (slot | otherMask));
            previousSlot = next % 128;
            switch (next % 2 != 0 ? 2 : 58) {
                case 58:
                    {
                        int unused = 2 % 2;
                        break;
                    }
                default:
                    {
                        int first = -2;
                        int mixed = 3 ^ ~first;
                        int second = -2;
                        int sum = (3 & first) - ~(3 ^ second | 3 & second) - 1;
                        break;
                    }
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.MOTION_NOT_SUPPORTED.ordinal()] = 8;
            int slot = currentSlot;
            int mixed = slot ^ ~65;
            int both = slot & 0x41;
            int either = slot | 0x41;
            // both | either is slot | 65 and both ^ either is slot ^ 65, so next is slot + 65,
            // which is 112 from 47.
            int next = ((both | either) << 1) - (both ^ either);
            previousSlot = next % 128;
            if (next % 2 != 0) {}
            int unused = 2 % 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.READER_ANTI_PASSBACK.ordinal()] = 9;
            int slot = currentSlot;
            int step = -103;
            int mask = -step;
            int mixed = slot ^ ~mask;
            // (slot & 103) - ~(slot | 103) - 1 is slot + 103. From 47 this is 150, which is stored
            // as 22.
            int next = (slot & mask) - ~(slot | -step) - 1;
            previousSlot = next % 128;
            switch (next % 2 != 0 ? 74 : 48) {
                case 74:
                    {
                        int unused = 3 >>> 5;
                        break;
                    }
                default:
                    {
                        int unused = 2 % 2;
                        break;
                    }
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED.ordinal()] = 10;
            int slot = previousSlot;
            int step = -85;
            int mask = -step;
            int mixed = slot ^ ~mask;
            int otherMask = -step;
            // This adds 85 to previousSlot, giving 107 from 22. That is below 128, so it is stored
            // unchanged.
            int next = (slot & mask) + (slot ^ otherMask | slot & otherMask);
            currentSlot = next % 128;
            if (next % 2 == 0) {}
            int unused = 2 % 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.OPENING_TYPE_NOT_SUPPORTED.ordinal()] = 11;
            int slot = currentSlot;
            int step = -39;
            // This adds 39, giving 146 from 107, which is stored as 18.
            int next = (slot & -step) + (slot | -step);
            previousSlot = next % 128;
            if (next % 2 != 0) {}
        } catch (NoSuchFieldError ignored) {
        }
    }
}
