/*
 * Converts Metadata to and from a sequence of implicitly tagged DER objects, one per field, with
 * each enum constant shifting every field's tag number by its tagOffset. encodeContent walks the
 * Metadata getters in ascending logical tag order and writes each field. parseContent reads tagged
 * objects until the input ends and hands each one to readMetadataField. That method subtracts the
 * offset and routes the raw octets to the matching Metadata.Builder setter. Tags outside the known
 * set pass through the builder's additional fields, and dates use DER UTCTime, with a textual
 * fallback when parsing.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.HexUtils;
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
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.DERVisibleString;
import org.bouncycastle.util.Strings;

public enum MetadataFormat {
    /**
     * Fields are tagged with their logical numbers unchanged.
     */
    SPECIFICATION(0),

    /**
     * With offset -1 each field is written one below its logical number, so credential type goes
     * out as tag 0 and readMetadataField adds the 1 back; OID would fall on -1, so encodeContent
     * skips it for this format.
     */
    @Deprecated
    SEOS_TSM(-1);

    /**
     * Used only to turn date bytes into a string in parseDate; the other string fields go through
     * Strings.fromByteArray.
     */
    private static final Charset CHARSET = Charset.forName("UTF-8");

    /**
     * Logical field numbers before the per-format offset is applied; both the readMetadataField
     * switch and encodeContent rely on them.
     */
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
     * This and PRE_ISSUANCE_WORK_ORDER_TAG both equal 10, and neither 10 nor ICE_NUMBER_TAG is in
     * RESERVED_TAGS or the parse switch, so such fields travel as additional fields.
     */
    public static final int READBACK_URL_TAG = 10;
    public static final int PRE_ISSUANCE_WORK_ORDER_TAG = 10;
    public static final int ICE_NUMBER_TAG = 11;
    /**
     * Logical tags 0 to 9, which have dedicated Metadata fields; isReservedTag checks against this
     * list.
     */
    private static final List<Integer> RESERVED_TAGS = Arrays.asList(OID_TAG, CREDENTIAL_TYPE_TAG, EXTERNAL_ID_TAG, LABEL_TAG,
            BEGIN_DATE_TAG, END_DATE_TAG, CONFIG_URL_TAG, ISSUER_TAG, TYPE_TAG, CARD_NUMBER_TAG);

    /**
     * Width in characters of each numeric group that nextInt reads from the UTCTime string.
     */
    private static final int DER_UTC_TIME_FIELD_LENGTH = 2;

    /**
     * Added to each logical tag when encoding and subtracted when decoding.
     */
    private final int tagOffset;

    MetadataFormat(int tagOffset) {
        this.tagOffset = tagOffset;
    }

    private String nullSafeString(String string) {
        return (string == null) ? "" : string;
    }

    /**
     * Builds a UTC calendar at minute precision; month is zero-based as Calendar expects, and
     * seconds and milliseconds are cleared so nothing of the current time that getInstance starts
     * from remains.
     */
    static Calendar createCalendar(int year, int month, int dayOfMonth, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private void readMetadataField(Metadata.Builder builder, ASN1TaggedObject taggedObject, ASN1OctetString fieldValue) {
        // Example for SEOS_TSM: wire tag 4 minus -1 gives 5, so the value becomes the end date.
        switch (taggedObject.getTagNo() - tagOffset) {
            case OID_TAG:
                builder.withOid(fieldValue.getOctets());
                break;
            case CREDENTIAL_TYPE_TAG:
                // encodeContent writes this field as an ASN1Integer, but implicit tagging delivers
                // only its content bytes, so the raw integer octets are parsed here.
                builder.withCredentialType(Metadata.CredentialType.parse(fieldValue.getOctets()));
                break;
            case EXTERNAL_ID_TAG:
                builder.withExternalId(visibleStringValue(fieldValue));
                break;
            case LABEL_TAG:
                builder.withLabel(visibleStringValue(fieldValue));
                break;
            case BEGIN_DATE_TAG:
                builder.withBeginDate(parseDate(fieldValue));
                break;
            case END_DATE_TAG:
                builder.withEndDate(parseDate(fieldValue));
                break;
            case CONFIG_URL_TAG:
                builder.withConfigUrl(Strings.fromByteArray(fieldValue.getOctets()));
                break;
            case ISSUER_TAG:
                builder.withIssuer(visibleStringValue(fieldValue));
                break;
            case TYPE_TAG:
                builder.withType(visibleStringValue(fieldValue));
                break;
            case CARD_NUMBER_TAG:
                builder.withCardNumber(visibleStringValue(fieldValue));
                break;
            default:
                // Any other logical number is kept as raw bytes under its offset-free tag, so
                // encodeContent can write it back with the offset added.
                builder.withAdditionalField(taggedObject.getTagNo() - tagOffset, fieldValue.getOctets());
                break;
        }
    }

    private Calendar parseDate(ASN1OctetString value) {
        // An empty value yields a null date, the same as if the field were absent.
        if (value.getOctets().length == 0) {
            return null;
        }

        String dateString = new String(value.getOctets(), CHARSET);
        try {
            // Any exception from building the UTCTime or from parseDerUtcTime falls through to the
            // textual format below.
            return parseDerUtcTime(new DERUTCTime(dateString));
        } catch (Exception e) {
            try {
                // Fall back to a US-style textual date format
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M/dd/yyyy KK:mm:ss aa", Locale.US);
                // With no zone set, SimpleDateFormat reads the text in the JVM's default time
                // zone; the resulting instant is then placed in a UTC calendar.
                final Date date = simpleDateFormat.parse(dateString);

                final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.setTime(date);
                return calendar;
            } catch (ParseException parseException) {
                // Reached only when both formats fail; callers get an unchecked exception instead
                // of ParseException.
                throw new IllegalArgumentException(parseException);
            }
        }
    }

    private String visibleStringValue(ASN1OctetString value) {
        return Strings.fromByteArray(value.getOctets());
    }

    /**
     * Reads two-digit groups from getTime(): offset 0 is the year plus 2000, so every year lands
     * in 2000 to 2099; offset 2 is the month minus 1, then day, hour and minute at 4, 6 and 8;
     * seconds and the zone suffix are ignored.
     */
    private Calendar parseDerUtcTime(DERUTCTime derUtcTime) {
        String derUtcFormatDate = derUtcTime.getTime();
        int year = nextInt(derUtcFormatDate, 0) + 2000;
        int month = nextInt(derUtcFormatDate, DER_UTC_TIME_FIELD_LENGTH) - 1;
        int dayOfMonth = nextInt(derUtcFormatDate, 2 * DER_UTC_TIME_FIELD_LENGTH);
        int hour = nextInt(derUtcFormatDate, 3 * DER_UTC_TIME_FIELD_LENGTH);
        int end = 4 * DER_UTC_TIME_FIELD_LENGTH;
        int minute = nextInt(derUtcFormatDate, end);
        return createCalendar(year, month, dayOfMonth, hour, minute);
    }

    private int nextInt(String value, int offset) {
        // Non-digits throw NumberFormatException and a string shorter than offset plus 2 throws
        // StringIndexOutOfBoundsException; parseDate catches both and tries the fallback.
        return Integer.parseInt(value.substring(offset, offset + DER_UTC_TIME_FIELD_LENGTH));
    }

    /**
     * Compares logical tags with no offset applied, so 10 and 11 are not reserved.
     */
    static boolean isReservedTag(int tag) {
        return RESERVED_TAGS.contains(tag);
    }

    int tagOffset() {
        return tagOffset;
    }

    byte[] encodeContent(Metadata metadata) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DEROutputStream der = new DEROutputStream(stream);

            if (metadata.oid() != null && this != SEOS_TSM) {
                der.writeObject(new DERTaggedObject(false, tagOffset + OID_TAG, new DEROctetString(metadata.oid())));
            }
            // Credential type, external id, issuer and type are always written; a null external
            // id, issuer or type becomes an empty VisibleString.
            der.writeObject(new DERTaggedObject(false, tagOffset + CREDENTIAL_TYPE_TAG, new ASN1Integer(metadata.credentialType().code())));
            der.writeObject(new DERTaggedObject(false, tagOffset + EXTERNAL_ID_TAG, new DERVisibleString(nullSafeString(metadata.externalId()))));
            // Label, config URL and card number are left out when null or empty, not written as
            // empty strings.
            if (metadata.label() != null && metadata.label().length() != 0) {
                der.writeObject(new DERTaggedObject(false, tagOffset + LABEL_TAG, new DERVisibleString(nullSafeString(metadata.label()))));
            }
            if (metadata.beginDate() != null) {
                der.writeObject(new DERTaggedObject(false, tagOffset + BEGIN_DATE_TAG, new DERUTCTime(metadata.beginDate().getTime())));
            }
            if (metadata.endDate() != null) {
                der.writeObject(new DERTaggedObject(false, tagOffset + END_DATE_TAG, new DERUTCTime(metadata.endDate().getTime())));
            }
            if (metadata.configUrl() != null && metadata.configUrl().length() != 0) {
                der.writeObject(new DERTaggedObject(false, tagOffset + CONFIG_URL_TAG, new DERPrintableString(nullSafeString(metadata.configUrl()))));
            }
            der.writeObject(new DERTaggedObject(false, tagOffset + ISSUER_TAG, new DERVisibleString(nullSafeString(metadata.issuer()))));
            der.writeObject(new DERTaggedObject(false, tagOffset + TYPE_TAG, new DERVisibleString(nullSafeString(metadata.type()))));
            if (metadata.cardNumber() != null && metadata.cardNumber().length() != 0) {
                der.writeObject(new DERTaggedObject(false, tagOffset + CARD_NUMBER_TAG, new DERVisibleString(nullSafeString(metadata.cardNumber()))));
            }
            // Written after the reserved fields, each key shifted by the offset, in the iteration
            // order of the map that additionalFields() returns.
            for (Map.Entry<Integer, byte[]> entry : metadata.additionalFields().entrySet()) {
                der.writeObject(new DERTaggedObject(false, entry.getKey() + tagOffset, new DEROctetString(entry.getValue())));
            }
            return stream.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("Failed to DER encode metadata", e);
        }
    }

    Metadata parseContent(byte[] content) {
        Metadata.Builder builder = new Metadata.Builder(this);
        ASN1InputStream inputStream = null;
        try {
            inputStream = new ASN1InputStream(content);
            ASN1TaggedObject taggedObject;
            // readObject returns null at end of input, which ends the loop; each top-level object
            // is cast to a tagged object and its content to an octet string, and a
            // ClassCastException from other shapes is not wrapped.
            while ((taggedObject = (ASN1TaggedObject) inputStream.readObject()) != null) {
                readMetadataField(builder, taggedObject, (ASN1OctetString) taggedObject.getObject());
            }
        } catch (IOException e) {
            // The whole input is included as hex to help diagnose bad data.
            throw new SeosException("Failed to read metadata from stream, data: " + HexUtils.toHex(content), e);
        } finally {
            // The stream is closed in every case, and a failure to close is ignored so that it
            // does not hide the result or the original exception.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return builder.build();
    }
}
