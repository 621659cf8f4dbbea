/*
 * Wraps an EventConfiguration as an OrigoEventParameters and returns its custom event value. The
 * package-private constructor leaves the nested Builder as the way to make one from outside the
 * package. Builder keeps its own EventConfiguration.Builder, forwards setCustomEventValue to it,
 * and build wraps the result. Both classes keep private static stateIndex and stateSeed pairs, and
 * inside Builder its own pair hides the outer one.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.EventConfiguration;

public class OrigoEventConfiguration implements OrigoEventParameters {

    private final EventConfiguration eventConfiguration;

    OrigoEventConfiguration(EventConfiguration eventConfiguration) {
        this.eventConfiguration = eventConfiguration;
    }

    @Override
    public Short customEventValue() {
        int i = 2 % 2;
        // These steps give next = seed + 43. With stateSeed 1 that is 44, which is even, so the
        // default branch returns the value directly.
        int seed = OrigoEventConfiguration.stateSeed;
        int mask = ~(0x2b & ~0) & (0x2b | 0xffffffff);
        int sum = (seed & -mask) + (seed | -mask);
        int next = ((sum | -1) << 1) - (sum ^ -1);
        OrigoEventConfiguration.stateIndex = next % 128;
        Short value;
        switch (next % 2 != 0 ? 80 : 9) {
            case 80:
                value = eventConfiguration.customEventValue();
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                value = eventConfiguration.customEventValue();
                break;
        }
        int seedAfter = OrigoEventConfiguration.stateSeed;
        // increment is 46, and result is seedAfter + 45, which is 46 from the starting 1; the
        // returned value does not depend on it.
        int increment = -~45;
        int partial = (seedAfter ^ increment) + ((seedAfter & increment) << 1);
        int result = (partial ^ -1) + ((partial & -1) << 1);
        OrigoEventConfiguration.stateIndex = result % 128;
        if (result % 2 != 0) {}
        return value;
    }

    public static class Builder {

        /**
         * Each Builder instance owns one EventConfiguration.Builder, which receives every setter
         * call and builds the result.
         */
        private EventConfiguration.Builder builder = new EventConfiguration.Builder();
        private static int stateIndex = 0;
        private static int stateSeed = 1;

        public Builder setCustomEventValue(Short customEventValue) {
            int i = 2 % 2;
            int seed = Builder.stateSeed;
            int minusOne = -1;
            int one = -minusOne;
            // xored is seed ^ 1, and the final expression adds it to twice seed & 1, so next is
            // seed + 1. From 1 it is 2, which is even, so case 53 runs.
            int xored = ~(seed & one) & (seed | one);
            int addend = -minusOne;
            int inverted = seed ^ ~addend;
            int carry = -((seed & addend) << 1);
            int next = ((xored | -carry) << 1) - (xored ^ -carry);
            Builder.stateIndex = next % 128;
            Builder result;
            switch (next % 2 != 0 ? 52 : 53) {
                case 53:
                    {
                        builder.setCustomEventValue(customEventValue);
                        // Returning this lets setter calls chain before build.
                        result = this;
                        break;
                    }
                default:
                    {
                        builder.setCustomEventValue(customEventValue);
                        result = this;
                        try {
                            int quotient = 8 / 0;
                            break;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
            }
            return result;
        }

        public OrigoEventParameters build() {
            int i = 2 % 2;
            // The cast needs builder.build() to return an EventConfiguration; any other type ends
            // build with a ClassCastException.
            OrigoEventConfiguration configuration = new OrigoEventConfiguration((EventConfiguration) builder.build());
            // ~81 is -82, so next is stateSeed + 81, here Builder.stateSeed, giving 82 from its
            // starting 1.
            int next = stateSeed - ~-(-81) - 1;
            stateIndex = next % 128;
            if (next % 2 != 0) {}
            return configuration;
        }
    }

    /**
     * Outer counters, separate from Builder's fields of the same names.
     */
    private static int stateIndex = 0;
    private static int stateSeed = 1;
}
