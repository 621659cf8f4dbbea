/*
 * Subclass of StatisticsEvent3 whose constructor fixes the category to STATE_F.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

public final class StatisticsStateF extends StatisticsEvent3 {

    public StatisticsStateF() {
        super(StatisticsEvent2.Category.STATE_F);
    }

}
