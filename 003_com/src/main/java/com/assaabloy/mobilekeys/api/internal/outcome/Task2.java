/*
 * Unit of work that can be executed and asked whether it is done.
 */
package com.assaabloy.mobilekeys.api.internal.outcome;

public interface Task2 {

    void execute();

    boolean isDone();

}
