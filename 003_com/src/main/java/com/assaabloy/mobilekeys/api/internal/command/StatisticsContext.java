/*
 * Mutable holder that pairs an EventSink with a retry count and an offset, both starting at zero.
 */
package com.assaabloy.mobilekeys.api.internal.command;

import com.assaabloy.mobilekeys.api.internal.statistics.EventSink;

final class StatisticsContext {
    final EventSink statistics;

    int retryCount;

    int offset;


    public StatisticsContext(final EventSink statistics) {
        this.retryCount = 0;
        this.offset = 0;
        this.statistics = statistics;
    }

}
