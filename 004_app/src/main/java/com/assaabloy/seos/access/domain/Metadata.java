/*
 * Represents the credential metadata object under tag 0xFF41: fixed fields plus extra fields keyed
 * by tag numbers up to 0x1F. Objects are created through Builder, whose withAdditionalField
 * rejects tags that are out of range, reserved or duplicated. No encoded bytes are stored.
 * seosData encodes on demand through the MetadataFormat chosen when the builder was created.
 * Parser tries every MetadataFormat in declaration order and keeps the first result that parses.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.util.Strings;

/**
 * Credential Metadata Object
 */
public class Metadata extends WritableSeosObjectBase {

    public static enum CredentialType {
        SEOS((byte) 0),
        MIFARE((byte) 1),
        ICLASS((byte) 2);

        private final byte code;

        private CredentialType(byte code) {
            this.code = code;
        }

        byte code() {
            return code;
        }

        /**
         * Exactly one byte is required, so an empty or longer array throws. A known code maps to
         * its constant, for example {0x01} gives MIFARE, and any unknown code such as {0x05} falls
         * back to SEOS instead of failing.
         */
        static CredentialType parse(byte[] octets) {
            if (octets.length != 1) {
                throw new IllegalArgumentException("Invalid octet length");
            }
            byte code = octets[0];

            for (CredentialType credentialType : CredentialType.values()) {
                if (credentialType.code == code) {
                    return credentialType;
                }
            }
            return SEOS;
        }
    }

    public static final SeosTag METADATA_TAG = new SeosTag(0xFF41);

    private final MetadataFormat format;

    /**
     * The DER-encoded bytes given to withOid; they are copied on the way in and again on every
     * read.
     */
    private final byte[] oid;

    private final CredentialType credentialType;

    private final String externalId;

    private final String label;

    /**
     * The Calendar objects are stored and returned without copying, so callers share the same
     * instances.
     */
    private final Calendar beginDate;
    private final Calendar endDate;

    private final String configUrl;

    private final String issuer;

    private final String type;

    private final String cardNumber;

    /**
     * The same map instance the Builder held; the constructor makes no copy, and
     * additionalFields() exposes it only as a read-only view.
     */
    private final Map<Integer, byte[]> additionalFields;

    Metadata(MetadataFormat format, byte[] oid, CredentialType credentialType, String externalId, String label, Calendar beginDate, Calendar endDate,
             String configUrl, String issuer, String type, String cardNumber, Map<Integer, byte[]> additionalFields) {
        // Empty data is passed to the base class because seosData is overridden to encode from the
        // fields through format.
        super(METADATA_TAG, new byte[0], false, AmrObjectPriority.RESERVED_TAGS_PRIORITY);
        this.format = format;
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
        this.additionalFields = additionalFields;
    }

    public byte[] oid() {
        return ArrayUtils.copy(oid);
    }

    public CredentialType credentialType() {
        return credentialType;
    }

    public String externalId() {
        return externalId;
    }

    public String label() {
        return label;
    }

    public Calendar beginDate() {
        return beginDate;
    }

    public Calendar endDate() {
        return endDate;
    }

    public String configUrl() {
        return configUrl;
    }

    public String readbackUrl() {
        // Reads additional field 0x0A as UTF-8 and returns null when that field was never set.
        return additionalFieldAsString(0x0A);
    }

    public String issuer() {
        return issuer;
    }

    public String type() {
        return type;
    }

    public String cardNumber() {
        return cardNumber;
    }

    public byte[] additionalField(int tag) {
        // Returns the stored array itself, not a copy, or null when no field has this tag.
        return additionalFields.get(tag);
    }

    public String additionalFieldAsString(int tag) {
        byte[] additionalFieldData = additionalFields.get(tag);
        if (additionalFieldData != null) {
            return Strings.fromUTF8ByteArray(additionalFieldData);
        }
        return null;
    }

    Map<Integer, byte[]> additionalFields() {
        return Collections.unmodifiableMap(additionalFields);
    }

    @Override
    public byte[] seosData() {
        // Encodes fresh on each call using the format the builder was given.
        return format.encodeContent(this);
    }

    public static class Builder {
        private final MetadataFormat format;
        private byte[] oid;
        private CredentialType credentialType;
        private String externalId;
        private String label;
        private Calendar beginDate;
        private Calendar endDate;
        private String configUrl;
        private String issuer;
        private String type;
        private String cardNumber;
        private Map<Integer, byte[]> additionalFields = new HashMap<Integer, byte[]>();

        /**
         * The format is fixed here; every other field is optional and stays null if not set.
         */
        public Builder(MetadataFormat format) {
            this.format = format;
        }

        public Builder withOid(byte[] derEncodedValue) {
            this.oid = ArrayUtils.copy(derEncodedValue);
            return this;
        }

        public Builder withCredentialType(CredentialType credentialType) {
            this.credentialType = credentialType;
            return this;
        }

        public Builder withExternalId(String externalId) {
            this.externalId = externalId;
            return this;
        }

        public Builder withLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder withBeginDate(Calendar beginDate) {
            this.beginDate = beginDate;
            return this;
        }

        public Builder withEndDate(Calendar endDate) {
            this.endDate = endDate;
            return this;
        }

        public Builder withConfigUrl(String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        public Builder withIssuer(String issuer) {
            this.issuer = issuer;
            return this;
        }

        public Builder withType(String type) {
            this.type = type;
            return this;
        }

        public Builder withCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
            return this;
        }

        public Builder withAdditionalField(int tag, byte[] data) {
            // For example, tag 0x20 is rejected here, tags that MetadataFormat reports as reserved
            // are rejected next, and a tag can be added only once.
            if (tag > 0x1F) {
                throw new IllegalArgumentException("Tag number must not be higher than 0x1F");
            }
            if (MetadataFormat.isReservedTag(tag)) {
                throw new IllegalArgumentException("Tag " + Integer.toHexString(tag) + " is reserved");
            }
            if (additionalFields.containsKey(tag)) {
                throw new IllegalArgumentException("Tag " + Integer.toHexString(tag) + " is already defined");
            }
            // The data array is stored as given, without a copy.
            this.additionalFields.put(tag, data);

            return this;
        }

        public Metadata build() {
            // Nothing is checked for completeness here, so any field left unset reaches Metadata
            // as null.
            return new Metadata(format, oid, credentialType, externalId, label, beginDate, endDate, configUrl, issuer, type, cardNumber, additionalFields);
        }
    }

    static class Parser implements Parsable<Metadata> {

        @Override
        public Metadata parse(SeosTag tag, SeosTag objectTag, byte[] data) {
            // Every exception is swallowed so the next format can be tried; the first format that
            // parses without throwing wins.
            for (MetadataFormat metadataFormat : MetadataFormat.values()) {
                try {
                    return metadataFormat.parseContent(data);
                } catch (Exception e) {
                    // try the next format
                }
            }
            // Reached only when every format threw; running SPECIFICATION once more lets its
            // exception reach the caller instead of returning nothing.
            return MetadataFormat.SPECIFICATION.parseContent(data);
        }

        @Override
        public boolean canParse(SeosTag tag, SeosTag objectTag, byte[] data) {
            // Only the tag decides; objectTag and data are ignored.
            return tag.equals(METADATA_TAG);
        }
    }
}
