/*
 * Turns a timestamp, alone or with level, tag and message, into non-null display text, where
 * level, tag and message may each be null.
 */
package com.selbevia.origo.api.logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ReportFormatter {
    @NotNull String formatTimestamp(long timestamp);

    @NotNull String formatReport(long timestamp, @Nullable String level, @Nullable String tag, @Nullable String message);
}
