package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;

/**
 * Reads SEOS object data.
 * <p/>
 * The {@code SeosInputStream} automatically transforms objects to {@code Parsable} instances if they match the
 * predefined list of parsers in {@link ParserFactory}.
 * <p/>
 * Please note that unknown objects are returned as {@link SeosObject}.
 */
public final class SeosInputStream {
    private ASN1InputStream inputStream;
    /**
     * Each stream owns a modifiable copy, which addCustomDataParser grows at the front.
     */
    private final List<Parsable> parsers = ParserFactory.registeredParsers();

    /**
     * Create a new {@code SeosInputStream}
     *
     * @param bytes Data to read
     */
    public SeosInputStream(byte[] bytes) {
        // The input is copied, so later changes to the caller's array are not seen by the stream.
        this.inputStream = new SeosASN1InputStream(ArrayUtils.copy(bytes));
    }

    /**
     * Add a custom object parser. The parser is added in the first position in the {@code Parsable} list. Note that
     * predefined parsers are already available.
     *
     * @param parser Parser to be used
     */
    public void addCustomDataParser(Parsable parser) {
        // Custom parsers are tried before all default parsers and override them for any object
        // they accept.
        parsers.add(0, parser);
    }

    /**
     * Read the next object in the {@code SeosInputStream} and transform the object to a {@code Parsable} instance
     * if possible.
     * <p/>
     * The object will be returned as {@link SeosObject} if there's no suitable parser in the list of known parsers.
     * See {@link #addCustomDataParser(Parsable)} on how to add your own parsers.
     *
     * @return The next read object
     */
    public SeosObject readObject() throws IOException {
        return readObject(null);
    }

    /**
     * Read the next object in the {@code SeosInputStream} and transform the object to a {@code Parsable} instance
     * if possible.
     * <p/>
     * The object will be returned as {@link SeosObject} if there's no suitable parser in the list of known parsers.
     * See {@link #addCustomDataParser(Parsable)} on how to add your own parsers.
     *
     * @param expectedObjectTag The expected tag of the object, used by the parsers instead of the tag read from the
     *                          data. Can be {@code null}
     * @return The next read object
     */
    public SeosObject readObject(SeosTag expectedObjectTag) throws IOException {
        SeosObjectInput objectInput = (SeosObjectInput) inputStream.readObject();
        if (objectInput == null) {
            // Null means the end of the data has been reached.
            return null;
        }
        byte[] data = objectInput.getOctets();
        SeosTag responseTag = objectInput.seosTag();
        // An expected tag replaces the read tag for parser matching. The unmatched fallback still
        // keeps the tag that was read.
        SeosTag selectedTag = (expectedObjectTag != null ? expectedObjectTag : responseTag);
        for (Parsable parser : parsers) {
            if (parser.canParse(selectedTag, responseTag, data)) {
                return parser.parse(selectedTag, responseTag, data);
            }
        }
        return new SeosObjectImpl(responseTag, data);
    }

    /**
     * Read the next object in the {@code SeosInputStream} and transform the object to a raw {@code SeosObject}
     *
     * @return The next read object
     */
    SeosObject readRawObject() throws IOException {
        SeosObjectInput objectInput = (SeosObjectInput) inputStream.readObject();
        return objectInput == null ? null : new SeosObjectImpl(objectInput.seosTag(), objectInput.getOctets());
    }

    private static class SeosASN1InputStream extends ASN1InputStream {

        public SeosASN1InputStream(byte[] input) {
            super(input);
        }

        @Override
        public ASN1Primitive readObject() throws IOException {
            int tag = this.read();
            // The read returns -1 at the end of the stream, which gives null. A zero byte is
            // treated as an end-of-contents marker and rejected.
            if (tag <= 0) {
                if (tag == 0) {
                    throw new IOException("unexpected end-of-contents marker");
                } else {
                    return null;
                }
            } else {
                int tagNo = readTagNumber(this, tag);
                int length = readLength();
                // Only definite lengths are accepted. The parent signals an indefinite length as a
                // negative value.
                if (length >= 0) {
                    return buildObject(tag, tagNo, length);
                } else {
                    throw new IllegalStateException("indefinite length not supported");
                }
            }
        }

        private int readTagNumber(InputStream s, int tag) throws IOException {
            int tagNo = tag & 31;
            if (tagNo == 31) {
                tagNo = 0;
                int b = s.read();

                // In a multi-byte tag number, each byte with the high bit set carries 7 more bits.
                while (b >= 0 && (b & 128) != 0) {
                    tagNo |= b & 127;
                    tagNo <<= 7;
                    b = s.read();
                }

                if (b < 0) {
                    throw new EOFException("EOF found inside tag value.");
                }

                tagNo |= b & 127;
            }

            return tagNo;
        }

        @Override
        protected ASN1Primitive buildObject(int tag, int tagNo, int length) throws IOException {
            // read the content as a universal OCTET STRING and keep the original tag alongside
            int octetTag = 4;
            DEROctetString derOctetString = (DEROctetString) super.buildObject(octetTag, octetTag, length);
            return new SeosObjectInput(tag, tagNo, derOctetString);
        }
    }

    private static class SeosObjectInput extends DEROctetString {

        private static final int TAG_NUMBER_FILTER = 31;
        private static final int HIGH_BIT_FILTER = 128;

        private int tag;
        private int tagNo;

        SeosObjectInput(int tag, int tagNo, DEROctetString original) {
            super(original.getOctets());
            this.tag = tag;
            this.tagNo = tagNo;
        }

        SeosTag seosTag() {
            int value = tag;
            // For a multi-byte tag, the first byte is shifted left 8 bits and the tag number
            // added. For example, 0xDF and 0x47 give 0xDF47. Tag numbers of 128 or more need three
            // bytes and are rejected.
            if ((tag & TAG_NUMBER_FILTER) == TAG_NUMBER_FILTER) {
                if ((tagNo & HIGH_BIT_FILTER) != 0) {
                    throw new SeosException("Seos supports max two byte tags");
                }
                value = (value << Byte.SIZE) + tagNo;
            }
            return new SeosTag(value);
        }
    }

    private static class SeosObjectImpl extends SeosObjectBase {
        SeosObjectImpl(SeosTag seosTag, byte[] seosData) {
            super(seosTag, seosData);
        }
    }
}
