/*
 * Builds, once at class initialization, a table that turns each InternalErrorCode constant's
 * ordinal into a fixed case number from 1 to 21, so a switch over the enum can branch on these
 * numbers rather than on ordinals. Each entry is written inside its own try that catches
 * NoSuchFieldError, so if the loaded enum lacks a constant, that slot stays 0 and initialization
 * carries on. After most successful writes, a block adds a positive constant to one of two shared
 * counters and stores the result modulo 128 in the other. The order of the blocks fixes which
 * counter each block reads and writes, so reordering them changes every later counter value.
 */
package com.selbevia.origo.api.internal;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

/* synthetic */ final class OrigoInternalErrorCode$1 {
    /**
     * Indexed by ordinal: it holds 1 to 21 for mapped constants and 0 for any ordinal that has no
     * entry, including any enum constant not listed below.
     */
    static final /* synthetic */ int[] $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode;
    // Scrambled counters, updated after each switch-map entry is filled; the values carry no meaning.
    private static int mixIndex = 0;
    /**
     * mixSeed starts at 1 and mixIndex at 0, and the first block reads mixSeed, so these starting
     * values fix every counter value in the trace that follows.
     */
    private static int mixSeed = 1;

    static {
        // Sized from values() at run time so every ordinal of the loaded enum has a slot, even if
        // the enum has more constants than are mapped here; Java zero-fills a new int array, and
        // that 0 marks an unmapped ordinal.
        $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode = new int[InternalErrorCode.values().length];
        // Every labeled block has the same shape: write the case number, and if the constant
        // cannot be resolved, break out of the label so the counter step below is skipped too and
        // both counters keep their previous values.
        secureElementError: {
            try {
                // SECURE_ELEMENT_ERROR gets case 1; case numbers follow the order of the blocks,
                // not the enum's ordinals.
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.SECURE_ELEMENT_ERROR.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
                break secureElementError;
            }
            // (seed & 64) + (seed | 64) equals seed + 64, and adding -1 through the xor/carry form
            // gives seed + 63; from mixSeed = 1 this yields 64, so mixIndex becomes 64.
            int seed = mixSeed;
            int offset = ~63;
            int sum = (seed & -offset) + (seed | -offset);
            int delta = -1;
            int next = (sum ^ delta) + ((sum & delta) << 1);
            mixIndex = next % 128;
            // next = 64 is even, so case 45 is taken; each branch only assigns a local.
            switch (next % 2 != 0 ? 30 : 45) {
                case 45: {
                    int filler = 2 % 2;
                    break;
                }
                default: {
                    int filler = 3 << 3;
                    break;
                }
            }
        }
        secureElementNotSelected: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.SECURE_ELEMENT_NOT_SELECTED.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
                break secureElementNotSelected;
            }
            // This block and the seven after it all read mixIndex and overwrite mixSeed, so only
            // the last of them that runs decides mixSeed; xor plus carry here is seed + 35, giving
            // 99 when mixIndex is 64.
            int seed = mixIndex;
            int offset = -35;
            int xor = seed ^ -offset;
            int carry = (seed & -offset) << 1;
            int next = (xor ^ carry) + ((xor & carry) << 1);
            // % 128 keeps the counter in 0..127 only while its input is non-negative, which holds
            // because the counters start at 0 and 1 and every step adds a positive constant.
            mixSeed = next % 128;
            switch (next % 2 == 0 ? 1 : 0) {
                case 1: {
                    int filler = 3 << 3;
                    break;
                }
                default: {
                    int filler = 2 % 2;
                    break;
                }
            }
        }
        secureElementNotPresent: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.SECURE_ELEMENT_NOT_PRESENT.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
                break secureElementNotPresent;
            }
            int seed = mixIndex;
            int offset = -79;
            // seed + 79: with mixIndex 64 this gives 143, and 143 % 128 stores 15.
            int next = (seed & -offset) + (seed | -offset);
            mixSeed = next % 128;
            if (next % 2 == 0) {}
            int filler = 2 % 2;
        }
        dataStorageDecryptionFailed: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
                break dataStorageDecryptionFailed;
            }
            int seed = mixIndex;
            int offset = -57;
            // ((seed | 57) << 1) - (seed ^ 57) is another form of seed + 57, so 64 becomes 121.
            int next = ((seed | -offset) << 1) - (seed ^ -offset);
            mixSeed = next % 128;
            if (next % 2 == 0) {}
            int filler = 2 % 2;
        }
        dataStorageEncryptionFailed: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
                break dataStorageEncryptionFailed;
            }
            int seed = mixIndex;
            int offset = -29;
            int positive = -offset;
            int complement = seed ^ ~positive;
            int common = seed & positive;
            int negated = -offset;
            // negatedUnion is -(seed | 29), so next reduces to (seed & 29) + (seed | 29), which is
            // seed + 29.
            int negatedUnion = -(seed ^ negated | seed & negated);
            int next = (common & -negatedUnion) + (common | -negatedUnion);
            mixSeed = next % 128;
            switch (next % 2 == 0 ? 0 : 1) {
                case 0: {
                    int filler = 4 >>> 4;
                    break;
                }
                default: {
                    int filler = 2 % 2;
                    break;
                }
            }
        }
        endpointError: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.ENDPOINT_ERROR.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
                break endpointError;
            }
            int seed = mixIndex;
            // The xor and the negated carry combine to seed + 99; from 64 that is 163, stored as
            // 35.
            int xor = seed & ~99 | 0x63 & ~seed;
            int carry = -((seed & 0x63) << 1);
            int next = ((xor | -carry) << 1) - (xor ^ -carry);
            mixSeed = next % 128;
            switch (next % 2 == 0 ? 95 : 34) {
                case 34: {
                    int filler = 2 % 2;
                    break;
                }
                default: {
                    int filler = 5 / 3;
                    break;
                }
            }
        }
        endpointNotSetup: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.ENDPOINT_NOT_SETUP.ordinal()] = 7;
            } catch (NoSuchFieldError e) {
                break endpointNotSetup;
            }
            int seed = mixIndex;
            int offset = -1;
            // Adds 1, so from mixIndex 64 the result is 65; that is odd, so case 90 runs.
            int next = (seed & -offset) + (seed | -offset);
            mixSeed = next % 128;
            switch (next % 2 == 0 ? 6 : 90) {
                case 90: {
                    int filler = 2 % 2;
                    break;
                }
                default: {
                    int filler = 5 << 3;
                    break;
                }
            }
        }
        endpointPermissionDenied: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.ENDPOINT_PERMISSION_DENIED.ordinal()] = 8;
            } catch (NoSuchFieldError e) {
                break endpointPermissionDenied;
            }
            int seed = mixIndex;
            int offset = -65;
            int positive = -offset;
            // The same sum pattern with 65 gives seed + 65, which is 129 from 64 and is stored as
            // 1.
            int xor = seed & ~positive | positive & ~seed;
            int negated = -offset;
            int complement = seed ^ ~negated;
            int carry = -((seed & negated) << 1);
            int next = ((xor | -carry) << 1) - (xor ^ -carry);
            mixSeed = next % 128;
            switch (next % 2 == 0 ? 90 : 77) {
                case 90: {
                    int filler = 3 - ~-5 - 1;
                    break;
                }
                default: {
                    int filler = 2 % 2;
                    break;
                }
            }
        }
        serverCommunicationFailed: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.SERVER_COMMUNICATION_FAILED.ordinal()] = 9;
            } catch (NoSuchFieldError e) {
                break serverCommunicationFailed;
            }
            int seed = mixIndex;
            int complement = seed ^ ~15;
            // (seed & 15) - ~(seed | 15) - 1 equals seed + 15; as the last block in this group, it
            // leaves mixSeed at 79 when every constant resolves.
            int next = (seed & 0xf) - ~(seed | 0xf) - 1;
            mixSeed = next % 128;
            switch (next % 2 == 0 ? 45 : 87) {
                case 45: {
                    int filler = 4 << 2;
                    break;
                }
                default: {
                    int filler = 2 % 2;
                    break;
                }
            }
        }
        sdkBusy: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.SDK_BUSY.ordinal()] = 10;
            } catch (NoSuchFieldError e) {
                break sdkBusy;
            }
            // From here three blocks read mixSeed and write mixIndex; with mixSeed 79 this one
            // computes 79 + 17 = 96.
            int seed = mixSeed;
            int complement = seed ^ ~17;
            int next = (seed & 0x11) + (seed ^ 0x11 | seed & 0x11);
            mixIndex = next % 128;
            if (next % 2 != 0) {}
            int filler = 2 % 2;
        }
        apiSessionClosed: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.API_SESSION_CLOSED.ordinal()] = 11;
            } catch (NoSuchFieldError e) {
                break apiSessionClosed;
            }
            int seed = mixSeed;
            // ~(seed & 39) & (seed | 39) is seed ^ 39, and adding twice the common bits gives seed
            // + 39, which is 118 from 79.
            int xor = ~(seed & 0x27) & (seed | 0x27);
            int complement = seed ^ ~39;
            int carry = (seed & 0x27) << 1;
            int next = (xor ^ carry) + ((xor & carry) << 1);
            mixIndex = next % 128;
            switch (next % 2 != 0 ? 32 : 27) {
                case 27: {
                    int filler = 2 % 2;
                    break;
                }
                default: {
                    int negTwo = -(2 & ~-1 | ~0 & ~2);
                    int filler = (5 & negTwo) + (5 | negTwo) - 1;
                    break;
                }
            }
        }
        apiKeySessionActive: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.API_KEY_SESSION_ACTIVE.ordinal()] = 12;
            } catch (NoSuchFieldError e) {
                break apiKeySessionActive;
            }
            int seed = mixSeed;
            int offset = -71;
            int positive = -offset;
            int complement = seed ^ ~positive;
            int common = seed & positive;
            // Reduces to (seed & 71) + (seed | 71) = seed + 71; 79 + 71 = 150 stores 22 in
            // mixIndex, the value the next two blocks start from.
            int negatedUnion = -(seed | -offset);
            int next = (common ^ -negatedUnion) + ((common & -negatedUnion) << 1);
            mixIndex = next % 128;
            switch (next % 2 != 0 ? 33 : 67) {
                case 33: {
                    int filler = 4 + 3;
                    break;
                }
                default: {
                    int filler = 2 % 2;
                    break;
                }
            }
        }
        deviceNotEligible: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.DEVICE_NOT_ELIGIBLE.ordinal()] = 13;
            } catch (NoSuchFieldError e) {
                break deviceNotEligible;
            }
            int seed = mixIndex;
            int offset = -19;
            int positive = -offset;
            // Reads mixIndex 22 and stores 22 + 19 = 41 in mixSeed, which the following block
            // immediately overwrites.
            int next = (seed & -offset) + (seed ^ positive | seed & positive);
            mixSeed = next % 128;
            if (next % 2 == 0) {}
            int filler = 2 % 2;
        }
        deviceApiIncompatible: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.DEVICE_API_INCOMPATIBLE.ordinal()] = 14;
            } catch (NoSuchFieldError e) {
                break deviceApiIncompatible;
            }
            int seed = mixIndex;
            // seed + 105 from 22 is 127, so mixSeed ends at 127 for the next three blocks.
            int xor = seed ^ 0x69;
            int carry = (seed & 0x69) << 1;
            int next = (xor ^ carry) + ((xor & carry) << 1);
            mixSeed = next % 128;
            if (next % 2 == 0) {}
            int filler = 2 % 2;
        }
        deviceSetupFailedRetry: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.DEVICE_SETUP_FAILED_RETRY.ordinal()] = 15;
            } catch (NoSuchFieldError e) {
                break deviceSetupFailedRetry;
            }
            int seed = mixSeed;
            int offset = -9;
            // doubled minus the xor is seed + 9: 127 + 9 = 136, stored as 8.
            int doubled = (seed | -offset) << 1;
            int positive = -offset;
            int negatedXor = -(~(seed & positive) & (seed | positive));
            int next = (doubled & negatedXor) + (doubled | negatedXor);
            mixIndex = next % 128;
            if (next % 2 != 0) {}
            int filler = 2 % 2;
        }
        deviceSetupFailed: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.DEVICE_SETUP_FAILED.ordinal()] = 16;
            } catch (NoSuchFieldError e) {
                break deviceSetupFailed;
            }
            int seed = mixSeed;
            // Again seed + 105: 232 from 127, stored as 104.
            int xor = seed & ~105 | 0x69 & ~seed;
            int complement = seed ^ ~105;
            int carry = -((seed & 0x69) << 1);
            int next = (xor ^ -carry) + ((xor & -carry) << 1);
            mixIndex = next % 128;
            if (next % 2 != 0) {}
            int filler = 2 % 2;
        }
        unknownInvitationCode: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.UNKNOWN_INVITATION_CODE.ordinal()] = 17;
            } catch (NoSuchFieldError e) {
                break unknownInvitationCode;
            }
            int seed = mixSeed;
            int offset = -(-15);
            // The nested negations fold to seed + 15, because ~15 is -16, which gives seed + 17 -
            // 1 - 0 - 1; so 127 becomes 142 and mixIndex becomes 14.
            int next = seed - ~-(~(offset & ~0) & (offset | 0xffffffff)) - 1 - ~-1 - 1;
            mixIndex = next % 128;
            if (next % 2 != 0) {}
            int filler = 2 % 2;
        }
        regionMismatched: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.REGION_MISMATCHED.ordinal()] = 18;
            } catch (NoSuchFieldError e) {
                break regionMismatched;
            }
            int seed = mixIndex;
            int offset = -81;
            int positive = -offset;
            int complement = seed ^ ~positive;
            int negated = -offset;
            // The double negation cancels, leaving (seed & 81) + (seed | 81) = seed + 81; 14 + 81
            // = 95 goes to mixSeed.
            int next = (seed & positive) - ~-(-(seed ^ negated | seed & negated)) - 1;
            mixSeed = next % 128;
            switch (next % 2 == 0 ? 30 : 38) {
                case 38: {
                    int filler = 2 % 2;
                    break;
                }
                default: {
                    int filler = 3 % 4;
                    break;
                }
            }
        }
        invalidApplication: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.INVALID_APPLICATION.ordinal()] = 19;
            } catch (NoSuchFieldError e) {
                break invalidApplication;
            }
            int seed = mixSeed;
            int offset = -(-75);
            // inverted is ~75 = -76, so sum is seed + 76, and the xor/carry with -1 then subtracts
            // one: 95 + 75 = 170, stored as 42.
            int inverted = ~(offset & ~0) & (offset | 0xffffffff);
            int sum = ((seed | -inverted) << 1) - (seed ^ -inverted);
            int next = (sum ^ -1) + ((sum & -1) << 1);
            mixIndex = next % 128;
            switch (next % 2 != 0 ? 23 : 43) {
                case 23: {
                    int filler = 3 << 3;
                    break;
                }
                default: {
                    int filler = 2 % 2;
                    break;
                }
            }
        }
        // INTERNAL_ERROR gets case 20 with no label and no counter step, so if this constant is
        // missing its slot stays 0 and the counters are untouched.
        try {
            $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.INTERNAL_ERROR.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
        }
        unknownError: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$internal$InternalErrorCode[InternalErrorCode.UNKNOWN_ERROR.ordinal()] = 21;
            } catch (NoSuchFieldError e) {
                break unknownError;
            }
            // Reads mixSeed, which is still 95 because the two blocks before this one wrote only
            // mixIndex.
            int seed = mixSeed;
            int offset = -55;
            int positive = -offset;
            // Folds to seed + 55: 95 + 55 = 150, stored as 22; 150 is even, so the switch takes
            // case 0 when every constant resolves.
            int next = (~(seed & positive) & (seed | positive)) - ~((seed & -offset) << 1) - 1;
            mixIndex = next % 128;
            switch (next % 2 != 0 ? 1 : 0) {
                case 0:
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
