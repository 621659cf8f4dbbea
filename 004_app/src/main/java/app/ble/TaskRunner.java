package app.ble;

/**
 * Runs tasks on the SDK's task thread ({@link TaskExecutor}): one blocking task at a time, plain
 * tasks queued behind it, and tasks retried with back-off until the runner is free.
 */
public interface TaskRunner {

    boolean isBusy();

    /** Runs the task as the one blocking task; SDK_BUSY while another one runs. */
    void executeBlocking(ErrorHandler task);

    void execute(ErrorHandler task);

    void scheduleWithBackoff(ErrorHandler task);

    default void runTask(ErrorHandler taskFactory) {
        scheduleWithBackoff(taskFactory);
    }

    default boolean isIdle() {
        return !isBusy();
    }

    default void runImmediately(ErrorHandler task) {
        executeBlocking(task);
    }

    default void submit(ErrorHandler task) {
        execute(task);
    }
}
