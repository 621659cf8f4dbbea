/*
 * Immutable retry settings: attempt limit, delay, backoff multiplier and time unit. The nested
 * Builder only holds mutable package-visible fields with defaults of 2 attempts, a 3000 delay,
 * backoff factor 3 and milliseconds.
 */
package com.assaabloy.mobilekeys.api.internal.outcome;

import java.util.concurrent.TimeUnit;

final class RetryPolicy {
    final int maxAttempts;
    final int delay;
    final int backoffFactor;
    final TimeUnit unit;

    private RetryPolicy(int maxAttempts, int delay, int backoffFactor, TimeUnit unit) {
        this.maxAttempts = maxAttempts;
        this.delay = delay;
        this.backoffFactor = backoffFactor;
        this.unit = unit;
    }

    /**
     * Delegates to the private constructor; the trailing byte is ignored.
     */
    RetryPolicy(int maxAttempts, int delay, int backoffFactor, TimeUnit unit, byte unused) {
        this(maxAttempts, delay, backoffFactor, unit);
    }

    static final class Builder {
        private static final TimeUnit DEFAULT_UNIT = TimeUnit.MILLISECONDS;

        int maxAttempts = 2;
        int delay = 3000;
        int backoffFactor = 3;
        TimeUnit unit = DEFAULT_UNIT;
    }
}
