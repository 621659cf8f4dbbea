/*
 * Builds and parses the Seos OTP object stored under tag FF47. Its content is a run of implicitly
 * tagged octet strings for the counter, the secret and an optional output format. Builder fills
 * each slot once, with either a literal value or a reference, and formatHotp writes the non-null
 * items in counter, secret, format order. OtpItem carries the tag rule: the low nibble is the slot
 * number and bit 0x10 marks a reference. OtpParser reads the slots back by position.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * Seos object holding the OTP configuration: counter, secret and optional format.
 */
public class Otp extends WritableSeosObjectBase implements WritableSeosObject {
    public static final SeosTag OTP_TAG = new SeosTag(0xFF47);

    public static final byte[] NEXT_OTP_VALUE_SELECTOR = HexUtils.toBytes("8F80");
    public static final byte[] COUNTER_VALUE_SELECTOR = HexUtils.toBytes("8080");

    /**
     * Items may be null; formatHotp skips them, so a missing format is simply not encoded.
     */
    private Otp(OtpItem ... items) {
        super(OTP_TAG, formatHotp(items), false, AmrObjectPriority.RESERVED_TAGS_PRIORITY);
    }

    private static byte[] formatHotp(OtpItem ... items) {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        final ASN1OutputStream aos = new ASN1OutputStream(os);

        try {
            for(OtpItem item : items) {
                if(item != null) {
                    // Implicit tag number is the slot (counter 0, secret 1, format 2) plus 0x10
                    // for a reference, so a key-number secret is written as tag 0x11.
                    aos.writeObject(new DERTaggedObject(false, item.tagNumber(), new DEROctetString(item.data())));
                }
            }
            return os.toByteArray();
        } catch (IOException e) {
            throw new SeosException(e);
        }
    }

    static class OtpParser implements Parsable<Otp> {
        @Override
        public Otp parse(SeosTag currentTag, SeosTag parsedTag, byte[] data) {
            SeosInputStream sis = new SeosInputStream(data);
            try {
                // Slots are taken by position, not by tag: the first object becomes the counter
                // and the second the secret, matching the order formatHotp writes.
                OtpItem counter = new OtpItem(sis.readObject());
                OtpItem secret = new OtpItem(sis.readObject());
                // A third object is optional; a null here means the data held only counter and
                // secret.
                SeosObject seosObject = sis.readObject();
                if(seosObject != null) {
                    OtpItem format = new OtpItem(seosObject);
                    return new Otp(counter, secret, format);
                } else {
                    return new Otp(counter, secret);
                }
            } catch (IOException e) {
                throw new SeosException("Failed to parse OTP", e);
            }
        }

        @Override
        public boolean canParse(SeosTag currentTag, SeosTag parsedTag, byte[] data) {
            // Selected on the outer tag alone; the nested tag and data are not examined.
            return currentTag.equals(OTP_TAG);
        }
    }

    /**
     * One slot of the OTP content, holding its number, whether it is a reference, and its bytes.
     */
    private static class OtpItem {
        private static final int REFERENCE_OFFSET = 0x10;
        private static final int OTP_TAG_NUMBER_FILTER = 0x0F;

        private final int tagNumber;
        private final boolean reference;
        private final byte[] data;

        OtpItem(SeosObject object) {
            // Example: tag number 0x11 gives tagNumber 1 and reference true, and tagNumber() adds
            // 0x10 back, returning 0x11 again.
            this.tagNumber = object.seosTag().tagNumber() & OTP_TAG_NUMBER_FILTER;
            this.reference = (object.seosTag().tagNumber() & REFERENCE_OFFSET) != 0;
            this.data = object.seosData();
        }

        OtpItem(int tagNumber, boolean reference, byte[] arg) {
            this.tagNumber = tagNumber;
            this.reference = reference;
            this.data = ArrayUtils.copy(arg);
        }

        int tagNumber() {
            return this.tagNumber + (this.reference ? REFERENCE_OFFSET : 0);
        }

        byte[] data() {
            return ArrayUtils.copy(this.data);
        }
    }

    /**
     * Each slot can be set once through either of its two setters; a second call for the same slot
     * throws IllegalArgumentException from verifyNotSet.
     */
    public static class Builder {
        private static final int COUNTER_TAG_NO = 0;
        private static final int SECRET_TAG_NO = 1;
        private static final int FORMAT_TAG_NO = 2;

        private OtpItem counterItem;
        private OtpItem secretItem;
        private OtpItem formatItem;

        private void verifyNotSet(OtpItem item, String name) {
            if(item != null) {
                throw new IllegalArgumentException(name + " has already been specified.");
            }
        }

        /**
         * Counter and secret are passed to DataValidator.notNull; format may stay null and is then
         * left out of the encoding.
         */
        public Otp build() {
            DataValidator.notNull(counterItem, "Counter");
            DataValidator.notNull(secretItem, "Secret");
            return new Otp(counterItem, secretItem, formatItem);
        }

        public Otp.Builder withCounter(long counter) {
            verifyNotSet(counterItem, "Counter");

            // ByteBuffer is big-endian by default, so counter 1 becomes seven zero bytes followed
            // by 01.
            ByteBuffer buffer = ByteBuffer.allocate(8); // for long

            buffer.putLong(counter);
            counterItem = new OtpItem(COUNTER_TAG_NO, false, buffer.array());
            return this;
        }

        /**
         * Marks the counter as a reference whose bytes are those of resultTag, instead of a
         * literal value.
         */
        public Otp.Builder withCounter(SeosTag resultTag) {
            verifyNotSet(counterItem, "Counter");

            counterItem = new OtpItem(COUNTER_TAG_NO, true, resultTag.toBytes());
            return this;
        }

        public Otp.Builder withSecret(byte[] secret) {
            verifyNotSet(secretItem, "Secret");

            secretItem = new OtpItem(SECRET_TAG_NO, false, secret);
            return this;
        }

        /**
         * Carries the bytes of the key number's Seos tag with the reference bit, instead of the
         * secret bytes themselves.
         */
        public Otp.Builder withSecret(KeyNumber keyNumber) {
            verifyNotSet(secretItem, "Secret");

            secretItem = new OtpItem(SECRET_TAG_NO, true, keyNumber.seosTag().toBytes());
            return this;
        }

        public Otp.Builder withFormat(OtpFormat format) {
            verifyNotSet(formatItem, "Format");

            // A literal format is its single encoded byte from OtpFormat.
            formatItem = new OtpItem(FORMAT_TAG_NO, false, format.encoded());
            return this;
        }

        public Otp.Builder withFormat(SeosTag resultTag) {
            verifyNotSet(formatItem, "Format");

            formatItem = new OtpItem(FORMAT_TAG_NO, true, resultTag.toBytes());
            return this;
        }
    }
}
