package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.internal.util.DataValidator;

/**
 * Format of OTP.
 * <p>
 * It can be raw HOTP or formatted OTP.
 */
public final class OtpFormat {
    /**
     * The range of digits allowed for a formatted OTP, inclusive.
     */
    static final int MIN_FORMAT_SIZE = 6;
    static final int MAX_FORMAT_SIZE = 9;

    private final byte[] encoded;
    private final Type type;

    public enum Type {
        RAW,
        DIGITS
    }

    private OtpFormat(Type type, byte encoded) {
        this.type = type;
        // Raw is encoded as 0. Digits formats are encoded as the digit count, which is 6 to 9.
        this.encoded = new byte[]{encoded};
    }

    /**
     * Raw hash format.
     *
     * @return {@link OtpFormat}
     */
    public static OtpFormat rawHash() {
        return new OtpFormat(Type.RAW, (byte) 0);
    }

    /**
     * Formatted OTP of size given by parameter.
     *
     * @param size number of digits of OTP
     * @return {@link OtpFormat}
     */
    public static OtpFormat formatted(int size) {
        DataValidator.between(size, MIN_FORMAT_SIZE, MAX_FORMAT_SIZE, "size");
        return new OtpFormat(Type.DIGITS, (byte) size);
    }

    byte[] encoded() {
        return ArrayUtils.copy(encoded);
    }

    public Type type() {
        return type;
    }
}
