/*
 * Subclass of StatisticsEvent3 whose constructor fixes the category to STATE_A.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

public final class StatisticsStateA extends StatisticsEvent3 {

    public StatisticsStateA() {
        super(StatisticsEvent2.Category.STATE_A);
    }

}
