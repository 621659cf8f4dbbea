package app.ble;

import java.util.concurrent.Executor;

/**
 * Task Runner executing a Task and handing its result to an executor for notification
 */
public class TaskRunnable implements Runnable {

    /**
     * Executor used for delivering the task result
     */
    private final Executor executor;
    private ErrorHandler task;
    private boolean completed = false;

    /**
     * Create a new TaskRunnable instance for executing the provided Task.
     *
     * @param task     Task to execute
     * @param executor Executor used for delivering the result of the Task
     */
    public TaskRunnable(ErrorHandler task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }

    @Override
    public void run() {
        if (isCompleted()) {
            throw new IllegalStateException("Task has already completed!");
        }

        Availability response = task.execute();

        completed = true;
        executor.execute(new NotifyRunnable(response));
        task = null;
    }

    public boolean isCompleted() {
        return completed;
    }
}
