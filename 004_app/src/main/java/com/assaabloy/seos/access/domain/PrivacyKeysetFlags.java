/*
 * Wraps the single flag byte of a privacy keyset, where bit 7 records whether privacy is on.
 * Builder produces that byte from the common keyset flags, and fromKeysetData reads it back from
 * stored keyset data.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.BitOperation;

import java.util.Arrays;

/**
 * Privacy keyset flags (meta data for the privacy keyset).
 */
public class PrivacyKeysetFlags extends KeysetFlags {

    private static final int PRIVACY_ENABLED_BIT = 7;

    PrivacyKeysetFlags(byte[] flags) {
        super(flags);
    }

    /**
     * @return If the privacy bit is set.
     */
    public boolean isPrivacyEnabled() {
        return BitOperation.isBitSet(flags[0], PRIVACY_ENABLED_BIT);
    }

    static PrivacyKeysetFlags fromKeysetData(byte[] data) {
        // Keeps only the first byte of the keyset data as flags; the key bytes after it are
        // ignored here.
        return new PrivacyKeysetFlags(Arrays.copyOf(data, 1));
    }

    public static class Builder extends KeysetFlags.Builder<PrivacyKeysetFlags.Builder> {
        /**
         * Privacy stays on unless withPrivacyDisabled is called.
         */
        private boolean privacyEnabled = true;

        /**
         * Disable privacy, default is enabled.
         *
         * @return this
         */
        public PrivacyKeysetFlags.Builder withPrivacyDisabled() {
            privacyEnabled = false;
            return this;
        }

        public PrivacyKeysetFlags build() {
            int keyFlags = commonFlags(KeysetFlags.KeyType.PRIVACY_KEY);

            // Writes privacyEnabled into bit 7, the same bit isPrivacyEnabled reads back, on top
            // of the common flags for a privacy key.
            keyFlags = BitOperation.setBit(keyFlags, PRIVACY_ENABLED_BIT, privacyEnabled);
            return new PrivacyKeysetFlags(new byte[]{BitOperation.asByte(keyFlags)});
        }
    }
}
