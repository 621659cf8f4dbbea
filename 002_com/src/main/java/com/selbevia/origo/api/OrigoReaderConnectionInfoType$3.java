/*
 * Builds a lookup table from each ReaderConnectionInfoType constant's ordinal to a fixed case
 * number from 1 to 22, so a switch over that enum can index the table with ordinal(). Each
 * assignment sits in its own try/catch for NoSuchFieldError, so a constant missing from the loaded
 * enum leaves its slot at 0 and the remaining entries are still filled. After most successful
 * assignments, one of the two private counters is recomputed from the other with bit arithmetic
 * that works out to adding a constant and reducing modulo 128. Each update reads whatever value an
 * earlier block left, so the counters depend on the block order and on which entries resolved.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

// Maps ReaderConnectionInfoType ordinals to switch case numbers; the state counters are
// rolled forward after each entry that resolves.
final class OrigoReaderConnectionInfoType$3 {
    /**
     * Indexed by ordinal(); a slot that never receives an entry stays 0, which matches none of the
     * case numbers 1 to 22.
     */
    static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType;
    /**
     * Written only by blocks that read alternateState; each write is a sum modulo 128, so it stays
     * between 0 and 127 for the non-negative sums produced here.
     */
    private static int encodedState;
    /**
     * Written only by blocks that read encodedState, so the two counters advance in alternation
     * rather than each feeding itself.
     */
    private static int alternateState;

    static {
        // Both counters are set here before any labeled block reads them; the traced values in the
        // blocks below start from 0 and 1.
        encodedState = 0;
        alternateState = 1;
        // Sized from values() at class initialization, so it covers every constant present at
        // runtime, including any that have no entry below.
        $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType = new int[ReaderConnectionInfoType.values().length];
        // The labeled block lets the catch jump past the counter update, so a missing constant
        // leaves both counters unchanged.
        noInfo: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_NO_INFO.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
                break noInfo;
            }
            // With alternateState at 1 this gives 26, so encodedState becomes 26; 26 is even, so
            // the switch picks 54 and the default arm runs.
            int i = alternateState + 25;
            encodedState = i % 128;
            switch (i % 2 != 0 ? 90 : 54) {
                case 90:
                    {
                        int i1 = 3 << 5;
                        break;
                    }
                default:
                    {
                        int i1 = 2 % 2;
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
            // alternateState is still 1 here, so i is 88 and encodedState becomes 88; 88 is even,
            // so the switch picks 34 and the default arm runs.
            int i = alternateState + 87;
            encodedState = i % 128;
            switch (i % 2 != 0 ? 98 : 34) {
                case 98:
                    {
                        int i1 = -3;
                        int i2 = -3;
                        int i3 = ((5 ^ i1 | 5 & i1) << 1) - ~-(5 & ~i2 | i2 & ~5) - 1;
                        break;
                    }
                default:
                    {
                        int i1 = 2 % 2;
                        break;
                    }
            }
        }
        appletSelectFailed: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_APPLET_SELECT_FAILED.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
                break appletSelectFailed;
            }
            int encoded = encodedState;
            int i = -~85;
            // (a ^ b) + ((a & b) << 1) equals a + b, so with encodedState 88 and i = 86 this gives
            // 174.
            int i1 = (encoded ^ i) + ((encoded & i) << 1);
            // x | -1 is -1 and x & -1 is x, so this is i1 - 1: 173, and 173 % 128 leaves
            // alternateState at 45.
            int i2 = (i1 & -1) + (i1 | -1);
            alternateState = i2 % 128;
            if (i2 % 2 == 0) {}
            int i3 = 2 % 2;
        }
        bytesRemaining: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_BYTES_REMAINING.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
                break bytesRemaining;
            }
            int alternate = alternateState;
            int i = alternate & ~119 | 0x77 & ~alternate;
            int i1 = alternate ^ ~119;
            int i2 = (alternate & 0x77) << 1;
            // Adding the XOR and the doubled AND gives alternate + 119, so 45 becomes 164 and
            // encodedState becomes 36; 36 is even, so case 1 runs.
            int i3 = (i & i2) + (i | i2);
            encodedState = i3 % 128;
            switch (i3 % 2 != 0 ? 0 : 1) {
                case 1:
                    {
                        int i4 = 2 % 2;
                        break;
                    }
                default:
                    {
                        int i4 = 5 & -3;
                        int i5 = -3;
                        int i6 = 5 ^ i5 | 5 & i5;
                        int i7 = ((i4 | i6) << 1) - (i4 ^ i6);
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
            int encoded = encodedState;
            int i = encoded ^ ~59;
            int i1 = encoded & 0x3b;
            int i2 = encoded ^ 0x3b | encoded & 0x3b;
            // Adding the AND and the OR gives encoded + 59, so 36 becomes 95.
            int i3 = ((i1 | i2) << 1) - (i1 ^ i2);
            alternateState = i3 % 128;
            if (i3 % 2 == 0) {}
            int i4 = 2 % 2;
        }
        commandNotAllowed: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_COMMAND_NOT_ALLOWED.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
                break commandNotAllowed;
            }
            int encoded = encodedState;
            int i = -77;
            int i1 = -i;
            int i2 = encoded ^ ~i1;
            int i3 = encoded & i1;
            int i4 = -i;
            int i5 = -(encoded ^ i4 | encoded & i4);
            // Again an AND plus an OR, so this works out to encoded + 77: 36 + 77 = 113 for
            // alternateState.
            int i6 = (i3 & -i5) + (i3 | -i5);
            alternateState = i6 % 128;
            if (i6 % 2 == 0) {}
            int i7 = 2 % 2;
        }
        // This entry and the next have no labeled block and no counter update, so a missing
        // constant is skipped and both counters keep their values.
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_CONDITIONS_NOT_SATISFIED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_CORRECT_LENGTH.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        dataInvalid: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_DATA_INVALID.ordinal()] = 9;
            } catch (NoSuchFieldError e) {
                break dataInvalid;
            }
            int alternate = alternateState;
            // ~(a & b) & (a | b) is a ^ b, and ~-x is x - 1, so the expression reduces to a + 63;
            // with alternateState 113 this gives 176 and encodedState 48.
            int i = ((alternate | 0x3f) << 1) - ~-(~(alternate & 0x3f) & (alternate | 0x3f)) - 1;
            encodedState = i % 128;
            if (i % 2 != 0) {}
            int i1 = 2 % 2;
        }
        secureMessagingDataIncorrect: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_SECURE_MESSAGING_DATA_INCORRECT.ordinal()] = 10;
            } catch (NoSuchFieldError e) {
                break secureMessagingDataIncorrect;
            }
            int alternate = alternateState;
            int i = alternate & ~105 | 0x69 & ~alternate;
            int i1 = alternate ^ ~105;
            int i2 = (alternate & 0x69) << 1;
            // This also reads alternateState, still 113, so the 48 just stored is replaced: 113 +
            // 105 = 218, giving 90.
            int i3 = (i & i2) + (i | i2);
            encodedState = i3 % 128;
            if (i3 % 2 != 0) {}
            int i4 = 2 % 2;
        }
        fileFull: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_FILE_FULL.ordinal()] = 11;
            } catch (NoSuchFieldError e) {
                break fileFull;
            }
            int encoded = encodedState;
            int i = -117;
            // Equals encoded + 117, so 90 becomes 207 and alternateState becomes 79; 207 is odd,
            // so the switch picks 0 and case 0 runs.
            int i1 = (encoded ^ -i) + ((encoded & -i) << 1);
            alternateState = i1 % 128;
            switch (i1 % 2 == 0 ? 1 : 0) {
                case 0:
                    {
                        int i2 = 2 % 2;
                        break;
                    }
                default:
                    {
                        int i2 = 3 * 3;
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
            int alternate = alternateState;
            int i = alternate ^ ~71;
            // Equals alternate + 71: 79 + 71 = 150, giving encodedState 22.
            int i1 = (alternate & 0x47) + (alternate | 0x47);
            encodedState = i1 % 128;
            if (i1 % 2 != 0) {}
            int i2 = 2 % 2;
        }
        fileNotFound: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_FILE_NOT_FOUND.ordinal()] = 13;
            } catch (NoSuchFieldError e) {
                break fileNotFound;
            }
            int encoded = encodedState;
            int i = (encoded | 0xd) << 1;
            int i1 = -(~(encoded & 0xd) & (encoded | 0xd));
            // i + i1 is 2(a | 13) minus (a ^ 13), which equals a + 13, so 22 becomes 35.
            int i2 = ((i | i1) << 1) - (i ^ i1);
            alternateState = i2 % 128;
            if (i2 % 2 == 0) {}
            int i3 = 2 % 2;
        }
        functionNotSupported: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_FUNCTION_NOT_SUPPORTED.ordinal()] = 14;
            } catch (NoSuchFieldError e) {
                break functionNotSupported;
            }
            int i = encodedState - ~-(~(0x17 & ~0) & (0x17 | 0xffffffff)) - 1;
            int i1 = -1;
            int i2 = ((i | i1) << 1) - (i ^ i1);
            alternateState = i2 % 128;
            if (i2 % 2 == 0) {}
            int i3 = 2 % 2;
        }
        incorrectParametersP1P2: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_INCORRECT_PARAMETERS_P1P2.ordinal()] = 15;
            } catch (NoSuchFieldError e) {
                break incorrectParametersP1P2;
            }
            int encoded = encodedState;
            int i = ~15;
            int i1 = (encoded & -i) + (encoded | -i);
            int i2 = (i1 ^ -1) + ((i1 & -1) << 1);
            // From here to the end every block writes only encodedState, so alternateState stays
            // 37 when all entries resolve.
            alternateState = i2 % 128;
            if (i2 % 2 == 0) {}
            int i3 = 2 % 2;
        }
        insNotSupported: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_INS_NOT_SUPPORTED.ordinal()] = 16;
            } catch (NoSuchFieldError e) {
                break insNotSupported;
            }
            int alternate = alternateState;
            int i = -119;
            int i1 = -i;
            int i2 = (alternate ^ i1 | alternate & i1) << 1;
            int i3 = -i;
            int i4 = ~(alternate & i3) & (alternate | i3);
            // Twice the OR minus the XOR equals alternate + 119: 37 + 119 = 156, giving
            // encodedState 28.
            int i5 = (i2 ^ -i4) + ((i2 & -i4) << 1);
            encodedState = i5 % 128;
            if (i5 % 2 != 0) {}
            int i6 = 2 % 2;
        }
        recordNotFound: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_RECORD_NOT_FOUND.ordinal()] = 17;
            } catch (NoSuchFieldError e) {
                break recordNotFound;
            }
            int alternate = alternateState;
            int i = -93;
            int i1 = -i;
            int i2 = alternate & ~i1 | i1 & ~alternate;
            int i3 = -i;
            int i4 = alternate ^ ~i3;
            int i5 = -((alternate & i3) << 1);
            // The XOR plus the doubled AND gives alternate + 93 = 130, so encodedState becomes 2;
            // 2 is even, so case 33 runs.
            int i6 = (i2 ^ -i5) + ((i2 & -i5) << 1);
            encodedState = i6 % 128;
            switch (i6 % 2 != 0 ? 20 : 33) {
                case 33:
                    {
                        int i7 = 2 % 2;
                        break;
                    }
                default:
                    {
                        int i7 = 4 * 5;
                        break;
                    }
            }
        }
        securityStatusNotSatisfied: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_SECURITY_STATUS_NOT_SATISFIED.ordinal()] = 18;
            } catch (NoSuchFieldError e) {
                break securityStatusNotSatisfied;
            }
            int i = alternateState - ~-(-77);
            int i1 = -1;
            int i2 = (i & i1) + (i | i1);
            encodedState = i2 % 128;
            switch (i2 % 2 != 0 ? 92 : 50) {
                case 92:
                    {
                        int i3 = 5 >> 3;
                        break;
                    }
                default:
                    {
                        int i3 = 2 % 2;
                        break;
                    }
            }
        }
        unknown: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_UNKNOWN.ordinal()] = 19;
            } catch (NoSuchFieldError e) {
                break unknown;
            }
            // ~-(-1) is ~1, which is -2, so this is alternate + 1: 38 for encodedState.
            int i = alternateState - ~-(-1) - 1;
            encodedState = i % 128;
            if (i % 2 != 0) {}
            int i1 = 2 % 2;
        }
        wrongData: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_WRONG_DATA.ordinal()] = 20;
            } catch (NoSuchFieldError e) {
                break wrongData;
            }
            int alternate = alternateState;
            int i = -(-19);
            // The bracketed term is ~19 and ~-1 is 0, so this reduces to alternate + 19 = 56.
            int i1 = alternate - (i & ~-1 | ~0 & ~i) - ~-1 - 1;
            encodedState = i1 % 128;
            if (i1 % 2 != 0) {}
            int i2 = 2 % 2;
        }
        wrongLength: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_WRONG_LENGTH.ordinal()] = 21;
            } catch (NoSuchFieldError e) {
                break wrongLength;
            }
            int alternate = alternateState;
            int i = alternate ^ ~35;
            int i1 = alternate & 0x23;
            int i2 = alternate ^ 0x23 | alternate & 0x23;
            // Equals alternate + 35 = 72.
            int i3 = (i1 & i2) + (i1 | i2);
            encodedState = i3 % 128;
            if (i3 % 2 != 0) {}
            int i4 = 2 % 2;
        }
        wrongParametersP1P2: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ReaderConnectionInfoType[ReaderConnectionInfoType.INFO_WRONG_PARAMETERS_P1P2.ordinal()] = 22;
            } catch (NoSuchFieldError e) {
                break wrongParametersP1P2;
            }
            int alternate = alternateState;
            int i = -41;
            int i1 = -i;
            int i2 = alternate ^ ~i1;
            int i3 = alternate & i1;
            int i4 = -i;
            int i5 = -(alternate ^ i4 | alternate & i4);
            // The AND plus the negated negative OR gives alternate + 41 = 78; 78 is even, so the
            // switch picks 61 and the default arm runs.
            int i6 = (i3 ^ -i5) + ((i3 & -i5) << 1);
            encodedState = i6 % 128;
            switch (i6 % 2 != 0 ? 1 : 61) {
                case 1:
                    try {
                        int i7 = 1 / 0;
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    break;
            }
        }
    }
}
