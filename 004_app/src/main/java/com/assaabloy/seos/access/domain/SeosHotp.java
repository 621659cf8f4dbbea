package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.DataValidator;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Represents a SEOS HMAC-based one-time password (HOTP).
 * <p>
 * Depending on how this object is constructed it can either represent an HOTP that has been read from a SEOS credential
 * or it can represent the shared secret and counter to be written to the credential.
 * As a consequence of this it's not possible to write a {@code SeosHotp} that has been read from a credential.
 * <p>
 * A read HOTP holds a 20 byte HMAC which is truncated to a decimal representation with {@link #format(int)}.
 */
public final class SeosHotp extends WritableSeosObjectBase {

    /**
     * Both modes share this tag, and the parser recognises objects by it alone.
     */
    public static final SeosTag HOTP_TAG = new SeosTag(0xDF47);
    private static final int FOUR_LOWER_BITS_FILTER = 0xF;
    private static final int EIGHT_BITS_FILTER = 0xFF;
    private static final int EXPECTED_MAC_LENGTH = 20;
    private static final int BYTES_IN_LONG = 8;
    private static final int SHARED_SECRET_MIN_LENGTH = 1;
    private static final int SHARED_SECRET_MAX_LENGTH = 64;

    /**
     * The mode records how the object was created. PUT holds counter and secret data to be
     * written, GET holds an HMAC read from the credential.
     */
    private Mode mode;

    enum Mode {
        GET,
        PUT
    }

    /**
     * Create an object that can be written to a Seos credential
     * @param counter                               The HOTP counter, must not be negative
     * @param sharedSecret                          A shared secret that's between 1 and 64 bytes
     */
    public SeosHotp(long counter, byte[] sharedSecret) {
        // The data is an 8-byte big-endian counter followed by the secret, so a 20-byte secret
        // gives 28 bytes.
        super(HOTP_TAG, encodeData(counter, sharedSecret), false, AmrObjectPriority.RESERVED_TAGS_PRIORITY);
        mode = Mode.PUT;
    }

    SeosHotp(byte[] hmacSha1) {
        super(HOTP_TAG, hmacSha1, false, AmrObjectPriority.RESERVED_TAGS_PRIORITY);
        // An HMAC that is not 20 bytes is rejected. Because this check runs after super(), the
        // base class has already copied the data.
        DataValidator.length(hmacSha1, EXPECTED_MAC_LENGTH, "Seos HOTP HMAC");
        mode = Mode.GET;
    }

    @Override
    public boolean writeEmpty() {
        // A read object holds an HMAC rather than a counter and secret, so writing it is refused.
        if (mode == Mode.GET) {
            throw new IllegalStateException(
                    "SeosHotp not correctly initialized. You can't write a SeosHotp read from Seos, " +
                            "counter and shared secret required");
        } else {
            return super.writeEmpty();
        }
    }

    /**
     * Format the raw {@code HOTP} as string. Only possible if the Seos credential has been read.
     * @param digits Number of digits in the output string.
     * @return A zero-padded decimal string representation of {@code HOTP} as defined by RFC 4226, section 5.3
     * @throws IllegalStateException if the {@code SeosHotp} has not been created by reading an object from a Seos
     *                               credential
     */
    public String format(int digits) {
        if (mode == Mode.PUT) {
            throw new IllegalStateException("Hash not initialized, SeosHotp needs to be read from Seos to contain a " +
                    "valid OTP");
        }
        byte[] hash = Arrays.copyOf(seosData(), seosData().length);
        // The low 4 bits of the last byte choose the offset, from 0 to 15, so offset+3 stays
        // within the 20 bytes.
        int offset = hash[hash.length - 1] & FOUR_LOWER_BITS_FILTER;
        // The top bit is masked off, leaving a 31-bit non-negative value.
        final int binary = (hash[offset] & 0x7f) << 24 | (hash[offset + 1] & EIGHT_BITS_FILTER) << 16 |
                (hash[offset + 2] & EIGHT_BITS_FILTER) << 8 | (hash[offset + 3] & EIGHT_BITS_FILTER);
        // Math.pow works in double. With 6 digits, for example, binary % 1000000 keeps the last
        // six decimal digits.
        int otp = (int) (binary % Math.pow(10, digits));
        return asString(digits, otp);
    }

    static String asString(int digits, int otp) {
        StringBuilder result = new StringBuilder(Integer.toString(otp));
        // Zeros are added on the left up to the requested width. For example, otp 42 with 6 digits
        // becomes 000042.
        while (result.length() < digits) {
            result.insert(0, "0");
        }
        return result.toString();
    }

    private static byte[] encodeData(long counter, byte[] sharedSecret) {
        DataValidator.length(sharedSecret, SHARED_SECRET_MIN_LENGTH, SHARED_SECRET_MAX_LENGTH, "sharedSecret");
        DataValidator.notNegative(counter, "counter");
        // The counter is written big-endian because that is ByteBuffer's default order.
        final ByteBuffer buffer = ByteBuffer.allocate(BYTES_IN_LONG + sharedSecret.length);
        buffer.putLong(counter);
        buffer.put(sharedSecret);
        return buffer.array();
    }

    static class Parser implements Parsable<SeosHotp> {
        @Override
        public SeosHotp parse(SeosTag objectTag, SeosTag rawTag, byte[] data) {
            return new SeosHotp(data);
        }

        @Override
        public boolean canParse(SeosTag objectTag, SeosTag rawTag, byte[] data) {
            return objectTag.equals(HOTP_TAG);
        }
    }
}
