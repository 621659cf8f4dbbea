/*
 * Reads and builds the flag bytes of an authentication keyset, for both plain and AKE keys.
 * fromKeysetData works out how many leading bytes of raw keyset data belong to the flags and wraps
 * them. Builder and AkeBuilder produce that same layout from settings, so a built array parses
 * back to the same length. Flag getters test bits of flags[0] or, through the inherited
 * second-byte check, bits of the optional second byte. encode keeps the inherited encoding but
 * sets the pad position of non-AKE keys to zero.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.BitOperation;
import com.assaabloy.seos.access.internal.util.ByteUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Arrays;

/**
 * Keyset flags specific to authentication keys.
 * <p>
 * First byte:
 * 5 bit = optional flag, 7 bit = secure messaging flag
 * </p>
 * <p>
 * Second byte:
 * 0 bit = last auth info disabled, 2 bit = static KEK mode, 3 bit = dynamic KEK mode, 6 bit = biometrics required
 * </p>
 * <p>
 * For pseudorandom mode: the last two bytes are used to specify the card data.
 * </p>
 *
 */
public final class AuthenticationKeysetFlags extends KeysetFlags {

    /**
     * Selects which KEK bit withKekMode sets: bit 2 for STATIC and bit 3 for DYNAMIC, both in the
     * second flag byte.
     */
    public enum KekMode {
        STATIC, DYNAMIC;
    }

    /**
     * Bit positions in the first flag byte; bit 4 of that byte, used inline below, marks that a
     * second flag byte follows.
     */
    private static final int PSEUDO_RANDOM_MODE_BIT = 3;
    private static final int OPTIONAL_BIT = 5;
    private static final int SECURE_MESSAGING_BIT = 7;

    // These are set in the second byte
    private static final int DISABLE_LAST_AUTH_BIT = 0;
    private static final int REQUIRE_STATIC_KEK = 2;
    /**
     * Shares the value 3 with PSEUDO_RANDOM_MODE_BIT but is tested in the second byte, so the two
     * do not clash.
     */
    private static final int REQUIRE_DYNAMIC_KEK = 3;
    private static final int REQUIRE_BIOMETRICS = 6;

    /**
     * Keeps the flag bytes as given; fromKeysetData and both builders size the array before
     * calling it.
     */
    AuthenticationKeysetFlags(byte[] data) {
        super(data);
    }

    /**
     * Throws IllegalStateException unless the key type read from the data is one of the two
     * authentication types, so only those keysets are sized with this layout.
     */
    static AuthenticationKeysetFlags fromKeysetData(byte[] keysetData) {
        KeyType keyType = getKeyType(keysetData);
        if (keyType == KeyType.AUTHENTICATION_KEY || keyType == KeyType.AUTHENTICATION_KEY_AKE) {
            // The length starts at two: the first flag byte plus one pad byte.
            int flagsLength = 2;
            if (BitOperation.isBitSet(keysetData[0], 4)) {
                // a second flag byte follows, adjust length accordingly
                flagsLength = 3;
                // AKE layouts set bit 1 of the second byte to say no pad follows, so the length
                // drops back to two; with bit 4 set in the first byte, a second byte of 0x02 gives
                // two flag bytes while 0x04 gives three.
                if (BitOperation.isBitSet((byte) keysetData[1], 1)) {
                    flagsLength = 2;
                }
            }
            // Pseudorandom mode appends two bytes of card data; for example, bits 3 and 4 set in
            // the first byte and bit 1 clear in the second give 3 + 2 = 5 bytes.
            if (BitOperation.isBitSet(keysetData[0], PSEUDO_RANDOM_MODE_BIT)) {
                flagsLength += 2;
            }
            // Only this prefix is kept; any bytes after it are left out of the flags.
            byte[] flagData = Arrays.copyOf(keysetData, flagsLength);
            return new AuthenticationKeysetFlags(flagData);
        } else {
            throw new IllegalStateException("Invalid key type, key flags are not from an authentication key");
        }
    }

    public boolean isOptional() {
        return BitOperation.isBitSet(flags[0], OPTIONAL_BIT);
    }

    public boolean isSecureMessagingRequired() {
        return BitOperation.isBitSet(flags[0], SECURE_MESSAGING_BIT);
    }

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
        // first byte will remain the same
        byte[] encoded = super.encode();

        // Builder places its 0x00 pad byte at index 1, or at index 2 when bit 4 announces a second
        // flag byte; for non-AKE keys that position of the encoded array is forced to 0x00
        // whatever it held. AKE layouts have no pad byte and are left unchanged.
        if (!isAkeKey()) {
            int secondByte = 1;
            if (BitOperation.isBitSet(flags[0], 4)) {
                secondByte = 2;
            }
            encoded[secondByte] = (byte) 0x00;
        }

