package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.analytics.AnalyticsConfiguration;
import com.selbevia.origo.api.hce.OrigoNfcConfiguration;
import com.selbevia.origo.api.hce.OrigoNfcParameters;
import com.selbevia.origo.api.network.OrigoNetworkConfiguration;
import com.selbevia.origo.api.network.OrigoNetworkParameters;
import com.selbevia.origo.api.tsm.OrigoEnvironment;

/**
 * Class for accessing Origo API configuration.
 */
public class OrigoApiConfiguration {

    final ApiConfiguration apiConfig;
    private final OrigoNfcParameters nfcParams;
    private final OrigoEventParameters eventParams;
    private final OrigoNetworkParameters networkParams;

    /* package */ OrigoApiConfiguration(ApiConfiguration config) {
        apiConfig = config;
        // This cast holds because the Builder only ever passes OrigoNfcParameters, including the
        // default added in build(). An ApiConfiguration built another way with a different type
        // would throw ClassCastException here.
        nfcParams = (OrigoNfcParameters) config.nfcParameters();
        // Only the custom event value is carried over, into a new Origo-typed object built once at
        // construction.
        eventParams = new OrigoEventConfiguration.Builder()
                .setCustomEventValue(config.eventParameters().customEventValue())
                .build();
        // The two timeouts are copied into a new Origo-typed object, so networkParameters()
        // returns that type whatever type was stored.
        networkParams = new OrigoNetworkConfiguration.Builder()
                .setConnectionTimeout(config.networkParameters().connectionTimeout())
                .setPacketTimeout(config.networkParameters().packetTimeout())
                .build();
    }

    public String applicationId() {
        return apiConfig.applicationId();
    }

    public String applicationIdForNotification() {
        return apiConfig.appIdForNotification();
    }

    public AnalyticsConfiguration analyticsConfiguration() {
        return apiConfig.analyticsConfiguration();
    }

    public String applicationDescription() {
        return apiConfig.applicationDescription();
    }

    public OrigoEnvironment environment() {
        // This cast relies on the Builder's setEnvironment accepting only OrigoEnvironment.
        return (OrigoEnvironment) apiConfig.environment();
    }

    public OrigoNfcParameters nfcParameters() {
        return nfcParams;
    }

    public OrigoNetworkParameters networkParameters() {
        return networkParams;
    }

    public OrigoEventParameters eventParameters() {
        return eventParams;
    }

    /**
     * Builder class for {@link OrigoApiConfiguration}.
     */
    public static class Builder {

        private final ApiConfiguration.Builder apiConfigBuilder = new ApiConfiguration.Builder();
        /**
         * Mirrors what was handed to apiConfigBuilder, so that build() can tell whether NFC
         * parameters were ever set.
         */
        private OrigoNfcParameters nfcParams;

        /**
         * Set customer application identifier.
         *
         * @param appId Application identifier String
         * @return This Builder object to allow for chaining of calls.
         * @see OrigoApiConfiguration#applicationId()
         */
        public Builder setApplicationId(String appId) {
            apiConfigBuilder.setApplicationId(appId);
            return this;
        }

        /**
         * @param description for the application.
         * @return This Builder object to allow for chaining of calls.
         * @see OrigoApiConfiguration#applicationDescription()
         */
        public Builder setApplicationDescription(String description) {
            apiConfigBuilder.setApplicationDescription(description);
            return this;
        }

        /**
         * Set the backend environment.
         *
         * @param environment Configure the backend environment to use
         * @return This Builder object to allow for chaining of calls.
         * @see OrigoApiConfiguration#environment()
         */
        public Builder setEnvironment(OrigoEnvironment environment) {
            apiConfigBuilder.setEnvironment(environment);
            return this;
        }

        /**
         * Set the {@link OrigoNfcParameters NFC parameters} used internally by
         * the library.
         *
         * @param params parameters to apply
         * @return This Builder object to allow for chaining of calls.
         * @see OrigoApiConfiguration#nfcParameters()
         */
        public Builder setNfcParameters(OrigoNfcParameters params) {
            // Keep both in step: build() checks this field, while the inner builder holds the
            // value actually used.
            this.nfcParams = params;
            apiConfigBuilder.setNfcParameters(params);
            return this;
        }

        public Builder setNetworkParameters(OrigoNetworkParameters params) {
            apiConfigBuilder.setNetworkParameters(params);
            return this;
        }

        public Builder setApplicationIdForNotification(String serviceId) {
            apiConfigBuilder.setAppIdForNotification(serviceId);
            return this;
        }

        public Builder setAnalyticsConfiguration(AnalyticsConfiguration analyticsConfiguration) {
            apiConfigBuilder.setAnalyticsConfiguration(analyticsConfiguration);
            return this;
        }

        /**
         * Create a new instance of {@link OrigoApiConfiguration}.
         *
         * @return a new {@code OrigoApiConfiguration} object.
         */
        public OrigoApiConfiguration build() {
            // Fall back to default NFC parameters when none were given
            if (this.nfcParams == null) {
                // Going through setNfcParameters stores the default in this builder too, so later
                // build() calls reuse it. The default allows NFC attempts while the screen is off.
                setNfcParameters(new OrigoNfcConfiguration.Builder()
                        .unsafeSetAttemptNfcWithScreenOff(true)
                        .build());
            }
            OrigoApiConfiguration origoApiConfiguration = new OrigoApiConfiguration(apiConfigBuilder.build());
            return origoApiConfiguration;
        }
    }
}
