/*
 * Fills a table that maps each OpeningStatus ordinal to a case number from 1 to 11, so a switch
 * over OpeningStatus can index it by ordinal. Each store sits in its own labeled block that
 * catches NoSuchFieldError: if a constant is missing from the runtime enum, its slot stays 0 and
 * that block's counter update is skipped. After each successful store, primaryState or
 * secondaryState is updated by bit arithmetic that reduces to an addition, and its parity picks a
 * branch that assigns only locals.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;

final class OrigoOpeningStatus$4
{
    /**
     * Sized from the runtime values().length, so every ordinal fits, and any ordinal left unmapped
     * reads as 0.
     */
    static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus;
    // Branch-selection counters; they only steer the parity checks below.
    private static int primaryState;
    private static int secondaryState;
    
    static {
        OrigoOpeningStatus$4.primaryState = 0;
        OrigoOpeningStatus$4.secondaryState = 1;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus = new int[OpeningStatus.values().length];
        busy: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.BUSY.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
                break busy;
            }
            final int state = OrigoOpeningStatus$4.primaryState;
            final int step = -69;
            final int negated = -step;
            // (state & 69) + (state | 69) equals state + 69; with primaryState 0 this is 69, which
            // is odd, so the default branch runs.
            final int next = (state & -step) + (state ^ negated | state & negated);
            OrigoOpeningStatus$4.secondaryState = next % 128;
            switch (next % 2 == 0 ? 86 : 64) {
                case 86: {
                    final int unused = 3 * 2;
                    break;
                }
                default: {
                    final int unused = 2 % 2;
                    break;
                }
            }
        }
        success: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.SUCCESS.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
                break success;
            }
            // ~95 is -96, so next is primaryState + 95, which is 95 from 0.
            final int next = OrigoOpeningStatus$4.primaryState - ~-(-95) - 1;
            OrigoOpeningStatus$4.secondaryState = next % 128;
            if (next % 2 == 0) {}
            final int unused = 2 % 2;
        }
        rejected: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.REJECTED.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
                break rejected;
            }
            final int state = OrigoOpeningStatus$4.primaryState;
            final int step = -105;
            // Twice the OR minus the XOR equals the sum, so next is primaryState + 105.
            final int next = ((state | -step) << 1) - (state ^ -step);
            OrigoOpeningStatus$4.secondaryState = next % 128;
            if (next % 2 == 0) {}
            final int unused = 2 % 2;
        }
        timedOut: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.TIMED_OUT.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
                break timedOut;
            }
            final int state = OrigoOpeningStatus$4.primaryState;
            final int step = -117;
            final int negated = -step;
            final int negatedAgain = -step;
            // This also reduces to primaryState + 117; 117 is odd, so the 47 (default) branch
            // runs.
            final int next = ((state ^ negated | state & negated) << 1) - ~-(~(state & negatedAgain) & (state | negatedAgain)) - 1;
            OrigoOpeningStatus$4.secondaryState = next % 128;
            switch (next % 2 == 0 ? 31 : 47) {
                case 31: {
                    final int unused = 4 << 3;
                    break;
                }
                default: {
                    final int unused = 2 % 2;
                    break;
                }
            }
        }
        outOfRange: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.OUT_OF_RANGE.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
                break outOfRange;
            }
            // 0x53 & 0 is 0 and ~0 & ~83 is -84, so partial is primaryState + 84, and next is
            // partial - 1, which is 83 from 0.
            final int partial = OrigoOpeningStatus$4.primaryState - (0x53 & ~-1 | ~0 & ~83);
            final int next = (partial ^ -1) + ((partial & -1) << 1);
            OrigoOpeningStatus$4.secondaryState = next % 128;
            switch (next % 2 == 0 ? 1 : 0) {
                case 1: {
                    final int unused = 4 * 3;
                    break;
                }
                default: {
                    final int unused = 2 % 2;
                    break;
                }
            }
        }
        readerFailure: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.READER_FAILURE.ordinal()] = 6;
            } catch (NoSuchFieldError ignored) {
                break readerFailure;
            }
            final int state = OrigoOpeningStatus$4.primaryState;
            // AND plus OR equals the sum, so next is primaryState + 103, which is 103 from 0 and
            // odd, selecting the default branch.
            final int next = (state & 0x67) + (state | 0x67);
            OrigoOpeningStatus$4.secondaryState = next % 128;
            switch (next % 2 == 0 ? 72 : 36) {
                case 72: {
                    final int four = -(-4);
                    final int flipped = -(four & ~-1 | ~0 & ~four);
                    final int sum = (4 & flipped) + (4 | flipped);
                    final int unused = ((sum | -1) << 1) - (sum ^ -1);
                    break;
                }
                default: {
                    final int unused = 2 % 2;
                    break;
                }
            }
        }
        tapNotSupported: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.TAP_NOT_SUPPORTED.ordinal()] = 7;
            } catch (NoSuchFieldError ignored) {
                break tapNotSupported;
            }
            // From here the direction flips: secondaryState is read and primaryState written. If
            // every earlier store succeeded, secondaryState is 103, next is 103 + 41 = 144, and
            // primaryState becomes 16.
            final int state = OrigoOpeningStatus$4.secondaryState;
            final int doubled = (state ^ 0x29 | state & 0x29) << 1;
            final int negated = -(~(state & 0x29) & (state | 0x29));
            final int next = ((doubled | negated) << 1) - (doubled ^ negated);
            OrigoOpeningStatus$4.primaryState = next % 128;
            switch (next % 2 != 0 ? 0 : 1) {
                case 1: {
                    final int unused = 2 % 2;
                    break;
                }
                default: {
                    final int unused = 3 >>> 2;
                    break;
                }
            }
        }
        motionNotSupported: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.MOTION_NOT_SUPPORTED.ordinal()] = 8;
            } catch (NoSuchFieldError ignored) {
                break motionNotSupported;
            }
            final int state = OrigoOpeningStatus$4.secondaryState;
            // This is secondaryState + 15; from 103 it gives 118, which becomes primaryState.
            final int next = (state ^ 0xf) + ((state & 0xf) << 1);
            OrigoOpeningStatus$4.primaryState = next % 128;
            switch (next % 2 != 0 ? 1 : 0) {
                case 1: {
                    final int unused = 5 << 4;
                    break;
                }
                default: {
                    final int unused = 2 % 2;
                    break;
                }
            }
        }
        antiPassback: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.READER_ANTI_PASSBACK.ordinal()] = 9;
            } catch (NoSuchFieldError ignored) {
                break antiPassback;
            }
            final int state = OrigoOpeningStatus$4.primaryState;
            // This is primaryState + 41; from 118 it gives 159, so secondaryState becomes 31.
            final int next = ((state ^ 0x29 | state & 0x29) << 1) - (state & ~41 | 0x29 & ~state);
            OrigoOpeningStatus$4.secondaryState = next % 128;
            switch (next % 2 == 0 ? 0 : 1) {
                case 1: {
                    final int unused = 2 % 2;
                    break;
                }
                default: {
                    final int operand = -4;
                    final int xored = 2 ^ operand;
                    final int inverted = 2 ^ ~operand;
                    final int carry = (2 & operand) << 1;
                    final int unused = ((xored | carry) << 1) - (xored ^ carry);
                    break;
                }
            }
        }
        bluetoothFailed: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED.ordinal()] = 10;
            } catch (NoSuchFieldError ignored) {
                break bluetoothFailed;
            }
            final int state = OrigoOpeningStatus$4.primaryState;
            final int xored = ~(state & 0xf) & (state | 0xf);
            final int inverted = state ^ ~15;
            final int carry = -((state & 0xf) << 1);
            // xored plus twice the AND is primaryState + 15; from 118 that is 133, so
            // secondaryState becomes 5.
            final int next = (xored ^ -carry) + ((xored & -carry) << 1);
            OrigoOpeningStatus$4.secondaryState = next % 128;
            switch (next % 2 == 0 ? 1 : 0) {
                case 0: {
                    final int unused = 2 % 2;
                    break;
                }
                default: {
                    final int operand = -3;
                    final int negated = -operand;
                    final int negatedAgain = -operand;
                    final int flipped = 5 ^ ~negatedAgain;
                    final int unused = (5 & ~negated | negated & ~5) - ~((5 & negatedAgain) << 1) - 1;
                    break;
                }
            }
        }
        openingTypeNotSupported: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$OpeningStatus[OpeningStatus.OPENING_TYPE_NOT_SUPPORTED.ordinal()] = 11;
            } catch (NoSuchFieldError ignored) {
                break openingTypeNotSupported;
            }
            final int state = OrigoOpeningStatus$4.secondaryState;
            final int inverted = state ^ ~67;
            // This is secondaryState + 67; from 5 it gives 72, which becomes the final
            // primaryState.
            final int next = (state ^ 0x43) + ((state & 0x43) << 1);
            OrigoOpeningStatus$4.primaryState = next % 128;
            if (next % 2 != 0) {}
        }
    }
}
