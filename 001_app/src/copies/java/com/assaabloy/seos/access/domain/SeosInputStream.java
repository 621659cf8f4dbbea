package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;

/**
 * An input stream containing ASN.1 encoded Seos Objects e.g. ADF.
 *
 * The stream contains custom data parsers but can be extended with custom data parsers by
 * addCustomDataParser.
 */
public final class SeosInputStream implements Closeable {

    private ASN1InputStream inputStream;
    /**
     * Parsers are tried in list order and the first one whose canParse accepts wins, so order sets
     * priority.
     */
    private final List<Parsable> parsers = ParserFactory.registeredParsers();

    public SeosInputStream(byte[] input) {
        // The input is copied so later changes to the caller's array cannot alter what this stream
        // reads.
        inputStream = new SeosASN1InputStream(ArrayUtils.copy(input));
    }

    /**
     * Add custom data parser for specific tag. The custom data parser is given highest priority when
     * searching for parsers.
     *
     * @param customDataParser to enable parsing of this tag type
     */
    public void addCustomDataParser(Parsable customDataParser) {
        // Inserting at index 0 makes the newest custom parser win over every parser added before
        // it and over the registered ones.
        parsers.add(0, customDataParser);
    }

    /**
     * Read next Seos Object tag and data from the stream, using the tag in data when looking for
     * parsers.
     *
     * @return a {@link SeosObject} with tag and byte array data
     * @throws IOException if there is a problem with the input stream
     */
    @SuppressWarnings("WeakerAccess")
    public SeosObject readObject() throws IOException {
        return readObject(null);
    }

    /**
     * Read next Seos Object tag and data from the stream.
     *
     * If specific is non null it will be used when looking for parsers, otherwise the tag in data will
     * be used when looking for parsers.
     *
     * The returned SeosObject will always contain the original tag from the Seos Object.
     *
     * @param specific is used to search for parsers. Usually you want to pass null here, but if you've "dug
     *                 into" another Seos Object and do not want its tag to be used to search for a parser you
     *                 can pass in an "altered" tag here. It is used to find the parser but does not affect
     *                 the tag on the returned SeosObject
     * @return a SeosObject from the stream
     * @throws IOException if there is a problem with the input stream
     */

    public SeosObject readObject(SeosTag specific) throws IOException {
        // The cast holds because SeosASN1InputStream.buildObject wraps every element as a
        // SeosObjectInput.
        SeosObjectInput input = (SeosObjectInput) inputStream.readObject();
        // Null means the input ended cleanly between objects.
        if (input == null) {
            return null;
        }
        byte[] octets = input.getOctets();
        SeosTag tag = input.seosTag();
        // The override tag only steers parser lookup; both tags are still handed to the parser.
        SeosTag parse = specific == null ? tag : specific;
        for (Parsable<?> parser : parsers) {
            if (parser.canParse(parse, tag, octets)) {
                return parser.parse(parse, tag, octets);
            }
        }
        // With no matching parser, the object keeps its raw tag and bytes.
        return new SeosObjectImpl(tag, octets);
    }

    /**
     * Read the object without parsing. Usable for top-level objects in this context that must be parsed
     * using a custom data parser.
     *
     * @return a {@link SeosObject} with tag and byte array data without being parsed by a Parsable
     * @throws IOException if there is a problem with the input stream
     */
    SeosObject readRawObject() throws IOException {
        SeosObjectInput input = (SeosObjectInput) inputStream.readObject();
        if (input == null) {
            return null;
        }
        return new SeosObjectImpl(input.seosTag(), input.getOctets());
    }

    @Override
    public void close() throws IOException {
        inputStream.close();
    }

    private static class SeosObjectImpl extends SeosObjectBase {

        SeosObjectImpl(SeosTag tag, byte[] data) {
            super(tag, data);
        }

    }

    @SuppressWarnings("WeakerAccess")
    private static class SeosObjectInput extends DEROctetString {

        private static final int TAG_NUMBER_FILTER = 0x1f;
        private static final int HIGH_BIT_FILTER = 0x80;
        private int tag;
        private int tagNo;

        SeosObjectInput(int tag, int tagNo, DEROctetString octetString) {
            super(octetString.getOctets());
            this.tag = tag;
            this.tagNo = tagNo;
        }

        SeosTag seosTag() {
            int recordId = tag;
            // A low five bits of 0x1f means the tag number follows in a further byte. Seos then
            // treats the first and second tag bytes as one two-byte tag, for example 0xDF and 0x60
            // give 0xDF60.
            if ((recordId & 0x1f) == TAG_NUMBER_FILTER) {
                // A tag number with bit 7 set could not be rebuilt as a single second byte, so
                // tags longer than two bytes are rejected.
                if ((tagNo & HIGH_BIT_FILTER) != 0) {
                    throw new SeosException("Seos supports max two byte tags");
                }
                recordId = (recordId << 8) + tagNo;
            }

            return new SeosTag(recordId);
        }

    }

    private static class SeosASN1InputStream extends ASN1InputStream {

        public SeosASN1InputStream(byte[] input) {
            super(input);
        }

        private int readTagNumber(InputStream s, int tag) throws IOException {
            // The tag number is worked out here so that tagNo holds the full multi-byte value
            // before seosTag checks it.
            int tagNo = tag & 0x1f;
            //
            // with tagged object tag number is bottom 5 bits, or stored at the start of the content
            //
            if (tagNo == 0x1f) {
                tagNo = 0;

                int b = s.read();

                // Each byte with bit 7 set adds seven bits, and the last byte has bit 7 clear.
                while ((b >= 0) && ((b & 0x80) != 0)) {
                    tagNo |= b & 0x7f;
                    tagNo <<= 7;
                    b = s.read();
                }

                if (b < 0) {
                    throw new EOFException("EOF found inside tag value.");
                }

                tagNo |= b & 0x7f;
            }

            return tagNo;
        }

        @Override
        public ASN1Primitive readObject() throws IOException {
            int tag = read();
            // read() returns -1 at the end of the stream, which is a normal stop. A zero byte is
            // an end-of-contents marker, which has no meaning without indefinite length.
            if (tag <= 0) {
                if (tag == 0) {
                    throw new IOException("unexpected end-of-contents marker");
                }

                return null;
            }

            //
            // calculate tag number
            //
            int tagNo = readTagNumber(this, tag);
            int length = readLength();

            // Indefinite length is rejected because every element has to be read as one primitive
            // octet string of known size.
            if (length < 0) // indefinite length is not supported
            {
                throw new IllegalStateException("indefinite length not supported");
            }

            return buildObject(tag, tagNo, length);
        }

        @Override
        protected ASN1Primitive buildObject(int tag, int tagNo, int length) throws IOException {
            // Parse into DEROctetString since Seos currently only support this
            DEROctetString res = (DEROctetString) super.buildObject(4, 4, length);
            return new SeosObjectInput(tag, tagNo, res);
        }
    }

}
