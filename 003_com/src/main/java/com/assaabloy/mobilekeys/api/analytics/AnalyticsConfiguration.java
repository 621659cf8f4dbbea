package com.assaabloy.mobilekeys.api.analytics;

/**
 * Analytics settings of the API configuration. The code sets none of its own yet, so the builder
 * gives the defaults.
 */
public final class AnalyticsConfiguration {

    private AnalyticsConfiguration() {
    }

    public static class Builder {
        public AnalyticsConfiguration build() {
            return new AnalyticsConfiguration();
        }
    }
}
