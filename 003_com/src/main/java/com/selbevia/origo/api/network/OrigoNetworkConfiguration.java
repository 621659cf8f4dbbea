/*
 * Wraps the mobile-keys SDK's NetworkConfiguration behind the Origo parameter interface. The
 * nested Builder forwards each timeout setter to an SDK builder, and build wraps the SDK's result.
 * The wrapper's connectionTimeout and packetTimeout getters then read straight from that wrapped
 * configuration.
 */
package com.selbevia.origo.api.network;

import com.assaabloy.mobilekeys.api.network.NetworkConfiguration;

public class OrigoNetworkConfiguration implements OrigoNetworkParameters {

    private final NetworkConfiguration networkConfiguration;

    /**
     * Package-private, so code outside this package obtains instances only through Builder.
     */
    OrigoNetworkConfiguration(NetworkConfiguration aamsRef) {
        this.networkConfiguration = aamsRef;
    }

    public static class Builder {

        private NetworkConfiguration.Builder builder;

        public Builder() {
            builder = new NetworkConfiguration.Builder();
        }

        public Builder setConnectionTimeout(int connectionTimeout) {
            this.builder.setConnectionTimeout(connectionTimeout);
            return this;
        }

        public Builder setPacketTimeout(int packetTimeout) {
            this.builder.setPacketTimeout(packetTimeout);
            return this;
        }

        public OrigoNetworkConfiguration build() {
            NetworkConfiguration aamsNetworkConfig = this.builder.build();

            // A null SDK result yields null rather than a wrapper, so callers of build must check
            // for null before reading the timeouts.
            if (aamsNetworkConfig != (null)) {
                OrigoNetworkConfiguration origoNetworkConfig = new OrigoNetworkConfiguration(aamsNetworkConfig);
                return origoNetworkConfig;
            } else {
                return null;
            }
        }
    }

    @Override
    public int connectionTimeout() {
        return this.networkConfiguration.connectionTimeout();
    }

    @Override
    public int packetTimeout() {
        return networkConfiguration.packetTimeout();
    }
}
