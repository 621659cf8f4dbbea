/*
 * Accepts three kinds of work: a plain callback returning Unit, a suspending task that takes a
 * Continuation, and a suspending task run after an int delay.
 */
package com.assaabloy.mobilekeys.api.analytics.errorhandling;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface DispatchQueue {
   void enqueueCallback(@NotNull Function0<Unit> job);

   void enqueueTask(@NotNull Function1<? super Continuation<? super Unit>, ?> task);

   void enqueueDelayed(int delay,
                       @NotNull Function1<? super Continuation<? super Unit>, ?> task);
}
