package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.ArrayUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.util.Strings;

/**
 * This class represents a "metadata" tag, possibly including Extended Metadata.
 *
 * Use {@link com.assaabloy.seos.access.domain.Metadata.Builder} to construct instances of this class.
 */
public class Metadata extends WritableSeosObjectBase {
    /**
     * Constructed application tag 0xFF41 under which every metadata variant is stored, whatever
     * its format.
     */
    public static final SeosTag METADATA_TAG = new SeosTag(0xff41);

    private final MetadataFormat format;
    private final byte[] oid;
    private final CredentialType credentialType;
    private final String externalId;
    private final String label;
    private final Calendar beginDate;
    private final Calendar endDate;
    private final String configUrl;
    private final String issuer;
    private final String type;
    private final String cardNumber;
    private final Map<Integer, byte[]> additionalFields;
    private final ExtendedMetadata extendedMetadata;

    Metadata(MetadataFormat format,
             byte[] oid,
             CredentialType credentialType,
             String externalId,
             String label,
             Calendar beginDate,
             Calendar endDate,
             String configUrl,
             String issuer,
             String type,
             String cardNumber,
             Map<Integer, byte[]> additionalFields,
             ExtendedMetadata extendedMetadata) {
        // Content is empty here because seosData() is overridden to encode the fields on demand
        // through the chosen format.
        super(METADATA_TAG, new byte[0], false, AmrObjectPriority.RESERVED_TAGS_PRIORITY);
        this.format = format;
        // The OID array is copied in and out so callers cannot change this instance through a
        // shared array; a null OID stays null.
        this.oid = ArrayUtils.copy(oid);
        this.credentialType = credentialType;
        this.externalId = externalId;
        this.label = label;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.configUrl = configUrl;
        this.issuer = issuer;
        this.type = type;
        this.cardNumber = cardNumber;
        // The map is stored as given, so a Builder reused after build() shares it with the built
        // instance.
        this.additionalFields = additionalFields;
        this.extendedMetadata = extendedMetadata;
    }

    /**
     * @return the OID represented in this instance of Metadata.
     */
    public byte[] oid() {
        return ArrayUtils.copy(oid);
    }

    /**
     * @return the credentialtype in this instance of Metadata.
     */
    public CredentialType credentialType() {
        return credentialType;
    }

    /**
     * @return the externalId represented in this instance of Metadata.
     */
    public String externalId() {
        return externalId;
    }

    /**
     * @return the label in this instance of Metadata.
     */
    public String label() {
        return label;
    }

    /**
     * @return the begindate in this instance of Metadata.
     */
    public Calendar beginDate() {
        return beginDate;
    }

    /**
     * @return the enddate in this instance of Metadata.
     */
    public Calendar endDate() {
        return endDate;
    }

    /**
     * @return the configuration url in this instance of Metadata.
     */
    public String configUrl() {
        return configUrl;
    }

    /**
     * @return the readbackUrl in this instance of Metadata.
     */
    public String readbackUrl() {
        // The readback URL is not a fixed field; it lives among the additional fields under tag
        // 0x0A and is decoded as UTF-8.
        return additionalFieldAsString(MetadataFormat.READBACK_URL_TAG);
    }

    /**
     * @return the issuer in this instance of Metadata.
     */
    public String issuer() {
        return issuer;
    }

    /**
     * @return the type in this instance of Metadata.
     */
    public String type() {
        return type;
    }

    /**
     * @return the cardnumber in this instance of Metadata.
     */
    public String cardNumber() {
        return cardNumber;
    }

    /**
     * @return Extended metadata from this instance.
     */
    public ExtendedMetadata extendedMetadata() {
        return extendedMetadata;
    }

    /**
     * @param tagNumber tag number of the additional field; numbers between 0x80 and 0x9F are mapped to 0x00-0x1F.
     * @return User defined data inside metadata. Return null if no field with the specific tagnumber exists.
     */
    public byte[] additionalField(int tagNumber) {
        // Accepts both forms of the tag, so 0x8A and 0x0A find the same entry, since fields are
        // keyed 0x00-0x1F.
        if (tagNumber >= 0x80 && tagNumber <= 0x9F) {
            tagNumber = tagNumber - 0x80;
        }
        return additionalFields.get(tagNumber);
    }

