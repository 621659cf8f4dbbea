package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.Map;

/**
 * Pairs an acknowledgement string with a map of endpoint properties keyed by EndpointApiProperty;
 * each with-method sets its field and returns the same instance so calls can be chained.
 */
public class MigrationAcknowledgement {
  private String acknowledgement;
  private Map<EndpointApiProperty, String> properties;

  public MigrationAcknowledgement withAcknowledgement(String acknowledgement) {
    setAcknowledgement(acknowledgement);
    return this;
  }

  /**
   * Keeps the caller's map reference as given, so later changes to that map show through
   * getProperties.
   */
  public MigrationAcknowledgement withProperties(Map<EndpointApiProperty, String> properties) {
    setProperties(properties);
    return this;
  }

  public String getAcknowledgement() {
      return acknowledgement;
  }

  public void setAcknowledgement(String acknowledgement) {
      this.acknowledgement = acknowledgement;
  }

  public Map<EndpointApiProperty, String> getProperties() {
      return properties;
  }

  public void setProperties(Map<EndpointApiProperty, String> properties) {
      this.properties = properties;
  }
}
