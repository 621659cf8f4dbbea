/*
 * Privacy keyset flags are held in a single byte, with bit 7 marking whether privacy is enabled.
 * fromKeysetData keeps only the first byte of the keyset data. The Builder sets bit 7 on top of
 * the common flags for the privacy key type.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.BitOperation;

import java.util.Arrays;

/**
 * Represents a set of flags in a privacy key set objects.
 */
public class PrivacyKeysetFlags extends KeysetFlags {

    private static final int PRIVACY_ENABLED_BIT = 7;

    PrivacyKeysetFlags(byte[] flags) {
        super(flags);
    }

    static PrivacyKeysetFlags fromKeysetData(byte[] keysetData) {
        return new PrivacyKeysetFlags(Arrays.copyOf(keysetData, 1));
    }

    public boolean isPrivacyEnabled() {
        return BitOperation.isBitSet(flags[0], PRIVACY_ENABLED_BIT);
    }

    /**
     * A builder for privacy keyset flags.
     */
    public static class Builder extends KeysetFlags.Builder<Builder> {
        /**
         * Privacy stays enabled unless withPrivacyDisabled is called before build.
         */
        private boolean privacyEnabled = true;

        public Builder withPrivacyDisabled() {
            this.privacyEnabled = false;
            return this;
        }

        public PrivacyKeysetFlags build() {
            int value = commonFlags(KeysetFlags.KeyType.PRIVACY_KEY);
            value = BitOperation.setBit(value, PRIVACY_ENABLED_BIT, this.privacyEnabled);
            byte[] flags = new byte[]{BitOperation.asByte(value)};
            return new PrivacyKeysetFlags(flags);
        }
    }
}
