/*
 * Builds the two flag bytes of a shared-secret keyset: contact and contactless are turned off, the
 * common shared-secret flags are computed, and one extra bit is set in each byte.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.BitOperation;

import java.util.Arrays;

public class SharedSecretKeysetFlags extends KeysetFlags {

  SharedSecretKeysetFlags(byte[] keysetData) {
    super(keysetData);
  }

  static class Builder extends KeysetFlags.Builder<SharedSecretKeysetFlags.Builder> {

    private Builder() {
    }

    public SharedSecretKeysetFlags build() {
      withContact(false);
      withContactless(false);

      int flags0 = commonFlags(KeyType.SHARED_SECRET);
      flags0 = BitOperation.setBit(flags0, 4, true);

      int flags1 = 0;
      flags1 = BitOperation.setBit(flags1, 5, true);

      return new SharedSecretKeysetFlags(new byte[] {(byte) flags0, (byte) flags1});
    }
  }

  public static SharedSecretKeysetFlags build() {
    return new SharedSecretKeysetFlags.Builder().build();
  }

  public static SharedSecretKeysetFlags fromKeysetData(byte [] flags) {
    // Arrays.copyOf truncates longer input to its first two bytes and pads shorter input with
    // zeros.
    return new SharedSecretKeysetFlags(Arrays.copyOf(flags, 2));
  }
}
