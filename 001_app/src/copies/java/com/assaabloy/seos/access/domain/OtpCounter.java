/*
 * Seos object for the OTP counter nested under tag 80 inside the OTP object; the counter is read
 * from the first eight data bytes as a big-endian long and written back as exactly eight bytes.
 */
package com.assaabloy.seos.access.domain;

import java.nio.ByteBuffer;

public class OtpCounter implements SeosObject {
    public static final SeosTag OTP_COUNTER_NESTED_TAG = new SeosTag(0x80);

    private final long counter;

    OtpCounter(byte[] data) {
        // Data shorter than eight bytes makes getLong throw BufferUnderflowException; extra bytes
        // are ignored.
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        this.counter = byteBuffer.getLong();
    }

    public long counter() { return counter; }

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
        public OtpCounter parse(SeosTag currentTag, SeosTag parsedTag, byte[] data) {
            return new OtpCounter(data);
        }

        @Override
        public boolean canParse(SeosTag currentTag, SeosTag parsedTag, byte[] data) {
            // Matches only a counter nested directly in the OTP object.
            return currentTag.equals(Otp.OTP_TAG) && parsedTag.equals(OTP_COUNTER_NESTED_TAG);
        }
    }
}
