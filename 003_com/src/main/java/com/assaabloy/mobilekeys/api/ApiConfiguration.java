/*
 * Holds the runtime settings for the SDK and builds them through a nested Builder. The Builder
 * starts with default NFC, network, event and analytics parameters and lets setters replace any
 * value. When build is called, it checks only the application id and description. The
 * package-private constructor keeps outside callers on the Builder path, and every accessor
 * returns its field as it was passed to build.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.analytics.AnalyticsConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkConfiguration;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import app.crypto.LambdaUtilsKt;

/**
 * Set up configuration to allow changes in runtime behavior of the SDK.
 */
public class ApiConfiguration {

    /**
     * All fields are final and set once in the constructor. Environment may be null, because the
     * Builder gives it no default.
     */
    private final String applicationId;
    private final String applicationDescription;
    private final String appIdForNotification;
    private final Environment environment;
    private final NfcParameters nfcParameters;
    private final NetworkParameters networkParameters;
    private final EventParameters eventParameters;
    private final AnalyticsConfiguration analyticsConfiguration;

    /**
     * Package-private, so code outside this package creates instances only through Builder.build.
     * No argument is checked here.
     */
    ApiConfiguration(
        String applicationId,
        String applicationDescription,
        Environment environment,
        NfcParameters nfcParameters,
        NetworkParameters networkParameters,
        EventParameters eventParameters,
        String appIdForNotification,
        AnalyticsConfiguration analyticsConfiguration
    ) {
        this.applicationId = applicationId;
        this.applicationDescription = applicationDescription;
        this.environment = environment;
        this.nfcParameters = nfcParameters;
        this.networkParameters = networkParameters;
        this.eventParameters = eventParameters;
        this.appIdForNotification = appIdForNotification;
        this.analyticsConfiguration = analyticsConfiguration;
    }

    /**
     * Accessors return the stored references, so the parameter objects are shared with the Builder
     * that supplied them.
     */
    public String applicationId() {
        return applicationId;
    }

    public String applicationDescription() {
        return applicationDescription;
    }

    public Environment environment() {
        return environment;
    }

    public NfcParameters nfcParameters() {
        return nfcParameters;
    }

    public NetworkParameters networkParameters() {
        return networkParameters;
    }

    public EventParameters eventParameters() {
        return eventParameters;
    }

    public String appIdForNotification() {
        return appIdForNotification;
    }

    public AnalyticsConfiguration analyticsConfiguration() {
        return analyticsConfiguration;
    }

    public static class Builder {

        private String applicationId;
        private String applicationDescription;
        /**
         * Starts as an empty string rather than null, so build passes a non-null value unless the
         * setter is called with null.
         */
        private String appIdForNotification = "";
        private Environment environment;
        private NfcParameters nfcParameters;
        private NetworkParameters networkParameters;
        private EventParameters eventParameters;
        private AnalyticsConfiguration analyticsConfiguration;

        {
            // This instance initializer runs as each Builder is constructed, before any setter.
            // Every Builder therefore owns fresh default parameter objects, and the setters simply
            // replace them.
            nfcParameters = new NfcConfiguration.Builder().build();
            networkParameters = new NetworkConfiguration.Builder().build();
            eventParameters = new EventConfiguration.Builder().build();
            analyticsConfiguration = new AnalyticsConfiguration.Builder().build();
        }

        /**
         * Sets the application id. Required.
         */
        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        /**
         * Sets the application description. Required.
         */
        public Builder setApplicationDescription(String applicationDescription) {
            this.applicationDescription = applicationDescription;
            return this;
        }

        /**
         * Sets the environment
         */
        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        /**
         * Overrides the NFC parameters
         */
        public Builder setNfcParameters(NfcParameters nfcParameters) {
            // There is no null check: passing null replaces the default, and build forwards that
            // null unchanged.
            this.nfcParameters = nfcParameters;
            return this;
        }

        /**
         * Overrides the network parameters
         */
        public Builder setNetworkParameters(NetworkParameters networkParameters) {
            this.networkParameters = networkParameters;
            return this;
        }

        /**
         * Overrides the event parameters
         */
        public Builder setEventParameters(EventParameters eventParameters) {
            this.eventParameters = eventParameters;
            return this;
        }

        public Builder setAnalyticsConfiguration(AnalyticsConfiguration analyticsConfiguration) {
            this.analyticsConfiguration = analyticsConfiguration;
            return this;
        }

        public Builder setAppIdForNotification(String appIdForNotification) {
            this.appIdForNotification = appIdForNotification;
            return this;
        }

        public ApiConfiguration build() {
            // Both required strings are checked at build time, not in the setters, so the setters
            // can be called in any order. A failing check throws before any instance is created.
            if (LambdaUtilsKt.isNullOrEmpty(applicationId)) {
                throw new IllegalArgumentException("Application id must be specified");
            }
            if (LambdaUtilsKt.isNullOrEmpty(applicationDescription)) {
                throw new IllegalArgumentException("Application description must be specified");
            }
            // Arguments follow the constructor's order, with appIdForNotification seventh. Three
            // of them are Strings, so swapping them would still compile.
            return new ApiConfiguration(
                applicationId,
                applicationDescription,
                environment,
                nfcParameters,
                networkParameters,
                eventParameters,
                appIdForNotification,
                analyticsConfiguration
            );
        }
    }
}
