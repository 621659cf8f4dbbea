/*
 * Builds a lookup table that maps the ordinal of each library ProgressType constant to a small
 * case number from 1 to 7, so a switch can branch on the case number. The table is sized to the
 * runtime enum. Each assignment sits in its own labelled block that catches NoSuchFieldError, so a
 * constant missing at runtime leaves its entry at 0 without stopping the rest. Between
 * assignments, two static counters, stateA and stateB, are stepped; the table never reads them.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.ProgressType;

final class OrigoProgressType$2 {
  static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType;
  private static int stateA;
  private static int stateB;

  static {
    stateA = 0;
    stateB = 1;
    // Sizing by values().length at class load ensures every ordinal present at runtime has a slot;
    // any slot not filled below stays 0.
    $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType = new int[ProgressType.values().length];
    endpointSetup:
    {
      try {
        $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType[ProgressType.ENDPOINT_SETUP.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
        break endpointSetup;
      }
      int current = stateA;
      int mask = current ^ ~11;
      // This reduces to stateA + 11, so with stateA at 0, stateB becomes 11.
      int sum = (current & ~11 | 0xb & ~current) + ((current & 0xb) << 1);
      stateB = sum % 128;
      switch (sum % 2 == 0 ? 1 : 0) {
        case 1: {
          int filler = 4 >>> 2;
          break;
        }
        default: {
          int filler = 2 % 2;
          break;
        }
      }
    }
    endpointTeardown:
    {
      try {
        $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType[ProgressType.ENDPOINT_TEARDOWN.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
        break endpointTeardown;
      }
      int current = stateB;
      int negated = -29;
      int doubled = (current | -negated) << 1;
      int addend = -negated;
      int difference = current & ~addend | addend & ~current;
      // The masked terms reduce to stateB + 29; following on from the last step, stateA becomes
      // (11 + 29) % 128 = 40.
      int sum = ((doubled | -difference) << 1) - (doubled ^ -difference);
      stateA = sum % 128;
      switch (sum % 2 != 0 ? 1 : 0) {
        case 1: {
          int filler = 2 >> 4;
          break;
        }
        default: {
          int filler = 2 % 2;
          break;
        }
      }
    }
    endpointUpdate:
    {
      try {
        $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType[ProgressType.ENDPOINT_UPDATE.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
        break endpointUpdate;
      }
      int current = stateA;
      int negated = -119;
      int addend = -negated;
      int mask = current ^ ~addend;
      int common = current & addend;
      int combined = current | -negated;
      // common plus combined equals stateA + 119, so with stateA at 40, stateB becomes 159 % 128 =
      // 31.
      int sum = (common ^ combined) + ((common & combined) << 1);
      stateB = sum % 128;
      switch (sum % 2 == 0 ? 94 : 24) {
        case 24: {
          int filler = 2 % 2;
          break;
        }
        default: {
          int filler = 2 * 4;
          break;
        }
      }
    }
    mobileKeyUpdate:
    {
      try {
        $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType[ProgressType.MOBILE_KEY_UPDATE.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
        break mobileKeyUpdate;
      }
      int current = stateA;
      int negated = -7;
      int addend = -negated;
      int otherAddend = -negated;
      int mask = current ^ ~otherAddend;
      // This reduces to stateA + 7, giving 47 when stateA is 40; it overwrites the previous
      // block's value of stateB.
      int sum = (~(current & addend) & (current | addend)) + ((current & otherAddend) << 1);
      stateB = sum % 128;
      switch (sum % 2 == 0 ? 0 : 1) {
        case 0: {
          int filler = 4 >> 4;
          break;
        }
        default: {
          int filler = 2 % 2;
          break;
        }
      }
    }
    mobileKeyIssue:
    {
      try {
        $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType[ProgressType.MOBILE_KEY_ISSUE.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
        break mobileKeyIssue;
      }
      int sum = stateA + 65;
      stateB = sum % 128;
      int filler = 2 % 2;
    }
    mobileKeyRevoke:
    {
      try {
        $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType[ProgressType.MOBILE_KEY_REVOKE.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
        break mobileKeyRevoke;
      }
      int current = stateA;
      int addend = -(-71);
      // Subtracting ~71 and then 1 adds 71, so with stateA at 40, stateB becomes 111.
      int sum = current - (addend & ~-1 | ~0 & ~addend) - ~-1 - 1;
      stateB = sum % 128;
      int filler = 2 % 2;
    }
    unknownType:
    {
      try {
        $SwitchMap$com$assaabloy$mobilekeys$api$ProgressType[ProgressType.UNKNOWN.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
        break unknownType;
      }
      int current = stateB;
      int negated = -49;
      // This reduces to stateB + 49; when every entry above succeeded, that is (111 + 49) % 128 =
      // 32.
      int sum = (current ^ -negated) + ((current & -negated) << 1);
      stateA = sum % 128;
    }
  }
}
