/*
 * Encodes and decodes credential metadata as a series of implicitly tagged DER fields, where each
 * enum constant shifts every field number by its tag offset. encodeContent writes the fields in a
 * fixed order, skips absent optional ones, then appends user-defined fields. parseContent reads
 * the objects back, subtracts the offset to find each field and hands it to a Metadata.Builder.
 * Numbers outside the known fields travel as additional fields in both directions, so their keys
 * round-trip. Dates are written as UTCTime and read either as UTCTime text or in a US-style
 * fallback format.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.mobilekeys.common.tools.StringUtils;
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

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.DERVisibleString;
import org.bouncycastle.util.Strings;

/**
 * Format of the metadata.
 */
public enum MetadataFormat {

    /**
     * Format specified by official specification document.
     */
    SPECIFICATION(0),
    /**
     * Functionally same as {@link #SPECIFICATION}, but formatted according to specifications implemented for seos-tsm.
     */
    @Deprecated SEOS_TSM(-1);

    /**
     * Added to each field number to get the wire tag; for SEOS_TSM, -1 moves credential type to
     * tag 0 and card number to tag 8.
     */
    private final int tagOffset;

    /**
     * Used only to decode date text in parseDate.
     */
    private static final Charset CHARSET = Charset.forName("UTF-8");

    private static final int OID_TAG = 0;
    private static final int CREDENTIAL_TYPE_TAG = 1;
    private static final int EXTERNAL_ID_TAG = 2;
    private static final int LABEL_TAG = 3;
    private static final int BEGIN_DATE_TAG = 4;
    private static final int END_DATE_TAG = 5;
    private static final int CONFIG_URL_TAG = 6;
    private static final int ISSUER_TAG = 7;
    private static final int TYPE_TAG = 8;
    private static final int CARD_NUMBER_TAG = 9;
    /**
     * tag used to store read back url in an object item
     */
    public static final int READBACK_URL_TAG = 10;
    /**
     * tag used to store Pre-Issuance work order in an object item
     */
    public static final int PRE_ISSUANCE_WORK_ORDER_TAG = READBACK_URL_TAG;
    /**
     * tag used to store ICE number in an object item
     */
    public static final int ICE_NUMBER_TAG = 11;
    
    
    /**
     * Holds field numbers 0 to 9 only, so READBACK_URL_TAG and ICE_NUMBER_TAG (10 and 11) are not
     * reserved and are read back as additional fields.
     */
    private static final List<Integer> RESERVED_TAGS = Arrays.asList(OID_TAG, CREDENTIAL_TYPE_TAG, EXTERNAL_ID_TAG, LABEL_TAG, BEGIN_DATE_TAG, END_DATE_TAG, CONFIG_URL_TAG, ISSUER_TAG, TYPE_TAG, CARD_NUMBER_TAG);

    MetadataFormat(int tagOffset) {
        this.tagOffset = tagOffset;
    }

    int tagOffset() {
        return tagOffset;
    }

    /**
     * Year, month, day, hour and minute each take two characters of the UTCTime string.
     */
    private static final int DER_UTC_TIME_FIELD_LENGTH = 2;

