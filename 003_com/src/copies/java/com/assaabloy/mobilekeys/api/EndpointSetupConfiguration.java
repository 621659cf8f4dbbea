package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.tsm.SetupAkeKey;
import com.assaabloy.mobilekeys.common.annotation.Experimental;

/**
 * Immutable holder of the setup options; the properties array is returned as stored, so callers
 * that modify it change this instance.
 */
public final class EndpointSetupConfiguration {

    /**
     * Region used by the {@link Builder} when no region is set.
     */
    public static final Region DEFAULT_REGION = Region.US;

    private final ApplicationProperty[] applicationProperties;
    private final SetupAkeKey setupAkeKey;
    private final Region region;

    private EndpointSetupConfiguration(
        ApplicationProperty[] applicationProperties,
        SetupAkeKey setupAkeKey,
        Region region
    ) {
        // A null array from the builder becomes an empty array, so applicationProperties() never
        // returns null.
        this.applicationProperties = applicationProperties == null
            ? new ApplicationProperty[0]
            : applicationProperties;
        // Unlike the properties, the AKE key and region are kept as given; setRegion(null) yields
        // a null region despite the builder default.
        this.setupAkeKey = setupAkeKey;
        this.region = region;
    }

    /**
     * @return {@link SetupAkeKey} or null if never provided
     *
     * @see MobileKeys#endpointSetup(MobileKeysCallback, String, EndpointSetupConfiguration)
     */
    @Experimental
    public final SetupAkeKey setupAkeKey() {
        return setupAkeKey;
    }

    /**
     * @return {@link ApplicationProperty} array, empty if never set
     */
    public final ApplicationProperty[] applicationProperties() {
        return applicationProperties;
    }

    /**
     * @return {@link Region} that the endpoint wants to setup for
     */
    public final Region region() {
        return region;
    }

    public static class Builder {
        private SetupAkeKey setupAkeKey;
        private ApplicationProperty[] applicationProperties;
        /**
         * Falls back to DEFAULT_REGION when setRegion is never called.
         */
        private Region region = DEFAULT_REGION;

        /**
         * @param setupAkeKey the {@link SetupAkeKey} used for endpoint setup
         * @return {@link Builder} to continue building the configuration instance
         *
         * @see MobileKeys#endpointSetup(MobileKeysCallback, String, EndpointSetupConfiguration)
         */
        @Experimental
        public Builder setSetupAkeKey(final SetupAkeKey setupAkeKey) {
            this.setupAkeKey = setupAkeKey;
            return this;
        }

        /**
         * @param applicationProperties string property array that application wants to set to the endpoint
         * @return {@link Builder} to continue building the configuration instance
         */
        public Builder setApplicationProperties(final ApplicationProperty... applicationProperties) {
            // Stores the caller's varargs array itself; calling with no arguments gives a
            // zero-length array rather than null.
            this.applicationProperties = applicationProperties;
            return this;
        }

        /**
         * Set the {@link Region} that endpoint wants to setup for.
         *
         * @param region Region that endpoint wants to setup for
         * @return {@link Builder} to continue building the configuration instance
         *
         * @see MobileKeys#endpointSetup(MobileKeysCallback, String, EndpointSetupConfiguration)
         */
        public Builder setRegion(Region region) {
            this.region = region;
            return this;
        }

        public EndpointSetupConfiguration build() {
            return new EndpointSetupConfiguration(applicationProperties, setupAkeKey, region);
        }

    }
}
