package app.ble;

import java.util.concurrent.TimeUnit;

/**
 * Immutable retry configuration-object
 */
public final class RetryPolicy {
    public static RetryPolicy defaults() {
        return new Builder().build();
    }

    /**
     * Builder class for {@link RetryPolicy}.
     */
    public static final class Builder {
        private static final int DEFAULT_MAX_RETRIES = 2;
        private static final int DEFAULT_BACKOFF_DELAY = 3000;
        private static final int DEFAULT_MAX_ATTEMPTS = 3;
        private static final TimeUnit DEFAULT_DELAY_UNIT = TimeUnit.MILLISECONDS;

        private int maxRetries = DEFAULT_MAX_RETRIES;
        private int backoffDelay = DEFAULT_BACKOFF_DELAY;
        private int maxAttempts = DEFAULT_MAX_ATTEMPTS;
        private TimeUnit delayUnit = DEFAULT_DELAY_UNIT;

        /**
         * Sets the maximum number of retries before bailing out.
         * Default is 2 retries.
         *
         * @param maxRetries the number of retries, excluding the first failure
         * @return this builder
         * @see #withBackoffDelay(int)
         */
        public Builder withMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        /**
         * Sets the amount of delay to apply before retrying <code>maxRetries</code>
         * times, and before retrying the whole sequence <code>maxAttempts</code> times.
         * Default value is 3000, in the default unit of milliseconds.
         *
         * @param backoffDelay delay in the configured delay unit
         * @return this builder
         * @see #withMaxAttempts(int)
         */
        public Builder withBackoffDelay(int backoffDelay) {
            this.backoffDelay = backoffDelay;
            return this;
        }

        public Builder withMaxAttempts(int maxAttempts) {
            this.maxAttempts = maxAttempts;
            return this;
        }

        public Builder withDelayUnit(TimeUnit timeUnit) {
            this.delayUnit = timeUnit;
            return this;
        }

        /**
         * Creates a new {@link RetryPolicy} instance based on this builder.
         *
         * @return a new immutable RetryPolicy
         */
        public RetryPolicy build() {
            return new RetryPolicy(this.maxRetries, backoffDelay, maxAttempts, delayUnit);
        }
    }

    private final int maxRetries;
    private final int backoffDelay;
    private final int maxAttempts;
    private final TimeUnit delayUnit;

    private RetryPolicy(int maxRetries, int backoffDelay, int maxAttempts, TimeUnit delayUnit) {
        this.maxRetries = maxRetries;
        this.backoffDelay = backoffDelay;
        this.maxAttempts = maxAttempts;
        this.delayUnit = delayUnit;
    }

    /**
     * @return
     *      The number of retries before bailing out.
     */
    public int getMaxRetries() {
        return this.maxRetries;
    }

    public int getBackoffDelay() {
        return this.backoffDelay;
    }

    public int getMaxAttempts() {
        return this.maxAttempts;
    }

    public TimeUnit getDelayUnit() {
        return this.delayUnit;
    }
}
