/*
 * Holds a credential's descriptive metadata as a SEOS object under tag 0xFF41: OID, credential
 * type, identifiers, label, validity dates, URLs, issuer, type, card number and numbered extra
 * fields. Its content bytes are not stored; seosData asks the chosen MetadataFormat to encode the
 * fields on demand, and the parser tries each format in turn to decode them. The Builder checks
 * extra-field tags before build passes everything to the constructor.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.ArrayUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.util.Strings;

public class Metadata extends WritableSeosObjectBase {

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
    private final MetadataFormat format;

    public static final SeosTag METADATA_TAG = new SeosTag(0xFF41);

    Metadata(MetadataFormat format, byte[] oid, CredentialType credentialType, String externalId, String label, Calendar beginDate, Calendar endDate, String configUrl, String issuer, String type, String cardNumber, Map<Integer, byte[]> additionalFields){
        // Empty content is passed up because the real bytes are produced by seosData from the
        // fields.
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
        // The map is kept as given, not copied, so a Builder reused after build shares the same
        // map with the built object.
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

    /**
     * The readback URL is read from extra field 0x0A rather than from a dedicated field.
     */
    public String readbackUrl() {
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

    /**
     * Accepts either the plain tag number or its context form 0x80 to 0x9F, which is reduced by
     * 0x80, so 0x8A and 0x0A both look up key 0x0A. Returns null when the field is absent.
     */
    public byte[] additionalField(int b) {
        return additionalFields.get(b >= 0x80 && b <= 0x9F ? b - 0x80 : b);
    }

    public String additionalFieldAsString(int b){
        byte[] bytes = additionalField(b);
        if(bytes != null){
            // Bytes are decoded as UTF-8 using Bouncy Castle's Strings helper.
            return Strings.fromUTF8ByteArray(bytes);
        }
        else{
            return null;
        }
    }

    /**
     * Package-private read-only view, so formats can read the fields without changing them.
     */
    Map<Integer, byte[]> additionalFields(){
        return Collections.unmodifiableMap(additionalFields);
    }

    @Override
    public byte[] seosData() {
        return format.encodeContent(this);
    }

    static class Parser implements Parsable<Metadata> {

        @Override
        public Metadata parse(SeosTag tag, SeosTag subTag, byte[] content) {
            // Formats are tried in declaration order, and the first one that parses without an
            // exception wins.
            for(MetadataFormat format : MetadataFormat.values()){
                try{
                    return format.parseContent(content);
                }
                catch (Exception e){
                    // try the next format
                }
            }
            // Reached only when every format has failed; parsing again with SPECIFICATION lets its
            // exception reach the caller instead of returning null.
            return MetadataFormat.SPECIFICATION.parseContent(content);
        }

        @Override
        public boolean canParse(SeosTag tag, SeosTag subTag, byte[] content) {
            return tag.equals(METADATA_TAG);
        }
    }

    public static class Builder {

        private final MetadataFormat format;
        private byte[] oid;
        /**
         * Credential type defaults to SEOS; apart from the empty extra-field map, every other
         * field stays null unless set.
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
        private Map<Integer, byte[]> additionalFields = new HashMap<>();

        public Builder(MetadataFormat format) {
            this.format = format;
        }

        public Builder withOid(byte[] oid) {
            this.oid = ArrayUtils.copy(oid);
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

        public Builder withAdditionalField(int b, byte[] value) {
            // Extra fields are limited to tag numbers up to 0x1F, must not use a tag the formats
            // reserve, and may be set once each; a second call with the same tag throws rather
            // than overwriting.
            if(b > 0x1F){
                throw new IllegalArgumentException("Tag number must not be higher than 0x1F");
            }
            else if(MetadataFormat.isReservedTag(b)){
                throw new IllegalArgumentException("Tag " + Integer.toHexString(b) + " is reserved");
            }
            else if(additionalFields.containsKey(b)){
                throw new IllegalArgumentException("Tag " + Integer.toHexString(b) + " is already defined");
            }
            else{
                additionalFields.put(b, value);
            }
            return this;
        }

        public Metadata build() {
            // No field is required here; unset values are passed on as null.
            return new Metadata(format, oid, credentialType, externalId, label, beginDate, endDate, configUrl, issuer, type, cardNumber, additionalFields);
        }
    }

    public enum CredentialType {

        SEOS((byte) 0x00), MIFARE((byte) 0x01), ICLASS((byte) 0x02);

        private final byte code;

        CredentialType(byte code) {
            this.code = code;
        }

        /**
         * Only a single octet is accepted. An unknown code such as 0x07 falls back to SEOS instead
         * of failing, while any other length throws.
         */
        static CredentialType parse(byte[] bytes) {
            if(bytes.length == 1){
                byte code = bytes[0];
                for(CredentialType type : values()){
                    if(type.code == code){
                        return type;
                    }
                }
                return SEOS;
            }
            else{
                throw new IllegalArgumentException("Invalid octet length");
            }
        }

        byte code() {
            return code;
        }
    }
}
