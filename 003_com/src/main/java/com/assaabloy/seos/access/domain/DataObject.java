/*
 * Holds a data object under a caller-chosen tag, rejecting tags in the SEOS reserved range. For
 * constructed tags, the data is first read object by object with the chosen Verifier's stream to
 * prove it is well-formed TLV, and any failure becomes an IllegalArgumentException. Parser creates
 * these objects with a fixed verifier, accepting any parent tag outside the reserved range.
 */
package com.assaabloy.seos.access.domain;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1InputStream;

/**
 * Class in charge of parsing and writing generic data objects.
 */
public class DataObject extends WritableSeosObjectBase {

    /**
     * Selects which stream reads constructed data, or skips the check entirely.
     */
    public enum Verifier {
        SeosInputStream,
        Asn1InputStream,
        AllowEverything
    }

    /**
     *
     * @param tag The data tag for this data object
     * @param data the unstructured data byte array
     * @throws IllegalArgumentException if the tag is in the reserved range or constructed data is not well formed TLV.
     */
    public DataObject(final SeosTag tag, final byte[] data) {
        this(tag,data, Verifier.Asn1InputStream);
    }

    DataObject(final SeosTag tag, final byte[] data, final Verifier verifier) {
        // The base object is built before either check runs, since super must come first.
        super(tag, data, true, AmrObjectPriority.DATA_PRIORITY);

        // Checked for every tag; only constructed tags get the content check below.
        verifyTagNotInReservedRange(tag);
        if(tag.isConstructed()) {
            verifyConstructedData(data, verifier);
        }
    }

    /**
     * The catch also wraps the IllegalStateException from the default branch and the
     * NullPointerException a null verifier causes in the switch, so callers see
     * IllegalArgumentException in every failure case.
     */
    private void verifyConstructedData(byte[] data, Verifier verifier) {
        try {
            switch (verifier) {
                case SeosInputStream:
                    verifyConstructedData(new SeosInputStream(data));
                    break;
                case Asn1InputStream:
                    verifyConstructedData(new ASN1InputStream(data));
                    break;
                case AllowEverything:
                    break;
                default:
                    throw new IllegalStateException(
                            "Unexpected value: " + verifier);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(
                    "SeosTag is constructed, but the data is not well formed TLV. " +
                            "ASN.1 parser error message: " + e.getMessage(), e);
        }
    }

    /**
     * Reads until readObject returns null at end of stream; malformed input throws, and the stream
     * is closed either way. The returned stream is not used by the caller.
     */
    private ASN1InputStream verifyConstructedData(ASN1InputStream in) throws IOException {
        try {
            while (in.readObject() != null) {
                // Just read the input data
            }
            return in;
        } finally {
            ((InputStream) in).close();
        }
    }

    /**
     * Same full read-through as the ASN.1 variant, using the SEOS parser.
     */
    private SeosInputStream verifyConstructedData(SeosInputStream in) throws IOException {
        try {
            while (in.readObject() != null) {
                // Just read the stream
            }
            return in;
        } finally {
            in.close();
        }
    }

    private static void verifyTagNotInReservedRange(final SeosTag tag) {
        if(tag.isInSeosReservedRange()) {
            throw new IllegalArgumentException("Proprietary tag range (primitive DF30 - " +
                    "DF7F and constructed FF30 - FF7F) is reserved for internal use");
        }
    }

    /**
     * Closes quietly: does nothing for null and swallows an IOException from close.
     */
    private void close(ASN1InputStream in) {
        try {
            if (in != null) {
                ((InputStream) in).close();
            }
        } catch (IOException e) {
            // Ignore
        }
    }

    static class Parser implements Parsable<DataObject> {

        /**
         * Fixed per Parser, so every object it creates is verified the same way.
         */
        private final Verifier verifier;

        Parser() {
            this(Verifier.Asn1InputStream);
        }

        Parser(Verifier verifier) {
            this.verifier = verifier;
        }

        @Override
        public DataObject parse(SeosTag parentTag, SeosTag tag, byte[] data) {
            return new DataObject(tag, data, verifier);
        }

        @Override
        public boolean canParse(SeosTag parentTag, SeosTag tag, byte[] data) {
            // Depends only on the parent tag; tag and data are not inspected here, though parse
            // still rejects reserved tags and malformed constructed data.
            return !parentTag.isInSeosReservedRange();
        }
    }
}
