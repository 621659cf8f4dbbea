/*
 * Supplies a Task2 on request; SessionTask takes one, then drops the provider.
 */
package com.assaabloy.mobilekeys.api.internal.outcome;

public interface TaskProvider {

    Task2 getTask();
}
