/*
 * Builds lookup tables that turn enum ordinals into small case numbers for
 * OrigoProvisioning.SetupStatus, OrigoMobileKeys.Target and ProgressType. Switches can then branch
 * on a fixed int rather than on ordinals that may differ between builds of those enums. Each array
 * is sized from values() and filled in the static initializer, one guarded assignment per
 * constant. Two int counters advance after each successful assignment.
 */
package com.selbevia.origo;

import com.assaabloy.mobilekeys.api.ProgressType;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.provisioning.OrigoProvisioning;

final class OrigoMobileKeysImpl$9 {
    /**
     * Indexed by ProgressType ordinal; holds 1 to 4 for issue, revoke, update and teardown, and 0
     * for any other constant.
     */
    static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType;
    /**
     * Indexed by Target ordinal; holds 1 to 4 in the order assigned below, and 0 for any other
     * constant.
     */
    static final int[] $SwitchMap$com$hid$origo$api$OrigoMobileKeys$Target;
    /**
     * Indexed by SetupStatus ordinal: WALLET_READY_TO_USE maps to 1, TAP_AND_PAY_NO_ACTIVE_WALLET
     * to 2, and all others stay 0.
     */
    static final int[] $SwitchMap$com$hid$origo$provisioning$OrigoProvisioning$SetupStatus;

    private static int switchIndexA = 0;

    private static int switchIndexB = 1;

