/*
 * Exposes a coroutine scope and takes no-argument Kotlin callbacks to run asynchronously, on the
 * main thread, or after a delay given in milliseconds.
 */
package com.selbevia.origo.analytics.scheduler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

public interface TaskScheduler {
    @NotNull
    CoroutineScope getScope();

    void launchAsync(@NotNull Function0<Unit> action);

    void runOnMain(@NotNull Function0<Unit> action);

    void runDelayed(long timeoutMs, @NotNull Function0<Unit> action);
}
