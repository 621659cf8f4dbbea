/*
 * Supplies the EventSink that the statistics code works with.
 */
package com.assaabloy.mobilekeys.api.internal;

import com.assaabloy.mobilekeys.api.internal.statistics.EventSink;

public interface StatisticsProvider {
    EventSink getStatistics();
}
