package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.BitOperation;

import java.util.Arrays;

@SuppressWarnings("WeakerAccess")
public class SharedSecretKeysetFlags extends KeysetFlags {

    SharedSecretKeysetFlags(byte[] encodedFlags) {
        super(encodedFlags);
    }

    public static SharedSecretKeysetFlags build() {
        return new Builder().build();
    }

    private static class Builder extends KeysetFlags.Builder<Builder> {

        public SharedSecretKeysetFlags build() {
            // Shared secret keysets are always built with the contact and contactless flags
            // cleared.
            withContact(false);
            withContactless(false);
            int keyFlag1 = commonFlags(KeyType.SHARED_SECRET);
            // This sets bit 4 of the first flag byte. The second flag byte holds only bit 5.
            keyFlag1 = BitOperation.setBit(keyFlag1, 4, true);
            int keyFlag2 = BitOperation.setBit(0, 5, true);
            return new SharedSecretKeysetFlags(new byte[]{(byte) keyFlag1, (byte) keyFlag2});
        }

    }

    /**
     * Convert static data flags to {@link KeysetFlags}, only works with the first two bytes of the data
     *
     * @param keysetData containing at least 2 bytes
     * @return the parsed {@link KeysetFlags}
     */
    static KeysetFlags fromKeysetData(byte[] keysetData) {

        // Only the first two bytes are kept. Shorter input is padded with zeros by Arrays.copyOf.
        return new KeysetFlags(Arrays.copyOf(keysetData, 2));
    }
}
