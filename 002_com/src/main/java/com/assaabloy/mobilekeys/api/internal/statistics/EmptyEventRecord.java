/*
 * Defines a statistics record of category EMPTY_EVENT whose constructor passes only that category
 * to StatisticsEvent3.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsEvent2.Category;

public final class EmptyEventRecord extends StatisticsEvent3 {
   public EmptyEventRecord() {
      super(Category.EMPTY_EVENT);
   }
}
