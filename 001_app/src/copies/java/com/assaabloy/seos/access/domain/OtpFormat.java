/*
 * Describes the OTP output format as one encoded byte: 0 for the raw hash, or the digit count from
 * 6 to 9.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.DataValidator;

public final class OtpFormat {
    static final int MIN_FORMAT_SIZE = 6;
    static final int MAX_FORMAT_SIZE = 9;

    private final byte[] encoded;
    private final Type type;

    private OtpFormat(Type type, byte format) {
        this.type = type;
        this.encoded = new byte[] { format };
    }

    public static OtpFormat rawHash() {
        return new OtpFormat(Type.RAW, (byte)0);
    }

    public static OtpFormat formatted(int numberOfDigits) {
        // Bounds 6 and 9 are passed to DataValidator.between before the count is narrowed to a
        // byte, so formatted(8) encodes as the single byte 8.
        DataValidator.between(numberOfDigits, MIN_FORMAT_SIZE, MAX_FORMAT_SIZE, "size");
        return new OtpFormat(Type.DIGITS, (byte)numberOfDigits);
    }

    byte[] encoded() {
        return ArrayUtils.copy(encoded);
    }

    public Type type() {
        return type;
    }

    /**
     * Defines which format the OTP will have.
     */
    public enum Type {
        /** HMAC result as is */
        RAW,
        /** OTP as number string (6-9 digits) */
        DIGITS
    }
}
