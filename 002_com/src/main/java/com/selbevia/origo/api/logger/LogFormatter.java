package com.selbevia.origo.api.logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Formats log output.
 */
public interface LogFormatter {

    /**
     * Formats a timestamp.
     * @param timestamp the timestamp
     * @return the formatted timestamp
     */
    @NotNull String formatTimestamp(long timestamp);

    /**
     * Formats an event consisting of a timestamp, a query, a command and an error.
     * @param timestamp the timestamp
     * @param query the query text, if any
     * @param command the command text, if any
     * @param error the error text, if any
     * @return the event string
     */
    @NotNull
    String formatEvent(long timestamp, @Nullable String query, @Nullable String command, @Nullable String error);
}
