package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * OTP definition.
 * <p>
 * This OTP supports possibility to use other objects (e.g. {@link Key} or {@link OtpCounter}).
 */
public class Otp extends WritableSeosObjectBase implements WritableSeosObject {
    public static final SeosTag OTP_TAG = new SeosTag(0xFF47);

    /**
     * Selectors made of a reference bit 0x80 plus a nested tag: 0x8F for the OTP value and 0x80
     * for the counter.
     */
    public static final byte[] NEXT_OTP_VALUE_SELECTOR = HexUtils.toBytes("8F80");
    public static final byte[] COUNTER_VALUE_SELECTOR = HexUtils.toBytes("8080");

    private Otp(OtpItem... otpItems) {
        // Null items are skipped when encoding, so the format item is optional.
        super(OTP_TAG, formatHotp(otpItems), false, AmrObjectPriority.RESERVED_TAGS_PRIORITY);
    }

    private static byte[] formatHotp(OtpItem... otpItems) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ASN1OutputStream asn1Encoded = new ASN1OutputStream(output);
        try {
            for (OtpItem item : otpItems) {
                if (item != null) {
                    // Implicit context tag whose low nibble is the item number and whose bit 0x10
                    // marks a reference. For example, a referenced secret uses tag number 0x11.
                    asn1Encoded.writeObject(new DERTaggedObject(false, item.tagNumber(), new DEROctetString(item.data())));
                }
            }
            return output.toByteArray();
        } catch (IOException e) {
            throw new SeosException(e);
        }
    }

    /**
     * Builder for {@link Otp}.
     */
    public static class Builder {
        private static final int COUNTER_TAG_NO = 0;
        private static final int SECRET_TAG_NO = 1;
        private static final int FORMAT_TAG_NO = 2;

        private OtpItem counterItem;
        private OtpItem secretItem;
        private OtpItem formatItem;

        public Otp build() {
            // Counter and secret are required. Each item can be set only once, either as a value
            // or as a reference.
            DataValidator.notNull(counterItem, "Counter");
            DataValidator.notNull(secretItem, "Secret");
            return new Otp(counterItem, secretItem, formatItem);
        }

        /**
         * Set static counter value.
         *
         * @param counter value
         * @return this {@link Builder}
         */
        public Builder withCounter(long counter) {
            verifyNotSet(counterItem, "Counter");
            // The counter is always stored as 8 big-endian bytes, which is the form OtpCounter
            // reads back.
            ByteBuffer counterBuffer = ByteBuffer.allocate(8);
            counterBuffer.putLong(counter);
            counterItem = new OtpItem(COUNTER_TAG_NO, false, counterBuffer.array());
            return this;
        }

        /**
         * Set OTP counter reference.
         *
         * @param counterReference identifier of OTP counter to be used
         * @return this {@link Builder}
         */
        public Builder withCounter(SeosTag counterReference) {
            verifyNotSet(counterItem, "Counter");
            counterItem = new OtpItem(COUNTER_TAG_NO, true, counterReference.toBytes());
            return this;
        }

        /**
         * Set static secret value.
         *
         * @param secret value
         * @return this {@link Builder}
         */
        public Builder withSecret(byte[] secret) {
            verifyNotSet(secretItem, "Secret");
            secretItem = new OtpItem(SECRET_TAG_NO, false, secret);
            return this;
        }

        /**
         * Set key reference to be used for HOTP computation.
         *
         * @param secretReference identifier of key to be used.
         * @return this {@link Builder}
         */
        public Builder withSecret(KeyNumber secretReference) {
            verifyNotSet(secretItem, "Secret");
            secretItem = new OtpItem(SECRET_TAG_NO, true, secretReference.seosTag().toBytes());
            return this;
        }

        /**
         * Set OTP format.
         *
         * @param otpFormat value
         * @return this {@link Builder}
         */
        public Builder withFormat(OtpFormat otpFormat) {
            verifyNotSet(formatItem, "Format");
            formatItem = new OtpItem(FORMAT_TAG_NO, false, otpFormat.encoded());
            return this;
        }

        /**
         * Set OTP format reference.
         *
         * @param formatReference identifier of OTP format to be used.
         * @return this {@link Builder}
         */
        public Builder withFormat(SeosTag formatReference) {
            verifyNotSet(formatItem, "Format");
            formatItem = new OtpItem(FORMAT_TAG_NO, true, formatReference.toBytes());
            return this;
        }

        private void verifyNotSet(OtpItem item, String name) {
            if (item != null) {
                throw new IllegalArgumentException(name + " has already been specified.");
            }
        }
    }

    private static class OtpItem {
        /**
         * Bit 0x10 of the tag number marks a reference. The low four bits hold the item number 0
         * to 2.
         */
        private static final int REFERENCE_OFFSET = 0x10;
        private static final int OTP_TAG_NUMBER_FILTER = 0x0F;

        private final int tagNumber;
        private final boolean reference;
        private final byte[] data;

        /**
         * Create OtpItem from existing {@link SeosObject}.
         *
         * @param object source object
         */
        OtpItem(SeosObject object) {
            tagNumber = object.seosTag().tagNumber() & OTP_TAG_NUMBER_FILTER;
            reference = (object.seosTag().tagNumber() & REFERENCE_OFFSET) != 0;
            data = object.seosData();
        }

        /**
         * Create OtpItem from data.
         *
         * @param tagNumber in the 4 lowest bits
         * @param reference flag indicating that the item is not constant value
         * @param data value
         */
        OtpItem(int tagNumber, boolean reference, byte[] data) {
            this.tagNumber = tagNumber;
            this.reference = reference;
            this.data = ArrayUtils.copy(data);
        }

        int tagNumber() {
            return tagNumber + (reference ? REFERENCE_OFFSET : 0);
        }

        byte[] data() {
            return ArrayUtils.copy(data);
        }
    }

    static class OtpParser implements Parsable<Otp> {
        @Override
        public Otp parse(SeosTag seosTag, SeosTag responseTag, byte[] data) {
            SeosInputStream inputStream = new SeosInputStream(data);

            try {
                // Items are read strictly in order: counter, then secret, then an optional format.
                // Missing required items are not checked here.
                OtpItem counter = new OtpItem(inputStream.readObject());
                OtpItem secret = new OtpItem(inputStream.readObject());
                SeosObject formatObject = inputStream.readObject();

                if (formatObject != null) {
                    OtpItem format = new OtpItem(formatObject);
                    return new Otp(counter, secret, format);
                } else {
                    return new Otp(counter, secret);
                }
            } catch (IOException e) {
                throw new SeosException("Failed to parse OTP", e);
            }
        }

        @Override
        public boolean canParse(SeosTag seosTag, SeosTag responseTag, byte[] data) {
            return seosTag.equals(OTP_TAG);
        }
    }
}
