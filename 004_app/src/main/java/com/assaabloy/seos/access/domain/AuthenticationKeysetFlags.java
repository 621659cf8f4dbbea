/*
 * Reads, builds and encodes the flag bytes of an authentication keyset. The first byte holds
 * pseudo-random mode (bit 3), a second-byte marker (bit 4), optional (bit 5) and secure messaging
 * (bit 7). The second byte holds disable-last-auth (bit 0), an AKE marker (bit 1), static KEK (bit
 * 2), dynamic KEK (bit 3) and biometrics (bit 6). Builder writes the first byte, an optional
 * second byte, a zero byte and optional two bytes of card data, while AkeBuilder always writes two
 * flag bytes. fromKeysetData recomputes those lengths from the same bits, so the builders and the
 * parser must change together.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.seos.access.internal.util.BitOperation;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Arrays;

public final class AuthenticationKeysetFlags extends KeysetFlags {

    private static final int PSEUDO_RANDOM_MODE_BIT = 3;    // in first byte:
    private static final int OPTIONAL_BIT = 5;
    private static final int SECURE_MESSAGING_BIT = 7;

    private static final int DISABLE_LAST_AUTH_BIT = 0;      // in second byte:
    private static final int REQUIRE_STATIC_KEK = 2;
    private static final int REQUIRE_DYNAMIC_KEK = 3;
    private static final int REQUIRE_BIOMETRICS = 6;

    public enum KekMode {
        STATIC, DYNAMIC
    }

    AuthenticationKeysetFlags(byte[] flagsWithAdditionalData) {
        super(flagsWithAdditionalData);
    }

    public boolean isOptional() {
        return BitOperation.isBitSet(flags[0], OPTIONAL_BIT);
    }

    public boolean isSecureMessagingRequired() {
        return BitOperation.isBitSet(flags[0], SECURE_MESSAGING_BIT);
    }

    /**
     * Second-byte bits go through the base class helper rather than flags[1], because when bit 4
     * of the first byte is clear, flags[1] is the zero byte and not a flag byte.
     */
    public boolean isLastAuthenticationInfoDisabled() {
        return isSetInSecondByte(DISABLE_LAST_AUTH_BIT);
    }

    public boolean isPseudoRandomMode() {
        return BitOperation.isBitSet(flags[0], PSEUDO_RANDOM_MODE_BIT);
    }

    public boolean isStaticKekRequired() {
        return isSetInSecondByte(REQUIRE_STATIC_KEK);
    }

    public boolean isDynamicKekRequired() {
        return isSetInSecondByte(REQUIRE_DYNAMIC_KEK);
    }

    public boolean isBiometricsRequired() {
        return isSetInSecondByte(REQUIRE_BIOMETRICS);
    }

    public boolean isAkeKey() {
        return getKeyType() == KeyType.AUTHENTICATION_KEY_AKE;
    }

    @Override
    byte[] encode() {
        // For non-AKE keys this zeroes the byte right after the flag bytes, matching the zero byte
        // Builder writes. It is index 1 with one flag byte, or index 2 when bit 4 marks a second
        // one. AKE encodings have no such byte and are left as they are.
        byte[] encoded = super.encode();
        if (!isAkeKey()) {
            encoded[1 + (BitOperation.isBitSet(flags[0], 4) ? 1 : 0)] = 0;
        }

        return ArrayUtils.copy(encoded);
    }

    static AuthenticationKeysetFlags fromKeysetData(byte[] keysetData) {
        KeyType keyType = getKeyType(keysetData);

        if (keyType != KeyType.AUTHENTICATION_KEY && keyType != KeyType.AUTHENTICATION_KEY_AKE) {
            throw new IllegalStateException("Invalid key type, key flags are not from an authentication key");
        }

        // The base size of 2 covers the first flag byte plus the zero byte. With only bit 4 set, a
        // plain second byte gives 3. An AKE key gives 2+1-1=2, since AkeBuilder writes no zero
        // byte. Pseudo-random mode adds two bytes of card data, so bits 3 and 4 on a non-AKE key
        // give 5.
        int flagsSize = 2;
        // bit 4 of the first byte: a second flag byte is present
        if (BitOperation.isBitSet(keysetData[0], 4)) {
            flagsSize += 1;
            // bit 1 of the second byte: AKE key
            if (BitOperation.isBitSet(keysetData[1], 1)) {
                flagsSize -= 1;
            }
        }
        if (BitOperation.isBitSet(keysetData[0], PSEUDO_RANDOM_MODE_BIT)) {
            flagsSize += 2;
        }
        return new AuthenticationKeysetFlags(Arrays.copyOf(keysetData, flagsSize));
    }

    /**
     * optional must be set through withOptional before build, and secure messaging is required by
     * default. All other options stay off until their method is called, and an unset (null) option
     * counts as false.
     */
    public static class Builder extends KeysetFlags.Builder<Builder> {

        private Boolean optional;
        private boolean secureMessagingRequired = true;
        private Boolean disableLastAuthenticationInfo;
        private Short pseudoRandomCardData;
        private Boolean staticKek;
        private Boolean dynamicKek;
        private Boolean requireBiometrics;

        /**
         * STATIC and DYNAMIC set separate bits, so calling this once with each sets both. A null
         * mode fails with a NullPointerException from the switch.
         */
        public Builder withKekMode(KekMode kekMode) {
            switch (kekMode) {
                case STATIC:
                    staticKek = true;
                    break;
                case DYNAMIC:
                    dynamicKek = true;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown KEK mode: " + kekMode);
            }
            return this;
        }

        public Builder withOptional(boolean optional) {
            this.optional = optional;
            return this;
        }

        public Builder withOptionalSecureMessaging() {
            this.secureMessagingRequired = false;
            return this;
        }

        public Builder withLastAuthenticationInfoDisabled() {
            this.disableLastAuthenticationInfo = true;
            return this;
        }

        public Builder withPseudoRandomMode(short pseudoRandomCardData) {
            this.pseudoRandomCardData = pseudoRandomCardData;
            return this;
        }

        public Builder withBiometricsRequired() {
            this.requireBiometrics = true;
            return this;
        }

        public AuthenticationKeysetFlags build() {
            // optional is a boxed Boolean, so leaving it unset fails here instead of defaulting to
            // false.
            DataValidator.notNull(optional, "optional");
            FluentOutputStream flags = new FluentOutputStream();

            int firstFlagByte = commonFlags(KeyType.AUTHENTICATION_KEY);
            int secondFlagByte = 0;

            firstFlagByte = BitOperation.setBit(firstFlagByte, PSEUDO_RANDOM_MODE_BIT, pseudoRandomCardData != null);
            // Bit 4 and the write of the second byte below depend on the same four options, so the
            // marker is set exactly when secondFlagByte ends up non-zero. For example, biometrics
            // alone gives a second byte of 0x40.
            firstFlagByte = BitOperation.setBit(firstFlagByte, 4, requiresSecondByte());
            firstFlagByte = BitOperation.setBit(firstFlagByte, OPTIONAL_BIT, optional);
            firstFlagByte = BitOperation.setBit(firstFlagByte, SECURE_MESSAGING_BIT, secureMessagingRequired);
            flags.write(BitOperation.asByte(firstFlagByte));

            secondFlagByte = BitOperation.setBit(secondFlagByte, DISABLE_LAST_AUTH_BIT, setAndTrue(disableLastAuthenticationInfo));
            secondFlagByte = BitOperation.setBit(secondFlagByte, REQUIRE_STATIC_KEK, setAndTrue(staticKek));
            secondFlagByte = BitOperation.setBit(secondFlagByte, REQUIRE_DYNAMIC_KEK, setAndTrue(dynamicKek));
            secondFlagByte = BitOperation.setBit(secondFlagByte, REQUIRE_BIOMETRICS, setAndTrue(requireBiometrics));

            if (secondFlagByte != 0) {
                flags.write(BitOperation.asByte(secondFlagByte));
            }

            // This zero byte always follows the flag bytes; fromKeysetData counts it in its base
            // size, and encode zeroes that position again.
            flags.write((byte) 0x00);

            // The card data is written last, so with bit 3 set it fills the final two bytes of a
            // 4- or 5-byte result.
            if (pseudoRandomCardData != null) {
                flags.write(ByteUtils.shortToByteArray(pseudoRandomCardData));
            }
            return new AuthenticationKeysetFlags(flags.toByteArray());
        }

        private boolean requiresSecondByte() {
            return setAndTrue(disableLastAuthenticationInfo) || setAndTrue(staticKek) || setAndTrue(dynamicKek) || setAndTrue(requireBiometrics);
        }

        private boolean setAndTrue(Boolean aBoolean) {
            return aBoolean != null && aBoolean;
        }
    }

    /**
     * Produces AKE flags: bit 4 is forced on, secure messaging defaults to required, and the
     * second byte always carries the AKE marker bit 1. The result is therefore always exactly two
     * bytes, with no zero byte or card data; the second byte is 0x03 with last-auth disabled and
     * 0x02 otherwise.
     */
    public static class AkeBuilder extends KeysetFlags.Builder<AkeBuilder> {

        private Boolean disableLastAuthenticationInfo;
        private boolean secureMessagingRequired = true;

        public AkeBuilder withOptionalSecureMessaging() {
            this.secureMessagingRequired = false;
            return this;
        }

        public AkeBuilder withLastAuthenticationInfoDisabled() {
            this.disableLastAuthenticationInfo = true;
            return this;
        }

        public AuthenticationKeysetFlags build() {
            FluentOutputStream flags = new FluentOutputStream();

            int firstFlagByte = commonFlags(KeyType.AUTHENTICATION_KEY_AKE);
            int secondFlagByte = 0;

            firstFlagByte = BitOperation.setBit(firstFlagByte, 4, true);
            firstFlagByte = BitOperation.setBit(firstFlagByte, SECURE_MESSAGING_BIT, secureMessagingRequired);
            flags.write(BitOperation.asByte(firstFlagByte));

            secondFlagByte = BitOperation.setBit(secondFlagByte, DISABLE_LAST_AUTH_BIT, setAndTrue(disableLastAuthenticationInfo));
            secondFlagByte = BitOperation.setBit(secondFlagByte, 1, true);
            flags.write(BitOperation.asByte(secondFlagByte));

            return new AuthenticationKeysetFlags(flags.toByteArray());
        }

        private boolean setAndTrue(Boolean aBoolean) {
            return aBoolean != null && aBoolean;
        }
    }
}
