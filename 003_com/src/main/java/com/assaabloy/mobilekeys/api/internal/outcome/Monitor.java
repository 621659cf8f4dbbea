/*
 * Reports whether something is running, and adds or removes TaskProvider listeners.
 */
package com.assaabloy.mobilekeys.api.internal.outcome;

public interface Monitor {
    boolean isRunning();

    void addListener(TaskProvider taskProvider);

    void removeListener(TaskProvider taskProvider);
}
