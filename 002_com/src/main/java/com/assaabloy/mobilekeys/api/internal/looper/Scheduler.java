/*
 * Abstracts posting, delaying, removing and cancelling Runnables, each reporting success as a
 * boolean.
 */
package com.assaabloy.mobilekeys.api.internal.looper;

public interface Scheduler
{
   boolean remove(Runnable runnable);

   boolean schedule(Runnable runnable, long delayMillis);

   boolean cancel(Runnable task);

   boolean submit(Runnable task);
}
