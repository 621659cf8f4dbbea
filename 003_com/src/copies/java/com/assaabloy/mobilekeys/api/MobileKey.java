package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;

import java.util.Calendar;

/**
 * Produced by <code>MobileKeys.listMobileKeys();</code> to provide accessor methods for a
 * mobile key. See also: {@link MobileKeys#listMobileKeys()}
 */
public class MobileKey {

    /**
     * Feature name accepted by supportsFeature; it matches only this exact, case-sensitive string.
     */
    public static final String FEATURE_OTP = "OTP";

    private final MobileKeyIdentifier identifier;
    private final boolean activated;
    private final String externalId;
    private final String label;
    private final Calendar beginDate;
    private final Calendar endDate;
    private final String configurationURL;
    private final String issuer;
    private final String type;
    private final String cardNumber;
    private final String readbackURL;
    private final Metadata metadata;

    /**
     * Lazily built cache of the text form, reused by toString, equals and hashCode; it is safe to
     * cache because every field it reads is final.
     */
    private String stringRepresentation;

    /**
     * Constructs a MobileKey
     *
     * @param oid to be converted
     * @param metadata Metadata from where meta data for this key will be extracted
     */
    public MobileKey(Oid oid, Metadata metadata) {
        identifier = new MobileKeyIdentifier(oid);
        activated = oid.active();
        beginDate = metadata.beginDate();
        cardNumber = metadata.cardNumber();
        configurationURL = metadata.configUrl();
        endDate = metadata.endDate();
        externalId = metadata.externalId();
        issuer = metadata.issuer();
        label = metadata.label();
        type = metadata.type();
        readbackURL = metadata.readbackUrl();
        this.metadata = metadata;
    }

    /**
     * Only the fields appended here take part in equality; metadata outside these fields, such as
     * additional tags, is ignored.
     */
    private String stringRepresentation() {
        final StringBuilder sb = new StringBuilder();

        sb.append("[identifier=").append(identifier.value()).append("] ");
        sb.append("[activated=").append(activated).append("] ");
        sb.append("[externalId=").append(externalId).append("] ");
        sb.append("[label=").append(label).append("] ");
        sb.append("[beginDate=").append(beginDate).append("] ");
        sb.append("[endDate=").append(endDate).append("] ");
        sb.append("[configurationURL=").append(configurationURL).append("] ");
        sb.append("[issuer=").append(issuer).append("] ");
        // From here on no trailing space follows each bracket, so the last three fields appear run
        // together.
        sb.append("[type=").append(type).append("]");
        sb.append("[cardNumber=").append(cardNumber).append("]");
        sb.append("[readbackURL=").append(readbackURL).append("]");

        return sb.toString();
    }

    /**
     * Prints a textual representation of the instance
     */
    @Override
    public String toString() {
        // Two threads may both build the string at first use; the results are equal, so the
        // duplicate work is harmless.
        if (stringRepresentation == null) {
            stringRepresentation = stringRepresentation();
        }

        return stringRepresentation;
    }

    /**
     * Get the {@link MobileKeyIdentifier}, related to the Mobile Key service
     *
     * @return {@link MobileKeyIdentifier}
     */
    public MobileKeyIdentifier getIdentifier() {
        return identifier;
    }

    /**
     * Check if the mobile key is activated
     *
     * @return true if it is activated
     * @see MobileKeys#activateKey(MobileKey)
     * @see MobileKeys#deactivateKey(MobileKey)
     */
    public boolean isActivated() {
        return activated;
    }

    /**
     * Retrieves the external ID for the mobile Key
     *
     * @return External ID
     */
    public String getExternalId() {
        return externalId;
    }

    /**
     * Retrieves the mobile key's label
     *
     * @return Label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Retrieves the mobile key issuer
     *
     * @return Issuer
     */
    public String getIssuer() {
        return issuer;
    }

    /**
     * Get mobile key credential type
     *
     * @return Credential type
     */
    public String getType() {
        return type;
    }

    /**
     * Retrieves the mobile key begin time
     *
     * @return Begin date
     */
    public Calendar getBeginDate() {
        return beginDate;
    }

    /**
     * Retrieves the mobile key end time
     *
     * @return End date
     */
    public Calendar getEndDate() {
        return endDate;
    }

    /**
     * Retrieves the mobile key configuration URL
     *
     * @return The configuration URL
     */
    public String getConfigurationURL() {
        return configurationURL;
    }

    /**
     * Retrieves the mobile key card number
     *
     * @return Card number
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Retrieves the mobile key read back URL
     *
     * @return Read back URL
     */
    public String getReadbackURL() {
        return readbackURL;
    }

    /**
     * Get additional metadata for given tag.
     *
     * @param tag number of the field
     * @return Value of the field
     */
    public byte[] getAdditionalMetadata(int tag) {
        return metadata.additionalField(tag);
    }

    /**
     * Get additional metadata that is encoded as a UTF-8 string for given tag.
     *
     * @param tag number of the field
     * @return Value of the field
     */
    public String getAdditionalMetadataAsString(int tag) {
        // Any failure while decoding is rewrapped as InvalidUtf8EncodingException, whatever its
        // actual cause.
        try {
            return metadata.additionalFieldAsString(tag);
        } catch (Exception e) {
            throw new InvalidUtf8EncodingException("Tag data is not valid UTF-8", e);
        }
    }

    /**
     * Query this credential about its supported features
     * @param feature name of the feature
     * @return true if the feature is available, false otherwise
     */
    public boolean supportsFeature(String feature) {
        // A null or unknown feature name reports unsupported instead of throwing.
        if(feature == null) {
            return false;
        }
        String type = getType();
        if(feature.equals(FEATURE_OTP)) {
            // OTP support is indicated by a credential type string that begins with "08"; a null
            // type means no support.
            return type != null && type.startsWith("08");
        }
        return false;
    }

    /**
     * Check if {@code other obj} is "equal to" this MobileKey.
     *
     * @param other obj
     * @return Is it equal?
     */
    @Override
    public boolean equals(Object other) {
        // Equality compares text forms, so two keys match only when every field in
        // stringRepresentation() prints identically.
        return (other == this || (other instanceof MobileKey && toString().equals(other.toString())));
    }

    /**
     * @return hashCode for the string representation of the MobileKey
     */
    @Override
    public int hashCode() {
        // Uses the same cached string as equals, keeping the hash consistent with equality.
        if (stringRepresentation == null) {
            stringRepresentation = stringRepresentation();
        }

        return stringRepresentation.hashCode();
    }
}