    byte[] encodeContent(Metadata metadata) {
        try {
            // The false in each DERTaggedObject below means implicit tagging: the field tag
            // replaces the inner type tag and only the content bytes follow, which is why
            // parseContent can read every field as an octet string.
            ByteArrayOutputStream encodedData = new ByteArrayOutputStream();
            DEROutputStream derStream = new DEROutputStream(encodedData);

            // OID
            if (metadata.oid() != null && this != SEOS_TSM) {
                // Skipped for SEOS_TSM, where field number 0 plus offset -1 would give tag -1.
                derStream.writeObject(new DERTaggedObject(false, (tagOffset + OID_TAG), new DEROctetString(metadata.oid())));
            }

            // Credential type
            derStream.writeObject(new DERTaggedObject(false, (tagOffset + CREDENTIAL_TYPE_TAG), new ASN1Integer(metadata.credentialType().code())));

            // External ID
            derStream.writeObject(new DERTaggedObject(false, (tagOffset + EXTERNAL_ID_TAG), new DERVisibleString(nullSafeString(metadata.externalId()))));

            // Label
            if (!StringUtils.isEmpty(metadata.label())) {
                // Label, config URL and card number are written only when non-empty, while
                // credential type, external ID, issuer and type are always written, with null
                // strings sent as empty.
                derStream.writeObject(new DERTaggedObject(false, (tagOffset + LABEL_TAG), new DERVisibleString(nullSafeString(metadata.label()))));
            }

            // Begin date
            if (metadata.beginDate() != null) {
                // DERUTCTime keeps a two-digit year and whole seconds; parseDerUtcTime later
                // ignores the seconds too.
                derStream.writeObject(new DERTaggedObject(false, (tagOffset + BEGIN_DATE_TAG), new DERUTCTime(metadata.beginDate().getTime())));
            }

            // End date
            if (metadata.endDate() != null) {
                derStream.writeObject(new DERTaggedObject(false, (tagOffset + END_DATE_TAG), new DERUTCTime(metadata.endDate().getTime())));
            }

            // Config URL
            if (!StringUtils.isEmpty(metadata.configUrl())) {
                derStream.writeObject(new DERTaggedObject(false, (tagOffset + CONFIG_URL_TAG), new DERPrintableString(nullSafeString(metadata.configUrl()))));
            }

            // Issuer
            derStream.writeObject(new DERTaggedObject(false, (tagOffset + ISSUER_TAG), new DERVisibleString(nullSafeString(metadata.issuer()))));

            // Type
            derStream.writeObject(new DERTaggedObject(false, (tagOffset + TYPE_TAG), new DERVisibleString(nullSafeString(metadata.type()))));

            if (!StringUtils.isEmpty(metadata.cardNumber())) {
                derStream.writeObject(new DERTaggedObject(false, (tagOffset + CARD_NUMBER_TAG), new DERVisibleString(nullSafeString(metadata.cardNumber()))));
            }

            // User defined additional fields
            for (Map.Entry<Integer, byte[]> entry : metadata.additionalFields().entrySet()) {
                // User keys get the offset added here and removed again in readMetadataField, so
                // with SEOS_TSM a key of 10 is sent as tag 9.
                derStream.writeObject(new DERTaggedObject(false, (entry.getKey() + tagOffset), new DEROctetString(entry.getValue())));
            }

            return encodedData.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("Failed to DER encode metadata", e);
        }
    }

    private String nullSafeString(String value) {
        return value != null ? value : "";
    }

    /**
     * Month is zero-based as in Calendar; seconds and milliseconds are cleared and the zone is
     * UTC, so equal inputs give equal instants.
     */
    static Calendar createCalendar(int year, int month, int date, int hour, int minute) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Reads top-level objects until readObject returns null at the end of data. Each object is
     * cast to DERTaggedObject and its content to DEROctetString, matching the implicit tagging
     * used by encodeContent. Close failures in the finally block are ignored.
     */
    Metadata parseContent(byte[] data) {
        Metadata.Builder builder = new Metadata.Builder(this);
        ASN1InputStream metadataInput = null;
        try {
            metadataInput = new ASN1InputStream(data);
            DERTaggedObject taggedObject;
            while ((taggedObject = (DERTaggedObject) metadataInput.readObject()) != null) {
                DEROctetString derOctetString = (DEROctetString) taggedObject.getObject();
                readMetadataField(builder, taggedObject, derOctetString);
            }
        } catch (IOException e) {
            // The message includes the whole input as hex.
            throw new SeosException("Failed to read " + "metadata from stream, data: " + HexUtils.toHex(data), e);
        } finally {
            if (metadataInput != null) {
                try {
                    metadataInput.close();
                } catch (IOException e) { /* Ignore this */ }
            }
        }
        return builder.build();
    }

