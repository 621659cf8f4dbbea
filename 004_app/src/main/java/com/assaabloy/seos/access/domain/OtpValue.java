package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.internal.util.DataValidator;

import java.util.Arrays;

/**
 * OTP value.
 * <p>
 * Can be actual OTP value computed or specification of {@link Otp}.
 */
public class OtpValue implements SeosObject {
    static final SeosTag OTP_VALUE_NESTED_TAG = new SeosTag(0x8F);

    private static final int FOUR_LOWER_BITS_FILTER = 0x0F;
    private static final int EIGHT_BITS_FILTER = 0xFF;
    private static final int EXPECTED_MAC_LENGTH = 20;

    private final byte[] raw;
    private final OtpFormat format;

    OtpValue(byte[] raw) {
        this.raw = ArrayUtils.copy(raw);

        // A 20-byte response is taken as a raw hash, the size of an HMAC-SHA1 output. Any other
        // length must be 6 to 9 digits, otherwise DataValidator rejects it.
        if (raw.length == EXPECTED_MAC_LENGTH) {
            format = OtpFormat.rawHash();
        } else {
            format = OtpFormat.formatted(raw.length);
        }
    }

    @Override
    public SeosTag seosTag() {
        return OTP_VALUE_NESTED_TAG;
    }

    @Override
    public byte[] seosData() {
        return ArrayUtils.copy(raw);
    }

    /**
     * Get {@link OtpFormat} of {@link OtpValue}.
     *
     * @return {@link OtpFormat} of this {@link OtpValue}
     */
    public OtpFormat format() {
        return format;
    }

    /**
     * Get formatted OTP value.
     *
     * @return formatted OTP value
     */
    public String formatted() {
        if (format.type() != OtpFormat.Type.DIGITS) {
            throw new IllegalStateException("Value from Seos is not correctly formatted, OtpFormat: " + format);
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : raw) {
            // Each byte is appended as its decimal number, so each byte is expected to hold one
            // digit from 0 to 9.
            builder.append(b);
        }
        return builder.toString();
    }

    /**
     * Get raw OTP value.
     *
     * @return raw OTP value
     */
    public byte[] raw() {
        if (format.type() != OtpFormat.Type.RAW) {
            throw new IllegalStateException("Value from Seos is not raw, OtpFormat: " + format);
        }
        return ArrayUtils.copy(raw);
    }

    /**
     * Format raw data to OTP using dynamic truncation algorithm described in RFC 4226.
     *
     * @param size number of digits of the OTP value. Can be 6-9.
     * @return integer OTP value truncate to the number of digits according to the given user parameter.
     */
    public String rawFormatted(int size) {
        if (format.type() != OtpFormat.Type.RAW) {
            throw new IllegalStateException("Value from Seos is not raw, OtpFormat: " + format);
        }
        DataValidator.between(size, OtpFormat.MIN_FORMAT_SIZE, OtpFormat.MAX_FORMAT_SIZE, "size");
        byte[] hash = Arrays.copyOf(raw, raw.length);
        // The low nibble of the last byte chooses the offset, from 0 to 15. With 20 bytes,
        // offset+3 stays within bounds.
        int offset = hash[hash.length - 1] & FOUR_LOWER_BITS_FILTER;

        // @formatter:off
        int binary =
                ((hash[offset] & 0x7f) << 24) |
                        ((hash[offset+1] & EIGHT_BITS_FILTER) << 16) |
                        ((hash[offset+2] & EIGHT_BITS_FILTER) << 8) |
                        ((hash[offset+3] & EIGHT_BITS_FILTER));
        // @formatter:on

        int otp = (int) (binary % Math.pow(10, size));
        // Pads with leading zeros up to size. For example, 123 with size 6 gives "000123".
        return asString(size, otp);
    }


    private static String asString(int digits, int otp) {
        StringBuilder result = new StringBuilder(Integer.toString(otp));
        while (result.length() < digits) {
            result.insert(0, "0");
        }
        return result.toString();
    }

    static class Parser implements Parsable<OtpValue> {
        @Override
        public OtpValue parse(SeosTag seosTag, SeosTag responseTag, byte[] data) {
            return new OtpValue(data);
        }

        @Override
        public boolean canParse(SeosTag seosTag, SeosTag responseTag, byte[] data) {
            return seosTag.equals(Otp.OTP_TAG) && responseTag.equals(OTP_VALUE_NESTED_TAG);
        }
    }
}
