/*
 * Declares an analytics tracker contract covering user identity and properties, screen and event
 * recording, session start and end, flushing and dispatch, and an on/off switch.
 */
package com.selbevia.origo.analytics.event.dispatch;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Tracker {
    void setUserProperties(@NotNull Map<String, ?> properties);
    void setUserId(@NotNull String userId);
    void flush();
    void trackScreen(@NotNull String screen);
    /**
     * Only the event parameters may be null; every other reference argument in this interface is
     * annotated non-null.
     */
    void trackEvent(@NotNull String event, @Nullable Map<String, ?> parameters, boolean urgent);
    void reset();

    void startSession();
    void endSession();
    void dispatch();

    void setEnabled(boolean enabled);
}
