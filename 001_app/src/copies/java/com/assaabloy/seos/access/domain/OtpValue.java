package com.assaabloy.seos.access.domain;

import com.android.tools.r8.GeneratedOutlineSupport;
import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.DataValidator;

import java.util.Arrays;

/**
 * Wraps an OTP value read from Seos; a 20-byte payload is kept as a raw hash, and any other length
 * is treated as already formatted with one byte per digit.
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
        // Exactly 20 bytes means an unformatted hash, so it goes to rawHash; every other length,
        // including 0, is given to formatted with its byte count as the digit count.
        if (raw.length == EXPECTED_MAC_LENGTH) {
            this.format = OtpFormat.rawHash();
        } else {
            this.format = OtpFormat.formatted(raw.length);
        }
    }

    /**
     * Left-pads with zeros to the requested width, so 42 with 6 digits gives "000042"; longer
     * input is returned unchanged.
     */
    private static String asString(int digits, int input) {
        StringBuilder str = new StringBuilder(Integer.toString(input));
        while (str.length() < digits) {
            str.insert(0, "0");
        }
        return str.toString();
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
     * Returns the OtpFormat.
     *
     * @return the OTP format
     */
    public OtpFormat format() {
        return this.format;
    }

    /**
     * Returns the Otp value as a string of the decimal values of its bytes; any format type other than DIGITS
     * throws an IllegalStateException.
     *
     * @return the formatted Otp value
     */
    public String formatted() {
        if (this.format.type() != OtpFormat.Type.DIGITS) {
            throw new IllegalStateException("Value from Seos is not correctly formatted, OtpFormat: " + this.format);
        }

        StringBuilder accumulator = new StringBuilder();
        // Each byte is appended as a signed decimal number, so a byte holding 7 adds "7" and a
        // byte above 127 adds a negative number such as "-1".
        for (byte b : raw) {
            accumulator.append(b);
        }

        return accumulator.toString();
    }

    /**
     * Returns the raw bytes of the value as returned from Seos, if type is RAW.
     *
     * @return the raw bytes
     */
    public byte[] raw() {
        if (format.type() != OtpFormat.Type.RAW) {
            throw new IllegalStateException("Value from Seos is not raw, OtpFormat: " + this.format);
        }
        return ArrayUtils.copy(raw);
    }

    /**
     * Takes the raw hash, dynamically truncates it to a 31-bit number and converts it into a zero-padded
     * decimal String.
     *
     * @param digits length of the otp value (6-9 digits)
     * @return the formatted raw value
     */
    public String rawFormatted(int digits) {
        if (format.type() != OtpFormat.Type.RAW) {
            throw new IllegalStateException("Value from Seos is not raw, OtpFormat: " + this.format);
        } else {
            DataValidator.between(digits, 6, 9, "size");

            byte[] truncatedValue = Arrays.copyOf(this.raw, this.raw.length);

            // Dynamic truncation: the low nibble of the last byte (0 to 15) picks the offset, and
            // with 20 bytes offset plus 3 is at most 18, so the read stays in range.
            int lowerFourBits = FOUR_LOWER_BITS_FILTER & (truncatedValue[truncatedValue.length - 1]);
            // Masking the first byte with 0x7F clears the sign bit, so bin_code is a non-negative
            // 31-bit value and the modulo below never yields a negative number.
            int bin_code =
                    (0x7F & (truncatedValue[lowerFourBits])) << 24
                            | (EIGHT_BITS_FILTER & (truncatedValue[lowerFourBits + 1])) << 16
                            | (EIGHT_BITS_FILTER & (truncatedValue[lowerFourBits + 2])) << 8
                            | (EIGHT_BITS_FILTER & (truncatedValue[lowerFourBits + 3]));
            // For example, with 6 digits and bin_code 1234567890, value is 1234567890 % 1000000 =
            // 567890.
            int value = bin_code % ((int) Math.pow(10, digits));

            return asString(digits, value);
        }
    }

    /**
     * Matches only an OTP_VALUE_NESTED_TAG nested inside Otp.OTP_TAG, so a bare 0x8F under another
     * tag is not taken.
     */
    static class Parser implements Parsable<OtpValue> {
        @Override
        public OtpValue parse(SeosTag tag, SeosTag nested, byte[] data) {
            return new OtpValue(data);
        }

        @Override
        public boolean canParse(SeosTag tag, SeosTag nested, byte[] data) {
            return tag.equals(Otp.OTP_TAG)
                    && nested.equals(OTP_VALUE_NESTED_TAG);
        }
    }
}
