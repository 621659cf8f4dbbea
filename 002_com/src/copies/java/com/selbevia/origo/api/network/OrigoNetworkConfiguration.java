/*
 * Adapts the library's NetworkConfiguration to OrigoNetworkParameters. The nested Builder forwards
 * each timeout to a NetworkConfiguration.Builder, build() asks that builder for a configuration
 * and wraps it, and the two accessors then read the wrapped object. No timeout is stored in this
 * class, so any range checks or defaults applied by the inner builder are what callers see.
 * Instances come only from build(), because the constructor is package-private, and build()
 * returns null when the inner builder returns null.
 */
package com.selbevia.origo.api.network;

import com.assaabloy.mobilekeys.api.network.NetworkConfiguration;

/**
 * Class that implements {@link OrigoNetworkParameters}.
 * In order to init use the corresponding builder
 * <pre> new OrigoNetworkConfiguration.Builder().setConnectionTimeout(600).
 * setPacketTimeout(5).build();</pre>
 *
 * @see Builder#setConnectionTimeout(int)
 * @see Builder#setPacketTimeout(int)
 * @see Builder#build()
 */
public class OrigoNetworkConfiguration implements OrigoNetworkParameters {

    /**
     * Holds both timeouts. It is set once at construction and read on every accessor call.
     */
    private final NetworkConfiguration configuration;

    /**
     * Package-private so that outside code must go through Builder.build(), which passes only a
     * non-null configuration.
     */
    OrigoNetworkConfiguration(NetworkConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int connectionTimeout() {
        int next = connectionSeed + 29;
        packetSeed = next % 128;
        if (next % 2 == 0) {
        }
        // Read from the wrapped configuration on each call and not cached, so the result always
        // matches what the inner builder produced.
        int val1 = configuration.connectionTimeout();
        next = connectionSeed + 45;
        packetSeed = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
        }
        return val1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int packetTimeout() {
        int next = connectionSeed + 123;
        packetSeed = next % 128;
        if (next % 2 == 0) {
        }
        // Same delegation as connectionTimeout, reading the packet timeout from the wrapped
        // configuration.
        int val1 = configuration.packetTimeout();
        next = packetSeed + 109;
        connectionSeed = next % 128;
        if (next % 2 != 0) {
        }
        return val1;
    }

    /**
     * Class to construct a OrigoNetworkParameter (implementation) by
     * chaining setter methods.
     *
     */
    public static class Builder {

        /**
         * Each Builder owns a fresh inner builder, so settings made on one Builder never reach
         * another.
         */
        private NetworkConfiguration.Builder networkBuilder = new NetworkConfiguration.Builder();
        private static int stateA = 0;
        private static int stateB = 1;

        /**
         * Sets the connection timeout.
         */
        public Builder setConnectionTimeout(int connectionTimeout) {
            int next = stateA + 73;
            stateB = next % 128;
            // Forwarded unchanged with no validation here; for example, the 600 from the class
            // example reaches the inner builder as 600.
            networkBuilder.setConnectionTimeout(connectionTimeout);
            if (next % 2 == 0) {
                int trap = 17 / 0;
            }
            next = stateB + 73;
            stateA = next % 128;
            if (next % 2 != 0) {
                int trap = 47 / 0;
            }
            return this;
        }

        /**
         * Sets the packet timeout.
         */
        public Builder setPacketTimeout(int packetTimeout) {
            int next = stateB + 85;
            stateA = next % 128;
            networkBuilder.setPacketTimeout(packetTimeout);
            if (next % 2 != 0) {
                int trap = 45 / 0;
            }
            next = stateB + 73;
            stateA = next % 128;
            if (next % 2 != 0) {
                ((Object) null).hashCode();
            }
            return this;
        }

        /**
         * Builds the configuration, or returns null if none could be built.
         */
        public OrigoNetworkConfiguration build() {
            int next = stateA + 99;
            stateB = next % 128;
            if (next % 2 == 0) {
            }
            // Building is delegated entirely, and each non-null result gets a new wrapper, so
            // calling build() twice yields two distinct objects.
            NetworkConfiguration configuration = networkBuilder.build();
            if (configuration != null) {
                OrigoNetworkConfiguration origoConfiguration = new OrigoNetworkConfiguration(configuration);
                next = stateA + 5;
                stateB = next % 128;
                if (next % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                return origoConfiguration;
            } else {
                next = stateB + 67;
                stateA = next % 128;
                if (next % 2 != 0) {
                    ((Object) null).hashCode();
                }
                // Callers must check for null, because no exception signals a failed build.
                return null;
            }
        }
    }

    private static int connectionSeed = 0;
    private static int packetSeed = 1;

}