    /**
     * @param tagNumber the tag number of the addition field
     * @return the value of additional field with the given tag number as String. Might return null if no field with
     * the specified tagnumber exists.
     */
    public String additionalFieldAsString(int tagNumber) {
        byte[] value = additionalField(tagNumber);
        if (value != null) {
            // Decoded as UTF-8, while the fixed string fields are read with Strings.fromByteArray.
            return Strings.fromUTF8ByteArray(value);
        }
        return null;
    }

    /**
     * @return all additional fields.
     */
    Map<Integer, byte[]> additionalFields() {
        // Read-only view for the encoder; changes made through the builder's map still show
        // through it.
        return Collections.unmodifiableMap(additionalFields);
    }


    public enum CredentialType {
        SEOS(0x00),
        MIFARE(0x01),
        ICLASS(0x02);

        private final byte code;

        CredentialType(int code) {
            // Codes fit in one byte; encodeContent writes the code as an ASN.1 INTEGER.
            this.code = (byte) code;
        }

        final byte code() {
            return code;
        }

        static CredentialType parse(byte[] octets) {
            // Only a single-byte value is accepted; empty or longer content throws instead of
            // being guessed.
            if (octets.length != 1) {
                throw new IllegalArgumentException("Invalid octet length");
            }
            byte code = octets[0];
            for (CredentialType type : CredentialType.values()) {
                if (type.code == code) {
                    return type;
                }
            }
            // Any unknown code falls back to SEOS rather than failing, so new codes still parse.
            return SEOS;
        }
    }

    @Override
    public byte[] seosData() {
        // Each call re-encodes with the format that built or parsed this instance, so SEOS_TSM
        // data is re-encoded with its shifted tags.
        return format.encodeContent(this);
    }

    /**
     * Builder class for constructing new instances of {@link Metadata}.
     */
    public static class Builder {
        private final MetadataFormat format;
        private byte[] oid;
        /**
         * SEOS is the default, so a credential type is always encoded even when never set.
         */
        private CredentialType credentialType = CredentialType.SEOS;
        private String externalId;
        private String label;
        private Calendar beginDate;
        private Calendar endDate;
        private String configUrl;
        private String issuer;
        private String type;
        private String cardNumber;
        /**
         * Key is the tag number 0x00-0x1F; encodeContent adds the format's tag offset.
         */
        private Map<Integer, byte[]> additionalFields = new HashMap<Integer, byte[]>();
        private ExtendedMetadata extendedMetadata;

        /**
         * Initialize a new builder with the specified format.
         * @param format format to use
         */
        public Builder(MetadataFormat format) {
            this.format = format;
        }

        /**
         * Set the OID of the metadata field.
         * @param oid OID
         * @return the builder for chaining calls
         */
        public Builder withOid(byte[] oid) {
            // Copied so later changes to the caller's array do not reach the built Metadata.
            this.oid = ArrayUtils.copy(oid);
            return this;
        }

        /**
         * Set the credential type of the metadata field.
         * @param credentialType credential type
         * @return the builder for chaining calls
         */
        public Builder withCredentialType(CredentialType credentialType) {
            this.credentialType = credentialType;
            return this;
        }

        /**
         * Set the external id of the metadata field.
         * @param externalId external id
         * @return the builder for chaining calls
         */
        public Builder withExternalId(String externalId) {
            this.externalId = externalId;
            return this;
        }

        /**
         * Set the label of the metadata field.
         * @param label label
         * @return the builder for chaining calls
         */
        public Builder withLabel(String label) {
            this.label = label;
            return this;
        }

        /**
         * Set the begin date of the metadata field.
         * @param beginDate begin date
         * @return the builder for chaining calls
         */
        public Builder withBeginDate(Calendar beginDate) {
            this.beginDate = beginDate;
            return this;
        }