        return ArrayUtils.copy(encoded);
    }

    /**
     * Writes the first byte, an optional second byte, one pad byte and optional two card-data
     * bytes, which matches the lengths fromKeysetData computes. Defaults are not optional, secure
     * messaging required, no second-byte flags and no pseudorandom mode.
     */
    public static class Builder extends KeysetFlags.Builder<Builder> {
        private boolean optional = false;
        private boolean secureMessagingRequired = true;
        /**
         * A null Boolean means the flag was never requested, and setAndTrue counts it as false.
         */
        private Boolean disableLastAuthenticationInfo;
        private Boolean staticKek;
        private Boolean dynamicKek;
        private Boolean requireBiometrics;

        private Short pseudoRandomCardData;

        /**
         * Decides bit 4 of the first byte; it is true exactly when build's secondByte ends up
         * non-zero, so the marker and the byte are always written together.
         */
        private boolean requiresSecondByte() {
            return setAndTrue(disableLastAuthenticationInfo) || setAndTrue(staticKek) || setAndTrue(dynamicKek)
                    || setAndTrue(requireBiometrics);
        }

        private boolean setAndTrue(Boolean aBoolean) {
            return aBoolean != null && aBoolean;
        }

        /**
         * Calling this once with each mode sets both KEK bits; a null mode makes the enum switch
         * throw NullPointerException.
         */
        public Builder withKekMode(KekMode kekMode) {
            switch (kekMode) {
            case STATIC:
                this.staticKek = true;
                break;
            case DYNAMIC:
                this.dynamicKek = true;
                break;

            default:
                throw new IllegalArgumentException("Unknown KEK mode: " + kekMode);
            }

            return this;
        }

        public Builder withOptional(boolean isOptional) {
            this.optional = isOptional;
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

        /**
         * Any short is accepted, including 0; a non-null value alone switches pseudorandom mode
         * on.
         */
        public Builder withPseudoRandomMode(short cardData) {
            this.pseudoRandomCardData = cardData;
            return this;
        }

        public Builder withBiometricsRequired() {
            this.requireBiometrics = true;
            return this;
        }

        public AuthenticationKeysetFlags build() {
            FluentOutputStream output = new FluentOutputStream();

            int firstByte = commonFlags(KeyType.AUTHENTICATION_KEY);
            firstByte = BitOperation.setBit(firstByte, PSEUDO_RANDOM_MODE_BIT, pseudoRandomCardData != null);
            // bit 4 marks that a second flag byte follows
            firstByte = BitOperation.setBit(firstByte, 4, requiresSecondByte());
            firstByte = BitOperation.setBit(firstByte, OPTIONAL_BIT, optional);
            firstByte = BitOperation.setBit(firstByte, SECURE_MESSAGING_BIT, secureMessagingRequired);

            output.write(BitOperation.asByte(firstByte));

            int secondByte = 0;
            secondByte = BitOperation.setBit(secondByte, DISABLE_LAST_AUTH_BIT, setAndTrue(disableLastAuthenticationInfo));
            secondByte = BitOperation.setBit(secondByte, REQUIRE_STATIC_KEK, setAndTrue(staticKek));
            secondByte = BitOperation.setBit(secondByte, REQUIRE_DYNAMIC_KEK, setAndTrue(dynamicKek));
            secondByte = BitOperation.setBit(secondByte, REQUIRE_BIOMETRICS, setAndTrue(requireBiometrics));

            // Skipped when no second-byte flag was chosen, which gives a two-byte result of the
            // first byte plus the 0x00 pad.
            if (secondByte != 0) {
                output.write(BitOperation.asByte(secondByte));
            }
            // add an empty byte (pad)
            output.write((byte) 0x00);

            // The card data follows the pad, matching the two extra bytes that fromKeysetData
            // counts.
            if (pseudoRandomCardData != null) {
                byte[] cardData = ByteUtils.shortToByteArray(pseudoRandomCardData);
                output.write(cardData);
            }

            return new AuthenticationKeysetFlags(output.toByteArray());

        }
    }

    /**
     * Builds the two-byte AKE form: a first byte with bit 4 and the optional secure-messaging bit,
     * then a second byte with bit 1 set and no pad, so fromKeysetData reads exactly two bytes.
     * Secure messaging stays required unless withOptionalSecureMessaging is called.
     */
    public static class AkeBuilder extends KeysetFlags.Builder<AkeBuilder> {
        private boolean secureMessagingRequired = true;
        private Boolean disableLastAuthenticationInfo;

        private boolean setAndTrue(Boolean aBoolean) {
            return aBoolean != null && aBoolean;
        }

        public AkeBuilder withOptionalSecureMessaging() {
            this.secureMessagingRequired = false;
            return this;
        }

        public AkeBuilder withLastAuthenticationInfoDisabled() {
            this.disableLastAuthenticationInfo = true;
            return this;
        }

        public AuthenticationKeysetFlags build() {
            FluentOutputStream output = new FluentOutputStream();

            int firstByte = commonFlags(KeyType.AUTHENTICATION_KEY_AKE);
            // bit 4 marks that a second flag byte follows
            firstByte = BitOperation.setBit(firstByte, 4, true);
            firstByte = BitOperation.setBit(firstByte, SECURE_MESSAGING_BIT, secureMessagingRequired);
            output.write(BitOperation.asByte(firstByte));

            int secondByte = 0;
            secondByte = BitOperation.setBit(secondByte, DISABLE_LAST_AUTH_BIT, setAndTrue(disableLastAuthenticationInfo));
            // bit 1 marks that no pad byte follows
            secondByte = BitOperation.setBit(secondByte, 1, true);
            // No pad byte is written after this; bit 1 tells fromKeysetData not to expect one.
            output.write(BitOperation.asByte(secondByte));

            return new AuthenticationKeysetFlags(output.toByteArray());
        }

    }
}