    static {
        // Sized by the run-time values() length, so every ordinal present at run time has a slot,
        // even if the enum has gained constants.
        $SwitchMap$com$hid$origo$provisioning$OrigoProvisioning$SetupStatus = new int[OrigoProvisioning.SetupStatus.values().length];
        readyToUse: {
            try {
                $SwitchMap$com$hid$origo$provisioning$OrigoProvisioning$SetupStatus[OrigoProvisioning.SetupStatus.WALLET_READY_TO_USE.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
                break readyToUse;
            }
            int current = OrigoMobileKeysImpl$9.switchIndexA;
            // mask is ~101, that is -102, so next below works out to current + 101; from the
            // initial 0, switchIndexB becomes 101.
            int mask = 0x65 & ~-1 | ~0 & ~101;
            int next = (current & -mask) + (current | -mask) - ~-1 - 1;
            OrigoMobileKeysImpl$9.switchIndexB = next % 128;
            if (next % 2 == 0) {
            }
            int unused = 2 % 2;
        }
        noActiveWallet: {
            try {
                $SwitchMap$com$hid$origo$provisioning$OrigoProvisioning$SetupStatus[OrigoProvisioning.SetupStatus.TAP_AND_PAY_NO_ACTIVE_WALLET.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
                break noActiveWallet;
            }
            // ~-(-53) is ~53, which is -54, so next is switchIndexB + 53.
            int next = OrigoMobileKeysImpl$9.switchIndexB - ~-(-53) - 1;
            OrigoMobileKeysImpl$9.switchIndexA = next % 128;
            if (next % 2 != 0) {
            }
            int unused = 2 % 2;
        }
        $SwitchMap$com$hid$origo$api$OrigoMobileKeys$Target = new int[OrigoMobileKeys.Target.values().length];
        defaultTarget: {
            try {
                $SwitchMap$com$hid$origo$api$OrigoMobileKeys$Target[OrigoMobileKeys.Target.DEFAULT.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
                break defaultTarget;
            }
            int next = OrigoMobileKeysImpl$9.switchIndexA + 33;
            OrigoMobileKeysImpl$9.switchIndexB = next % 128;
            switch (next % 2 == 0 ? 0 : 1) {
                case 1:
                    {
                        int unused = 2 % 2;
                        break;
                    }
                default:
                    {
                        int unused = 2 << 3;
                        break;
                    }
            }
        }
        seosTarget: {
            try {
                $SwitchMap$com$hid$origo$api$OrigoMobileKeys$Target[OrigoMobileKeys.Target.SEOS_SDK.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
                break seosTarget;
            }
            int current = OrigoMobileKeysImpl$9.switchIndexB;
            int increment = -101;
            int negated = -increment;
            int mixed = current ^ ~negated;
            // (a & b) + (a | b) is a + b, so next is current + 101.
            int next = (current & negated) + (current | -increment);
            OrigoMobileKeysImpl$9.switchIndexA = next % 128;
            if (next % 2 != 0) {
            }
            int unused = 2 % 2;
        }
        walletTarget: {
            try {
                $SwitchMap$com$hid$origo$api$OrigoMobileKeys$Target[OrigoMobileKeys.Target.GOOGLE_WALLET.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
                break walletTarget;
            }
            int current = OrigoMobileKeysImpl$9.switchIndexA;
            int increment = -65;
            int negated = -increment;
            int difference = current & ~negated | negated & ~current;
            int negatedAgain = -increment;
            int mixed = current ^ ~negatedAgain;
            int carry = -((current & negatedAgain) << 1);
            // difference is current ^ 65 and -carry is 2 * (current & 65); their sum, written as
            // xor plus shifted and, is current + 65.
            int next = (difference ^ -carry) + ((difference & -carry) << 1);
            OrigoMobileKeysImpl$9.switchIndexB = next % 128;
            if (next % 2 == 0) {
            }
            int unused = 2 % 2;
        }
        oipTarget: {
            try {
                $SwitchMap$com$hid$origo$api$OrigoMobileKeys$Target[OrigoMobileKeys.Target.OIP.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
                break oipTarget;
            }
            int current = OrigoMobileKeysImpl$9.switchIndexA;
            int carry = (current ^ 0x37 | current & 0x37) << 1;
            int difference = current & ~55 | 0x37 & ~current;
            // carry is 2 * (current | 55) and difference is current ^ 55, so next is current + 55.
            int next = (carry & -difference) + (carry | -difference);
            OrigoMobileKeysImpl$9.switchIndexB = next % 128;
            if (next % 2 == 0) {
            }
            int unused = 2 % 2;
        }
        $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType = new int[ProgressType.values().length];
        issueProgress: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType[ProgressType.MOBILE_KEY_ISSUE.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
                break issueProgress;
            }
            int current = OrigoMobileKeysImpl$9.switchIndexA;
            int increment = -5;
            // By the same and-plus-or identity, next is current + 5.
            int next = (current & -increment) + (current | -increment);
            OrigoMobileKeysImpl$9.switchIndexB = next % 128;
            if (next % 2 == 0) {
            }
            int unused = 2 % 2;
        }
        revokeProgress: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType[ProgressType.MOBILE_KEY_REVOKE.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
                break revokeProgress;
            }
            // Same form as the earlier step: switchIndexB + 79.
            int next = OrigoMobileKeysImpl$9.switchIndexB - ~-(-79) - 1;
            OrigoMobileKeysImpl$9.switchIndexA = next % 128;
            if (next % 2 != 0) {
            }
            int unused = 2 % 2;
        }
        updateProgress: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType[ProgressType.MOBILE_KEY_UPDATE.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
                break updateProgress;
            }
            int current = OrigoMobileKeysImpl$9.switchIndexB;
            int mixed = current ^ ~17;
            // (current & 17) minus ~(current | 17) minus 1 equals current + 17.
            int next = (current & 0x11) - ~(current ^ 0x11 | current & 0x11) - 1;
            OrigoMobileKeysImpl$9.switchIndexA = next % 128;
            if (next % 2 != 0) {
            }
            int unused = 2 % 2;
        }
        teardownProgress: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType[ProgressType.ENDPOINT_TEARDOWN.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
                break teardownProgress;
            }
            int current = OrigoMobileKeysImpl$9.switchIndexA;
            int difference = current & ~55 | 0x37 & ~current;
            int carry = -((current & 0x37) << 1);
            // 2 * (a | b) - (a ^ b) is a + b, so next is current + 55.
            int next = ((difference | -carry) << 1) - (difference ^ -carry);
            OrigoMobileKeysImpl$9.switchIndexB = next % 128;
            if (next % 2 == 0) {
            }
        }
    }
}
