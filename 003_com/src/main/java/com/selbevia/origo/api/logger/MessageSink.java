/*
 * Receives log messages at five severities from trace to error, and each method accepts a null
 * message.
 */
package com.selbevia.origo.api.logger;

import org.jetbrains.annotations.Nullable;

public interface MessageSink {
    void trace(@Nullable String message);

    void debug(@Nullable String message);

    void info(@Nullable String message);

    void warn(@Nullable String message);

    void error(@Nullable String message);
}
