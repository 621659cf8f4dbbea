/*
 * Records events either as property maps or as named categories, with an optional importance flag;
 * start, stop, reset, clear, flush and setEnabled control the tracker's state and whether it
 * records.
 */
package com.selbevia.origo.analytics.sync2;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EventTracker {
    void track(@NotNull Map<String, ?> properties);

    void trackEvent(@NotNull String category);

    void flush();

    void setScreen(@NotNull String category);

    void sendEvent(@NotNull String category, @Nullable Map<String, ?> properties, boolean important);

    void start();

    void stop();

    void reset();

    void clear();

    void setEnabled(boolean isEnabled);
}
