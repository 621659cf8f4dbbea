package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.BitOperation;

import java.util.Arrays;

/**
 * Privacy keyset flags
 */
public class PrivacyKeysetFlags extends KeysetFlags {

    /**
     * Flag bit telling whether privacy is enabled
     */
    private static final int PRIVACY_ENABLED_BIT = 7;

    PrivacyKeysetFlags(final byte[] flags) {
        super(flags);
    }

    /**
     * Gets if the privacy keyset is enabled
     *
     * @return true if the keyset is enabled otherwise false
     */
    public boolean isPrivacyEnabled() {
        return BitOperation.isBitSet(flags[0], PRIVACY_ENABLED_BIT);
    }

    /**
     * Parses {@link PrivacyKeysetFlags} from keyset data
     *
     * @param data keyset data
     * @return parsed {@link PrivacyKeysetFlags}
     */
    public static PrivacyKeysetFlags fromKeysetData(final byte[] data) {
        return new PrivacyKeysetFlags(Arrays.copyOf(data, 1));
    }

    /**
     * Privacy keyset flags builder
     */
    public static class Builder extends KeysetFlags.Builder<Builder> {
        private boolean privacyEnabled = true;

        /**
         * Disable privacy for the privacy keyset flags
         *
         * @return builder itself
         */
        public Builder withPrivacyDisabled() {
            this.privacyEnabled = false;

            return this;
        }

        /**
         * Builds {@link PrivacyKeysetFlags}
         *
         * @return created privacy keyset flags
         */
        public PrivacyKeysetFlags build() {
            int result = commonFlags(KeyType.PRIVACY_KEY);

            result = BitOperation.setBit(result, PRIVACY_ENABLED_BIT, this.privacyEnabled);

            return new PrivacyKeysetFlags(new byte[]{ BitOperation.asByte(result) });
        }
    }
}
