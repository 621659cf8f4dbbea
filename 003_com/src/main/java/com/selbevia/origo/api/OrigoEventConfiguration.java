/*
 * Wraps a mobile keys EventConfiguration behind the OrigoEventParameters interface, forwarding
 * each read to it. The nested Builder records settings on a library builder, and build() wraps
 * that builder's result.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.EventConfiguration;

public class OrigoEventConfiguration implements OrigoEventParameters {
    private final EventConfiguration eventConfiguration;

    /**
     * Package-private, so code outside this package gets instances only through Builder.build().
     */
    OrigoEventConfiguration(EventConfiguration aamsRef) {
        this.eventConfiguration = aamsRef;
    }

    @Override
    public Short customEventValue() {
        Short aam$ret;
        aam$ret = eventConfiguration.customEventValue();
        return aam$ret;
    }

    public static class Builder {
        private EventConfiguration.Builder eventConfigurationBuilder = new EventConfiguration.Builder();

        public Builder setCustomEventValue(Short customEventValue) {
            // Returns this so setter calls can be chained before build().
            eventConfigurationBuilder.setCustomEventValue(customEventValue);
            return this;
        }

        public OrigoEventParameters build() {
            return new OrigoEventConfiguration((EventConfiguration) eventConfigurationBuilder.build());
        }
    }
}
