/*
 * Gives access to a StatisticsReporter; no nullness annotation is declared.
 */
package com.assaabloy.mobilekeys.api.internal;

import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsReporter;

public interface StatisticsProvider {
  StatisticsReporter getStatistics();
}
