/*
 * Holds one mobile key built from an Oid and its Metadata. The identifier and the activation flag
 * come from the Oid, and the other fields are copied from the metadata once in the constructor.
 * The metadata object is also kept so that additional fields can be read later by index.
 * supportsFeature tests a feature name against the key's type prefix, and equals compares toString
 * text.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;

import java.util.Calendar;

public class MobileKey {
    /**
     * The only feature name that supportsFeature recognizes.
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
    private final Metadata metadata;
    private final String cardNumber;
    private final String readbackURL;

    /**
     * Both oid and metadata are dereferenced immediately, so neither may be null.
     */
    public MobileKey(Oid oid, Metadata metadata) {
        this.identifier = new MobileKeyIdentifier(oid);
        this.activated = oid.active();
        this.beginDate = metadata.beginDate();
        this.cardNumber = metadata.cardNumber();
        this.configurationURL = metadata.configUrl();
        this.endDate = metadata.endDate();
        this.externalId = metadata.externalId();
        this.issuer = metadata.issuer();
        this.label = metadata.label();
        this.type = metadata.type();
        this.readbackURL = metadata.readbackUrl();
        this.metadata = metadata;
    }

    @Override
    public String toString() {

        // equals relies on this text, so every field shown here takes part in equality. The
        // identifier appears as the Oid's hex data, and the dates use Calendar's own toString.
        return "[identifier=" + identifier.value() + "] " +
               "[activated=" + activated + "] " +
               "[externalId=" + externalId + "] " +
               "[label=" + label + "] " +
               "[beginDate=" + beginDate + "] " +
               "[endDate=" + endDate + "] " +
               "[configurationURL=" + configurationURL + "] " +
               "[issuer=" + issuer + "] " +
               "[type=" + type + "]" +
               "[cardNumber=" + cardNumber + "]" +
               "[readbackURL=" + readbackURL + "]";

    }

    public MobileKeyIdentifier getIdentifier() {
        return identifier;
    }

    public boolean isActivated() {
        return activated;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getLabel() {
        return label;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getType() {
        return type;
    }

    public Calendar getBeginDate() {
        return beginDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public String getConfigurationURL() {
        return configurationURL;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getReadbackURL() {
        return readbackURL;
    }

    /**
     * Reads the stored metadata on each call instead of a copied field; what an out-of-range index
     * does is decided by Metadata.
     */
    public byte[] getAdditionalMetadata(int index) {
        return metadata.additionalField(index);
    }

    public String getAdditionalMetadataAsString(int index) {
        return metadata.additionalFieldAsString(index);
    }

    /**
     * A null feature or any name other than FEATURE_OTP returns false. For OTP, a type of "0812"
     * gives true, while "0912" or a null type gives false.
     */
    public boolean supportsFeature(String feature) {
        if (feature == null) {
            return false;
        }

        final String type = getType();
        switch (feature) {
        case FEATURE_OTP:
            return type != null && type.startsWith("08");
        default:
            return false;
        }
    }

    @Override
    public boolean equals(Object other)
    {
        if(other != null)
        {
            return this.toString().equals(other.toString());
        }
        else
        {
            return false;
        }
    }
}
