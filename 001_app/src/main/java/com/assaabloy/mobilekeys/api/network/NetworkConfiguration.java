/*
 * Holds the two timeout values handed to the network layer through NetworkParameters; outside this
 * package instances come only from Builder, which starts from the defaults and overrides just the
 * values that were set.
 */
package com.assaabloy.mobilekeys.api.network;

public class NetworkConfiguration implements NetworkParameters {
    private final int connectionTimeout;
    private final int packetTimeout;

    /**
     * Units are not fixed here; the values are passed through unchanged.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 1000;
    private static final int DEFAULT_PACKET_TIMEOUT = 500;

    NetworkConfiguration(int connectionTimeout, int packetTimeout) {
        this.connectionTimeout = connectionTimeout;
        this.packetTimeout = packetTimeout;
    }

    @Override
    public int connectionTimeout() {
        return connectionTimeout;
    }

    @Override
    public int packetTimeout() {
        return packetTimeout;
    }

    public static class Builder {
        private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
        private int packetTimeout = DEFAULT_PACKET_TIMEOUT;

        public Builder setConnectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        public Builder setPacketTimeout(int packetTimeout) {
            this.packetTimeout = packetTimeout;
            return this;
        }

        /**
         * Values are taken as given, with no range check, so zero or negative numbers pass
         * through.
         */
        public NetworkConfiguration build() {
            return new NetworkConfiguration(connectionTimeout, packetTimeout);
        }
    }
}
