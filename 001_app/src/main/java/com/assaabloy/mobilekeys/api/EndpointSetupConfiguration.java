package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.tsm.SetupAkeKey;
import com.assaabloy.mobilekeys.common.annotation.Experimental;

/**
 * A null property array is replaced with an empty one, so applicationProperties() never returns
 * null.
 */
public final class EndpointSetupConfiguration {

  private final ApplicationProperty[] applicationProperties;

  private final SetupAkeKey setupAkeKey;

  private EndpointSetupConfiguration(
      ApplicationProperty[] applicationProperties, SetupAkeKey setupAkeKey) {
    this.applicationProperties = applicationProperties == null ? new ApplicationProperty[0] : applicationProperties;
    this.setupAkeKey = setupAkeKey;
  }

  @Experimental
  public SetupAkeKey setupAkeKey() {
    return setupAkeKey;
  }

  public ApplicationProperty[] applicationProperties() {
    return applicationProperties;
  }

  public static class Builder {

    private ApplicationProperty[] applicationProperties;
    private SetupAkeKey setupAkeKey;

    @Experimental
    public Builder setSetupAkeKey(SetupAkeKey setupAkeKey) {
      this.setupAkeKey = setupAkeKey;
      return this;
    }

    /**
     * The varargs array is kept as passed, not copied, so later changes to the caller's array show
     * up in the configuration.
     */
    public Builder setApplicationProperties(ApplicationProperty... applicationProperties) {
      this.applicationProperties = applicationProperties;
      return this;
    }

    public EndpointSetupConfiguration build() {
      return new EndpointSetupConfiguration(applicationProperties, setupAkeKey);
    }
  }
}
