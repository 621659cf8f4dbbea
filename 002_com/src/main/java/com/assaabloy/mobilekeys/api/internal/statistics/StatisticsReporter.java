/*
 * Interface for a component that takes counters, events, region observations and errors, sets a
 * category, and is driven by start, stop and flush calls.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import com.assaabloy.mobilekeys.api.Region;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A component interested in handling statistics with an associated category.
 */
public interface StatisticsReporter {

    void setCategory(@NotNull StatisticsEvent2.Category category);

    void recordCounter(@NotNull String type, int value);

    void recordEvent(@NotNull StatisticsEvent2 event);

    void recordRegion(@NotNull String event, @Nullable Region region);

    void recordError(@Nullable String error, @Nullable String errorType, @Nullable String deviceOrigin);

    void start();

    void stop();

    void flush();

}
