/*
 * Wraps an ApiConfiguration and exposes it through Origo-typed accessors. The nested Builder
 * forwards each setter to an inner ApiConfiguration.Builder, and build() passes the result to the
 * package-private constructor. The constructor reads the NFC, event and network parameters once
 * and keeps them in fields. The other getters read the wrapped object on every call.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.analytics.AnalyticsConfiguration;
import com.selbevia.origo.api.hce.OrigoNfcConfiguration;
import com.selbevia.origo.api.hce.OrigoNfcParameters;
import com.selbevia.origo.api.network.OrigoNetworkConfiguration;
import com.selbevia.origo.api.network.OrigoNetworkParameters;
import com.selbevia.origo.api.tsm.OrigoEnvironment;

public class OrigoApiConfiguration {
    /**
     * The built configuration that the string, analytics and environment getters delegate to.
     */
    private final ApiConfiguration apiConfiguration;
    private final OrigoNfcParameters nfcParams;
    private final OrigoEventParameters eventParams;
    private final OrigoNetworkParameters networkParams;

    OrigoApiConfiguration(ApiConfiguration aamsRef) {
        apiConfiguration = aamsRef;
        // The cast, like the one in environment(), expects the wrapped configuration to return the
        // Origo type; any other type throws ClassCastException here.
        nfcParams = (OrigoNfcParameters)aamsRef.nfcParameters();
        // Rebuilds the event parameters, keeping only the custom event value.
        eventParams = new OrigoEventConfiguration.Builder().setCustomEventValue(aamsRef.eventParameters().customEventValue()).build();
        // Copies only the connection and packet timeouts into a new object, so networkParameters()
        // returns this copy, not the object given to Builder.setNetworkParameters.
        networkParams = new OrigoNetworkConfiguration.Builder()
                .setConnectionTimeout(aamsRef.networkParameters().connectionTimeout())
                .setPacketTimeout(aamsRef.networkParameters().packetTimeout())
                .build();
    }

    public String applicationId() {
        return this.apiConfiguration.applicationId();
    }

    public String applicationIdForNotification() {
        return this.apiConfiguration.appIdForNotification();
    }

    public AnalyticsConfiguration analyticsConfiguration() {
        return this.apiConfiguration.analyticsConfiguration();
    }

    public String applicationDescription() {
        return this.apiConfiguration.applicationDescription();
    }

    public OrigoEnvironment environment() {
        return (OrigoEnvironment) this.apiConfiguration.environment();
    }

    public OrigoNfcParameters nfcParameters() {
        return this.nfcParams;
    }

    public OrigoNetworkParameters networkParameters() {
        return this.networkParams;
    }

    public OrigoEventParameters eventParameters() {
        return this.eventParams;
    }

    public static class Builder {
        private final ApiConfiguration.Builder apiBuilder = new ApiConfiguration.Builder();
        /**
         * Lets build() tell, by null, whether NFC parameters were set; the inner builder receives
         * the same value.
         */
        private OrigoNfcParameters nfcParams;

        public Builder setApplicationId(String applicationId) {
            this.apiBuilder.setApplicationId(applicationId);
            return this;
        }

        public Builder setApplicationDescription(String applicationDescription) {
            this.apiBuilder.setApplicationDescription(applicationDescription);
            return this;
        }

        public Builder setEnvironment(OrigoEnvironment environment) {
            this.apiBuilder.setEnvironment(environment);
            return this;
        }

        /**
         * Both the field and the inner builder must get the value; setting only the inner builder
         * would let build() overwrite it with defaults.
         */
        public Builder setNfcParameters(OrigoNfcParameters nfcParameters) {
            this.nfcParams = nfcParameters;
            this.apiBuilder.setNfcParameters(nfcParameters);
            return this;
        }

        public Builder setNetworkParameters(OrigoNetworkParameters networkParameters) {
            this.apiBuilder.setNetworkParameters(networkParameters);
            return this;
        }

        public Builder setApplicationIdForNotification(String appIdForNotification) {
            this.apiBuilder.setAppIdForNotification(appIdForNotification);
            return this;
        }

        public Builder setAnalyticsConfiguration(AnalyticsConfiguration analyticsConfiguration) {
            this.apiBuilder.setAnalyticsConfiguration(analyticsConfiguration);
            return this;
        }

        /**
         * Repeated calls reuse one inner builder; the default stored on the first call keeps later
         * calls from replacing it.
         */
        public OrigoApiConfiguration build() {
            // Fall back to default NFC parameters when none were set
            if (this.nfcParams == null) {
                // The default turns on NFC attempts while the screen is off.
                setNfcParameters(new OrigoNfcConfiguration.Builder().unsafeSetAttemptNfcWithScreenOff(true).build());
            }
            return new OrigoApiConfiguration(this.apiBuilder.build());
        }
    }
}
