/*
 * Holds an OTP counter decoded as a big-endian long from an item tagged 0x80 under Otp.OTP_TAG,
 * which Parser checks, and re-encodes it as eight bytes for seosData.
 */
package com.assaabloy.seos.access.domain;

import java.nio.ByteBuffer;

public class OtpCounter implements SeosObject {
    public static final SeosTag OTP_COUNTER_NESTED_TAG = new SeosTag(0x80);

    private final long counter;

    OtpCounter(byte[] raw) {
        // getLong reads the first eight bytes; fewer throws BufferUnderflowException and extra
        // bytes are ignored.
        counter = ByteBuffer.wrap(raw).getLong();
    }

    public long counter() {
        return counter;
    }

    @Override
    public SeosTag seosTag() {
        return OTP_COUNTER_NESTED_TAG;
    }

    @Override
    public byte[] seosData() {
        return ByteBuffer.allocate(8).putLong(counter).array();
    }

    static class Parser implements Parsable<OtpCounter> {
        @Override
        public OtpCounter parse(SeosTag seosTag, SeosTag responseTag, byte[] data) {
            return new OtpCounter(data);
        }

        @Override
        public boolean canParse(SeosTag seosTag, SeosTag responseTag, byte[] data) {
            return seosTag.equals(Otp.OTP_TAG) && responseTag.equals(OTP_COUNTER_NESTED_TAG);
        }
    }
}