        /**
         * Set the end date of the metadata field.
         * @param endDate end date
         * @return the builder for chaining calls
         */
        public Builder withEndDate(Calendar endDate) {
            this.endDate = endDate;
            return this;
        }

        /**
         * Set the config url of the metadata field.
         * @param configUrl config url
         * @return the builder for chaining calls
         */
        public Builder withConfigUrl(String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        /**
         * Set the issuer of the metadata field.
         * @param issuer issuer
         * @return the builder for chaining calls
         */
        public Builder withIssuer(String issuer) {
            this.issuer = issuer;
            return this;
        }

        /**
         * Set the type of the metadata field.
         * @param type type
         * @return the builder for chaining calls
         */
        public Builder withType(String type) {
            this.type = type;
            return this;
        }

        /**
         * Set the card number of the metadata field.
         * @param cardNumber card number
         * @return the builder for chaining calls
         */
        public Builder withCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
            return this;
        }

        /**
         * Set the AMR specific metadata fields in a {@link ExtendedMetadata} object. The fields will
         * be put into new BER-TLV object which is added to the metadata field.
         * @param extendedMetadata AMR metadata
         * @return the builder for chaining calls
         */
        public Builder withExtendedMetadata(ExtendedMetadata extendedMetadata) {
            this.extendedMetadata = extendedMetadata;
            return this;
        }

        /**
         * Set the additional field with the given tag number and value
         * @param tagNumber must not be higher than 0x1F and must not be one of the reserved tags:
         *      0x0 (oid)
         *      0x1 (credential type)
         *      0x2 (external id)
         *      0x3 (label)
         *      0x4 (begin date)
         *      0x5 (end date)
         *      0x6 (config url)
         *      0x7 (issuer)
         *      0x8 (type)
         *      0x9 (card number)
         * @param fieldValue value to store in field
         * @return the builder for chaining calls
         */
        public Builder withAdditionalField(int tagNumber, byte[] fieldValue) {
            // Negative numbers pass this check; only values above 0x1F are rejected here.
            if (tagNumber > 0x1F) {
                throw new IllegalArgumentException("Tag number must not be higher than 0x1F");
            } else if (MetadataFormat.isReservedTag(tagNumber)) {
                throw new IllegalArgumentException("Tag " + Integer.toHexString(tagNumber) + " is reserved");
            } else if (additionalFields.containsKey(tagNumber)) {
                // A duplicate tag throws, so parsing data that repeats an additional tag fails for
                // that format.
                throw new IllegalArgumentException("Tag " + Integer.toHexString(tagNumber) + " is already defined");
            }
            additionalFields.put(tagNumber, fieldValue);
            return this;
        }

        /**
         * @return A new instance of {@link Metadata} containing all of the specified fields.
         */
        public Metadata build() {
            // The builder's additional-field map is passed as is, not copied.
            return new Metadata(
                format,
                oid,
                credentialType,
                externalId,
                label,
                beginDate,
                endDate,
                configUrl,
                issuer,
                type,
                cardNumber,
                additionalFields,
                extendedMetadata
            );
        }
    }

    static class Parser implements Parsable<Metadata> {
        @Override
        public Metadata parse(SeosTag tag, SeosTag length, byte[] der) {
            // Formats are tried in declaration order, SPECIFICATION, then SEOS_TSM, then
            // SPECIFICATION_STRICT; the first one that parses without an exception wins.
            for (MetadataFormat format : MetadataFormat.values()) {
                try {
                    return format.parseContent(der);
                } catch (Exception e) {
                    // Try next format
                }
            }
            // Reached only when every format failed; repeating SPECIFICATION lets its exception
            // reach the caller instead of being swallowed.
            return MetadataFormat.SPECIFICATION.parseContent(der);
        }

        @Override
        public boolean canParse(SeosTag tag, SeosTag length, byte[] der) {
            return tag.equals(METADATA_TAG);
        }
    }
}
