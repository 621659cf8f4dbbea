package app.crypto;

import java.util.concurrent.TimeUnit;

/**
 * Contains client configuration values.
 */
public final class ClientConfig {

    private final int attempts;
    private final int timeout;
    private final int retries;

    private final TimeUnit timeUnit;

    /**
     * @return <code>ClientConfig</code> with default values.
     */
    public static ClientConfig defaults() {
        return new ClientConfigBuilder().build();
    }

    private ClientConfig(int attempts, int timeout, int retries, TimeUnit timeUnit) {
        this.attempts = attempts;
        this.timeout = timeout;
        this.retries = retries;
        this.timeUnit = timeUnit;
    }

    /**
     * @return Number of attempts.
     */
    public int getAttempts() {
        return attempts;
    }

    /**
     * @return The timeout value.
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * @return Number of retries.
     */
    public int getRetries() {
        return retries;
    }

    /**
     * @return the time unit to use.
     */
    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    /**
     * Builder for <code>ClientConfig</code>.
     */
    public static final class ClientConfigBuilder {

        private static final int DEFAULT_ATTEMPTS = 2;
        private static final int DEFAULT_TIMEOUT = 3000;
        private static final int DEFAULT_RETRIES = 3;

        private static final TimeUnit DEFAULT_TIME_UNIT = TimeUnit.MILLISECONDS;

        private int attempts = DEFAULT_ATTEMPTS;
        private int timeout = DEFAULT_TIMEOUT;
        private int retries = DEFAULT_RETRIES;

        private TimeUnit timeUnit = DEFAULT_TIME_UNIT;

        /**
         * Sets the number of attempts.
         *
         * @param attempts the number of attempts.
         * @return builder.
         */
        public ClientConfigBuilder setAttempts(int attempts) {
            this.attempts = attempts;
            return this;
        }

        /**
         * Sets the timeout.
         *
         * @param timeout the timeout value.
         * @return builder.
         */
        public ClientConfigBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Sets the amount of retries.
         *
         * @param retries the amount of retries.
         * @return builder.
         */
        public ClientConfigBuilder setRetries(int retries) {
            this.retries = retries;
            return this;
        }

        /**
         * Sets the time unit to use in the configuration.
         *
         * @param timeUnit the time unit.
         * @return builder.
         */
        public ClientConfigBuilder setTimeUnit(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
            return this;
        }

        /**
         * Builds the <code>ClientConfig</code> based on the configuration.
         *
         * @return <code>ClientConfig</code>.
         */
        public ClientConfig build() {
            return new ClientConfig(attempts, timeout, retries, timeUnit);
        }

    }

}