    private void readMetadataField(Metadata.Builder builder, DERTaggedObject taggedObject, DEROctetString derOctetString) {
        // Subtracting the offset lets both formats share these case labels, e.g. SEOS_TSM wire tag
        // 0 becomes 0 - (-1) = 1, credential type.
        switch (taggedObject.getTagNo() - tagOffset) {
            case OID_TAG:
                builder.withOid(derOctetString.getOctets());
                break;
            case CREDENTIAL_TYPE_TAG:
                builder.withCredentialType(Metadata.CredentialType.parse(derOctetString.getOctets()));
                break;
            case EXTERNAL_ID_TAG:
                builder.withExternalId(visibleStringValue(derOctetString));
                break;
            case LABEL_TAG:
                builder.withLabel(visibleStringValue(derOctetString));
                break;
            case BEGIN_DATE_TAG:
                builder.withBeginDate(parseDate(derOctetString));
                break;
            case END_DATE_TAG:
                builder.withEndDate(parseDate(derOctetString));
                break;
            case CONFIG_URL_TAG:
                builder.withConfigUrl(Strings.fromByteArray(derOctetString.getOctets()));
                break;
            case ISSUER_TAG:
                builder.withIssuer(visibleStringValue(derOctetString));
                break;
            case TYPE_TAG:
                builder.withType(visibleStringValue(derOctetString));
                break;
            case CARD_NUMBER_TAG:
                builder.withCardNumber(visibleStringValue(derOctetString));
                break;
            default:
                // The key is stored with the offset removed, matching the addition in
                // encodeContent.
                builder.withAdditionalField(taggedObject.getTagNo() - tagOffset, derOctetString.getOctets());
                break;
        }
    }

    /**
     * An empty value yields null. Otherwise the text is tried as UTCTime, and any exception there
     * falls back to the US pattern "M/dd/yyyy hh:mm:ss aa". That pattern is parsed in the JVM
     * default time zone, since the format's zone is not set, and the resulting instant goes into a
     * UTC calendar. Text matching neither pattern raises IllegalArgumentException.
     */
    private Calendar parseDate(DEROctetString derOctetString) {
        if (derOctetString.getOctets().length == 0) {
            return null;
        }
        String time = new String(derOctetString.getOctets(), CHARSET);
        try {
            return parseDerUtcTime(new DERUTCTime(time));
        } catch (Exception e) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("M/dd/yyyy hh:mm:ss aa", Locale.US);
                Date parse = format.parse(time);
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.setTime(parse);
                return calendar;
            } catch (ParseException e1) {
                throw new IllegalArgumentException(e1);
            }
        }
    }

    private String visibleStringValue(DEROctetString data) {
        return Strings.fromByteArray(data.getOctets());
    }

    /**
     * getTime puts the two-digit year first; fields are read at offsets 0, 2, 4, 6 and 8, so month
     * "01" becomes 0 and year nn becomes 20nn. Seconds and the zone suffix are not read.
     */
    private Calendar parseDerUtcTime(DERUTCTime time) {

        String timeString = time.getTime();
        int index = 0;
        int year = nextInt(timeString, index) + 2000;
        index += DER_UTC_TIME_FIELD_LENGTH;
        int month = nextInt(timeString, index) - 1;
        index += DER_UTC_TIME_FIELD_LENGTH;
        int date = nextInt(timeString, index);
        index += DER_UTC_TIME_FIELD_LENGTH;
        int hour = nextInt(timeString, index);
        index += DER_UTC_TIME_FIELD_LENGTH;
        int minute = nextInt(timeString, index);
        return createCalendar(year, month, date, hour, minute);
    }

    /**
     * Parses the two characters starting at index; non-digits raise NumberFormatException.
     */
    private int nextInt(String timeString, int index) {
        return Integer.parseInt(timeString.substring(index, index + DER_UTC_TIME_FIELD_LENGTH));
    }

    /**
     * Takes a field number without the offset and is true only for 0 to 9.
     */
    static boolean isReservedTag(int tag) {
        return RESERVED_TAGS.contains(tag);
    }
}
