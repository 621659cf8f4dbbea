package app.ble;

import java.util.concurrent.Executor;

/**
 * Task Runner executing a Task and handing its result to an executor for notification
 */
public class TaskRunner implements Runnable {

    /**
     * Executor used for delivering the task result
     */
    private final Executor executor;
    private ErrorHandler task;
    private boolean completed = false;

    /**
     * Create a new TaskRunner instance for executing the provided Task.
     *
     * @param task     Task to execute
     * @param executor Executor used for delivering the result of the Task
     */
    public TaskRunner(ErrorHandler task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }

    @Override
    public void run() {
        if (isCompleted()) {
            throw new IllegalStateException("Task has already completed!");
        }

        TaskResult response = task.execute();

        completed = true;
        executor.execute(new ResultNotifier(response));
        task = null;
    }

    public boolean isCompleted() {
        return completed;
    }
}
