/*
 * Builds a table that maps the ordinal of each ReaderConnectionInfoType constant to a fixed case
 * number from 1 to 22, following the order the constants are listed in here. The static
 * initializer fills the table once, when the class loads. Each assignment catches
 * NoSuchFieldError, so a constant missing from the runtime library leaves its slot at 0 and skips
 * the rest of its block. After most successful assignments, lastResult or nextIndex is set from
 * the other counter plus a constant, reduced modulo 128. No table value depends on these counters.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

final class OrigoReaderConnectionInfoType$2 {
    /**
     * Indexed by constant ordinal and holding that constant's case number; any slot not assigned
     * below keeps the array default of 0.
     */
    static final /* synthetic */ int[] $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType;
    // Scratch counters updated after each successful mapping; their values are never used for the mapping itself.
    private static int lastResult;
    /**
     * Starts at 1. Both counters stay within 0 to 127, because each update is a non-negative sum
     * reduced modulo 128.
     */
    private static int nextIndex;

    static {
        lastResult = 0;
        // The first counter step reads nextIndex, so this starting value fixes every later counter
        // value.
        nextIndex = 1;
        // The array is sized from the enum as loaded at run time, so every ordinal the running
        // library can produce is a valid index.
        $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType = new int[ReaderConnectionInfoType.values().length];
        // The labeled block lets the catch break straight past the counter step when the constant
        // cannot be resolved, while the remaining assignments still run.
        noInfo: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_NO_INFO.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
                break noInfo;
            }
            int current = nextIndex;
            int offset = -11;
            int negated = -offset;
            // These three lines add nextIndex and 11 through bit operations, since (a|b)*2 - (a^b)
            // equals a+b. With nextIndex 1, xored is 10, carry is -2 and sum is 20 - 8 = 12, so
            // lastResult becomes 12.
            int xored = ~(current & negated) & (current | negated);
            int carry = -((current & -offset) << 1);
            int sum = ((xored | -carry) << 1) - (xored ^ -carry);
            lastResult = sum % 128;
            // The parity of sum picks the case label; 12 is even, so case 34 runs.
            switch (sum % 2 != 0 ? 54 : 34) {
                case 34:
                    {
                        int unused = 2 % 2;
                        break;
                    }
                default:
                    {
                        int unused = 5 << 3;
                        break;
                    }
            }
        }
        noError: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_NO_ERROR.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
                break noError;
            }
            // Counters trace below assume every earlier constant resolved; with nextIndex still 1,
            // lastResult becomes 34.
            int sum = nextIndex + 33;
            lastResult = sum % 128;
            if (sum % 2 != 0) {}
            int unused = 2 % 2;
        }
        appletSelectFailed: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_APPLET_SELECT_FAILED.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
                break appletSelectFailed;
            }
            int current = nextIndex;
            // XOR plus the shifted AND is a carry-save addition, giving nextIndex + 111, so 112
            // with nextIndex 1.
            int sum = (current ^ 0x6f) + ((current & 0x6f) << 1);
            lastResult = sum % 128;
            switch (sum % 2 != 0 ? 0 : 1) {
                case 1:
                    {
                        int unused = 2 % 2;
                        break;
                    }
                default:
                    {
                        int unused = 2 % 2;
                        break;
                    }
            }
        }
        bytesRemaining: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_BYTES_REMAINING.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
                break bytesRemaining;
            }
            int current = nextIndex;
            // (c|0x59)*2 minus (c^0x59) again adds, giving nextIndex + 89, which is 90.
            int sum = ((current ^ 0x59 | current & 0x59) << 1) - (~(current & 0x59) & (current | 0x59));
            lastResult = sum % 128;
            switch (sum % 2 != 0 ? 0 : 1) {
                case 0:
                    {
                        int unused = 5 << 5;
                        break;
                    }
                default:
                    {
                        int unused = 2 % 2;
                        break;
                    }
            }
        }
        claNotSupported: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_CLA_NOT_SUPPORTED.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
                break claNotSupported;
            }
            int current = nextIndex;
            int offset = -15;
            int negated = -offset;
            int negatedAgain = -offset;
            // Adds 15 to nextIndex, so lastResult becomes 16.
            int sum = ((current ^ negated | current & negated) << 1) - (current & ~negatedAgain | negatedAgain & ~current);
            lastResult = sum % 128;
            if (sum % 2 != 0) {}
            int unused = 2 % 2;
        }
        commandNotAllowed: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_COMMAND_NOT_ALLOWED.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
                break commandNotAllowed;
            }
            // This step reads lastResult and writes nextIndex, reversing the direction of the
            // earlier steps: 16 + 53 = 69, so nextIndex becomes 69.
            int sum = lastResult + 53;
            nextIndex = sum % 128;
            switch (sum % 2 == 0 ? 0 : 1) {
                case 0:
                    {
                        int unused = 5 / 5;
                        break;
                    }
                default:
                    {
                        int unused = 2 % 2;
                        break;
                    }
            }
        }
        conditionsNotSatisfied: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_CONDITIONS_NOT_SATISFIED.ordinal()] = 7;
            } catch (NoSuchFieldError e) {
                break conditionsNotSatisfied;
            }
            int current = nextIndex;
            int offset = -47;
            // Adds 47 to nextIndex: 69 + 47 = 116 becomes lastResult.
            int sum = ((current | -offset) << 1) - (current ^ -offset);
            lastResult = sum % 128;
            switch (sum % 2 != 0 ? 49 : 22) {
                case 22:
                    {
                        int unused = 2 % 2;
                        break;
                    }
                default:
                    {
                        int unused = 2 >>> 3;
                        break;
                    }
            }
        }
        correctLength: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_CORRECT_LENGTH.ordinal()] = 8;
            } catch (NoSuchFieldError e) {
                break correctLength;
            }
            int current = lastResult;
            int offset = -121;
            // Adds 121 to lastResult: 116 + 121 = 237, and 237 % 128 = 109, which is stored in
            // nextIndex.
            int sum = (current ^ -offset) + ((current & -offset) << 1);
            nextIndex = sum % 128;
            // 237 is odd, so the parity test selects 61.
            switch (sum % 2 == 0 ? 24 : 61) {
                case 61:
                    {
                        int unused = 2 % 2;
                        break;
                    }
                default:
                    {
                        int unused = 5 >>> 4;
                        break;
                    }
            }
        }
        dataInvalid: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_DATA_INVALID.ordinal()] = 9;
            } catch (NoSuchFieldError e) {
                break dataInvalid;
            }
            int current = lastResult;
            int offset = -(-33);
            // negated works out to 34 and minusOne then takes one away, so the step adds 33 in
            // total: 116 + 33 = 149, giving nextIndex 21.
            int negated = -(~(offset & ~0) & (offset | 0xffffffff));
            int partial = ((current | negated) << 1) - (current ^ negated);
            int minusOne = -1;
            int sum = ((partial | minusOne) << 1) - (partial ^ minusOne);
            nextIndex = sum % 128;
            if (sum % 2 == 0) {}
            int unused = 2 % 2;
        }
        secureMessagingDataIncorrect: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_SECURE_MESSAGING_DATA_INCORRECT.ordinal()] = 10;
            } catch (NoSuchFieldError e) {
                break secureMessagingDataIncorrect;
            }
            int current = lastResult;
            int offset = -19;
            // (c&19)+(c|19) equals c+19, so lastResult 116 gives 135 and nextIndex becomes 7.
            int sum = (current & -offset) + (current | -offset);
            nextIndex = sum % 128;
            if (sum % 2 == 0) {}
            int unused = 2 % 2;
        }
        fileFull: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_FILE_FULL.ordinal()] = 11;
            } catch (NoSuchFieldError e) {
                break fileFull;
            }
            int current = lastResult;
            int inverted = current ^ ~113;
            // Adds 113 to lastResult: 229 % 128 stores 101 in nextIndex.
            int sum = (~(current & 0x71) & (current | 0x71)) + ((current & 0x71) << 1);
            nextIndex = sum % 128;
            switch (sum % 2 == 0 ? 0 : 1) {
                case 0:
                    {
                        int unused = 5 % 3;
                        break;
                    }
                default:
                    {
                        int unused = 2 % 2;
                        break;
                    }
            }
        }
        fileInvalid: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_FILE_INVALID.ordinal()] = 12;
            } catch (NoSuchFieldError e) {
                break fileInvalid;
            }
            int current = nextIndex;
            int offset = -(-97);
            // negated is -(~97), which is 98, and the trailing terms subtract 1, so the step adds
            // 97: 101 + 97 = 198, giving lastResult 70.
            int negated = -(offset & ~-1 | ~0 & ~offset);
            int sum = ((current | negated) << 1) - (current ^ negated) - ~-1 - 1;
            lastResult = sum % 128;
            if (sum % 2 != 0) {}
            int unused = 2 % 2;
        }
        fileNotFound: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_FILE_NOT_FOUND.ordinal()] = 13;
            } catch (NoSuchFieldError e) {
                break fileNotFound;
            }
            // Subtracting ~29 adds 30, and the next line subtracts 1, because ~p + 2p equals p -
            // 1. So 70 becomes 99 in nextIndex.
            int partial = lastResult - ~29;
            int sum = (partial ^ -1) + ((partial & -1) << 1);
            nextIndex = sum % 128;
            switch (sum % 2 == 0 ? 1 : 0) {
                case 1:
                    {
                        int unused = 4 >> 3;
                        break;
                    }
                default:
                    {
                        int unused = 2 % 2;
                        break;
                    }
            }
        }
        // This assignment has no labeled block and no counter step, so its failure or success
        // never touches the counters.
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_FUNCTION_NOT_SUPPORTED.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        incorrectParametersP1P2: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_INCORRECT_PARAMETERS_P1P2.ordinal()] = 15;
            } catch (NoSuchFieldError e) {
                break incorrectParametersP1P2;
            }
            // The nested complements reduce to adding 21: nextIndex 99 gives lastResult 120.
            int sum = nextIndex - ~-(~(0x15 & ~0) & (0x15 | 0xffffffff)) - 1 - 1;
            lastResult = sum % 128;
            if (sum % 2 != 0) {}
            int unused = 2 % 2;
        }
        insNotSupported: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_INS_NOT_SUPPORTED.ordinal()] = 16;
            } catch (NoSuchFieldError e) {
                break insNotSupported;
            }
            int current = nextIndex;
            // xored and carry are the sum bits and carry bits of nextIndex + 99; adding them as
            // (x&y)+(x|y) gives 198, so lastResult is 70.
            int xored = ~(current & 0x63) & (current | 0x63);
            int carry = (current & 0x63) << 1;
            int sum = (xored & carry) + (xored | carry);
            lastResult = sum % 128;
            if (sum % 2 != 0) {}
            int unused = 2 % 2;
        }
        recordNotFound: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_RECORD_NOT_FOUND.ordinal()] = 17;
            } catch (NoSuchFieldError e) {
                break recordNotFound;
            }
            int current = nextIndex;
            // Adds 29 to nextIndex 99; 128 % 128 leaves lastResult at 0.
            int sum = ((current | 0x1d) << 1) - (current ^ 0x1d);
            lastResult = sum % 128;
            if (sum % 2 != 0) {}
            int unused = 2 % 2;
        }
        securityStatusNotSatisfied: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_SECURITY_STATUS_NOT_SATISFIED.ordinal()] = 18;
            } catch (NoSuchFieldError e) {
                break securityStatusNotSatisfied;
            }
            // 99 + 61 = 160, and 160 % 128 stores 32 in lastResult.
            int sum = nextIndex + 61;
            lastResult = sum % 128;
            if (sum % 2 != 0) {}
            int unused = 2 % 2;
        }
        unknown: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_UNKNOWN.ordinal()] = 19;
            } catch (NoSuchFieldError e) {
                break unknown;
            }
            int current = lastResult;
            int offset = -67;
            // Adds 67 to lastResult 0, so nextIndex becomes 67.
            int sum = (current & -offset) + (current | -offset);
            nextIndex = sum % 128;
            if (sum % 2 == 0) {}
            int unused = 2 % 2;
        }
        wrongData: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_WRONG_DATA.ordinal()] = 20;
            } catch (NoSuchFieldError e) {
                break wrongData;
            }
            // partial is nextIndex + 74 and the next step subtracts 1, a net gain of 73: 67 + 73 =
            // 140, so lastResult is 12.
            int partial = nextIndex - ~-(0x49 & ~-1 | ~0 & ~73) - 1;
            int minusOne = -1;
            int sum = (partial ^ minusOne) + ((partial & minusOne) << 1);
            lastResult = sum % 128;
            // 140 is even, so the selector is 0 and case 0 runs.
            switch (sum % 2 != 0 ? 1 : 0) {
                case 0:
                    {
                        int unused = 2 % 2;
                        break;
                    }
                default:
                    {
                        int operand = -3;
                        int xorNot = 4 ^ ~operand;
                        int both = 4 & operand;
                        int negatedOr = -(4 ^ operand | 4 & operand);
                        int unused = ((both | -negatedOr) << 1) - (both ^ -negatedOr);
                        break;
                    }
            }
        }
        // Like the other unlabeled assignment, this one is guarded only by its own catch and
        // updates no counter.
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_WRONG_LENGTH.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        wrongParametersP1P2: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_WRONG_PARAMETERS_P1P2.ordinal()] = 22;
            } catch (NoSuchFieldError e) {
                break wrongParametersP1P2;
            }
            int current = lastResult;
            int offset = -(-51);
            // The complements reduce partial to lastResult + 52, and (p&-1)+(p|-1) subtracts 1, so
            // the step adds 51: 12 + 51 = 63, stored in nextIndex.
            int partial = current - ~-(~(offset & ~0) & (offset | 0xffffffff)) - 1;
            int sum = (partial & -1) + (partial | -1);
            nextIndex = sum % 128;
            // 63 is odd, so the selector is 81 and the block ends at the break.
            switch (sum % 2 == 0 ? 13 : 81) {
                case 81:
                    break;
                default:
                    try {
                        int length = ((Object[]) null).length;
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
            }
        }
    }
}
