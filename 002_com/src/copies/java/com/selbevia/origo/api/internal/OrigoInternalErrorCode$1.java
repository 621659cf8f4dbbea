/*
 * Builds the lookup table that switch statements on InternalErrorCode use to turn a constant into
 * a fixed case number from 1 to 21. The table is indexed by ordinal, so the mapping does not
 * depend on the order in which the enum declares its constants. A single static initializer fills
 * one slot per try block. After most slots it also advances two shared counters. Each step reads
 * one counter, adds a fixed amount, and stores the result modulo 128 in the other counter. A
 * parity test on that sum then picks between branches that compute only local values.
 */
package com.selbevia.origo.api.internal;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

/**
 * Holds only static state. The table and both counters are set once, when the class is
 * initialised, and no method reads or changes them afterwards.
 */
final class OrigoInternalErrorCode$1 {
    // Case index of each InternalErrorCode, used by switch statements.
    static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode;
    // Two counters updated in turn after each mapped entry.
    private static int lastValue;
    private static int currentValue;

    static {
        // Every counter value below derives from these two seeds. With lastValue 0 and
        // currentValue 1, the first block stores 1 + 47 = 48 in lastValue.
        OrigoInternalErrorCode$1.lastValue = 0;
        OrigoInternalErrorCode$1.currentValue = 1;
        // The array is sized by values().length, so every ordinal is a valid index. Slots that are
        // never assigned keep 0, which matches no case label, so a switch on them takes its
        // default.
        $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode = new int[InternalErrorCode.values().length];

        // NoSuchFieldError is caught in case the runtime enum lacks this constant. Its slot then
        // stays 0, and the rest of the block, including the counter step, is skipped, which shifts
        // every later counter value.
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.SECURE_ELEMENT_ERROR.ordinal()] = 1;
            int current = OrigoInternalErrorCode$1.currentValue;
            // Together with the next two lines this computes current + 47. The sum (a & b) + (a |
            // b) equals a + b, and 2(c | k) - (c ^ k) equals c + k. With current 1, that gives 94
            // - 46 = 48.
            int doubled = (current | 0x2f) << 1;
            int mixed = current ^ 0x2f;
            int next = (doubled & -mixed) + (doubled | -mixed);
            // For a non-negative sum the % 128 keeps the stored value in 0..127. Java's % keeps
            // the sign of the dividend, so a negative sum would store a negative value.
            OrigoInternalErrorCode$1.lastValue = next % 128;
            if (next % 2 != 0) {
            }
            int unused = 2 % 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.SECURE_ELEMENT_NOT_SELECTED.ordinal()] = 2;
            int current = OrigoInternalErrorCode$1.currentValue;
            // Works out to 12. Since ~-1 is 0, the left term vanishes, and ~0 & ~11 is ~11, which
            // is -12, negated to 12.
            int operand = -(0xb & ~-1 | ~0 & ~11);
            int sum = ((current | operand) << 1) - (current ^ operand);
            // Adding (sum & -1) + (sum | -1) is sum + (-1). With sum 13 this gives next 12, so
            // lastValue becomes 12.
            int next = (sum & -1) + (sum | -1);
            OrigoInternalErrorCode$1.lastValue = next % 128;
            // The parity of next chooses the label. Here 12 is even, so the case 27 branch runs.
            switch (next % 2 != 0 ? 45 : 27) {
                case 27: {
                    int unused = 2 % 2;
                    break;
                }
                default: {
                    int unused = 5 >>> 2;
                    break;
                }
            }
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.SECURE_ELEMENT_NOT_PRESENT.ordinal()] = 3;
            int last = OrigoInternalErrorCode$1.lastValue;
            // Equals last + 81, because (x ^ k | x & k) is x | k and ~-y is y - 1. With last 12,
            // 186 - 92 - 1 = 93 is stored in currentValue.
            int next = ((last ^ 0x51 | last & 0x51) << 1) - ~-(last ^ 0x51) - 1;
            OrigoInternalErrorCode$1.currentValue = next % 128;
            if (next % 2 == 0) {
            }
            int unused = 2 % 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED.ordinal()] = 4;
            int last = OrigoInternalErrorCode$1.lastValue;
            int offset = -119;
            int negated = -offset;
            int unusedMix = last ^ ~negated;
            // Equals last + 119. With last 12, this is 4 + 128 - 1 = 131, so currentValue becomes
            // 3.
            int next = (last & negated) - ~-(-(last | -offset)) - 1;
            OrigoInternalErrorCode$1.currentValue = next % 128;
            // An even next gives selector 0, which falls to the default. Here 131 is odd, so case
            // 1 runs.
            switch (next % 2 == 0 ? 0 : 1) {
                case 1: {
                    int unused = 2 % 2;
                    break;
                }
                default: {
                    int base = -4;
                    int negatedBase = -base;
                    int mix = 2 ^ ~negatedBase;
                    int negatedAgain = -base;
                    int sum = (2 & negatedBase) - ~(2 ^ negatedAgain | 2 & negatedAgain) - 1;
                    break;
                }
            }
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED.ordinal()] = 5;
            int last = OrigoInternalErrorCode$1.lastValue;
            int offset = -47;
            // Equals last + 47. Since lastValue is still 12, currentValue becomes 59.
            int next = (last & -offset) + (last | -offset);
            OrigoInternalErrorCode$1.currentValue = next % 128;
            if (next % 2 == 0) {
            }
            int unused = 2 % 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.ENDPOINT_ERROR.ordinal()] = 6;
            int current = OrigoInternalErrorCode$1.currentValue;
            int offset = -79;
            int negated = -offset;
            int xor = current & ~negated | negated & ~current;
            int negatedAgain = -offset;
            int unusedMix = current ^ ~negatedAgain;
            int carry = (current & negatedAgain) << 1;
            // The xor and carry terms add back to current + 79. That is 59 + 79 = 138, so
            // lastValue becomes 10.
            int next = (xor ^ carry) + ((xor & carry) << 1);
            OrigoInternalErrorCode$1.lastValue = next % 128;
            switch (next % 2 != 0 ? 68 : 26) {
                case 26: {
                    int unused = 2 % 2;
                    break;
                }
                default: {
                    int unused = 3 % 5;
                    break;
                }
            }
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.ENDPOINT_NOT_SETUP.ordinal()] = 7;
            int last = OrigoInternalErrorCode$1.lastValue;
            int doubled = (last ^ 0x33 | last & 0x33) << 1;
            int negatedXor = -(~(last & 0x33) & (last | 0x33));
            // Equals last + 51. With last 10, currentValue becomes 61.
            int next = (doubled ^ negatedXor) + ((doubled & negatedXor) << 1);
            OrigoInternalErrorCode$1.currentValue = next % 128;
            if (next % 2 == 0) {
            }
            int unused = 2 % 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.ENDPOINT_PERMISSION_DENIED.ordinal()] = 8;
            int last = OrigoInternalErrorCode$1.lastValue;
            int xor = last ^ 0x53;
            int unusedMix = last ^ ~83;
            int carry = (last & 0x53) << 1;
            // Adding the xor and shifted-carry terms gives last + 83. With last 10, currentValue
            // becomes 93, which is odd, so the default branch runs.
            int next = (xor & carry) + (xor | carry);
            OrigoInternalErrorCode$1.currentValue = next % 128;
            switch (next % 2 == 0 ? 20 : 99) {
                case 20: {
                    int unused = 3 << 5;
                    break;
                }
                default: {
                    int unused = 2 % 2;
                    break;
                }
            }
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.SERVER_COMMUNICATION_FAILED.ordinal()] = 9;
            int current = OrigoInternalErrorCode$1.currentValue;
            // Equals current + 55. That is 93 + 55 = 148, so lastValue becomes 20.
            int next = ((current ^ 0x37 | current & 0x37) << 1) - (current ^ 0x37);
            OrigoInternalErrorCode$1.lastValue = next % 128;
            switch (next % 2 != 0 ? 94 : 59) {
                case 94: {
                    int unused = 2 << 5;
                    break;
                }
                default: {
                    int unused = 2 % 2;
                    break;
                }
            }
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.SDK_BUSY.ordinal()] = 10;
            int current = OrigoInternalErrorCode$1.currentValue;
            int offset = -13;
            int masked = current & -offset;
            int combined = current | -offset;
            // Adding masked and combined gives current + 13. That is 93 + 13 = 106, so lastValue
            // becomes 106.
            int next = ((masked | combined) << 1) - (masked ^ combined);
            OrigoInternalErrorCode$1.lastValue = next % 128;
            switch (next % 2 != 0 ? 9 : 38) {
                case 38: {
                    int unused = 2 % 2;
                    break;
                }
                default: {
                    int unused = 4 << 5;
                    break;
                }
            }
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.API_SESSION_CLOSED.ordinal()] = 11;
            // Because ~87 is -88 and ~-1 is 0, this equals current + 87. That is 93 + 87 = 180, so
            // lastValue becomes 52 until the next block replaces it.
            int next = OrigoInternalErrorCode$1.currentValue - ~87 - ~-1 - 1;
            OrigoInternalErrorCode$1.lastValue = next % 128;
            if (next % 2 != 0) {
            }
            int unused = 2 % 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.API_KEY_SESSION_ACTIVE.ordinal()] = 12;
            int current = OrigoInternalErrorCode$1.currentValue;
            int offset = -13;
            int negated = -offset;
            int xor = ~(current & negated) & (current | negated);
            int negatedAgain = -offset;
            int unusedMix = current ^ ~negatedAgain;
            int carry = (current & negatedAgain) << 1;
            // currentValue has not changed since the SDK_BUSY block, so this block repeats that
            // sum, 93 + 13 = 106, and lastValue is 106 again.
            int next = (xor ^ carry) + ((xor & carry) << 1);
            OrigoInternalErrorCode$1.lastValue = next % 128;
            switch (next % 2 != 0 ? 90 : 33) {
                case 33: {
                    int unused = 2 % 2;
                    break;
                }
                default: {
                    int unused = 4 * 5;
                    break;
                }
            }
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.DEVICE_NOT_ELIGIBLE.ordinal()] = 13;
            int last = OrigoInternalErrorCode$1.lastValue;
            int offset = -(-47);
            // Evaluates to 48, since the left term is 0 and ~47 negated is 48.
            int negatedNot = -(offset & ~-1 | ~0 & ~offset);
            int sum = (last & negatedNot) + (last | negatedNot);
            // Equals sum - 1, because 2(-1) - ~sum = -2 + sum + 1. With sum 106 + 48 = 154, next
            // is 153 and currentValue becomes 25.
            int next = ((sum | -1) << 1) - (sum ^ -1);
            OrigoInternalErrorCode$1.currentValue = next % 128;
            switch (next % 2 == 0 ? 47 : 25) {
                case 25: {
                    int unused = 2 % 2;
                    break;
                }
                default: {
                    int unused = (3 & -4) + (3 | -4);
                    break;
                }
            }
        } catch (NoSuchFieldError e) {
        }

        try {
            // This block takes no counter step, so the next block reads lastValue as the
            // API_KEY_SESSION_ACTIVE block left it, namely 106.
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.DEVICE_API_INCOMPATIBLE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.DEVICE_SETUP_FAILED_RETRY.ordinal()] = 15;
            int last = OrigoInternalErrorCode$1.lastValue;
            int offset = -5;
            // Equals last + 5. That is 106 + 5 = 111, stored in currentValue.
            int next = (last & -offset) + (last | -offset);
            OrigoInternalErrorCode$1.currentValue = next % 128;
            if (next % 2 == 0) {
            }
            int unused = 2 % 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.DEVICE_SETUP_FAILED.ordinal()] = 16;
            int last = OrigoInternalErrorCode$1.lastValue;
            int offset = -83;
            int masked = last & -offset;
            int negated = -offset;
            int combined = last ^ negated | last & negated;
            // Equals last + 83. That is 106 + 83 = 189, so currentValue becomes 61. The odd sum
            // makes the selector 0, so the default branch runs.
            int next = (masked & combined) + (masked | combined);
            OrigoInternalErrorCode$1.currentValue = next % 128;
            switch (next % 2 == 0 ? 1 : 0) {
                case 1: {
                    int mix = 4 ^ ~3;
                    int sum = (4 & ~3 | 3 & ~4) - ~-(-((4 & 3) << 1)) - 1;
                    break;
                }
                default: {
                    int unused = 2 % 2;
                    break;
                }
            }
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.UNKNOWN_INVITATION_CODE.ordinal()] = 17;
            int current = OrigoInternalErrorCode$1.currentValue;
            int offset = -121;
            int negated = -offset;
            int negatedAgain = -offset;
            int unusedMix = current ^ ~negatedAgain;
            // Subtracting ~c and then 1 adds c, so this is current + 121. That is 61 + 121 = 182,
            // so lastValue becomes 54.
            int next = (~(current & negated) & (current | negated)) - ~((current & negatedAgain) << 1) - 1;
            OrigoInternalErrorCode$1.lastValue = next % 128;
            if (next % 2 != 0) {
            }
            int unused = 2 % 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.REGION_MISMATCHED.ordinal()] = 18;
            int last = OrigoInternalErrorCode$1.lastValue;
            int offset = -35;
            int negated = -offset;
            int unusedMix = last ^ ~negated;
            int masked = last & negated;
            int combined = last | -offset;
            // Equals last + 35. That is 54 + 35 = 89, stored in currentValue, and the odd sum
            // selects case 1.
            int next = (masked ^ combined) + ((masked & combined) << 1);
            OrigoInternalErrorCode$1.currentValue = next % 128;
            switch (next % 2 == 0 ? 0 : 1) {
                case 1: {
                    int unused = 2 % 2;
                    break;
                }
                default: {
                    int unused = 2 * 3;
                    break;
                }
            }
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.INVALID_APPLICATION.ordinal()] = 19;
            int current = OrigoInternalErrorCode$1.currentValue;
            // Equals current + 39. That is 89 + 39 = 128, so lastValue wraps to 0.
            int next = ((current | 0x27) << 1) - (current ^ 0x27);
            OrigoInternalErrorCode$1.lastValue = next % 128;
            switch (next % 2 != 0 ? 27 : 20) {
                case 20: {
                    int unused = 2 % 2;
                    break;
                }
                default: {
                    int unused = 2 % 3;
                    break;
                }
            }
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.INTERNAL_ERROR.ordinal()] = 20;
            int last = OrigoInternalErrorCode$1.lastValue;
            int offset = -107;
            int negated = -offset;
            int xor = ~(last & negated) & (last | negated);
            int negatedAgain = -offset;
            int unusedMix = last ^ ~negatedAgain;
            int negatedCarry = -((last & negatedAgain) << 1);
            // Equals last + 107. With last 0, the carry is 0 and xor is 107, so currentValue
            // becomes 107. The odd sum gives selector 0.
            int next = (xor & -negatedCarry) + (xor | -negatedCarry);
            OrigoInternalErrorCode$1.currentValue = next % 128;
            switch (next % 2 == 0 ? 1 : 0) {
                case 0: {
                    int unused = 2 % 2;
                    break;
                }
                default: {
                    int base = -3;
                    int difference = 4 - (base & ~-1 | ~0 & ~base);
                    int minusOne = -1;
                    int sum = ((difference | minusOne) << 1) - (difference ^ minusOne);
                    break;
                }
            }
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.UNKNOWN_ERROR.ordinal()] = 21;
            int current = OrigoInternalErrorCode$1.currentValue;
            // Equals current + 53. That is 107 + 53 = 160, so lastValue becomes 32. The sum is
            // even, so the selector is 0 and the default branch runs with the seeds and enum
            // shown.
            int next = ((current | 0x35) << 1) - (current ^ 0x35);
            OrigoInternalErrorCode$1.lastValue = next % 128;
            switch (next % 2 != 0 ? 1 : 0) {
                case 1:
                    // A throwable raised here is rethrown, and it is not a NoSuchFieldError, so
                    // the outer catch would not stop it. It would leave the static initializer and
                    // make class initialisation fail.
                    try {
                        ((Object) null).hashCode();
                        break;
                    } catch (Throwable th) {
                        throw th;
                    }
                default:
                    break;
            }
        } catch (NoSuchFieldError e) {
        }
    }
}
