/*
 * Contract for posting, delaying, scheduling and removing Runnable work, each call reporting its
 * outcome as a boolean.
 */
package com.assaabloy.mobilekeys.api.internal.looper;

public interface Scheduler {
    boolean post(Runnable runnable);

    boolean postDelayed(Runnable runnable, long delayMillis);

    boolean schedule(Runnable runnable);

    boolean remove(Runnable runnable);
}
