package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.Map;

/**
 * Wraps a map from EndpointApiProperty to string values; withProperties stores the map reference
 * unchanged and returns this for chaining.
 */
public class UpdateProperties {
  private Map<EndpointApiProperty, String> properties;

  public UpdateProperties withProperties(Map<EndpointApiProperty, String> properties) {
    setProperties(properties);
    return this;
  }

  public Map<EndpointApiProperty, String> getProperties() {
      return properties;
  }

  public void setProperties(Map<EndpointApiProperty, String> properties) {
      this.properties = properties;
  }
}
