/*
 * Holds lookup tables that switch statements over three enums use: each array is indexed by a
 * constant's ordinal and holds that constant's case number, starting at 1. The static block fills
 * two SetupStatus entries, four Target entries and four ProgressType entries, rewriting the
 * counters stateA and stateB in between. Each assignment sits in its own try that catches
 * NoSuchFieldError, so a constant missing from its enum at run time leaves its slot at 0, which a
 * switch treats as no matching case, while the remaining entries are still filled.
 */
package com.selbevia.origo;

import com.assaabloy.mobilekeys.api.ProgressType;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.provisioning.OrigoProvisioning;

@SuppressWarnings("all")
final class OrigoMobileKeysImpl$7 {
  /**
   * Case numbers 1 to 4 for MOBILE_KEY_ISSUE, MOBILE_KEY_REVOKE, MOBILE_KEY_UPDATE and
   * ENDPOINT_TEARDOWN, in that order.
   */
  static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType;

  /**
   * Case numbers 1 to 4 for the four Target constants, in the order the static block assigns them.
   */
  static final int[] $SwitchMap$com$hid$origo$api$OrigoMobileKeys$Target;

  /**
   * Case 1 for WALLET_READY_TO_USE and 2 for TAP_AND_PAY_NO_ACTIVE_WALLET; every other status
   * stays 0.
   */
  static final int[] $SwitchMap$com$hid$origo$provisioning$OrigoProvisioning$SetupStatus;

  private static int stateA = 0;

  private static int stateB = 1;

  static {
    // Sized from values().length so every ordinal has a slot, including constants with no case
    // here, which read 0.
    $SwitchMap$com$hid$origo$provisioning$OrigoProvisioning$SetupStatus = new int[OrigoProvisioning.SetupStatus.values().length];
    try {
      // If WALLET_READY_TO_USE had ordinal 3, slot 3 would hold 1 and a switch on that status
      // would take its first case.
      $SwitchMap$com$hid$origo$provisioning$OrigoProvisioning$SetupStatus[OrigoProvisioning.SetupStatus.WALLET_READY_TO_USE.ordinal()] = 1;
      // These counter lines run only when the assignment succeeds; a NoSuchFieldError skips them
      // together with the entry.
      int current = stateA;
      int inverted = current ^ ~97;
      int counter = (current & ~97 | 0x61 & ~current) - ~-(-((current & 0x61) << 1)) - 1;
      stateB = counter % 128;
      if (counter % 2 == 0)
        ;
      int unused = 2 % 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$hid$origo$provisioning$OrigoProvisioning$SetupStatus[OrigoProvisioning.SetupStatus.TAP_AND_PAY_NO_ACTIVE_WALLET.ordinal()] = 2;
      int current = stateA;
      int operand = -(~(0x5f & ~0) & (0x5f | 0xffffffff));
      int counter = ((current | operand) << 1) - (current ^ operand) - ~-1 - 1;
      stateB = counter % 128;
      if (counter % 2 == 0)
        ;
      int unused = 2 % 2;
    } catch (NoSuchFieldError e) {
    }
    // Built only after both SetupStatus entries have been attempted, but its contents do not
    // depend on that table.
    $SwitchMap$com$hid$origo$api$OrigoMobileKeys$Target = new int[OrigoMobileKeys.Target.values().length];
    try {
      $SwitchMap$com$hid$origo$api$OrigoMobileKeys$Target[OrigoMobileKeys.Target.DEFAULT.ordinal()] = 1;
      int counter = stateB - ~-~-(-7) - 1 - ~-1 - 1;
      stateA = counter % 128;
      if (counter % 2 == 0) {
        int unused = 2 % 2;
      } else {
        int unused = (5 ^ -5) + ((5 & -5) << 1);
      }
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$hid$origo$api$OrigoMobileKeys$Target[OrigoMobileKeys.Target.SEOS_SDK.ordinal()] = 2;
      int current = stateB;
      int inverted = current ^ ~17;
      int counter = (current & 0x11) + (current | 0x11);
      stateA = counter % 128;
      if (counter % 2 != 0)
        ;
      int unused = 2 % 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$hid$origo$api$OrigoMobileKeys$Target[OrigoMobileKeys.Target.GOOGLE_WALLET.ordinal()] = 3;
      int counter = stateB - ~1 - 1;
      stateA = counter % 128;
      if (counter % 2 != 0)
        ;
      int unused = 2 % 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$hid$origo$api$OrigoMobileKeys$Target[OrigoMobileKeys.Target.OIP.ordinal()] = 4;
      int counter = stateB + 111;
      stateA = counter % 128;
      if (counter % 2 != 0)
        ;
      int unused = 2 % 2;
    } catch (NoSuchFieldError e) {
    }
    // Every catch above is empty and execution continues, so an error in an earlier entry never
    // stops this table from being built.
    $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType = new int[ProgressType.values().length];
    try {
      $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType[ProgressType.MOBILE_KEY_ISSUE.ordinal()] = 1;
      int current = stateB;
      int masked = current & 0x2f;
      int negated = -(current ^ 0x2f | current & 0x2f);
      int counter = (masked & -negated) + (masked | -negated);
      stateA = counter % 128;
      if (counter % 2 == 0) {
        int unused = 2 % 2;
      } else {
        int unused = 2 * 4;
      }
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType[ProgressType.MOBILE_KEY_REVOKE.ordinal()] = 2;
      int current = stateB;
      int base = -83;
      int positive = -base;
      int xored = ~(current & positive) & (current | positive);
      int positiveAgain = -base;
      int inverted = current ^ ~positiveAgain;
      int carry = (current & positiveAgain) << 1;
      int counter = (xored ^ carry) + ((xored & carry) << 1);
      stateA = counter % 128;
      if (counter % 2 != 0) {
        int unused = 5 / 5;
      } else {
        int unused = 2 % 2;
      }
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType[ProgressType.MOBILE_KEY_UPDATE.ordinal()] = 3;
      int current = stateA;
      int inverted = current ^ ~103;
      int counter = (current & ~103 | 0x67 & ~current) - ~-(-((current & 0x67) << 1)) - 1;
      stateB = counter % 128;
      if (counter % 2 == 0)
        ;
      int unused = 2 % 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType[ProgressType.ENDPOINT_TEARDOWN.ordinal()] = 4;
      int current = stateA;
      int positive = -(-83);
      int operand = positive & ~-1 | ~0 & ~positive;
      int counter = ((current | -operand) << 1) - (current ^ -operand) - 1;
      stateB = counter % 128;
      if (counter % 2 == 0)
        ;
    } catch (NoSuchFieldError e) {
    }
  }
}
