/*
 * Gives callers a statistics event with any StatisticsEvent type they choose. setApiFlag uses
 * reflection to set a static boolean field declared on OrigoMobileKeysApi to true. opSeed and
 * opIndex are shared static counters that setApiFlag reads and updates on each call. Checked
 * reflection exceptions leave the method unchecked through rethrow.
 */
package com.selbevia.origo.statistics.events;

import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.statistics.BasicStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;

public class TypedStatisticsEvent extends BasicStatisticsEvent {

    public TypedStatisticsEvent(StatisticsEvent.EventType eventType) {
        super(eventType);
    }

    public static void setApiFlag(long first, long second) {
        try {
            int padding = 2 % 2;
            int seed = opSeed;
            int negStep = -33;
            int step = -negStep;
            int unusedMix = seed ^ ~step;
            int stepCopy = -negStep;
            // (a & b) + ((a ^ b) | (a & b)) equals a + b, so with opSeed 1, next is 1 + 33 = 34
            // and opIndex becomes 34.
            int next = (seed & step) + (seed ^ stepCopy | seed & stepCopy);
            opIndex = next % 128;
            // Both arms make the same reflective call, so the parity of next affects only which
            // arm runs, not the result.
            switch (next % 2 != 0 ? 1 : 0) {
                case 1:
                    OrigoMobileKeysApi.class.getDeclaredField("").setBoolean(null, true);
                    break;
                default:
                    OrigoMobileKeysApi.class.getDeclaredField("").setBoolean(null, true);
                    break;
            }
            int seedAgain = opSeed;
            int negSmall = -3;
            int mixed = seedAgain ^ -negSmall;
            int small = -negSmall;
            int unusedMixAgain = seedAgain ^ ~small;
            int carry = (seedAgain & small) << 1;
            // (x & y) + (x | y) is x + y, so following is (opSeed ^ 3) + 2 * (opSeed & 3) = opSeed
            // + 3. With opSeed 1 that is 4, which is even, so the default arm returns.
            int following = (mixed & carry) + (mixed | carry);
            opIndex = following % 128;
            switch (following % 2 != 0 ? 36 : 31) {
                case 36:
                    try {
                        ((Object) null).hashCode();
                        return;
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    return;
            }
        } catch (Throwable undeclared) {
            // Checked exceptions from getDeclaredField or setBoolean, such as a missing field or
            // denied access, escape unchanged through rethrow.
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * setApiFlag writes opIndex; opSeed is only read, so every call computes from 1.
     */
    private static int opIndex = 0;
    private static int opSeed = 1;
}
