/*
 * Carries HOTP data under one tag in one of two modes. When built from a counter and shared secret
 * it is in PUT mode and encodes both as data to write. When parsed from Seos it is in GET mode and
 * holds a 20-byte HMAC. writeEmpty is refused in GET mode, and format, which turns the HMAC into a
 * decimal one-time password, is refused in PUT mode.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.DataValidator;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A container for Seos Hotp data.
 */
public final class SeosHotp extends WritableSeosObjectBase {

    public static final SeosTag HOTP_TAG = new SeosTag(0xDF47);

    private static final int FOUR_LOWER_BITS_FILTER = 0x0F;
    private static final int EIGHT_BITS_FILTER = 0xFF;
    private static final int EXPECTED_MAC_LENGTH = 20;

    private static final int BYTES_IN_LONG = Long.SIZE / 8;
    private static final int SHARED_SECRET_MIN_LENGTH = 1;
    private static final int SHARED_SECRET_MAX_LENGTH = 64;

    private Mode mode;

    /**
     * Constructor for SeosHotp.
     *
     * @param counter      the OTP counter.
     * @param sharedSecret the shared secret.
     */
    public SeosHotp(long counter, byte[] sharedSecret) {
        super(HOTP_TAG, encodeData(counter, sharedSecret), false, AmrObjectPriority.RESERVED_TAGS_PRIORITY);
        this.mode = Mode.PUT;
    }

    SeosHotp(byte[] seosDataBytes) {
        super(HOTP_TAG, seosDataBytes, false, AmrObjectPriority.RESERVED_TAGS_PRIORITY);
        DataValidator.length(seosDataBytes, EXPECTED_MAC_LENGTH, "Seos HOTP HMAC");
        this.mode = Mode.GET;
    }

    /**
     * Left-pads with zeros up to digits characters and leaves longer numbers unchanged; for
     * example, digits 6 and input 4321 give 004321.
     */
    static String asString(int digits, int input) {
        StringBuilder str = new StringBuilder(Integer.toString(input));
        while (str.length() < digits) {
            str.insert(0, "0");
        }
        return str.toString();
    }

    private static byte[] encodeData(long counter, byte[] sharedSecret) {
        DataValidator.length(sharedSecret, SHARED_SECRET_MIN_LENGTH, SHARED_SECRET_MAX_LENGTH, "sharedSecret");
        DataValidator.notNegative(counter, "counter");

        // The counter goes first as 8 big-endian bytes, ByteBuffer's default order, followed by
        // the secret, so a 20-byte secret gives 28 bytes of data.
        ByteBuffer buffer = ByteBuffer.allocate(BYTES_IN_LONG + sharedSecret.length);
        buffer.putLong(counter);
        buffer.put(sharedSecret);

        return buffer.array();
    }

    @Override
    public boolean writeEmpty() {
        if (this.mode != Mode.GET) {
            return super.writeEmpty();
        }
        throw new IllegalStateException("SeosHotp not correctly initialized. " +
                "You can't write a SeosHotp read from Seos, counter and shared secret required");
    }

    /**
     * Takes the Hash content, dynamically truncates it to a 31-bit number and formats it as a zero-padded
     * decimal string.
     *
     * @param digits number of digits in the formatted value
     *
     * @return the formatted hash
     */
    public String format(int digits) {
        if (this.mode == Mode.PUT) {
			throw new IllegalStateException("Hash not initialized, SeosHotp needs to be read from Seos to contain a valid OTP");
		}
		byte[] truncatedValue = Arrays.copyOf(seosData(), seosData().length);

		// The low four bits of the last byte choose an offset from 0 to 15, and four bytes are
		// read from there, which stays inside the 20 bytes (15 + 3 = 18). For a last byte of 0x5A
		// the offset is 10 and bytes 10 to 13 are used. The top bit is masked off so the result is
		// a non-negative 31-bit int.
		int lowerFourBits = FOUR_LOWER_BITS_FILTER & (truncatedValue[truncatedValue.length - 1]);
		int bin_code =
				(0x7F & (truncatedValue[lowerFourBits])) << 24
						| (EIGHT_BITS_FILTER & (truncatedValue[lowerFourBits + 1])) << 16
						| (EIGHT_BITS_FILTER & (truncatedValue[lowerFourBits + 2])) << 8
						| (EIGHT_BITS_FILTER & (truncatedValue[lowerFourBits + 3]));
		// The remainder keeps only the lowest digits decimal digits; for example, 1234567890 with
		// digits 6 gives 567890.
		int value = (int) (bin_code % Math.pow(10, digits));

		return asString(digits, value);
    }

    /**
     * Internal state flag describing how the object was created.
     */
    enum Mode {
        GET,
        PUT
    }

    static class Parser implements Parsable<SeosHotp> {
        @Override
        public SeosHotp parse(SeosTag tag, SeosTag nested, byte[] seosData) {
            return new SeosHotp(seosData);
        }

        @Override
        public boolean canParse(SeosTag tag, SeosTag nested, byte[] data) {
            return tag.equals(HOTP_TAG);
        }
    }
}
