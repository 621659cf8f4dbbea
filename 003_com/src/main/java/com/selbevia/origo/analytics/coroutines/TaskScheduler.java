/*
 * Declares how callers hand a no-argument block to an implementation: through runOnUi,
 * runInBackground, or runDelayed after a delay, alongside an exposed CoroutineScope; threading and
 * delay units are left to implementations.
 */
package com.selbevia.origo.analytics.coroutines;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

public interface TaskScheduler {

    /**
     * @return Coroutine Scope.
     * @see CoroutineScope
     */
    @NotNull
    CoroutineScope getScope();

    void runOnUi(@NotNull Function0<Unit> block);

    void runInBackground(@NotNull Function0<Unit> block);

    /**
     * Executes [block] after [delay].
     */
    void runDelayed(long delay, @NotNull Function0<Unit> block);

}
