/*
 * Builds the two-byte keyset flags for shared-secret keys. build() runs the private Builder, which
 * clears the contact and contactless options, takes the common flags for KeyType.SHARED_SECRET as
 * the first byte, and sets one fixed bit in each byte. fromKeysetData instead wraps the first two
 * bytes of raw keyset data.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.BitOperation;

import java.util.Arrays;

public class SharedSecretKeysetFlags extends KeysetFlags {

    SharedSecretKeysetFlags(final byte[] flags) {
        super(flags);
    }

    public static SharedSecretKeysetFlags build() {
        return new SharedSecretKeysetFlags.Builder().build();
    }


    /**
     * Yields a plain KeysetFlags, not this subclass; Arrays.copyOf zero-pads data shorter than two
     * bytes.
     */
    static KeysetFlags fromKeysetData(byte[] data) {
        return new KeysetFlags(Arrays.copyOf(data, 2));
    }

    private static class Builder extends KeysetFlags.Builder<SharedSecretKeysetFlags.Builder> {

        public SharedSecretKeysetFlags build() {
            withContact(false);
            withContactless(false);

            // Contact and contactless are set to false above, before the common flags for the
            // first byte are read.
            int firstByte =  commonFlags(KeyType.SHARED_SECRET);
            firstByte = BitOperation.setBit(firstByte, 4, true);

            int secondByte = 0x00;
            secondByte = BitOperation.setBit(secondByte, 5, true);

            return new SharedSecretKeysetFlags(new byte[] { (byte)firstByte, (byte)secondByte });
        }
    }


}
