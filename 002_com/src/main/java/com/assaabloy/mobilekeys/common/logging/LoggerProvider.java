/*
 * Supplies a Log4KeysLogger for a given class, with both the class argument and the returned
 * logger annotated as non-null.
 */
package com.assaabloy.mobilekeys.common.logging;

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;

import org.jetbrains.annotations.NotNull;

public interface LoggerProvider {
    @NotNull
    <T> Log4KeysLogger getLogger(@NotNull Class<T> clazz);
}
