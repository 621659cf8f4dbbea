/*
 * Adapts a Task2 to Runnable so an Executor can run it; run simply calls execute.
 */
package com.assaabloy.mobilekeys.api.internal.outcome;

final class TaskWrapper implements Runnable {
    private final Task2 task;

    public TaskWrapper(Task2 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.execute();
    }

}
