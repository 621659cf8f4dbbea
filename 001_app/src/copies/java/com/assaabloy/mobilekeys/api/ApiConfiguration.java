package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkConfiguration;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;
import com.assaabloy.mobilekeys.api.tsm.Environment;

import app.crypto.LambdaUtilsKt;

/**
 * Immutable settings for the API; instances come only from the Builder, whose build() checks the
 * required fields.
 */
public class ApiConfiguration {

  private final String applicationId;
  private final String applicationDescription;
  private final Environment environment;
  private final NfcParameters nfcParameters;
  private final NetworkParameters networkParameters;
  private final EventParameters eventParameters;

  ApiConfiguration(
      String applicationId,
      String applicationDescription,
      Environment environment,
      NfcParameters nfcParameters,
      NetworkParameters networkParameters,
      EventParameters eventParameters) {
    this.applicationId = applicationId;
    this.applicationDescription = applicationDescription;
    this.environment = environment;
    this.nfcParameters = nfcParameters;
    this.networkParameters = networkParameters;
    this.eventParameters = eventParameters;
  }

  public String applicationId() {
    return this.applicationId;
  }

  public String applicationDescription() {
    return this.applicationDescription;
  }

  public Environment environment() {
    return this.environment;
  }

  public NfcParameters nfcParameters() {
    return this.nfcParameters;
  }

  public NetworkParameters networkParameters() {
    return this.networkParameters;
  }

  public EventParameters eventParameters() {
    return this.eventParameters;
  }

  public static class Builder {

    private String applicationId;
    private String applicationDescription;
    private Environment environment;
    private NfcParameters nfcParameters;
    private NetworkParameters networkParameters;
    private EventParameters eventParameters;

    public Builder() {
      // NFC, network and event parameters start with defaults, so callers need only set the
      // application id and description.
      nfcParameters = new NfcConfiguration.Builder().build();
      networkParameters = new NetworkConfiguration.Builder().build();
      eventParameters = new EventConfiguration.Builder().build();
    }

    public Builder setApplicationId(String applicationId) {
      this.applicationId = applicationId;
      return this;
    }

    public Builder setApplicationDescription(String applicationDescription) {
      this.applicationDescription = applicationDescription;
      return this;
    }

    public Builder setEnvironment(Environment environment) {
      this.environment = environment;
      return this;
    }

    public Builder setNfcParameters(NfcParameters nfcParameters) {
      this.nfcParameters = nfcParameters;
      return this;
    }

    public Builder setNetworkParameters(NetworkParameters networkParameters) {
      this.networkParameters = networkParameters;
      return this;
    }

    public Builder setEventParameters(EventParameters eventParameters) {
      this.eventParameters = eventParameters;
      return this;
    }

    /**
     * Application id and description are required; a null or empty value throws
     * IllegalArgumentException here rather than failing later. Environment is not checked and may
     * stay null.
     */
    public ApiConfiguration build() {
      if (LambdaUtilsKt.isNullOrEmpty(applicationId)) {
        throw new IllegalArgumentException("Application id must be specified");
      }
      if (LambdaUtilsKt.isNullOrEmpty(applicationDescription)) {
        throw new IllegalArgumentException("Application description must be specified");
      }
      return new ApiConfiguration(
          applicationId,
          applicationDescription,
          environment,
          nfcParameters,
          networkParameters,
          eventParameters);
    }
  }
}
