package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;

import java.util.Calendar;

/**
 * Snapshot of a key's identifier, activation state and metadata, taken when the key is
 * constructed.
 */
public class MobileKey {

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

  private String stringRepresentation;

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

  /**
   * The Metadata object is not part of this string, so equals ignores additional metadata tags.
   */
  private String stringRepresentation() {
    return "[identifier="
        + identifier.value()
        + "] "
        + "[activated="
        + activated
        + "] "
        + "[externalId="
        + externalId
        + "] "
        + "[label="
        + label
        + "] "
        + "[beginDate="
        + beginDate
        + "] "
        + "[endDate="
        + endDate
        + "] "
        + "[configurationURL="
        + configurationURL
        + "] "
        + "[issuer="
        + issuer
        + "] "
        + "[type="
        + type
        + "]"
        + "[cardNumber="
        + cardNumber
        + "]"
        + "[readbackURL="
        + readbackURL
        + "]";
  }

  @Override
  public String toString() {
    if (stringRepresentation == null) {
      stringRepresentation = stringRepresentation();
    }
    return stringRepresentation;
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

  public byte[] getAdditionalMetadata(int tag) {
    return metadata.additionalField(tag);
  }

  /**
   * Any exception from the read, not only an encoding failure, is turned into
   * InvalidUtf8EncodingException.
   */
  public String getAdditionalMetadataAsString(int tag) {
    try {
      return metadata.additionalFieldAsString(tag);
    } catch (Exception cce) {
      throw new InvalidUtf8EncodingException("Tag data is not valid UTF-8", cce);
    }
  }

  /**
   * A feature is supported only if it is known here; a null or unknown feature returns false.
   */
  public boolean supportsFeature(String feature) {
    if (feature == null) {
      return false;
    }
    String type = getType();

    switch (feature) {
      case FEATURE_OTP:
        // OTP support depends solely on the key type starting with "08"; a null type means no OTP
        // support.
        return type != null && type.startsWith("08");

      default:
        return false;
    }
  }

  @Override
  public boolean equals(Object object) {
    return object == this
        || (object instanceof MobileKey && toString().equals(object.toString()));
  }

  @Override
  public int hashCode() {
    if (stringRepresentation == null) {
      stringRepresentation = stringRepresentation();
    }
    return stringRepresentation.hashCode();
  }
}
