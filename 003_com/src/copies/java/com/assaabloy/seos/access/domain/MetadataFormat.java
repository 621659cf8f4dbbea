/*
 * Encodes and decodes the content of the metadata tag as a run of implicitly tagged DER fields,
 * one per Metadata property, optionally followed by an extended metadata TLV under tag A0.
 * encodeContent reads a Metadata through its accessors and writes each field with tag number
 * tagOffset plus the field's fixed number. parseContent reads tagged objects back, sending
 * primitive fields to readMetadataField and constructed ones to ExtendedMetadata, and collects
 * them in a Metadata.Builder. The constants differ in tag offset, in whether empty issuer and type
 * are written, and in how much of a UTC time is kept when parsing.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.internal.util.StreamUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.DERVisibleString;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.util.Strings;

public enum MetadataFormat {
    SPECIFICATION(0),
    /**
     * Shifts every field tag down by one, so credential type is written as tag 0 and the OID field
     * would need tag -1; encodeContent therefore never writes the OID for this format.
     */
    @Deprecated
    SEOS_TSM(-1),
    /**
     * Same offset as SPECIFICATION, but writes issuer and type only when non-empty, and keeps
     * seconds and the zone suffix when parsing UTC times.
     */
    SPECIFICATION_STRICT(0)
    ;

    /**
     * Added to each field number on encoding and subtracted on decoding, so the field constants
     * below stay format-independent.
     */
    private final int tagOffset;
    private static final Charset CHARSET = Charset.forName("UTF-8");

    MetadataFormat(int tagOffset) {
        this.tagOffset = tagOffset;
    }

    final int tagOffset() {
        return tagOffset;
    }

    private static final int OID_TAG = 0x00;
    private static final int CREDENTIAL_TYPE_TAG = 0x01;
    private static final int EXTERNAL_ID_TAG = 0x02;
    private static final int LABEL_TAG = 0x03;
    private static final int BEGIN_DATE_TAG = 0x04;
    private static final int END_DATE_TAG = 0x05;
    private static final int CONFIG_URL_TAG = 0x06;
    private static final int ISSUER_TAG = 0x07;
    private static final int TYPE_TAG = 0x08;
    private static final int CARD_NUMBER_TAG = 0x09;

    /**
     * Tag number of the readback URL additional field.
     */
    public static final int READBACK_URL_TAG = 0x0A;

    /**
     * Same tag number as {@link #READBACK_URL_TAG}.
     */
    public static final int PRE_ISSUANCE_WORK_ORDER_TAG = 0x0A;

    /**
     * Tag number of the ICE number additional field.
     */
    public static final int ICE_NUMBER_TAG = 0x0B;

    /** Extended metadata ({@link ExtendedMetadata}) is stored in tag 'A0', after the standard tags. */
    public static final SeosTag EXTENDED_METADATA_TAG = new SeosTag(0xA0);

    /**
     * Field numbers that withAdditionalField rejects, keeping user-defined fields from colliding
     * with the fixed properties.
     */
    private static final List<Integer> RESERVED_TAGS = Arrays.asList(OID_TAG, CREDENTIAL_TYPE_TAG, EXTERNAL_ID_TAG, LABEL_TAG,
            BEGIN_DATE_TAG, END_DATE_TAG, CONFIG_URL_TAG, ISSUER_TAG, TYPE_TAG, CARD_NUMBER_TAG);

    /**
     * Fields are written in a fixed order: OID, credential type, external id, label, dates, config
     * URL, issuer, type, card number, additional fields, then extended metadata.
     */
    final byte[] encodeContent(Metadata metadata) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ASN1OutputStream aos = ASN1OutputStream.create(bos, ASN1Encoding.DER);

            // The OID is optional; SEOS_TSM is excluded because its offset would give the negative
            // tag number -1.
            if (metadata.oid() != null && this != SEOS_TSM) {
                aos.writeObject(new DERTaggedObject(false, tagOffset + OID_TAG, new DEROctetString(metadata.oid())));
            }
            // Always written. Under SPECIFICATION, SEOS (code 0) becomes 81 01 00; under SEOS_TSM
            // the same value gets tag 80. Codes 0 to 2 each encode as one content byte, which
            // matches the one-octet length CredentialType.parse requires.
            aos.writeObject(new DERTaggedObject(false, tagOffset + CREDENTIAL_TYPE_TAG, new ASN1Integer(metadata.credentialType().code())));
            // Always written, as an empty string when the external id is null.
            aos.writeObject(new DERTaggedObject(false, tagOffset + EXTERNAL_ID_TAG, new DERVisibleString(nullSafeString(metadata.externalId()))));

            if (metadata.label() != null && metadata.label().length() != 0) {
                aos.writeObject(new DERTaggedObject(false, tagOffset + LABEL_TAG, new DERVisibleString(nullSafeString(metadata.label()))));
            }

            if (metadata.beginDate() != null) {
                // DERUTCTime renders the instant as two-digit UTC time text, which parseDate reads
                // back.
                aos.writeObject(new DERTaggedObject(false, tagOffset + BEGIN_DATE_TAG, new DERUTCTime(metadata.beginDate().getTime())));
            }

            if (metadata.endDate() != null) {
                aos.writeObject(new DERTaggedObject(false, tagOffset + END_DATE_TAG, new DERUTCTime(metadata.endDate().getTime())));
            }

            if (metadata.configUrl() != null && metadata.configUrl().length() != 0) {
                aos.writeObject(new DERTaggedObject(false, tagOffset + CONFIG_URL_TAG, new DERPrintableString(nullSafeString(metadata.configUrl()))));
            }

            // Only the strict format omits empty issuer and type; the others always emit both,
            // empty when null.
            if (this == MetadataFormat.SPECIFICATION_STRICT) {
                if (metadata.issuer() != null && metadata.issuer().length() != 0) {
                    aos.writeObject(new DERTaggedObject(false, tagOffset + ISSUER_TAG, new DERVisibleString(nullSafeString(metadata.issuer()))));
                }

                if (metadata.type() != null && metadata.type().length() != 0) {
                    aos.writeObject(new DERTaggedObject(false, tagOffset + TYPE_TAG, new DERVisibleString(nullSafeString(metadata.type()))));
                }

            } else {

                aos.writeObject(new DERTaggedObject(false, tagOffset + ISSUER_TAG, new DERVisibleString(nullSafeString(metadata.issuer()))));
                aos.writeObject(new DERTaggedObject(false, tagOffset + TYPE_TAG, new DERVisibleString(nullSafeString(metadata.type()))));
            }

            if (metadata.cardNumber() != null && metadata.cardNumber().length() != 0) {
                aos.writeObject(new DERTaggedObject(false, tagOffset + CARD_NUMBER_TAG, new DERVisibleString(nullSafeString(metadata.cardNumber()))));
            }

            // Keys are field numbers 0x00 to 0x1F; the map comes from a HashMap in the builder, so
            // output order follows its iteration order rather than tag number.
            for (Map.Entry<Integer, byte[]> entry : metadata.additionalFields().entrySet()) {
                aos.writeObject(new DERTaggedObject(false, entry.getKey() + tagOffset, new DEROctetString(entry.getValue())));
            }

            if (metadata.extendedMetadata() != null) {
                // Written to the byte stream directly as a ready-made TLV, after all DER fields,
                // so it ends up last in the content.
                bos.write(new FluentOutputStream().writeTlv(EXTENDED_METADATA_TAG.toBytes(), metadata.extendedMetadata().encode()).toByteArray());
            }
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("Failed to DER encode metadata", e);
        }
    }

    /**
     * Lets mandatory string fields encode as zero-length values instead of failing on null.
     */
    private String nullSafeString(String original) {
        if (original != null) {
            return original;
        }
        return "";
    }

    /**
     * The year is set as given, so callers must pass the full year. Seconds and milliseconds are
     * cleared because getInstance starts from the current time.
     */
    static Calendar createCalendar(int yearInCentury, int monthZeroBased,
                                           int dateOfMonth, int hourOfDay,
                                           int minute) {
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.YEAR, yearInCentury);
        calendar.set(Calendar.MONTH, monthZeroBased);
        calendar.set(Calendar.DATE, dateOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }


    /**
     * With implicit tagging, every primitive field comes back from getBaseObject as an octet
     * string whatever its original type, so each field is decoded from raw octets. A top-level
     * object that is not tagged fails the cast and escapes, letting Metadata.Parser try the next
     * format.
     */
    public final Metadata parseContent(byte[] bytes) {
        ASN1InputStream din = null;
        SeosInputStream sis = null;

        Metadata.Builder builder = new Metadata.Builder(this);
        try {
            din = new ASN1InputStream(bytes);

            ASN1TaggedObject next;
            while ((next = (ASN1TaggedObject) din.readObject()) != null) {
                if (next.getBaseObject() instanceof DEROctetString) {
                    DEROctetString id = (DEROctetString) next.getBaseObject();
                    readMetadataField(builder, next, id);

                } else if (next.getBaseObject() instanceof ASN1TaggedObject ||
                        next.getBaseObject() instanceof DLSequence) {
                    // Constructed objects are re-read as Seos objects from their full encoding;
                    // only the A0 extended metadata tag is kept, anything else is ignored.
                    sis = new SeosInputStream(next.getEncoded());
                    SeosObject seosObject = sis.readObject();
                    if (EXTENDED_METADATA_TAG.equals(seosObject.seosTag())) {
                        builder.withExtendedMetadata(ExtendedMetadata.parseContent(seosObject.seosData()));
                    }
                }
            }
        } catch (IOException e) {
            throw new SeosException("Failed to read metadata from stream, data: " + HexUtils.toHex(bytes), e);
        } finally {
            StreamUtils.close(din);
            StreamUtils.close(sis);
        }

        // Fields that never appeared keep builder defaults: credential type SEOS, no additional
        // fields, everything else null.
        return builder.build();
    }

    private void readMetadataField(Metadata.Builder builder, ASN1TaggedObject next, DEROctetString id) {

        // Maps the wire tag back to a field number. Under SEOS_TSM, tag 0 gives 0 - (-1) = 1, i.e.
        // credential type.
        switch (next.getTagNo() - tagOffset) {
            case OID_TAG: {
                builder.withOid(id.getOctets());
                break;
            }
            case CREDENTIAL_TYPE_TAG: {
                builder.withCredentialType(Metadata.CredentialType.parse(id.getOctets()));
                break;
            }
            case EXTERNAL_ID_TAG: {
                builder.withExternalId(visibleStringValue(id));
                break;
            }
            case LABEL_TAG: {
                builder.withLabel(visibleStringValue(id));
                break;
            }
            case BEGIN_DATE_TAG: {
                builder.withBeginDate(parseDate(id));
                break;
            }
            case END_DATE_TAG: {
                builder.withEndDate(parseDate(id));
                break;
            }
            case CONFIG_URL_TAG: {
                builder.withConfigUrl(Strings.fromByteArray(id.getOctets()));
                break;
            }
            case ISSUER_TAG: {
                builder.withIssuer(visibleStringValue(id));
                break;
            }
            case TYPE_TAG: {
                builder.withType(visibleStringValue(id));
                break;
            }
            case CARD_NUMBER_TAG: {
                builder.withCardNumber(visibleStringValue(id));
                break;
            }
            default: {
                // Any other number becomes an additional field; withAdditionalField throws for
                // numbers above 0x1F or repeats, so such content fails this format. Repeated fixed
                // fields just overwrite.
                builder.withAdditionalField(next.getTagNo() - tagOffset, id.getOctets());
            }
        }
    }

    /**
     * Empty content means no date. Otherwise the DER UTC form is tried first, then US text in the
     * pattern below; any failure in the first attempt, including bad digits, falls through to the
     * second.
     */
    private Calendar parseDate(DEROctetString id) {
        if (id.getOctets().length == 0) {
            return null;
        }
        String dates = new String(id.getOctets(), CHARSET);
        try {
            return parseDerUtcTime(new DERUTCTime(dates));
        } catch (Exception e) {
            // ignore, try next
        }
        try {
            // KK is the 0-11 hour and aa the AM/PM marker; with no zone set, the text is read in
            // the JVM default zone before the instant is placed in a UTC calendar.
            Date date = new SimpleDateFormat("M/dd/yyyy KK:mm:ss aa", Locale.US).parse(dates);
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            String dataInHex = " (" + HexUtils.toHex(id.getOctets()) + ")";
            // The raw octets are appended in hex so the failing value can be seen in the message.
            throw new IllegalArgumentException(e.getMessage() + dataInHex, e);
        }
    }

    private String visibleStringValue(DEROctetString id) {
        return Strings.fromByteArray(id.getOctets());
    }

    /**
     * Two-digit fields at offsets 0, 2, 4, 6 and 8 give year, month, day, hour and minute; years
     * are mapped into 2000-2099 and the month made zero-based. Only the strict format also reads
     * seconds at offset 10 and takes the zone from offset 12 onward; the others stay in UTC with
     * zero seconds.
     */
    private Calendar parseDerUtcTime(DERUTCTime derUtcTime) {
        String dateString = derUtcTime.getTime();
        Calendar calendar = createCalendar(nextInt(dateString, 0) + 2000, nextInt(dateString, 2) - 1, nextInt(dateString, 4),
                nextInt(dateString, 6), nextInt(dateString, 8));
        if (this == SPECIFICATION_STRICT) {
            calendar.set(Calendar.SECOND, nextInt(dateString, 10));
            calendar.setTimeZone(TimeZone.getTimeZone(dateString.substring(12, dateString.length())));
        }
        return calendar;
    }

    /**
     * Parses the two digits starting at offset; non-digits throw, which parseDate catches.
     */
    private int nextInt(String om, int offset) {
        return Integer.parseInt(om.substring(offset, offset + DER_UTC_TIME_FIELD_LENGTH));
    }

    private static final int DER_UTC_TIME_FIELD_LENGTH = 2;

    /**
     * Numbers are field numbers before the format's offset is applied.
     */
    static boolean isReservedTag(int tagNumber) {
        return RESERVED_TAGS.contains(tagNumber);
    }
}
